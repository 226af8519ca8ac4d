/*
 * Wires together the nested banner objects that an OpenIntentTask reaches through, runs the task
 * on an intent: link, and reads the activity start that Robolectric recorded.
 */
package ad.interstitial.internal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenIntentTaskTest {

	@Test
	public void intentLinkOpensTheAppItNames() {
		Application app = RuntimeEnvironment.getApplication();
		AdBannerView.ContentWebView.ContentWebViewClient.UrlOpener opener = new AdBannerView.ContentWebView.ContentWebViewClient.UrlOpener();
		opener.client = new AdBannerView.ContentWebView.ContentWebViewClient();
		// Every link from the opener down to the banner view is set, so the task finds a context
		// at each step.
		opener.client.webView = new AdBannerView.ContentWebView(app);
		opener.client.webView.adView = new AdBannerView(app);

		new OpenIntentTask(opener, "intent://scan/#Intent;scheme=zxing;package=com.google.zxing.client.android;end").run();

		// run is called directly on the test thread, so the start has already been recorded when
		// the shadow is read.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("com.google.zxing.client.android", opened.getPackage());
		assertEquals("zxing://scan/", opened.getDataString());
	}
}
