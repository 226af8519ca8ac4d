/*
 * Sets the prefs so that both the config period and a one-hour package-list period are still
 * running, runs PeriodCheckTask once, and expects it to post to the fallback handler, not the
 * expired one.
 */
package ads.tracking;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PeriodCheckTaskTest {

	@Test
	public void aPackageListWithinItsPeriodTakesTheDefaultPath() {
		Application app = RuntimeEnvironment.getApplication();
		AdRepository repository = new AdRepository();
		AdManager session = new AdManager();
		session.appId = "section";
		session.sdkId = "pub";
		session.unitId = "media";
		// The config period ends one hour from now, so it has not run out.
		repository.setPref(app, "conf_period", String.valueOf(System.currentTimeMillis() + 3600000L));
		repository.setFlag(app, "pkg_flag", true);
		repository.setPref(app, "pkg_target_period", "3600000");
		// The last package-list time is now, in a 12-hour format with an AM/PM marker, so it falls
		// inside the 3600000 ms (one hour) period set above.
		repository.setPref(app, "pkgtimepubmedia", new SimpleDateFormat("yyyy-MM-dd a hh:mm:ss").format(new Date()));
		// The handlers use the test thread's looper; hasMessages(0) checks for a queued message
		// with what 0 without running it.
		Handler done = new Handler(), expired = new Handler(), fallback = new Handler();

		new PeriodCheckTask(session, repository, app, done, expired, fallback).run();

		assertTrue(fallback.hasMessages(0));
		assertFalse(expired.hasMessages(0));
	}
}
