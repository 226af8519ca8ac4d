/*
 * Checks on a worker thread whether an ad id is stored in the app's private preferences, and sends
 * the answer as a Boolean in message.obj to the handler the caller supplied.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

public class AdIdCheckTask implements Runnable {
    public final AdBannerView adView;
    public final Handler handler;

    public AdIdCheckTask(AdBannerView adView, Handler handler) {
        this.adView = adView;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message message = new Message();
        SharedPreferences pref = adView.context.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
        boolean hasAdId = false;
        if (pref != null) {
            hasAdId = pref.contains("ad_id");
        }
        // The Boolean stays false when no preferences object came back.
        message.obj = hasAdId;
        handler.sendMessage(message);
    }
}
