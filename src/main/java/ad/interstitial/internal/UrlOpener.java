/*
 * Opens the interstitial's landingUrl in a viewing app as a new task; if building or starting the
 * intent throws, clicked is reset to false and the view stays as it is.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

import com.dorretec.android.view.InterstitialView;

public class UrlOpener implements Runnable {

	public final InterstitialView view;

	public UrlOpener(InterstitialView view) {
		this.view = view;
	}

	@Override
	public void run() {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.view.landingUrl));
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			this.view.startActivity(intent);
		} catch (Exception e) {
			this.view.clicked = false;
			e.printStackTrace();
		}
	}

}
