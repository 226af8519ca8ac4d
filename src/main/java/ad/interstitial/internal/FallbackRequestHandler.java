/*
 * Runs a tag request for the URL in msg.obj through a new AdLoader on the banner, wired to the
 * banner's loader and request listeners. The loader gets false as its third argument, where
 * AdRequestHandler passes true.
 */
package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

import ad.core.net.AdLoader;
import ad.core.net.task.AdRequestTask;
import ad.core.net.task.TagRequestTask;

public class FallbackRequestHandler extends Handler {

    public FallbackRequestHandler(final AdBannerView ad) {
        this.ad = ad;
    }

    public final AdBannerView ad;

    @Override
    public void dispatchMessage(Message msg) {
        ad.adLoader = new AdLoader(ad.getContext(), new Handler(), false, false);
        ad.adLoader.listener = ad.loaderListener;
        // String.valueOf turns a null obj into the text "null".
        AdRequestTask req = new TagRequestTask(ad.getContext(), String.valueOf(msg.obj), null);
        req.listener = ad.requestListener;
        ad.adLoader.execute(new AdRequestTask[]{req});
        super.dispatchMessage(msg);
    }
}
