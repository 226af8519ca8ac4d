/*
 * Builds the interstitial ad request URL on a worker thread and sends it as a String in
 * message.obj to successHandler. Width and height start from the screen's pixel size passed
 * through ch1.a; for view style 1 they are first passed through AdManager's largestMultiple with
 * 320 and 480. Any exception is printed and becomes an empty message 0 on errorHandler, so the
 * caller gets exactly one reply per run.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import app.ad.request.AdRequestBuilder;
import app.ad.request.BridgeUrlProvider;
import ads.tracking.AdManager;
import b.d.b.a.g.a.ch1;

public class MtagUrlTask implements Runnable {
    public final InterstitialAdView adView;
    public final Handler successHandler;
    public final Handler errorHandler;

    public MtagUrlTask(InterstitialAdView adView, Handler successHandler, Handler errorHandler) {
        this.adView = adView;
        this.successHandler = successHandler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        try {
            // Metrics come from the application context's resources and give the display size in
            // raw pixels.
            Resources resources = this.adView.getContext().getApplicationContext().getResources();
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            int realWidth = displayMetrics.widthPixels;
            int realHeight = displayMetrics.heightPixels;
            Context c = adView.getContext();
            String width = String.valueOf(ch1.a(c, (float) realWidth));
            String height = String.valueOf(ch1.a(c, (float) realHeight));
            // Style 1 replaces both values computed above, so only one of the two size rules
            // reaches the URL.
            if (this.adView.getViewStyle() == 1) {
                width = String.valueOf(ch1.a(this.adView.getContext(), (float) AdManager.getInstance().largestMultiple(320, (float) realWidth)));
                height = String.valueOf(ch1.a(this.adView.getContext(), (float) AdManager.getInstance().largestMultiple(480, (float) realHeight)));
            }

            Message message = new Message();
            // makes sure the provider instance exists
            BridgeUrlProvider.getInstance();
            // The view's user, account, sdk, unit and app fields go to buildInterstitialUrl with
            // "java" and false fixed, and the result is appended to the fixed endpoint prefix.
            message.obj = new StringBuilder("https://mtag.adserver.example/sdkinter.serve").append(new AdRequestBuilder(this.adView.context).buildInterstitialUrl(adView.userAge, adView.mail, adView.account, adView.userGender, adView.sdkId, adView.unitId, adView.appId, "java", width, height, false, adView.storeUrl, adView.userAgeLevel, adView.keyword, adView.external)).toString();

            successHandler.sendMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
            errorHandler.sendEmptyMessage(0);
        }
    }
}
