/*
 * On any message, starts location updates for the ad's context when locationEnabled is set, then
 * dispatches normally.
 */
package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

import app.util.LocationTracker;

public class DismissHandler extends Handler {
    public final AdBannerView ad;

    @Override
    public void dispatchMessage(final Message msg) {
        // InitTask sets locationEnabled when the location flag is "1".
        if (ad.locationEnabled) {
            LocationTracker.startLocationUpdates(ad.context);
        }
        super.dispatchMessage(msg);
    }

    public DismissHandler(final AdBannerView ad) {
        this.ad = ad;
    }
}
