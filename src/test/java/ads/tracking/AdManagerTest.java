/*
 * Fires two ad requests back to back with different ids, then idles the main looper until both
 * request checks have reported, and finally checks that each request stored its own time pref
 * instead of one overwriting the other.
 */
package ads.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.util.core.loader.task.AdTask;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {

	@Test
	public void twoQuickRequestsEachStoreTheirOwnRequestTime() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A one-element array lets the anonymous callback increment a count that the test can
		// read.
		final int[] checked = {0};
		AdManager.AdCallback callback = new AdManager.AdCallback() {
			@Override
			public void onAdLoaded(AdTask.Result result) {
			}

			@Override
			public void onRequestChecked(boolean isAllowed) {
				checked[0]++;
			}
		};
		AdManager manager = new AdManager();

		manager.triggerAd(app, "section", "pub", "first", 0, "java", callback);
		manager.triggerAd(app, "section", "pub", "second", 0, "java", callback);
		// The test waits up to 200 × 20 ms = 4 s and idles the main looper each round, so
		// callbacks posted to it get to run.
		for (int i = 0; i < 200 && checked[0] < 2; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		assertEquals(2, checked[0]);
		AdRepository repository = new AdRepository();
		// The key is "ad_time" + section + pub + request id + "_0_java", for example
		// "ad_timesectionpubfirst_0_java", so the two requests write to different keys.
		assertNotEquals("", repository.getPref(app, "ad_timesectionpubfirst_0_java"));
		assertNotEquals("", repository.getPref(app, "ad_timesectionpubsecond_0_java"));
	}
}
