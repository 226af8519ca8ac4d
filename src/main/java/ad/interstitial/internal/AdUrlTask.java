/*
 * Builds the banner ad request URL off the UI thread and sends it to handler as a message's obj.
 * Any exception instead sends errorHandler an empty message whose what is 0.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.ad.request.AdRequestBuilder;
import app.ad.request.BridgeUrlProvider;

public class AdUrlTask implements Runnable {

    public final AdBannerView ad;
    public final Handler errorHandler;
    public final Handler handler;

    public AdUrlTask(final AdBannerView ad, final Handler handler, final Handler errorHandler) {
        this.ad = ad;
        this.handler = handler;
        this.errorHandler = errorHandler;
    }

    @Override
    public void run() {
        try {
            Message message = new Message();
            BridgeUrlProvider.getInstance();
            ad.getContext();

            StringBuilder url = new StringBuilder("https://ssp.adexchange.example/ssp.do");
            Context context = ad.getContext();
            AdRequestBuilder requestBuilder = new AdRequestBuilder(context);
            // The parameters come from the ad's fields in this order, with adType, width and
            // height turned into strings. Width and height are the view's current laid-out size,
            // which is 0 before layout.
            message.obj = url.append(requestBuilder.buildBannerUrl(ad.appId, ad.appName, ad.appVersion, ad.marketType, ad.publisherId, ad.mediaId, ad.sectionId, String.valueOf(ad.adType), ad.adFormat, String.valueOf(ad.getWidth()), String.valueOf(ad.getHeight()), ad.age, ad.gender, ad.keyword, ad.region)).toString();
            handler.sendMessage(message);
        } catch (Exception e) {
            // The error message carries no details, and the stack trace is only printed.
            errorHandler.sendEmptyMessage(0);
            e.printStackTrace();
        }
    }

}
