/*
 * Fills the static coordinates of LocationTracker, builds a request URL without location consent,
 * and asserts that neither coordinate appears in the parameters.
 */
package app.ad.request;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.LocationTracker;

@RunWith(RobolectricTestRunner.class)
public class AdRequestBuilderTest {

	@Test
	public void noLocationIsSentWithoutConsent() {
		// These fields are static, so the values stay in place for any later test in the same JVM.
		LocationTracker.latitude = "37.5665";
		LocationTracker.longitude = "126.978";
		StringBuilder params = new StringBuilder("d_adid=");

		new AdRequestBuilder(RuntimeEnvironment.getApplication()).buildRequestUrl(params, "20", "", "", "M", "pub",
				"media", "section", "2", "0", 0, "", "", "", "");

		// The built parameters are the failure message, so a failing run shows the whole string.
		assertFalse(params.toString(), params.toString().contains("37.5665"));
		assertFalse(params.toString(), params.toString().contains("126.978"));
	}
}
