/*
 * Sends the item's SSP impression URL with the message tag "3Ssp_imp" when its banner reports a
 * VIEW event, and passes CLICK events to AdBannerView.handleClick. Only that tag sets it apart
 * from DspImpressionListener.
 */
package ad.interstitial.internal;

import android.os.Message;

import app.util.net.model.AdItem;

public class SspImpressionListener implements AdBannerView.EventListener {
	public final AdBannerView adView;
	public final AdItem adData;

	public SspImpressionListener(AdBannerView adView, AdItem adData) {
		this.adView = adView;
		this.adData = adData;
	}

	@Override
	public void onEvent(AdBannerView.EventType eventType) {
		if (eventType == AdBannerView.EventType.VIEW) {
			Message msg = new Message();
			msg.obj = "3Ssp_imp";
			adView.sendImpression(adData.sspImpUrl, msg);
		} else if (eventType == AdBannerView.EventType.CLICK) {
			AdBannerView.handleClick(adView, adData);
		}
	}
}
