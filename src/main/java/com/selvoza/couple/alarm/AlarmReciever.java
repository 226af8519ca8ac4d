/*
 * Wakes the device when a broadcast arrives and starts AalService with the action launch_alarm,
 * through startForegroundService on Android O and later and through startService before that.
 */
package com.selvoza.couple.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;

public class AlarmReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        try {

            PowerManager.WakeLock wakeLock = ((PowerManager) context.getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "AppAlarmReceiver");
            // The lock lasts at most 120000 ms (two minutes) and ends by that timeout, since this
            // receiver holds no reference to release it.
            wakeLock.acquire(120000);


            Intent launchIntent = new Intent(context, AalService.class);
            launchIntent.setAction("launch_alarm");

            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                context.startForegroundService(launchIntent);
            } else {
                context.startService(launchIntent);
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }
}
