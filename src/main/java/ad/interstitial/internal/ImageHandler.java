/*
 * Shows the Bitmap carried in msg.obj in the holder's imageView. This runs on the looper of the
 * thread that created the handler, and an obj that is not a Bitmap throws ClassCastException.
 */
package ad.interstitial.internal;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

public class ImageHandler extends Handler {

    public ImageHandler(final AdBannerView.ContentHolder holder) {
        this.holder = holder;
    }

    public final AdBannerView.ContentHolder holder;


    @Override
    public void dispatchMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;

        holder.imageView.setImageBitmap(bitmap);
        super.dispatchMessage(msg);
    }
}
