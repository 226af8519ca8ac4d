// Stand-in for the ad SDK's logo image fetch (the SDK is not served by any registry): it reads the image at the
// given url and sends the Bitmap in msg.obj; an image that can't be had sends nothing.
package lib.media.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

public class ImageFetchTask implements Runnable {
	public final AdRequester requester;
	public final String url;
	public final Handler handler;

	public ImageFetchTask(AdRequester requester, String url, Handler handler) {
		this.requester = requester;
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			InputStream in = new URL(url).openStream();
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			if (bitmap != null) {
				Message msg = new Message();
				msg.obj = bitmap;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
		}
	}
}
