package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

import app.util.net.model.AdItem;

public class ImageResultHandler extends Handler {
    public final InterstitialAdView adView;
    public final AdItem adData;
    public final String pathSuffix;

    public ImageResultHandler(InterstitialAdView adView, AdItem adData, String pathSuffix) {
        this.adView = adView;
        this.adData = adData;
        this.pathSuffix = pathSuffix;
    }

    /**
     * arg1 0 resets status to 0 and reloads the ad from baseUrl/pathSuffix with 1 as last
     * argument; any other arg1 sets status -3000.
     */
    @Override
    public void dispatchMessage(Message msg) {
        if (msg.arg1 == 0) {
            InterstitialAdView.notifyListener(adView, 0);
            adView.showAd(adData, new StringBuilder().append(adView.imageDir).append("/").append(pathSuffix).toString(), 1);
        } else {
            InterstitialAdView.notifyListener(adView, -3000);
        }
    }
}
