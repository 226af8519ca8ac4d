/*
 * Decodes a stored image into the banner view's imageBitmap on a worker thread and reports the
 * outcome through the view's handlers. Every run posts to decodeDoneHandler, then adShownHandler
 * with the ad item on success or failHandler otherwise; on success imageLoadedHandler receives the
 * two int arguments first.
 */
package ad.interstitial.internal;

import android.graphics.BitmapFactory;
import android.os.Message;

import app.util.net.model.AdItem;

import java.io.File;
import java.io.FileInputStream;

public class ImageDecodeTask implements Runnable {
    public final AdBannerView adView;
    public final String imagePath;
    /**
     * arg1 and arg2 are copied unchanged into the image-loaded message; AdViewUpdater passes the
     * media type and render mode.
     */
    public final int arg1;
    public final int arg2;
    public final AdItem adData;

    public ImageDecodeTask(AdBannerView adView, String imagePath, int arg1, int arg2, AdItem adData) {
        this.adView = adView;
        this.imagePath = imagePath;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.adData = adData;
    }

    @Override
    public void run() {
        boolean success = false;
        FileInputStream ins;
        try {
            ins = new FileInputStream(imagePath);
            this.adView.imageBitmap = BitmapFactory.decodeStream(ins);
            if (adView.imageBitmap != null) {
                Message loadedMessage = new Message();
                loadedMessage.arg1 = arg1;
                loadedMessage.arg2 = arg2;
                adView.imageLoadedHandler.sendMessage(loadedMessage);
                success = true;
            } else {
                // A file that decodes to null is deleted and the run counts as a failure.
                new File(imagePath).delete();
                success = false;
            }
            ins.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        adView.decodeDoneHandler.sendMessage(new Message());
        if (success) {
            Message msg;
            msg = new Message();
            msg.obj = adData;
            adView.adShownHandler.sendMessage(msg);
        } else {
            adView.failHandler.sendMessage(new Message());
        }
    }
}
