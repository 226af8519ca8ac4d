// Stand-in for the ad SDK's task (the SDK is not served by any registry): the one request, telling a TaskListener.
// Result is what a task comes to; the runners' status values are such results.
package app.util.core.loader.task;

import android.content.Context;
import android.os.Message;

import adlib.base.util.loader.net.NetworkRequest;

public class AdTask extends NetworkRequest {
	public interface Result {
	}

	public TaskListener listener;

	public AdTask(Context context, String url, Message message) {
		super(context, url, message);
	}

	@Override
	public void deliver(boolean cancelled) {
		if (listener != null && !cancelled) listener.onResponse(context, status, this, message);
	}
}
