/*
 * Reacts to web layer events for one ad: a VIEW event sends the ad's tracking URL with a fixed
 * impression label in message.obj, a CLICK event goes to AdBannerView.handleClick, and other event
 * types do nothing.
 */
package ad.interstitial.internal;

import android.os.Message;

import app.util.net.model.AdItem;

public class FallbackImpressionListener implements AdBannerView.EventListener {
    public final AdBannerView adView;
    public final AdItem adData;

    public FallbackImpressionListener(AdBannerView adView, AdItem adData) {
        this.adView = adView;
        this.adData = adData;
    }

    @Override
    public void onEvent(AdBannerView.EventType eventType) {
        if (eventType == AdBannerView.EventType.VIEW) {
            Message message;
            message = new Message();
            message.obj = "Ssp_imp";
            adView.sendTracking(adData.trackingUrl, message);
        } else if (eventType == AdBannerView.EventType.CLICK) {
            AdBannerView.handleClick(adView, adData);
        }
    }
}
