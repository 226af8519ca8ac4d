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
            // Opens currentAd.clickUrl directly, while OpenLinkTask asks getClickUrl.
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(holder.adView.currentAd.clickUrl));
            intent.addFlags(0x10000000);
            holder.adView.context.startActivity(intent);
        } catch (Exception e) {
            // Cleared only on failure, so a successful launch leaves clickInProgress set.
            holder.adView.clickInProgress = false;
            e.printStackTrace();
        }
    }

}
