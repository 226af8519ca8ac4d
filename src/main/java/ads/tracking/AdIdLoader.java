/*
 * Runnable that creates a PrefsStore on the shared AdManager. If an "ad_id" entry exists, it
 * copies that value into the manager's adId. Otherwise adId keeps its previous value.
 */
package ads.tracking;

import android.content.Context;

import app.util.core.storage.PrefsStore;

public class AdIdLoader implements Runnable {
	public final AdManager session;
	public final Context context;
	
	public AdIdLoader(AdManager session, Context context) {
		this.session = session;
		this.context = context;
	}
	
	@Override
	public void run() {
		session.storage = new PrefsStore(context);
		if (session.storage != null) {
			if (session.storage.prefs != null && session.storage.prefs.contains("ad_id")) {
				session.adId = session.storage.prefs != null ? session.storage.prefs.getString("ad_id", "") : "";
			}
		}
	}
}
