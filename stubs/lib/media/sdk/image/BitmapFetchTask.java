// Stand-in for the ad SDK's close-button image (the SDK is not served by any registry): a plain 30dp dark square
// with the word "X", sent as a Bitmap in msg.obj.
package lib.media.sdk.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;

public class BitmapFetchTask implements Runnable {
	public final AdRequester requester;
	public final Context context;
	public final Handler handler;

	public BitmapFetchTask(AdRequester requester, Context context, Handler handler) {
		this.requester = requester;
		this.context = context;
		this.handler = handler;
	}

	@Override
	public void run() {
		int size = Math.round(30 * context.getResources().getDisplayMetrics().density);
		Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(0xFF333333);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(size * 0.6f);
		paint.setTextAlign(Paint.Align.CENTER);
		canvas.drawText("X", size / 2f, size * 0.7f, paint);
		Message msg = new Message();
		msg.obj = bitmap;
		handler.sendMessage(msg);
	}
}
