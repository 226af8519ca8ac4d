// Stand-in for the ad SDK's tag-request runner (the SDK is not served by any registry): the one runner.
package app.util.net;

import android.content.Context;
import android.os.Handler;

public class AdLoader extends adlib.base.util.loader.AdLoader {
	public AdLoader(Context context, Handler handler, boolean a, boolean b) {
		super(context, handler, a, b);
	}
}
