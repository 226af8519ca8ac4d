// Stand-in for the ad SDK's settings store and config fetch (the SDK is not served by any registry). Each value
// is kept in a preference file named like its key, as the SDK code does for "pkg_flag". There is no config
// server, so a fetch reports an error.
package ads.tracking;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import adlib.base.util.loader.AdLoader;
import app.util.core.loader.task.AdTask;

public class AdRepository {
	public interface ResultCallback {
		void onResult(AdTask.Result result);
		void onError();
	}

	public class RequestParams {
		public String appId;
		public String pkgName;
	}

	public static boolean inProgress = false;
	public app.util.core.loader.AdLoader loader;
	public AdLoader.DisplayListener responseListener;

	public String getPref(Context context, String key) {
		return context.getSharedPreferences(key, Context.MODE_PRIVATE).getString(key, "");
	}

	public void setPref(Context context, String key, String value) {
		context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void setFlag(Context context, String key, boolean value) {
		context.getSharedPreferences(key, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
	}

	// Seconds between two requests of a unit, "0" when none is set.
	public String getTimeLimit(Context context, String appId, String sdkId, String unitId, int format, String unitKey) {
		String limit = getPref(context, "time_limit" + appId + sdkId + unitId + "_" + format + "_" + unitKey);
		return "".equals(limit) ? "0" : limit;
	}

	// Milliseconds since the package's last start time, -1 when unknown.
	public long getElapsedTime(Context context, String pkg, String channel) {
		String time = getPref(context, "pkgtime" + pkg + channel);
		try {
			return new Date().getTime() - new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss").parse(time).getTime();
		} catch (Exception e) {
			return -1;
		}
	}

	public void fetchAd(Context context, String appId, String sdkId, String unitId, int slot, String unitKey, ResultCallback callback) {
		callback.onError();
	}

	public void fetchAdForKey(Context context, String appId, String sdkId, String unitKey, ResultCallback callback) {
		callback.onError();
	}
}
