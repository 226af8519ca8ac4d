// Stand-in for the AdMixer adapter of the bundled ad network (the SDK is not served by any registry); the app
// registers it as ManAdapter. The stand-in AdMixer has no mediation host, so the codes it is told go nowhere.
package adlib.mediation.adapter.network;

import ad.interstitial.internal.InterstitialAdView;
import adlib.base.util.listener.AdListener;
import com.admixer.mediation.BaseAdAdapter;

public class AdEventListener extends BaseAdAdapter implements AdListener {
	public void notifyListener(InterstitialAdView view, int code) {
	}
}
