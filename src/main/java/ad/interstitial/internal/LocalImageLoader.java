/*
 * Loads a cached ad image from a path built from the view's base URL, zone, unit and sdk id plus
 * the given name, and decodes it into the view's imageBitmap. On success imageLoadedHandler gets
 * arg1 and arg2 and then imageReadyHandler is notified; in every other case failHandler is.
 */
package ad.interstitial.internal;

import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;

public class LocalImageLoader implements Runnable {
    public final AdBannerView adView;
    public final String imagePath;
    public final int arg1;
    public final int arg2;

    public LocalImageLoader(AdBannerView adView, String imagePath, int arg1, int arg2) {
        this.adView = adView;
        this.imagePath = imagePath;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }

    @Override
    public void run() {
        boolean success = false;
        FileInputStream ins;
        try {
            String imageUrl = new StringBuilder().append(adView.baseUrl).append("/mezzo/").append(adView.zoneId).append("/").append(adView.unitId).append("/").append(adView.sdkId).append("/").append("image").append("/").append(imagePath).toString();
            // A missing file skips decoding and also skips decodeDoneHandler, so only failHandler
            // hears about it.
            if (new File(imageUrl).exists() && !imageUrl.equals("")) {
                ins = new FileInputStream(imageUrl);
                adView.imageBitmap = BitmapFactory.decodeStream(ins);
                if (adView.imageBitmap != null) {
                    Message loadedMessage = new Message();
                    loadedMessage.arg1 = arg1;
                    loadedMessage.arg2 = arg2;
                    adView.imageLoadedHandler.sendMessage(loadedMessage);
                    success = true;
                } else {
                    // An undecodable file is deleted; decodeDoneHandler is still sent below.
                    new File(imageUrl).delete();
                }

                ins.close();
                adView.decodeDoneHandler.sendMessage(new Message());
            }
        } catch (Exception e) {
            // Any exception, including one from opening or closing the stream, sets error code
            // -900 before failure is reported.
            AdBannerView.setErrorCode(adView, -900);
            e.printStackTrace();
        }

        if (success) {
            adView.imageReadyHandler.sendMessage(new Message());
        } else {
            adView.failHandler.sendMessage(new Message());
        }
    }
}
