/*
 * Runnable that calls refresh on the banner when it runs.
 */
package ad.interstitial.internal;

public class RefreshTask implements Runnable {
    public final AdBannerView ad;

    public RefreshTask(final AdBannerView ad) {
        this.ad = ad;
    }

    @Override
    public void run() {
        ad.refresh();
    }
}
