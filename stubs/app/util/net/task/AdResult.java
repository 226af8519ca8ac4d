// Stand-in for the ad SDK's request base (the SDK is not served by any registry): the one request.
package app.util.net.task;

import android.content.Context;
import android.os.Message;

import adlib.base.util.loader.net.NetworkRequest;

public class AdResult extends NetworkRequest {
	public AdResult(Context context, String url, Message message) {
		super(context, url, message);
	}
}
