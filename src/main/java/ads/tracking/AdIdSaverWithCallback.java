/*
 * Works like AdIdSaver, with two differences. It always creates the preferences store itself.
 * After writing the id under "ad_id" on a background thread, it posts IdCallback.onIdLoaded
 * through the given Handler. A null result writes nothing and never notifies the callback.
 */
package ads.tracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import app.util.core.callback.AdIdReceiver;
import app.util.core.storage.AdIdResult;
import app.util.core.storage.PrefsStore;

public class AdIdSaverWithCallback implements AdIdReceiver {
	public final AdManager session;
	public final Context context;
	public final Handler handler;
	public final AdManager.IdCallback callback;
	
	public AdIdSaverWithCallback(AdManager session, Context context, Handler handler, AdManager.IdCallback callback) {
		this.session = session;
		this.context = context;
		this.handler = handler;
		this.callback = callback;
	}

	@Override
	public void onResult(AdIdResult result) {
		// A new store replaces any store the shared manager held, on every call, including calls
		// with a null result.
		session.storage = new PrefsStore(context);
		if (result != null ) {
			session.adId = result.adId;
			if (session.storage != null) {
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						String savedId = session.adId;
						SharedPreferences pref = session.storage.prefs;
						if (pref != null) {
							SharedPreferences.Editor editor = pref.edit();
							if (editor != null) {
								editor.putString("ad_id", savedId);
								editor.commit();
							}
						}
						
						// Posted only after the commit returns, so the callback runs on the
						// handler's thread with the id already saved.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Reads session.adId at delivery time, which is the saved id
								// unless another result replaced it in between.
								callback.onIdLoaded(session.adId);
							}
						});
						
					}
				});
				t.start();
			}
		}
		
	}
}
