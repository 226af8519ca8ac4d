/*
 * Opens holder.adView.currentAd.clickUrl in an ACTION_VIEW activity. If parsing or starting fails,
 * clickInProgress is set back to false.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

public class OpenUrlTask implements Runnable {

    public final AdBannerView.ContentHolder holder;

    public OpenUrlTask(final AdBannerView.ContentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            // Unlike OpenLinkTask, this takes the URL straight from currentAd instead of through
            // getClickUrl.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(holder.adView.currentAd.clickUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            holder.adView.context.startActivity(intent);
        } catch (Exception e) {
            holder.adView.clickInProgress = false;
            e.printStackTrace();
        }
    }

}
