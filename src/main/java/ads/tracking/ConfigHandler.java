/*
 * Handler that, on any message, asks AdRepository.fetchAd for an ad. It uses the session's current
 * app, sdk and unit ids, plus the slot and unitKey fixed at construction. The result or error is
 * forwarded to the ActionListener.
 */
package ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.core.loader.task.AdTask;

public class ConfigHandler extends Handler {
	public final AdManager session;
	public final AdRepository repository;
	public final Context context;
	public final int slot;
	public final String unitKey;
	public final AdManager.ActionListener listener;
	
	public ConfigHandler(AdManager session, AdRepository repository, Context context, int slot, String unitKey, AdManager.ActionListener listener) {
		super();
		this.session = session;
		this.repository = repository;
		this.context = context;
		this.slot = slot;
		this.unitKey = unitKey;
		this.listener = listener;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		// The ids are read from the session when the message arrives, not when the handler was
		// built. slot is the format triggerAd passed, and PeriodCheckTask messages this handler
		// once the stored conf_period time is reached.
		repository.fetchAd(context, 
							session.appId, 
							session.sdkId, 
							session.unitId, 
							slot, 
							unitKey, 
							new AdRepository.ResultCallback() {
								@Override
								public void onResult(AdTask.Result result) {
									listener.onResult(result);
								}
								@Override
								public void onError() {
									listener.onError();
								}
		});		
		super.dispatchMessage(msg);
	}
}
