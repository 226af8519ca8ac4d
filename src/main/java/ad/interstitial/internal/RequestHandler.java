package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

import app.util.net.AdLoader;
import app.util.net.task.AdResult;
import app.util.net.task.UrlRequest;

public class RequestHandler extends Handler {
    public final InterstitialAdView adView;

    public RequestHandler(InterstitialAdView adView) {
        this.adView = adView;
    }

    /**
     * msg.obj is taken as the request URL. Each message replaces adView.adLoader with a new
     * loader and runs one UrlRequest using the view's timeouts.
     */
    @Override
    public void dispatchMessage(Message msg) {
        adView.adLoader = new AdLoader(adView.getContext(), new Handler(), true, false);
        adView.adLoader.timeout = adView.loaderTimeout;
        AdResult request = new UrlRequest(adView.getContext(), String.valueOf(msg.obj), null);
        request.timeout = adView.requestTimeout;
        request.responseListener = adView.responseListener;
        adView.adLoader.execute(new AdResult[]{request});
        super.dispatchMessage(msg);
    }
}
