/*
 * Keeps the latest device position in static strings any code can read, by registering one
 * listener for both network and GPS updates at most every 1000 ms or 1 meter. Each fix overwrites
 * latitude and longitude and starts a ReverseGeocodeTask thread that later updates postalCode. All
 * three strings stay empty until the first fix and geocode arrive.
 */
package app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class LocationTracker {

	public static String latitude = "";
	public static String longitude = "";
	public static String postalCode = "";
	public static LocationListener locationListener;
	public static LocationManager locationManager;

	public static void startLocationUpdates(final Context context) {
		// The manager is taken from the first context passed and reused on every later start.
		if (LocationTracker.locationManager == null) {
			LocationTracker.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		}

		try {
			// A listener from an earlier start is removed, so only one stays registered.
			if (LocationTracker.locationListener != null)
				LocationTracker.locationManager.removeUpdates(LocationTracker.locationListener);
			LocationTracker.locationListener = new LocationListener() {
				public void onLocationChanged(Location location) {
					// Both branches store the same values, so each fix from either provider
					// replaces the previous one.
					if ((location != null) && (location.getProvider().equals("gps"))) {
						LocationTracker.latitude = new StringBuilder(String.valueOf(location.getLatitude())).toString();
						LocationTracker.longitude = new StringBuilder(String.valueOf(location.getLongitude())).toString();

					} else {
						LocationTracker.latitude = new StringBuilder(String.valueOf(location.getLatitude())).toString();
						LocationTracker.longitude = new StringBuilder(String.valueOf(location.getLongitude())).toString();
					}

					try {
						// Geocoding runs on its own thread so the location callback returns at
						// once; a failure to start it is ignored.
						new Thread(new ReverseGeocodeTask(context, location.getLatitude(), location.getLongitude())).start();
					} catch (Exception e) {
						// pass
					}
				}

				public void onProviderDisabled(String provider) {

				}

				public void onProviderEnabled(String provider) {

				}

				public void onStatusChanged(String provider, int status, Bundle extras) {

				}
			};

			// Both requests share one try, so if the network request throws, such as a
			// SecurityException without location permission, the GPS request is skipped and the
			// error only printed.
			LocationTracker.locationManager.requestLocationUpdates("network", 1000L, 1.0F, LocationTracker.locationListener);
			LocationTracker.locationManager.requestLocationUpdates("gps", 1000L, 1.0F, LocationTracker.locationListener);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
