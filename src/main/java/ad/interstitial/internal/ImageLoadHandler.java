/*
 * Receives the logo Bitmap in msg.obj, puts it in the interstitial's logoView, and adds that view
 * to the container. It also attaches ImageLayoutListener, which places the logo after layout. The
 * logo starts out GONE, and ImageLayoutListener makes it visible. A tap on the logo goes through
 * ThrottledExecutor to a callable that starts OpenStoreTask on a new thread.
 */
package ad.interstitial.internal;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dorretec.android.view.InterstitialView;

import java.util.concurrent.Callable;

import app.util.ThrottledExecutor;

public class ImageLoadHandler extends Handler {

    public final InterstitialView view;
    public final ViewGroup container;

    public ImageLoadHandler(final InterstitialView view, final ViewGroup container) {
        this.view = view;
        this.container = container;
    }

    @Override
    public void dispatchMessage(Message msg) {
        Bitmap bitmap = (Bitmap) msg.obj;
        ImageView image = view.logoView;
        BitmapDrawable drawable = new BitmapDrawable(bitmap);

        // With no logoView, the bitmap is dropped and nothing is added.
        if (image != null) {
            view.logoView.setVisibility(View.GONE);
            image.setImageDrawable(drawable);
            // The listener is attached before addView, so the first layout pass that includes the
            // logo triggers its placement.
            image.getViewTreeObserver().addOnGlobalLayoutListener(new ImageLayoutListener(view, image, container));
            // addView needs logoView to have no parent yet.
            container.addView(image);
            view.logoView.setOnClickListener(new IconClickListener());
        }
        super.dispatchMessage(msg);
    }

    // Opens the bridge URL on a worker thread when the icon is tapped
    public class IconClickListener implements View.OnClickListener {

        public ImageLoadHandler getHandler() {
            return ImageLoadHandler.this;
        }

        @Override
        public void onClick(View v) {
            ThrottledExecutor.runThrottled(new IconClickCallable());
        }

        public class IconClickCallable implements Callable {

            public IconClickListener getClickListener() {
                return IconClickListener.this;
            }

            @Override
            public Object call() {
                new Thread(new OpenStoreTask(this)).start();
                return true;
            }
        }

    }
}
