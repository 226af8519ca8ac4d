/*
 * Computes a 2:3 banner size in density-independent units and builds the native banner request URL
 * from it and the view's user, sdk and app fields, sending the String in message.obj to
 * successHandler. On any exception errorHandler receives empty message 0 and the trace is printed.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import app.ad.request.AdRequestBuilder;
import app.ad.request.BridgeUrlProvider;
import ads.tracking.AdManager;

public class SspUrlTask implements Runnable {
    public final Handler errorHandler;
    public final InterstitialAdView adView;
    public final Handler successHandler;

    public SspUrlTask(InterstitialAdView adView, Handler successHandler, Handler errorHandler) {
        this.adView = adView;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            Display display = ((WindowManager) adView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            // Pixels divided by density give dp, rounded: 1080 px at density 3.0 gives 360.
            float dpWidth = Math.round(metrics.widthPixels / metrics.density);
            // The display is queried again for the height; both readings come from the default
            // display.
            metrics = new DisplayMetrics();
            display = ((WindowManager) adView.getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            display.getMetrics(metrics);
            float dpHeight = Math.round(metrics.heightPixels / metrics.density);
            // 2:3 size that fits the screen, shrunk to the height if needed
            int width = AdManager.getInstance().largestMultiple(160, dpWidth);
            // If width comes back as 320, height is 480; on a screen 400 dp tall that is too high,
            // so the branch below recomputes the height in steps of 240 and derives the width from
            // it.
            int height = (int) (width * 1.5d);
            if (height > dpHeight) {
                height = AdManager.getInstance().largestMultiple(240, dpHeight);
                // The int cast truncates: a height of 240 gives width 160, a height of 250 would
                // give 166.
                width = (int) (height / 1.5d);
            }
            String width_str = String.valueOf(width);
            String height_str = String.valueOf(height);
            Message message = new Message();
            // makes sure the provider instance exists
            BridgeUrlProvider.getInstance();
            // mediaType is sent as a string; unlike the interstitial request, no boolean flag is
            // passed.
            message.obj = new StringBuilder("https://ssp.adserver.example/ssp.serve").append(new AdRequestBuilder(adView.getContext()).buildNativeBannerUrl(adView.userAge, adView.mail, adView.account, adView.userGender, adView.sdkId, adView.unitId, adView.appId, String.valueOf(adView.mediaType), "java", width_str, height_str, adView.storeUrl, adView.userAgeLevel, adView.keyword, adView.external)).toString();
            successHandler.sendMessage(message);
        } catch (Exception e) {
            e.getMessage();
            errorHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }
}
