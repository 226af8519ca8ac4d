// Stand-in for the AdMixer SDK's interstitial (not served by any registry): with no ad server it never shows.
package com.admixer.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
	private AdInfo adInfo;
	private InterstitialAdListener listener;

	public InterstitialAd(Context context) {
	}

	public void setAdInfo(AdInfo adInfo, Activity activity) {
		this.adInfo = adInfo;
	}

	public void setInterstitialAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void startInterstitial() {
	}

	public void stopInterstitial() {
	}
}
