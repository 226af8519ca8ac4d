/*
 * Caches the ad's content file under the last path segment of contentUrl, then posts an
 * AdViewUpdater with that file name to the UI handler.
 */
package ad.interstitial.internal;

import ad.core.net.model.AdResult;

public class ParseTask implements java.lang.Runnable {

    public final AdBannerView ad;
    public final AdResult result;

    public ParseTask(final AdBannerView ad, final AdResult result) {
        this.ad = ad;
        this.result = result;
    }

    @Override
    public void run() {
        String[] splitUrl = result.contentUrl.split("/");
        // For "a/b/img.png" the last part is "img.png". split drops trailing empty strings, so
        // "a/b/" gives "b".
        String fileName = splitUrl[splitUrl.length - 1];
        ad.cacheFile(result.contentUrl, fileName, true);
        ad.uiHandler.post(new AdViewUpdater(ad, result, fileName));
    }

}
