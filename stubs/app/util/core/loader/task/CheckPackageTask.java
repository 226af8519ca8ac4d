// Stand-in for the ad SDK's package ad-group request (the SDK is not served by any registry).
package app.util.core.loader.task;

import android.content.Context;
import android.os.Message;

public class CheckPackageTask extends AdTask {
	public CheckPackageTask(Context context, String url, Message message) {
		super(context, url, message);
	}
}
