/*
 * Drives an interstitial's web page and its clicks through shared fields of the InterstitialView.
 * onPageStarted sets active and arms a timeout; onPageFinished clears active once the page is
 * fully loaded, shows the close button and dim layer, and broadcasts results. The timeout closes
 * the view only if active is still set when it fires. Link taps never navigate inside the page:
 * they go through ThrottledExecutor to ClickListener, which records the click and hands the URL to
 * a UrlLoader thread.
 */
package ad.interstitial.internal;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorretec.android.view.InterstitialView;

import java.util.concurrent.Callable;

import app.util.ThrottledExecutor;
import app.util.WebUtils;

public class InterstitialWebViewClient extends WebViewClient {

	public final InterstitialView view;

	public InterstitialWebViewClient(InterstitialView view) {
		this.view = view;
	}

	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (this.view.webView != null) {
			if (WebUtils.isNetworkAvailable(this.view)) {
				// onPageFinished can fire before progress reaches 100, so only a complete load
				// stops the timeout and reports success.
				if (this.view.webView.getProgress() >= 100) {
					// Clearing active makes the pending timeout skip closing, so a loaded page
					// stays on screen.
					this.view.active = false;
					this.view.showCloseButton(this.view.contentLayout);
					this.view.dimLayout.setVisibility(View.VISIBLE);
					Intent intent = new Intent("com.dorretec.android.action.ADERROR");
					intent.putExtra("aderror_type", 0);
					this.view.sendBroadcast(intent);
					this.view.sendBroadcast(new Intent("com.dorretec.android.action.CHARGEABLE"));
				}

			} else {
				// With no network, active stays set, so the timeout will close the view with error
				// -900.
				this.view.active = true;
			}
		}

		super.onPageFinished(view, url);
	}

	@Override
	public void onPageStarted(WebView view, final String url, Bitmap favicon) {
		// Each page start builds a fresh timeout and stores it in hideRunnable, so cancelHideTask
		// works on the latest one.
		this.view.hideRunnable = new Runnable() {
			@Override
			public void run() {
				if (InterstitialWebViewClient.this.view.productAttr != null) {
					// For productAttr "4" the timeout never closes the view; it only cancels the
					// hide task.
					if (!InterstitialWebViewClient.this.view.productAttr.equals("4")) {
						if (InterstitialWebViewClient.this.view.active) {
							InterstitialView.sendErrorBroadcast(InterstitialWebViewClient.this.view, -900);
							InterstitialWebViewClient.this.view.finish();
						}
					}

				} else if (InterstitialWebViewClient.this.view.active) {
					InterstitialView.sendErrorBroadcast(InterstitialWebViewClient.this.view, -900);
					InterstitialWebViewClient.this.view.finish();
				}

				InterstitialWebViewClient.this.view.cancelHideTask();
			}
		};

		// active is set before the timer is posted, so after responseTime ms the runnable sees an
		// unfinished load unless onPageFinished cleared it.
		this.view.active = true;
		this.view.timerHandler.postDelayed(this.view.hideRunnable, this.view.responseTime);

		super.onPageStarted(view, url, favicon);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView webView, final String url) {
		// A tap within three seconds of the last accepted one is dropped by ThrottledExecutor.
		ThrottledExecutor.runThrottled(new ClickListener(url));

		// Returning true keeps the WebView from loading the URL itself; UrlLoader opens it
		// elsewhere.
		return true;
	}

	// Handles a click on a link inside the ad page and opens its target.
	public class ClickListener implements Callable<Boolean> {

		/**
		 * Exposes the enclosing client so UrlLoader can reach the view.
		 */
		public final InterstitialWebViewClient client = InterstitialWebViewClient.this;
		private final String url;

		public ClickListener(String url) {
			this.url = url;
		}

		@Override
		public Boolean call() {
			InterstitialWebViewClient.this.view.clicked = true;

			InterstitialWebViewClient.this.view.sendSspClick();

			// Links containing "opt_bridge" still count as clicks and open, but send no ADCLICK
			// broadcast.
			if (!url.contains("opt_bridge")) {
				InterstitialWebViewClient.this.view.sendBroadcast(new Intent("com.dorretec.android.action.ADCLICK"));
			}

			// The target is opened on a new thread, and the view finishes there after a successful
			// start.
			new Thread(new UrlLoader(ClickListener.this, url)).start();

			return true;
		}
	}

}
