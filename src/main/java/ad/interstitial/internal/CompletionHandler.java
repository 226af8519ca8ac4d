/*
 * On any message, passes the host's stored adResponse to InterstitialAdView.handleResponse before
 * normal dispatch. The message's content is ignored.
 */
package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

public class CompletionHandler extends Handler{
    public final InterstitialAdView host;

    @Override
    public void dispatchMessage(final Message msg) {
        InterstitialAdView.handleResponse(host, host.adResponse);
        super.dispatchMessage(msg);
    }

    public CompletionHandler(final InterstitialAdView host) {
        this.host = host;
    }
}
