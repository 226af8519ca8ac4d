// Stand-in for the ad SDK's tracking request listener (the SDK is not served by any registry).
package lib.media.sdk.task.request;

import android.content.Context;
import android.os.Message;

public interface ResponseListener {
	void onResponse(Context context, AdResult.NETWORK_STATUS status, AdResult request, Message message);
	void onError(Context context, AdResult request, Message message);
}
