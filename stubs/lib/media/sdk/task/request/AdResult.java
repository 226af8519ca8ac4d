// Stand-in for the ad SDK's tracking request base (the SDK is not served by any registry): the one request,
// telling a ResponseListener.
package lib.media.sdk.task.request;

import android.content.Context;
import android.os.Message;

import adlib.base.util.loader.net.NetworkRequest;

public class AdResult extends NetworkRequest {
	public enum NETWORK_STATUS { NETWORK_SUCCESS, TIMEOUT, NETWORK_ERROR }

	public ResponseListener responseListener;

	public AdResult(Context context, String url, Message message) {
		super(context, url, message);
	}

	@Override
	public void deliver(boolean cancelled) {
		if (responseListener == null) return;
		if (cancelled) responseListener.onError(context, this, message);
		else responseListener.onResponse(context, NETWORK_STATUS.valueOf(status.name()), this, message);
	}
}
