// Stand-in for the ad SDK's request base (the SDK is not served by any registry): the one request, telling a
// ResponseListener.
package app.util.net.task;

import android.content.Context;
import android.os.Message;

import adlib.base.util.loader.net.NetworkRequest;
import adlib.base.util.loader.net.ResponseListener;

public class AdResult extends NetworkRequest {
	public ResponseListener responseListener;

	public AdResult(Context context, String url, Message message) {
		super(context, url, message);
	}

	@Override
	public void deliver(boolean cancelled) {
		if (responseListener == null) return;
		if (cancelled) responseListener.onFailure(context, this, message);
		else responseListener.onResponse(context, status, this, message);
	}
}
