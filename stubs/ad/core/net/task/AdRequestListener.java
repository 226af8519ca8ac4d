// Stand-in for the ad SDK's ad request listener (the SDK is not served by any registry).
package ad.core.net.task;

import android.content.Context;
import android.os.Message;

public interface AdRequestListener {
	void onRequestFinished(Context context, AdRequestTask.AdRequestStatus status, AdRequestTask request, Message message);
	void onRequestCanceled(Context context, AdRequestTask request, Message message);
}
