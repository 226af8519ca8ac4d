// Stand-in for the ad SDK's device information holder (the SDK is not served by any registry).
package app.ad.device;

import android.content.Context;
import android.telephony.TelephonyManager;

public class DeviceInfo {
	public String appName, appVersion, appId, appExtraInfo, mediaType, adType, adFormat, adExtraInfo, adSubInfo, adMemo;
	public String videoWidth, videoHeight, deviceWidth, deviceHeight, videoExtraInfo, videoSubInfo, videoMemo;
	public String gpsInfo, gpsLatitude, gpsLongitude, gpsFlag, screen, maker, model, network, networkIndex, carrier;
	public String language, osVersion, os = "Android", mcc, mnc, orientation;
	public int density;
	public String[] adFormats = {"json"};

	// 0: version name, 1: package name
	public String getAppInfo(Context context, int which) {
		if (which == 1) return context.getPackageName();
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}

	// 0: mcc, 1: mnc, 2: network operator name; "-" when unknown
	public String getTelephonyInfo(Context context, int which) {
		try {
			TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String operator = telephony.getNetworkOperator();
			String value = which == 2 ? telephony.getNetworkOperatorName() : which == 0 ? operator.substring(0, 3) : operator.substring(3);
			return value == null || value.length() == 0 ? "-" : value;
		} catch (Exception e) {
			return "-";
		}
	}
}
