// Stand-in for the ad SDK's Ssp request (the SDK is not served by any registry): the reply is read into an AdResult.
package ad.core.net.task;

import android.content.Context;
import android.os.Message;

import ad.core.net.model.AdResult;

public class SspRequestTask extends AdRequestTask {
	public SspRequestTask(Context context, String url, Message message) {
		super(context, url, message);
		model = AdResult.class;
	}
}
