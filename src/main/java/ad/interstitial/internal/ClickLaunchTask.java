/*
 * Opens the bridge URL built from the ad view's context as an ACTION_VIEW intent. It reaches that
 * context through the LinkCallable's outer AdClickListener and its holder.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

import app.ad.request.BridgeUrlProvider;

public class ClickLaunchTask implements Runnable {

    public final AdClickListener.LinkCallable wrapper;

    public ClickLaunchTask(final AdClickListener.LinkCallable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        String bridgeUrl = BridgeUrlProvider.buildBridgeUrl(wrapper.getListener().holder.adView.context);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bridgeUrl));
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        wrapper.getListener().holder.adView.context.startActivity(intent);
    }

}
