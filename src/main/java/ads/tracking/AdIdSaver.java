/*
 * Receiver for the advertising-id result. For a non-null result it stores the id on the shared
 * AdManager. If the manager's preferences store already exists, it also writes the id under
 * "ad_id" on a new thread. A null result changes nothing.
 */
package ads.tracking;

import android.content.SharedPreferences;

import app.util.core.callback.AdIdReceiver;
import app.util.core.storage.AdIdResult;

public class AdIdSaver implements AdIdReceiver {
	public final AdManager session;
	
	public AdIdSaver(AdManager session) {
		this.session = session;
	}

	@Override
	public void onResult(AdIdResult result) {
		if (result != null ) {
			session.adId = result.adId;
			// No store is created here, so the id stays only in memory unless loadAdId, AdIdLoader
			// or AdIdSaverWithCallback has set storage.
			if (session.storage != null) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						// The thread reads session.adId when it runs, not when it was started, so
						// a later result that lands first may be the value written.
						String savedId = session.adId;
						SharedPreferences pref = session.storage.prefs;
						if (pref != null) {
							SharedPreferences.Editor editor = pref.edit();
							if (editor != null) {
								editor.putString("ad_id", savedId);
								// commit writes synchronously, which is why the write runs off the
								// calling thread.
								editor.commit();
							}
						}
					}
				});
				t.start();
			}
		}
	}
}
