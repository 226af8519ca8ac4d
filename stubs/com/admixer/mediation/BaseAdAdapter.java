// Stand-in for the AdMixer SDK's mediation adapter base (not served by any registry). The stand-in AdMixer loads
// no adapters, so there is no mediation host to tell of a closed interstitial.
package com.admixer.mediation;

public class BaseAdAdapter {
	public void fireOnInterstitialAdClosed() {
	}
}
