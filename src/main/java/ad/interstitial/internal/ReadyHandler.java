/*
 * Handler that marks a banner view ready, paused false and loaded when a message arrives. Either
 * way it replaces any pending refreshRunnable with one due in 100 ms; when msg.obj is false it
 * first starts the advertising ID work through AdManager on a new thread and an async task.
 */
package ad.interstitial.internal;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import ads.tracking.AdIdFetchTask;
import ads.tracking.AdIdLoader;
import ads.tracking.AdIdSaver;
import ads.tracking.AdManager;

public class ReadyHandler extends Handler {

	public final AdBannerView owner;

	public ReadyHandler(AdBannerView owner) {
		this.owner = owner;
	}

	@Override
	public void dispatchMessage(Message msg) {
		// msg.obj must be a Boolean; a null or other object makes this unboxing throw.
		if ((Boolean) msg.obj) {
			if (this.owner.refreshHandler != null) {
				this.owner.refreshHandler.removeCallbacks(this.owner.refreshRunnable);
				this.owner.refreshHandler.postDelayed(this.owner.refreshRunnable, 100);
			}

		} else {
			AdManager manager = AdManager.getInstance();
			Context context = this.owner.context;
			new Thread(new AdIdLoader(manager, context)).start();
			new AdIdFetchTask(context, new AdIdSaver(manager)).execute(new Void[0]);

			if (this.owner.refreshHandler != null) {
				this.owner.refreshHandler.removeCallbacks(this.owner.refreshRunnable);
				this.owner.refreshHandler.postDelayed(this.owner.refreshRunnable, 100);
			}
		}

		// These flags are set after the refresh is posted, and the 100 ms delay lets a same-thread
		// refresh see them already set.
		this.owner.paused = false;
		this.owner.ready = true;
		this.owner.loaded = true;

		super.dispatchMessage(msg);
	}
}
