/*
 * Opens the ad's click URL, taken from AdBannerView.getClickUrl with 1, in an ACTION_VIEW activity
 * started from the ad view's context.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

public class OpenLinkTask implements Runnable {

    public final AdBannerView.ContentHolder holder;

    public OpenLinkTask(final AdBannerView.ContentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(AdBannerView.getClickUrl(holder.adView, 1)));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.adView.context.startActivity(intent);
        } catch (Exception e) {
            // If parsing or starting fails, clickInProgress is reset to false.
            holder.adView.clickInProgress = false;
            e.printStackTrace();
        }
    }

}
