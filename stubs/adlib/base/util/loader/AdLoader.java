// Stand-in for the ad SDK's HTTP task runner (the SDK is not served by any registry). The bundled code names this
// runner five ways; the others extend this one. Each request runs on its own thread, and its outcome goes to the
// request's listener on the handler given here.
package adlib.base.util.loader;

import android.content.Context;
import android.os.Handler;

import adlib.base.util.loader.net.NetworkRequest;

public class AdLoader {
	public interface DisplayListener {
		void hide();
		void show();
	}

	public Context context;
	public Handler handler;
	public DisplayListener listener;
	public int timeout;
	public boolean cancelled;

	public AdLoader(Context context, Handler handler, boolean a, boolean b) {
		this.context = context;
		this.handler = handler;
	}

	public void execute(NetworkRequest... requests) {
		for (final NetworkRequest request : requests) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					request.run(timeout);
					handler.post(new Runnable() {
						@Override
						public void run() {
							request.deliver(cancelled);
						}
					});
				}
			}).start();
		}
	}

	public void cancel(boolean mayInterrupt) {
		cancelled = true;
	}
}
