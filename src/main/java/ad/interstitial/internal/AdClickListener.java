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
        // Every click goes through ThrottledExecutor.runThrottled instead of acting directly.
        ThrottledExecutor.runThrottled(new LinkCallable());
    }

    // Hands the click to the link listener, or opens the bridge URL on a worker thread
    public class LinkCallable implements Callable<Boolean> {

        public AdClickListener getListener() {
            return AdClickListener.this;
        }

        @Override
        public Boolean call() {
            // With useLinkListener set, the host app gets the click info and bridge URL. If no
            // link listener is registered, the click does nothing.
            if (holder.this$0.useLinkListener) {
                if (holder.this$0.getAdLinkListener() != null) {
                    holder.this$0.getAdLinkListener().onClicked(holder.this$0.clickInfo, BridgeUrlProvider.buildBridgeUrl(holder.this$0.context));
                }
            } else {
                Thread launchTask = new Thread(new ClickLaunchTask(this));
                launchTask.start();
            }
            // Always TRUE, whichever branch ran.
            return Boolean.TRUE;
        }

    }

}
