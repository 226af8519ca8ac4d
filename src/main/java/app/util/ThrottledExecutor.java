/*
 * A single static flag is shared by all callers: a call arriving while it is open runs, then the
 * flag closes and the handler reopens it 3000 ms later.
 */
package app.util;

import android.os.Handler;

import java.util.concurrent.Callable;

// Runs a callable at most once every three seconds; calls in between are dropped.
public class ThrottledExecutor {

	/**
	 * Created at class load, so the class must first be touched on a thread with a Looper; the
	 * reset then runs on that thread.
	 */
	public static Handler handler = new Handler();
	public static boolean allowed = true;
	public static Runnable resetRunnable = new Runnable() {
		@Override
		public void run() {
			ThrottledExecutor.allowed = true;
		}
	};

	public static void runThrottled(Callable<Boolean> task) {
		if (ThrottledExecutor.allowed) {
			try {
				task.call();
			} catch (Exception e) {
				e.getMessage();
			}
		}

		// The flag closes even when the callable threw, so a failing call still blocks others for
		// three seconds.
		if (ThrottledExecutor.allowed) {
			ThrottledExecutor.allowed = false;
			ThrottledExecutor.handler.postDelayed(ThrottledExecutor.resetRunnable, 3000);
		}
	}

}
