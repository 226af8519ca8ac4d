/*
 * Runs one banner load attempt. When loading is enabled and a network is available, it records the
 * server address on the banner, fetches the advertising ID through AdIdFetchTask, and then, from
 * the ID callback, asks AdManager.triggerAd whether the request may go ahead. An allowed request
 * starts a RequestTask on a new thread, with FallbackRequestHandler and AdHandler as its handlers.
 * Refusals and failures reach the banner through onLoadError or AdBannerView.notifyError. All
 * state lives on the shared AdBannerView, which the callbacks read and write when they fire, not
 * when run starts.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;

import app.util.WebUtils;
import ad.core.net.task.AdRequestTask;
import app.util.core.loader.task.AdTask;
import ads.tracking.AdIdFetchTask;
import ads.tracking.AdIdSaverWithCallback;
import ads.tracking.AdManager;
import app.ad.request.BridgeUrlProvider;

/**
 * Picks the server by ad type, fetches the ad ID, asks AdManager for ad info, then starts
 * RequestTask on its own thread. Does nothing while loadEnabled is false.
 */
public class BannerLoadTask implements java.lang.Runnable {

    public final AdBannerView ad;
    /**
     * The page address handed to both triggerAd and RequestTask; unlike the banner's fields, it
     * stays fixed for the life of this task.
     */
    public final String url;

    public BannerLoadTask(final AdBannerView ad, final String url) {
        this.ad = ad;
        this.url = url;
    }

    @Override
    public void run() {
        if (ad.loadEnabled) {
            if (WebUtils.isNetworkAvailable(ad.context)) {
                String serverUrl;

                // adType 1 uses sdk.do, and every other value uses netsdk.do.
                if (ad.adType == 1) {
                    BridgeUrlProvider.getInstance();
                    serverUrl = "https://tag.adnetwork.example/sdk.do";
                } else {
                    BridgeUrlProvider.getInstance();
                    serverUrl = "https://tag.adnetwork.example/netsdk.do";
                }

                // Stored on ad, not captured. The callback reads ad.serverUrl when the result
                // arrives, so a later run may have replaced it.
                ad.serverUrl = serverUrl;
                AdManager manager = AdManager.getInstance();
                // A Handler built with no arguments binds to the Looper of the calling thread, so
                // run has to be called on a thread that has one; it is handed to
                // AdIdSaverWithCallback together with idCallback.
                Handler handler = new Handler();
                Context context = ad.getContext();
                AdManager.IdCallback idCallback = new AdManager.IdCallback() {
                    @Override
                    public void onIdLoaded(String adId) {
                        // These values are read from ad when the ID arrives, not when run began,
                        // so changes made to the banner in between are picked up.
                        AdManager manager = AdManager.getInstance();
                        Context context = ad.context;
                        String publisherId = ad.publisherId;
                        String mediaId = ad.mediaId;
                        String sectionId = ad.sectionId;
                        // The banner's adType is passed as the position argument of triggerAd.
                        int adPos = ad.adType;
                        manager.triggerAd(context, sectionId, publisherId, mediaId, adPos, url, new AdManager.AdCallback() {
                            @Override
                            public void onRequestChecked(boolean isAllowed) {
                                // adEnabled is recorded before the gate below, so it holds the
                                // latest answer even when the request is refused.
                                ad.adEnabled = isAllowed;
                                String myUrl = ad.serverUrl;
                                // The first request fails with -1000 when isAllowed is false. After
                                // any pass through here firstRequest is false, and a false isAllowed
                                // no longer blocks the request.
                                if (!ad.firstRequest || isAllowed) {
                                    ad.firstRequest = false;
                                    // A banner that is not running cancels its pending refresh
                                    // instead of requesting.
                                    if (!ad.running) {
                                        ad.refreshHandler.removeCallbacks(ad.refreshRunnable);
                                        return;
                                    }
                                    // Both handlers wrap the same banner; RequestTask gets them
                                    // together with the server address read back from ad.serverUrl
                                    // and this task's url.
                                    FallbackRequestHandler fallbackHandler = new FallbackRequestHandler(ad);
                                    AdHandler errorHandler = new AdHandler(ad);
                                    Thread reqTask = new Thread(new RequestTask(ad, myUrl, url, fallbackHandler, errorHandler));
                                    reqTask.start();
                                } else {
                                    ad.onLoadError(-1000);
                                }
                            }

                            @Override
                            public void onAdLoaded(AdTask.Result status) {
                                int errCode;
                                // TIMEOUT reports -2000, and every other status reports -200.
                                if (status == AdRequestTask.AdRequestStatus.TIMEOUT) {
                                    errCode = -2000;
                                } else {
                                    errCode = -200;
                                }
                                // Whatever status arrives here, the banner gets a negative code;
                                // this callback has no success branch.
                                AdBannerView.notifyError(ad, errCode);
                            }
                        });
                    }
                };
                // execute starts the ID fetch, and everything inside idCallback runs only once
                // onIdLoaded is called; the empty Void array fills the varargs parameter.
                new AdIdFetchTask(context, new AdIdSaverWithCallback(manager, context, handler, idCallback)).execute(new java.lang.Void[0]);
            } else {
                // Without a network, -100 is reported and the pending refresh is dropped.
                // refreshHandler may be null here.
                AdBannerView.notifyError(ad, -100);
                if (ad.refreshHandler != null) {
                    ad.refreshHandler.removeCallbacks(ad.refreshRunnable);
                }
            }
        }
    }

}
