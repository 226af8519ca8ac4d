/*
 * Runs an SSP ad request when a message arrives, using msg.obj as the request URL, and routes the
 * result to InterstitialAdView. A successful response whose errorCode is "0" goes to
 * handleResponse. Otherwise the stored host.adResponse decides: a result of "5" reports -700 to
 * the listener, and any other value is handled as the response.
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

public class AdRequestHandler extends Handler {

    public final InterstitialAdView host;

    public AdRequestHandler(final InterstitialAdView host) {
        this.host = host;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        // Every message replaces host.adLoader with a new AdLoader that shares
        // host.displayListener.
        host.adLoader = new AdLoader(host.getContext(), new Handler(), true, false);
        host.adLoader.listener = host.displayListener;
        // String.valueOf turns a null obj into the text "null" instead of throwing.
        AdRequestTask req = new SspRequestTask(host.getContext(), String.valueOf(msg.obj), null);
        req.listener = new AdRequestListener() {

            @Override
            public void onRequestFinished(Context context, AdRequestTask.AdRequestStatus status, AdRequestTask request, Message msg) {
                if (status == AdRequestTask.AdRequestStatus.NETWORK_SUCCESS) {
                    AdResult result = (AdResult) request.result;
                    if (result.errorCode.equalsIgnoreCase("0")) {
                        InterstitialAdView.handleResponse(host, result);
                        return;
                    } else if (host.adResponse.result.equalsIgnoreCase("5")) {
                        InterstitialAdView.notifyListener(host, -700);
                        return;
                    } else {
                        InterstitialAdView.handleResponse(host, host.adResponse);
                    }
                } else {
                    // A failed network status never reads request.result and falls back to
                    // host.adResponse, the same as a non-zero errorCode.
                    if (host.adResponse.result.equalsIgnoreCase("5")) {
                        InterstitialAdView.notifyListener(host, -700);
                        return;
                    }
                    InterstitialAdView.handleResponse(host, host.adResponse);
                }
            }

            @Override
            public void onRequestCanceled(Context context, AdRequestTask request, Message msg) {
            }
        };
        host.adLoader.execute(new AdRequestTask[]{req});
        // super.dispatchMessage runs after the request is queued, so the message's callback or
        // handleMessage still gets it.
        super.dispatchMessage(msg);
    }

}
