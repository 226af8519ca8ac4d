// Stand-in for the ad SDK's tracking-request runner (the SDK is not served by any registry): the one runner.
package lib.media.sdk.task;

import android.content.Context;
import android.os.Handler;

public class AdLoader extends adlib.base.util.loader.AdLoader {
	public interface AdLoaderCallback {
		void prepare();
		void show();
	}

	public AdLoaderCallback callback;

	public AdLoader(Context context, Handler handler, boolean a, boolean b) {
		super(context, handler, a, b);
	}
}
