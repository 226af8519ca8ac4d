package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

public class ErrorHandler extends Handler {
    public final InterstitialAdView adManager;

    public ErrorHandler(InterstitialAdView adManager) {
        this.adManager = adManager;
    }

    /**
     * Any message, whatever it carries, sets the manager status to -200 before normal dispatch.
     */
    @Override
    public void dispatchMessage(Message msg) {
        InterstitialAdView.notifyListener(adManager, -200);
        super.dispatchMessage(msg);
    }
}
