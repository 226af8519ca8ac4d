// Stand-in for the ad SDK's impression/click request (the SDK is not served by any registry).
package lib.media.sdk.task.request;

import android.content.Context;
import android.os.Message;

public class AdRequestTask extends AdResult {
	public AdRequestTask(Context context, String url, Message message) {
		super(context, url, message);
	}
}
