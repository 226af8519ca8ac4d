/*
 * Looks up the first address for a coordinate pair with the platform Geocoder and stores its
 * postal code in LocationTracker.postalCode with hyphens removed, e.g. "123-4567" becomes
 * "1234567".
 */
package app.util;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.Locale;

public class ReverseGeocodeTask implements Runnable {

	public final Context context;
	public final double latitude;
	public final double longitude;

	public ReverseGeocodeTask(Context context, double lat, double lon) {
		this.context = context;
		this.latitude = lat;
		this.longitude = lon;
	}

	@Override
	public void run() {
		Geocoder geocoder = new Geocoder(this.context, Locale.getDefault());

		try {
			// An empty result list makes get(0) throw; it is caught, and postalCode keeps its
			// previous value.
			Address address = geocoder.getFromLocation(this.latitude, this.longitude, 1).get(0);

			if (address.getPostalCode() != null) {
				LocationTracker.postalCode = address.getPostalCode().replace("-", "");
			}

		} catch (Exception e) {
			e.toString();
		}
	}

}
