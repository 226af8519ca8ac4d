// Stand-in for the ad SDK's request listener (the SDK is not served by any registry).
package adlib.base.util.loader.net;

import android.content.Context;
import android.os.Message;

public interface ResponseListener {
	void onResponse(Context context, NetworkRequest.AdResult result, NetworkRequest request, Message message);
	void onFailure(Context context, NetworkRequest request, Message message);
}
