// Stand-in for the ad SDK's advertising-id callback (the SDK is not served by any registry).
package app.util.core.callback;

import app.util.core.storage.AdIdResult;

public interface AdIdReceiver {
	void onResult(AdIdResult result);
}
