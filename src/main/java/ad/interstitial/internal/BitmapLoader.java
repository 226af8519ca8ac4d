/*
 * Background task that decodes the image file named by the interstitial's viewInfo into its
 * adBitmap, then signals displayHandler with message 0.
 */
package ad.interstitial.internal;

import android.graphics.BitmapFactory;

import com.dorretec.android.view.InterstitialView;

import java.io.FileInputStream;
import java.io.InputStream;

public class BitmapLoader implements Runnable {

	public final InterstitialView view;

	public BitmapLoader(InterstitialView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			InputStream is = new FileInputStream(this.view.viewInfo);
			this.view.adBitmap = BitmapFactory.decodeStream(is);
			// decodeStream returns null for undecodable data, so no display message goes out then;
			// open or read failures are only printed.
			if (this.view.adBitmap != null) {
				this.view.displayHandler.sendEmptyMessage(0);
			}
			is.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
