/*
 * Runs ch1.a(context) on a background thread and hands its AdIdResult to an AdIdReceiver on the UI
 * thread once the work ends.
 */
package ads.tracking;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import app.util.core.callback.AdIdReceiver;
import app.util.core.storage.AdIdResult;
import b.d.b.a.g.a.ch1;

@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class AdIdFetchTask extends AsyncTask<Void, Void, AdIdResult> {
	public Context context;
	public AdIdReceiver callback;
	
	public AdIdFetchTask(Context context, AdIdReceiver callback) {
		this.context = context;
		this.callback = callback;
	}

	@Override
	public AdIdResult doInBackground(Void... args) {
		AdIdResult result = null;
		
		try {
			// Any exception from this call is swallowed, and null is returned. The receiver must
			// therefore accept a null result.
			result = ch1.a(context);
		}catch(Exception e) {
			e.getMessage();
		}
		return result;
	}
	
	@Override
	public void onPostExecute(AdIdResult result) {
		super.onPostExecute(result);
		// callback must be non-null, or the UI thread throws here.
		callback.onResult(result);
	}
}
