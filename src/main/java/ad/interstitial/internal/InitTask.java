/*
 * Reads setup values for the banner off the UI thread, then signals handler with an empty message
 * whose what is 0.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;

import ads.tracking.AdManager;

public class InitTask implements Runnable {
    public final AdBannerView ad;
    public final Context context;
    public final Handler handler;

    public InitTask(final AdBannerView ad, final Context context, final Handler handler) {
        this.ad = ad;
        this.context = context;
        this.handler = handler;
    }

    @Override
    public void run() {
        // location tracking flag
        String flag = AdManager.getInstance().getLocationFlag(context);
        // Only the exact string "1" turns location on. A null or any other flag leaves
        // locationEnabled as it was.
        if ("1".equals(flag)) {
            ad.locationEnabled = true;
        }
        // files directory path
        try {
            ad.filesPath = ad.context.getFilesDir().getCanonicalPath();
        } catch (Exception e) {
            e.printStackTrace();
        }

        handler.sendEmptyMessage(0);
    }
}
