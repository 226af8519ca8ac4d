/*
 * Opens a clicked ad link in another app and finishes the interstitial; runs on its own thread
 * started by ClickListener.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.net.Uri;

public class UrlLoader implements Runnable {

	public final InterstitialWebViewClient.ClickListener clickListener;
	public final String url;

	public UrlLoader(InterstitialWebViewClient.ClickListener clickListener, String url) {
		this.clickListener = clickListener;
		this.url = url;
	}

	@Override
	public void run() {
		try {
			if (url.startsWith("intent:") || url.startsWith("kakaolink:") || url.startsWith("market:")) {
				// An intent: URL becomes the intent it describes, limited to browsable activities as a browser does.
				Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				// Clearing component and selector makes the intent resolve only by its action,
				// data and categories.
				intent.setComponent(null);
				intent.setSelector(null);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this.clickListener.client.view.startActivity(intent);

			} else {
				this.clickListener.client.view.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
			}

			// The view closes only after startActivity returned; on any exception it stays open
			// and clicked is reset to false.
			this.clickListener.client.view.finish();

		} catch (Exception e) {
			this.clickListener.client.view.clicked = false;
			e.printStackTrace();
		}
	}

}
