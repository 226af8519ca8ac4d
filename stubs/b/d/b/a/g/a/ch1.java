// Stand-in for the Play services ads helper the bundled ad code calls as ch1 (not served by any registry):
// the advertising id (here the device's ANDROID_ID, as no Play services run here) and dp/px conversions.
package b.d.b.a.g.a;

import android.content.Context;
import android.provider.Settings;

import app.util.core.storage.AdIdResult;

public class ch1 {
	public static AdIdResult a(Context context) {
		AdIdResult result = new AdIdResult();
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		result.adId = id != null ? id : "";
		return result;
	}

	// dp to px
	public static int a(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	// px to dp
	public static float a(Context context, float px) {
		return px / context.getResources().getDisplayMetrics().density;
	}
}
