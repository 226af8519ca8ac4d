/*
 * Handler that, on each message, turns msg.obj into a channel code. It then runs a
 * CheckPackageTask for the stored appId and package name through a new AdLoader. The task's own
 * result goes to the given TaskListener, while the loader reports to the repository's
 * responseListener.
 */
package ads.tracking;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import app.util.core.loader.AdLoader;
import app.util.core.loader.task.AdTask;
import app.util.core.loader.task.CheckPackageTask;
import app.util.core.loader.task.TaskListener;

public class RequestHandler extends Handler {
	public final AdRepository repository;
	public final String appId;
	public final String pkgName;
	public final Context context;
	public final TaskListener callback;
	
	public RequestHandler(AdRepository repository, String appId, String pkgName, Context context, TaskListener callback) {
		super();
		this.repository = repository;
		this.appId = appId;
		this.pkgName = pkgName;
		this.context = context;
		this.callback = callback;
	}
	
	@Override
	public void dispatchMessage(Message msg) {
		// RequestParams is an inner class of AdRepository, so it must be created through this
		// repository instance.
		AdRepository.RequestParams params = repository.new RequestParams();
		
		Message paramsMessage = new Message();
		
		params.appId = this.appId;
		params.pkgName = this.pkgName;
		paramsMessage.obj = params;

		// String.valueOf turns a null obj into "null" rather than throwing.
		String channelCode = String.valueOf(msg.obj);
		
		AdTask request = new CheckPackageTask(context, channelCode, paramsMessage);
		request.listener = callback;
		
		// Each message replaces repository.loader, so the repository keeps only the latest loader.
		repository.loader = new AdLoader(context, new Handler(), false, false);
		repository.loader.listener = repository.responseListener;
		
		repository.loader.execute(new AdTask[]{request});
		super.dispatchMessage(msg);
	}
}
