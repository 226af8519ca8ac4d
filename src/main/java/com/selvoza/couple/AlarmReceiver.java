package com.selvoza.couple;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.selvoza.couple.alarm.AalService;

public class AlarmReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context con, Intent in) {
		Intent i = new Intent(con, AalService.class);
		i.setAction("set_show_notif");
		i.putExtra("show_notification", AalService.isNotificationEnabled(con));
		// From Android O, a service started from the background must go through
		// startForegroundService.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			con.startForegroundService(i);
		else
			con.startService(i);
	}

}
