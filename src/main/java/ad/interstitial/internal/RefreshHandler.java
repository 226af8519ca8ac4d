/*
 * On any message, asks AdBannerView.requestNextAd for the next ad, then dispatches normally.
 */
package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler {
    public final AdBannerView ad;

    public RefreshHandler(final AdBannerView ad) {
        this.ad = ad;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        AdBannerView.requestNextAd(ad);
        super.dispatchMessage(msg);
    }
}
