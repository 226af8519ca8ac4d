/*
 * Handler that turns every message it receives into ActionListener.onError, which starts
 * AdManager's rate-limit check. The session argument is not kept.
 */
package ads.tracking;

import android.os.Handler;
import android.os.Message;

public class CompletionHandler extends Handler {
	public final AdManager.ActionListener listener;
	
	public CompletionHandler(AdManager session, AdManager.ActionListener listener) {
		super();
		this.listener = listener;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		listener.onError();
		super.dispatchMessage(msg);
	}
}
