/*
 * Checks that javascriptCall builds a javascript: URL with each argument single-quoted and
 * escaped, posted through the given main-thread Handler.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WebUtilsTest {

	@Test
	public void quotesAndBackslashesStayInsideTheirArgument() {
		WebView webView = new WebView(RuntimeEnvironment.getApplication());

		WebUtils.javascriptCall(new Handler(Looper.getMainLooper()), webView, "show", "I'm here", "C:\\ads");
		// The load is posted to the handler, so the looper must run before the URL is recorded.
		shadowOf(Looper.getMainLooper()).idle();

		// The apostrophe becomes \' and the backslash is doubled, so neither one closes the quoted
		// argument early.
		assertEquals("javascript:show('I\\'m here', 'C:\\\\ads')", shadowOf(webView).getLastLoadedUrl());
	}
}
