// Stand-in for the ad SDK's task listener (the SDK is not served by any registry).
package app.util.core.loader.task;

import android.content.Context;
import android.os.Message;

public interface TaskListener {
	void onResponse(Context context, AdTask.Result result, AdTask task, Message message);
}
