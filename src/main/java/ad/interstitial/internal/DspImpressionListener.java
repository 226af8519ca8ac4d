/*
 * Listens to one banner's events for one ad item. A VIEW event sends the item's SSP impression URL
 * through sendImpression with the message tag "4Ssp_imp". A CLICK event goes to
 * AdBannerView.handleClick, and any other event is ignored.
 */
package ad.interstitial.internal;

import android.os.Message;

import app.util.net.model.AdItem;

public class DspImpressionListener implements AdBannerView.EventListener {
	public final AdBannerView adView;
	public final AdItem adData;

	public DspImpressionListener(AdBannerView adView, AdItem adData) {
		this.adView = adView;
		this.adData = adData;
	}

	@Override
	public void onEvent(AdBannerView.EventType eventType) {
		if (eventType == AdBannerView.EventType.VIEW) {
			Message msg = new Message();
			msg.obj = "4Ssp_imp";
			adView.sendImpression(adData.sspImpUrl, msg);
		} else if (eventType == AdBannerView.EventType.CLICK) {
			AdBannerView.handleClick(adView, adData);
		}
	}
}
