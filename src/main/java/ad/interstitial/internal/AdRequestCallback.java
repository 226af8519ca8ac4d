/*
 * Receives the outcome of an ad request for a given AdBannerView and AdContent. Both callbacks
 * return without acting on either object.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Message;

import ad.core.net.model.AdContent;
import ad.core.net.task.AdRequestListener;
import ad.core.net.task.AdRequestTask;

public class AdRequestCallback implements AdRequestListener {
    public final AdBannerView ad;
    public final AdContent request;

    /**
     * Keeps the banner and the requested content so that either callback can reach them.
     */
    public AdRequestCallback(final AdBannerView ad, final AdContent request) {
        this.ad = ad;
        this.request = request;
    }

    /**
     * A canceled request is ignored.
     */
    @Override
    public void onRequestCanceled(Context context, AdRequestTask task, Message msg) {
    }

    @Override
    public void onRequestFinished(Context context, AdRequestTask.AdRequestStatus status, AdRequestTask task, Message msg) {
        AdRequestTask.AdRequestStatus success = AdRequestTask.AdRequestStatus.NETWORK_SUCCESS;
        String code = request.code;
    }
}
