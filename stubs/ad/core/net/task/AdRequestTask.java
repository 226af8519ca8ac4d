// Stand-in for the ad SDK's ad request task (the SDK is not served by any registry): the one request, telling an
// AdRequestListener.
package ad.core.net.task;

import android.content.Context;
import android.os.Message;

import adlib.base.util.loader.net.NetworkRequest;
import app.util.core.loader.task.AdTask;

public class AdRequestTask extends NetworkRequest {
	public enum AdRequestStatus implements AdTask.Result { NETWORK_SUCCESS, TIMEOUT, NETWORK_ERROR }

	public AdRequestListener listener;
	public Object result;

	public AdRequestTask(Context context, String url, Message message) {
		super(context, url, message);
	}

	@Override
	public void deliver(boolean cancelled) {
		if (listener == null) return;
		if (cancelled) {
			listener.onRequestCanceled(context, this, message);
		} else {
			result = data;
			listener.onRequestFinished(context, AdRequestStatus.valueOf(status.name()), this, message);
		}
	}
}
