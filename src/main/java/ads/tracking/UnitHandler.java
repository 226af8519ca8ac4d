/*
 * Handler that, on any message, fetches an ad through AdRepository.fetchAdForKey. It uses the
 * session's current appId and sdkId and the unitKey fixed at construction. The result or error is
 * forwarded to the ActionListener.
 */
package ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.core.loader.task.AdTask;

public class UnitHandler extends Handler {
	public final AdManager session;
	public final AdRepository repository;
	public final Context context;
	public final String unitKey;
	public final AdManager.ActionListener listener;
	
	public UnitHandler(AdManager session, AdRepository repository, Context context, String unitKey, AdManager.ActionListener listener) {
		super();
		this.session = session;
		this.repository = repository;
		this.context = context;
		this.unitKey = unitKey;	
		this.listener = listener;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		// Unlike ConfigHandler, this passes neither unitId nor a format. PeriodCheckTask messages
		// it as the expired handler, including after an exception.
		repository.fetchAdForKey(context, 
				session.appId, 
				session.sdkId, 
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
