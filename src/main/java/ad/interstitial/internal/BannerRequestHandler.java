/*
 * Turns each dispatched message into one SSP request. It builds a new AdLoader wired to the
 * banner's loaderListener, runs an SspRequestTask for the address in msg.obj, and routes the
 * outcome back into AdBannerView. A result with error code "0" is shown through onAdResult.
 * Otherwise the banner's currentResult decides between reporting -700 and trying the next ad with
 * requestNextAd.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ad.core.net.AdLoader;
import ad.core.net.model.AdResult;
import ad.core.net.task.AdRequestListener;
import ad.core.net.task.AdRequestTask;
import ad.core.net.task.SspRequestTask;

/**
 * Banner counterpart of AdRequestHandler. Each message starts an SSP request to
 * String.valueOf(msg.obj).
 */
public class BannerRequestHandler extends Handler {
    public final AdBannerView ad;

    public BannerRequestHandler(final AdBannerView ad) {
        this.ad = ad;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        // Each message replaces ad.adLoader with a fresh loader tied to this thread's Looper.
        ad.adLoader = new AdLoader(ad.getContext(), new Handler(), true, false);
        ad.adLoader.listener = ad.loaderListener;
        // String.valueOf turns a null msg.obj into the text "null", so senders put the address in
        // obj.
        AdRequestTask req = new SspRequestTask(ad.getContext(), String.valueOf(msg.obj), null);
        req.listener = new AdRequestListener() {

            @Override
            public void onRequestFinished(Context context, AdRequestTask.AdRequestStatus status, AdRequestTask request, Message msg) {
                if (status == AdRequestTask.AdRequestStatus.NETWORK_SUCCESS) {
                    AdResult result = (AdResult) request.result;
                    // Code "0" shows the result. Otherwise a current result with code "5" reports
                    // -700, and anything else moves on with requestNextAd. Non-success statuses
                    // take the same two fallbacks.
                    if (result.errorCode.equalsIgnoreCase("0")) {
                        AdBannerView.onAdResult(ad, result);
                        return;
                    } else if (ad.currentResult.errorCode.equalsIgnoreCase("5")) {
                        AdBannerView.notifyError(ad, -700);
                        return;
                    } else {
                        AdBannerView.requestNextAd(ad);
                    }
                } else {
                    if (ad.currentResult.errorCode.equalsIgnoreCase("5")) {
                        AdBannerView.notifyError(ad, -700);
                        return;
                    }
                    AdBannerView.requestNextAd(ad);
                }
            }

            @Override
            public void onRequestCanceled(Context context, AdRequestTask request, Message msg) {

            }
        };
        ad.adLoader.execute(new AdRequestTask[]{req});
        // The request is started before normal dispatch, so a message callback or handleMessage
        // still runs afterwards for the same message.
        super.dispatchMessage(msg);
    }

}
