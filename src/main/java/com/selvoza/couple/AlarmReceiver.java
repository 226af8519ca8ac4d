/*
 * Answers a broadcast by starting AalService with the "set_show_notif" action, passing the current
 * notification setting as the "show_notification" extra.
 */
package com.selvoza.couple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvoza.couple.alarm.AalService;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent service = new Intent(context, AalService.class);
		service.setAction("set_show_notif");
		service.putExtra("show_notification", AalService.isNotificationEnabled(context));
		// From Android O, a background app has to start the service as a foreground service; older
		// versions use a plain start.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			context.startForegroundService(service);
		else
			context.startService(service);
	}

}
