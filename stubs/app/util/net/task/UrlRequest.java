// Stand-in for the ad SDK's interstitial tag request (the SDK is not served by any registry): the reply is read
// into an AdResponse.
package app.util.net.task;

import android.content.Context;
import android.os.Message;

import adlib.base.util.loader.model.AdResponse;

public class UrlRequest extends AdResult {
	public UrlRequest(Context context, String url, Message message) {
		super(context, url, message);
		model = AdResponse.class;
	}
}
