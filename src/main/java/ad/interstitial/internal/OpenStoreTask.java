/*
 * Opens the bridge URL, built from the interstitial's application context, in an ACTION_VIEW
 * activity. It reaches the view through the icon callable, its click listener and the
 * ImageLoadHandler.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

import app.ad.request.BridgeUrlProvider;

public class OpenStoreTask implements Runnable {

    public final ImageLoadHandler.IconClickListener.IconClickCallable wrapper;

    public OpenStoreTask(final ImageLoadHandler.IconClickListener.IconClickCallable wrapper) {
        this.wrapper = wrapper;
    }

    @Override
    public void run() {
        Uri uri = Uri.parse(BridgeUrlProvider.buildBridgeUrl(wrapper.getClickListener().getHandler().view.getApplicationContext()));

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // FLAG_ACTIVITY_NEW_TASK is set because the activity is started outside an existing
        // activity task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        wrapper.getClickListener().getHandler().view.startActivity(intent);
    }

}
