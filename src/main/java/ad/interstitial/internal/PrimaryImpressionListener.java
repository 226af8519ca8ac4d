package ad.interstitial.internal;

import android.os.Message;

import app.util.net.model.AdItem;

public class PrimaryImpressionListener implements AdBannerView.EventListener {
    public final AdBannerView adView;
    public final AdItem adData;

    public PrimaryImpressionListener(AdBannerView adView, AdItem adData) {
        this.adView = adView;
        this.adData = adData;
    }

    /**
     * VIEW sends the tracking URL tagged "1Ssp_imp"; CLICK goes to handleClick. Other event types
     * are ignored.
     */
    @Override
    public void onEvent(AdBannerView.EventType eventType) {
        if (eventType == AdBannerView.EventType.VIEW) {
            Message message = new Message();
            message.obj = "1Ssp_imp";
            adView.sendTracking(adData.trackingUrl, message);
        } else if (eventType == AdBannerView.EventType.CLICK) {
            AdBannerView.handleClick(adView, adData);
        }
    }
}
