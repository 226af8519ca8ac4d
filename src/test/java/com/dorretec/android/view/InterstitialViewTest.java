/*
 * Starts InterstitialView with intent extras that select HTML content (mediatype 0) or an image
 * file (mediatype 1), then checks what it shows and what a click does. Results arrive late: the
 * HTML loads after a delay, the close button and the image appear afterwards, and started
 * activities show up without a looper run. Each test therefore polls with 20 ms sleeps up to 100
 * times. LoadedWebView makes every WebView report full load progress.
 */
package com.dorretec.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

import app.util.ThrottledExecutor;

/**
 * Installs LoadedWebView for every WebView created in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = InterstitialViewTest.LoadedWebView.class)
public class InterstitialViewTest {

	// Robolectric's WebView reports no load progress; a page that has loaded reports 100.
	@Implements(WebView.class)
	public static class LoadedWebView extends ShadowWebView {
		/**
		 * Overrides only getProgress; everything else stays with ShadowWebView.
		 */
		@Implementation
		protected int getProgress() {
			return 100;
		}
	}

	@Test
	public void htmlInterstitialIsShownAndItsCloseButtonFinishesIt() throws Exception {
		// The markup holds non-ASCII text, a # and a %. The check below requires them back
		// unchanged after decoding.
		String html = "<html><body><a href=\"http://landing.example/\">광고 #1 100%</a></body></html>";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialView.class)
				.putExtra("mediatype", 0).putExtra("viewinfo", html);
		InterstitialView view = Robolectric.buildActivity(InterstitialView.class, intent).setup().get();

		// The page loads in full; the HTML goes to the WebView 100 ms after the start.
		shadowOf(view.webView).performSuccessfulPageLoadClientCallbacks();
		// Advances the main looper's clock by 100 ms so the delayed load runs.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		ShadowWebView.LoadData data = shadowOf(view.webView).getLastLoadData();
		// The WebView data arrives base64-encoded, and decoding it as UTF-8 must give the exact
		// input.
		assertEquals(html, new String(Base64.decode(data.data, Base64.DEFAULT), StandardCharsets.UTF_8));

		// Once the page has loaded, the close button is built and added.
		for (int i = 0; i < 100 && (view.closeButton == null || view.closeButton.getParent() == null); i++) {
			// Waits until the button exists and is attached. Sleeping lets other threads run, and
			// idling runs whatever they posted.
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		view.closeButton.performClick();

		assertTrue(view.isFinishing());
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the finish notice.
		Intent finish = sent.get(sent.size() - 1);
		assertEquals("com.dorretec.android.action.FINISH", finish.getAction());
		// The -1 default makes a missing extra fail the check.
		assertEquals(0, finish.getIntExtra("adfinish_value", -1));
	}

	@Test
	public void intentLinkInTheHtmlOpensTheAppItNames() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialView.class)
				.putExtra("mediatype", 0).putExtra("viewinfo", "<html><body>광고</body></html>");
		InterstitialView view = Robolectric.buildActivity(InterstitialView.class, intent).setup().get();
		// A click in an earlier case left the 3 s throttle on; the looper that ends it is reset between cases.
		ThrottledExecutor.allowed = true;

		// Calls the activity's WebViewClient directly with an intent: URL, as a link click in the
		// page would.
		shadowOf(view.webView).getWebViewClient().shouldOverrideUrlLoading(view.webView,
				"intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end");
		Intent opened = null;
		// Waits for the started activity without idling the looper, up to 100 tries of 20 ms.
		for (int i = 0; i < 100 && (opened = shadowOf(view).getNextStartedActivity()) == null; i++) Thread.sleep(20);

		assertEquals("com.google.zxing.client.android", opened.getPackage());
		// The scheme named inside the intent URL replaces intent:, and the package part becomes
		// the Intent's package.
		assertEquals("zxing://scan/", opened.getDataString());
	}

	@Test
	public void imageInterstitialOpensTheLandingUrlOnAClick() throws Exception {
		File image = new File(RuntimeEnvironment.getApplication().getCacheDir(), "ad.png");
		FileOutputStream out = new FileOutputStream(image);
		// Writes a small PNG into the cache directory so the activity gets a real file path to
		// decode.
		Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterstitialView.class).putExtra("mediatype", 1)
				.putExtra("viewinfo", image.getPath()).putExtra("landingurl", "http://landing.example/");
		InterstitialView view = Robolectric.buildActivity(InterstitialView.class, intent).setup().get();

		// Waits until the image has been decoded and set on the view.
		for (int i = 0; i < 100 && view.adImage.getDrawable() == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		view.adImage.performClick();
		Intent opened = null;
		for (int i = 0; i < 100 && (opened = shadowOf(view).getNextStartedActivity()) == null; i++) Thread.sleep(20);

		assertEquals(Intent.ACTION_VIEW, opened.getAction());
		assertEquals("http://landing.example/", opened.getDataString());
		// The click opens the landing page and finishes the interstitial.
		assertTrue(view.isFinishing());
	}
}
