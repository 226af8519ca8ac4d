/*
 * Caches the content at result.url under result.fileName with false as the third flag, then
 * refreshes the banner.
 */
package ad.interstitial.internal;

import ad.core.net.model.AdContent;

public class ReportTask implements java.lang.Runnable {

    public final AdBannerView ad;
    public final AdContent result;

    public ReportTask(final AdBannerView ad, final AdContent result) {
        this.ad = ad;
        this.result = result;
    }

    @Override
    public void run() {
        ad.cacheFile(result.url, result.fileName.toString(), false);
        ad.refresh();
    }

}
