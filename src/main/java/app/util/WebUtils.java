/*
 * Independent static helpers with no shared state; only javascriptCall defers work, posting the
 * WebView load to the given handler's thread.
 */
package app.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

public class WebUtils {

	public static String getDeviceInfo() {
		// Spaces are removed from the model only, e.g. model "AB 12" and release "9" begin the
		// result with "AB12 9 Android", followed by the fixed version tag.
		return Build.MODEL.replaceAll(" ", "") + " " + Build.VERSION.RELEASE + " " + "Android" + " " + "MezzoSDKVer" + "=" + "2.0";
	}

	public static String ensureHashPrefix(String color) {
		String trimmed = color.trim();
		String hashPrefix = trimmed;

		// The untrimmed input is searched for '#' anywhere, so " ff0000" becomes "#ff0000" while
		// "ff#00" is returned unchanged.
		if (color.indexOf("#") == -1) {
			hashPrefix = "#" + trimmed;
		}

		return hashPrefix;
	}

	public static void saveEndTime(Context context, String id, String endTime) {
		// Dots in id become underscores in the key, e.g. "a.b" is stored under "a_b".
		String key = id.replaceAll("[.]", "_");
		// A non-numeric endTime throws NumberFormatException here, before anything is written.
		Long preferenceLong = Long.parseLong(endTime);
		SharedPreferences preferences = context.getSharedPreferences("Search_of_endtime_float", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, preferenceLong);
		// commit writes synchronously, so the value is on disk when the method returns.
		editor.commit();
	}

	public static boolean isBlank(String str) {
		// Null, empty and whitespace-only strings all count as blank.
		return (str == null) || (str.length() <= 0) || (str.trim().length() <= 0);
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nwInfo = manager.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null with no active network, which reads as unavailable; a
		// connecting network counts as available.
		return nwInfo != null && nwInfo.isConnectedOrConnecting();
	}

	// Builds "javascript:method('p1', 'p2', ...)" and loads it in the web view on the handler's thread. Each
	// parameter is escaped to stay one string literal.
	@JavascriptInterface
	public static void javascriptCall(Handler handler, final WebView wv, String methodName, String... params) {
		int paramCount = params.length;
		final StringBuilder call = new StringBuilder("javascript:");

		// e.g. method "f" with params "a", "b", "c" yields javascript:f('a', 'b', 'c'); with none
		// it yields javascript:f().
		if (paramCount == 0) {
			call.append(methodName + "()");
		} else if (paramCount == 1) {
			call.append(new StringBuilder(methodName + "('").append(quote(params[0])).append("')").toString());
		} else {
			// Only reached with two or more params, so the first and last branches always both run
			// and close the list.
			for (int i = 0; i < params.length; i++) {
				if (i == 0) {
					call.append(methodName + "('");
					call.append(quote(params[i]));
					call.append("', '");
				} else if (i == (params.length - 1)) {
					call.append(quote(params[i]) + "')");
				} else {
					call.append(quote(params[i]));
					call.append("', '");
				}
			}
		}

		handler.post(new Runnable() {
			public void run() {
				wv.loadUrl(call.toString());
			}
		});
	}

	// Backslash and apostrophe are escaped for the quoted literal, and '%' for the URL decoding of "javascript:".
	private static String quote(String value) {
		return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
	}

}
