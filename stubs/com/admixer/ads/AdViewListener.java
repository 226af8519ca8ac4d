// Stand-in for the AdMixer SDK's banner listener (not served by any registry).
package com.admixer.ads;

public interface AdViewListener {
	void onReceivedAd(String adapterName, AdView adView);

	void onFailedToReceiveAd(int errorCode, String errorMessage, AdView adView);

	void onClickedAd(String adapterName, AdView adView);
}
