/*
 * Handler tied to a banner view that broadcasts error code -200 through its owner for every
 * message, then dispatches normally.
 */
package ad.interstitial.internal;

import android.os.Handler;
import android.os.Message;

public class AdHandler extends Handler {
	public final AdBannerView owner;

	public AdHandler(AdBannerView view) {
		this.owner = view;
	}

	@Override
	public void dispatchMessage(Message msg) {
		AdBannerView.sendErrorBroadcast(this.owner, -200);
		super.dispatchMessage(msg);
	}
}
