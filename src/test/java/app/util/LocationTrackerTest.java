/*
 * Checks that calling LocationTracker.startLocationUpdates twice leaves one listener registered
 * with the system LocationManager.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

	@Test
	public void startingAgainKeepsOneListener() {
		Application app = RuntimeEnvironment.getApplication();
		// Grants both location permissions before updates are started.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		// Clears the static manager so state left by another test cannot stand in for the first
		// registration.
		LocationTracker.locationManager = null;

		LocationTracker.startLocationUpdates(app);
		LocationTracker.startLocationUpdates(app);

		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		// The shadow lists every listener registered with the manager. A count of one means the
		// second call added none.
		assertEquals(1, shadowOf(manager).getLocationUpdateListeners().size());
	}
}
