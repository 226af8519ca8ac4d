/*
 * Applies a freshly parsed ad item to the banner view. Type code 1 shows the image and close
 * layers, hides the web layer and starts an ImageDecodeTask on a new thread, which later reports
 * success or failure through the view's handlers. Any other type shows the web layer, creating it
 * once or reusing it, loads the web, content or fallback URL, sets the view state and posts the
 * item to adShownHandler at once. A null or empty type code changes nothing except clearing
 * loading.
 */
package ad.interstitial.internal;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import app.util.net.model.AdItem;

public class AdViewUpdater implements Runnable {
    public final AdBannerView adView;
    public final AdItem adData;
    public final String imageName;

    public AdViewUpdater(AdBannerView adView, AdItem adData, String imageName) {
        this.adView = adView;
        this.adData = adData;
        this.imageName = imageName;
    }

    @Override
    public void run() {
        // renderMode is read before anything changes and is passed to the decode task, which sends
        // it back as arg2 of the image-loaded message.
        int renderMode = adView.renderMode;

        // Loading is cleared first, so it ends false even when the type code is missing and
        // nothing else runs.
        adView.loading = false;
        String typeCode = adData.typeCode;
        if (typeCode != null && typeCode.length() > 0) {
            // Integer.valueOf throws NumberFormatException for a non-numeric code, and this call
            // sits outside the try below, so that exception leaves run.
            int type = Integer.valueOf(typeCode).intValue();
            if (1 == type) {
                if (adView.webLayer != null) {
                    adView.webLayer.setVisibility(View.GONE);
                }
                if (adView.imageLayout != null) {
                    adView.imageLayout.setVisibility(View.VISIBLE);
                }

                if (adView.closeLayout != null) {
                    adView.closeLayout.setVisibility(View.VISIBLE);
                }

                int media_type = adView.getMedia_type();
                // The path joins the base URL, a fixed folder segment, zone, unit, sdk id, the
                // literal image segment and the image name with slashes, the same layout
                // LocalImageLoader builds; ImageDecodeTask opens it as a local file.
                String imageUrl = new StringBuilder().append(adView.baseUrl).append("/mezzo/").append(adView.zoneId).append("/").append(adView.unitId).append("/").append(adView.sdkId).append("/").append("image").append("/").append(imageName).toString();
                try {
                    if (!imageUrl.equals("")) {
                        // media_type and renderMode become arg1 and arg2 of the image-loaded
                        // message; returning here skips the web branch and the shown notice, which
                        // the decode task sends itself.
                        new Thread(new ImageDecodeTask(adView, imageUrl, media_type, renderMode, adData)).start();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    // An empty message goes to failHandler if starting the thread throws.
                    adView.failHandler.sendMessage(new Message());
                    return;
                }
            }

            if (adView.webLayer != null) {
                adView.webLayer.setVisibility(View.VISIBLE);
            }
            if (adView.imageLayout != null) {
                adView.imageLayout.setVisibility(View.GONE);
            }
            if (adView.closeLayout != null) {
                adView.closeLayout.setVisibility(View.GONE);
            }

            // Selection rule: type 2 loads webUrl with an impression listener; any other type
            // loads fallbackUrl with a listener when it is non-empty, otherwise contentUrl with
            // the flag true and no listener.
            if (adView.webLayer == null) {
                // The web layer is created once and added filling the parent;
                // later ads reuse it and only swap listener, landing URL and content.
                adView.webLayer = (2 == type) ? adView.new AdWebLayer(adView.context, adData.webUrl, false, adData.landingUrl, new PrimaryImpressionListener(adView, adData)) : ((adData.fallbackUrl == null || adData.fallbackUrl.length() <= 0) ? adView.new AdWebLayer(adView.context, adData.contentUrl, true, adData.landingUrl, null) : adView.new AdWebLayer(adView.context, adData.fallbackUrl, false, adData.landingUrl, new FallbackImpressionListener(adView, adData)));
                adView.webLayer.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
                adView.addView(adView.webLayer);
            } else if (2 == type) {
                // On reuse the listener is replaced before load is called, together with the
                // landing URL of this ad.
                adView.webLayer.listener = new SspImpressionListener(adView, adData);
                adView.webLayer.setLandingUrl(adData.landingUrl);
                adView.webLayer.load(adData.webUrl, false);
            } else if (adData.fallbackUrl == null || adData.fallbackUrl.length() <= 0) {
                // The content URL case gets no listener, matching the null passed when the layer
                // is first created.
                adView.webLayer.listener = null;
                adView.webLayer.setLandingUrl(adData.landingUrl);
                adView.webLayer.load(adData.contentUrl, true);
            } else {
                adView.webLayer.listener = new DspImpressionListener(adView, adData);
                adView.webLayer.setLandingUrl(adData.landingUrl);
                adView.webLayer.load(adData.fallbackUrl, false);
            }

            if (adView.imageLayout != null) {
                adView.imageLayout.setVisibility(View.GONE);
            }
            if (adView.closeLayout != null) {
                adView.closeLayout.setVisibility(View.GONE);
            }
            // State 0 is set only on the web path, after the layer has been created or loaded.
            adView.setState(0);

            // Unlike the image path, the web path reports the ad as shown right away, without
            // waiting for the page.
            Message message = new Message();
            message.obj = adData;
            adView.adShownHandler.sendMessage(message);
        }
    }
}
