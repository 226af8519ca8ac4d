// Stand-in for Facebook Audience Network's AudienceNetworkAds (not served by any registry here): initialisation does nothing.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
	/**
	 * Starts nothing here, unlike Audience Network, which initialises its SDK.
	 */
	public static void initialize(Context context) {
	}
}
