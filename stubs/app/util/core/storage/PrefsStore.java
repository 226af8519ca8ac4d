// Stand-in for the ad SDK's preference store (the SDK is not served by any registry): the "Mezzo_Preference" file.
package app.util.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsStore {
	public SharedPreferences prefs;

	public PrefsStore(Context context) {
		prefs = context.getSharedPreferences("Mezzo_Preference", Context.MODE_PRIVATE);
	}
}
