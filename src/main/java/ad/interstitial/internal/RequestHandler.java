package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

import app.util.net.AdLoader;
import app.util.net.task.AdResult;
import app.util.net.task.UrlRequest;

public class RequestHandler extends Handler {
    public final InterstitialAdView adManager;

    public RequestHandler(InterstitialAdView adManager) {
        this.adManager = adManager;
    }

    /**
     * msg.obj is taken as the request URL. Each message replaces adManager.adLoader with a new
     * loader and runs one UrlRequest using the manager's timeouts.
     */
    @Override
    public void dispatchMessage(Message msg) {
        adManager.adLoader = new AdLoader(adManager.getContext(), new Handler(), true, false);
        adManager.adLoader.timeout = adManager.loaderTimeout;
        AdResult ar = new UrlRequest(adManager.getContext(), String.valueOf(msg.obj), null);
        ar.timeout = adManager.requestTimeout;
        ar.responseListener = adManager.responseListener;
        adManager.adLoader.execute(new AdResult[]{ar});
        super.dispatchMessage(msg);
    }
}
