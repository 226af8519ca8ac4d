// Stand-in for Google Mobile Ads' MobileAds (not served by any registry here): initialisation does nothing.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
	/**
	 * The listener is never called here, unlike Google Mobile Ads, which calls it once
	 * initialisation completes.
	 */
	public static void initialize(Context context, OnInitializationCompleteListener listener) {
	}
}
