// Stand-in for the ad SDK's HTTP request task (the SDK is not served by any registry), the one request class
// behind the task names the bundled code uses: a GET of its url with the SDK's user agent. A subclass that names a
// model class gets the JSON body read into it; the others keep the body as text.
package adlib.base.util.loader.net;

import android.content.Context;
import android.os.Message;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import app.util.WebUtils;
import app.util.core.loader.task.AdTask;

public class NetworkRequest {
	public enum AdResult implements AdTask.Result { NETWORK_SUCCESS, TIMEOUT, NETWORK_ERROR }

	public Context context;
	public String url;
	public Message message;
	public Object data;
	public int timeout;
	public AdResult status;
	public Class<?> model;

	public NetworkRequest(Context context, String url, Message message) {
		this.context = context;
		this.url = url;
		this.message = message;
	}

	public void run(int loaderTimeout) {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			con.setRequestProperty("User-Agent", WebUtils.getDeviceInfo());
			con.setConnectTimeout(timeout > 0 ? timeout : loaderTimeout);
			con.setReadTimeout(timeout > 0 ? timeout : loaderTimeout);
			InputStream in = con.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
			in.close();
			String body = out.toString("UTF-8");
			data = model != null ? new Gson().fromJson(body, model) : body;
			status = AdResult.NETWORK_SUCCESS;
		} catch (SocketTimeoutException e) {
			status = AdResult.TIMEOUT;
		} catch (Exception e) {
			status = AdResult.NETWORK_ERROR;
		}
	}

	// Hands the outcome to the listener of the subclass, on the loader's handler.
	public void deliver(boolean cancelled) {
	}
}
