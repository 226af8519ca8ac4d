/*
 * Turns a tap on the banner content into a callable run through ThrottledExecutor. If the ad view
 * sets useLinkListener, the click info and a bridge URL go to its link listener. Otherwise a
 * separate thread opens the bridge URL through ClickLaunchTask.
 */
package ad.interstitial.internal;

import android.view.View;

import java.util.concurrent.Callable;

import app.util.ThrottledExecutor;
import app.ad.request.BridgeUrlProvider;

public class AdClickListener implements View.OnClickListener {

    public final AdBannerView.ContentHolder holder;

    public AdClickListener(final AdBannerView.ContentHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // Each tap hands a new LinkCallable to ThrottledExecutor.runThrottled instead of acting
        // here.
        ThrottledExecutor.runThrottled(new LinkCallable());
    }

    // Hands the click to the link listener, or opens the bridge URL on a worker thread
    public class LinkCallable implements Callable<Boolean> {

        public AdClickListener getListener() {
            return AdClickListener.this;
        }

        @Override
        public Boolean call() {
            if (holder.adView.useLinkListener) {
                // When useLinkListener is set but no listener is registered, the click is dropped
                // and nothing is launched.
                if (holder.adView.getAdLinkListener() != null) {
                    holder.adView.getAdLinkListener().onClicked(holder.adView.clickInfo, BridgeUrlProvider.buildBridgeUrl(holder.adView.context));
                }
            } else {
                // ClickLaunchTask reaches the holder and its ad view through getListener on this
                // callable.
                Thread launchTask = new Thread(new ClickLaunchTask(this));
                launchTask.start();
            }
            return Boolean.TRUE;
        }

    }

}
