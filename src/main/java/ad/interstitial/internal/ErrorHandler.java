package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

public class ErrorHandler extends Handler {
    public final InterstitialAdView adView;

    public ErrorHandler(InterstitialAdView adView) {
        this.adView = adView;
    }

    /**
     * Any message, whatever it carries, sets the view status to -200 before normal dispatch.
     */
    @Override
    public void dispatchMessage(Message msg) {
        InterstitialAdView.notifyListener(adView, -200);
        super.dispatchMessage(msg);
    }
}
