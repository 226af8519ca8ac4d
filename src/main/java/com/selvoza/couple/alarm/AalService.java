/*
 * Each start command runs the same fixed sequence: store the notification flag, rebuild and show
 * the day bar, post the alarm that was due, pick and schedule the next alarm, then either book the
 * midnight refresh or drop the bar and stop. The "couple" prefs are the shared state:
 * "alarm_next_id" is written by setSilentAlarm and read back on the next "launch_alarm", and the
 * bar's look and day count come from keys that the settings screens write. The order matters
 * because launchAlarm must read the saved id before setSilentAlarm overwrites it.
 */
package com.selvoza.couple.alarm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.IBinder;
import android.widget.RemoteViews;

import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;
import app.core.util.DateFormatter;

import com.selvoza.couple.AlarmReceiver;
import com.selvoza.couple.R;

import java.util.Calendar;

/**
 * Keeps the ongoing status-bar notification with the couple's day count and sets the next
 * anniversary alarm. Actions: "set_show_notif" (extra "show_notification"), "set_silent_alarm"
 * and "launch_alarm" (sent by AlarmReciever when the alarm set last goes off). It goes to the
 * foreground on every start, since the receivers start it with startForegroundService, and
 * leaves it again when the notification is switched off.
 */
public class AalService extends Service {

	/**
	 * The two ids differ, so posting an anniversary alarm never replaces the ongoing day bar.
	 */
	public static final int NOTIFICATION_ID = 1;
	public static final int ALARM_NOTIFICATION_ID = 2;

	/**
	 * The bar designs by pref "bar_type", as Settings_bar shows them; type 1 is the colour
	 * "bar_background" instead.
	 */
	public static final int[] BAR_DRAWABLES = { R.drawable.n_bar, 0, R.drawable.n_bar_pink, R.drawable.n_bar_b,
			R.drawable.n_bar_c, R.drawable.n_bar_c2, R.drawable.n_bar_c3, R.drawable.n_bar_c4, R.drawable.n_bar_couple,
			R.drawable.n_bar_sea, R.drawable.n_bar_sum1, R.drawable.n_bar_sum2, R.drawable.n_bar_sum3,
			R.drawable.n_bar_sum4, R.drawable.n_bar_sum5, R.drawable.n_bar_win1, R.drawable.n_bar_win2,
			R.drawable.n_bar_win3 };

	/**
	 * The hearts by pref "heart_type", as Settings_bar shows them; type 0 is the basic heart in the
	 * colour "heart_color".
	 */
	public static final int[] HEART_DRAWABLES = { R.drawable.ic_noti, R.drawable.ic_noti, R.drawable.heart2,
			R.drawable.heart3, R.drawable.heart4, R.drawable.heart5, R.drawable.ic_noti2, R.drawable.heart7,
			R.drawable.heart8, R.drawable.heart9, R.drawable.heart10, R.drawable.heart11, R.drawable.heart12,
			R.drawable.heart13, R.drawable.heart14 };

	/**
	 * Whether the ongoing notification is switched on: the flag set_show_notif keeps in the
	 * "couple" prefs. isEnabled, isNotificationShown and isNotificationShowing are the same check.
	 */
	public static boolean isNotificationEnabled(Context context) {
		// The default is false, so until the first "set_show_notif" arrives, every start removes
		// the bar again.
		return context.getSharedPreferences("couple", Context.MODE_PRIVATE).getBoolean("show_notification", false);
	}

	public static boolean isEnabled(Context context) {
		return isNotificationEnabled(context);
	}

	public static boolean isNotificationShown(Context context) {
		return isNotificationEnabled(context);
	}

	public static boolean isNotificationShowing(Context context) {
		return isNotificationEnabled(context);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		SharedPreferences prefs = getSharedPreferences("couple", MODE_PRIVATE);
		// A null intent gives a null action, which is handled as a plain start: no flag change and
		// no alarm launch, only the rebuild and the rescheduling.
		String action = intent == null ? null : intent.getAction();
		if ("set_show_notif".equals(action)) {
			// This is committed before isNotificationEnabled below reads the prefs again, so the
			// new flag decides this same start.
			prefs.edit().putBoolean("show_notification", intent.getBooleanExtra("show_notification", false)).commit();
		}

		// The service is put in the foreground before the database work, as startForegroundService
		// requires; when the bar is off, it is shown only until stopForeground below removes it.
		startForeground(NOTIFICATION_ID, buildDayNotification(prefs));

		if ("launch_alarm".equals(action)) {
			// This reads the id saved by the previous setSilentAlarm and has to run before
			// setSilentAlarm below replaces it; an id of 0 makes launchAlarm return at once.
			launchAlarm(prefs.getLong("alarm_next_id", 0L));
		}
		// Every start sets the next alarm, so the alarms come back after a reboot too, when
		// AlarmReceiver or Intro starts the service.
		setSilentAlarm();

		if (isNotificationEnabled(this)) {
			setMidnightRefresh();
		} else {
			stopForeground(true);
			// stopSelf(startId) does not stop the service if a newer start has come in meanwhile.
			stopSelf(startId);
		}
		// The system does not restart the service after killing it; the alarms and receivers start
		// it again.
		return START_NOT_STICKY;
	}

	/**
	 * Days since prefs "start" plus "sdate", as Main counts them.
	 */
	public static long getDayCount(SharedPreferences prefs) {
		Calendar start = Calendar.getInstance();
		start.setTime(DateFormatter.parseDate(prefs.getString("start", "20120717")));
		Calendar today = Calendar.getInstance();
		// Formatting today as yyyyMMdd and parsing it back cuts the time to midnight, so both
		// calendars sit at the start of a day.
		today.setTime(DateFormatter.parseDate(DateFormatter.formatObject("yyyyMMdd", today.getTime())));
		// Dividing by a double and rounding absorbs 23- or 25-hour days at DST changes. Example:
		// start 20120717, today 20120718, and "sdate" 1 give round(1.0) + 1 = 2, so with the
		// default the start day itself counts as day 1.
		return Math.round((today.getTimeInMillis() - start.getTimeInMillis()) / (1000 * 60 * 60 * 24.0)) + prefs.getInt("sdate", 1);
	}

	public Notification buildDayNotification(SharedPreferences prefs) {
		RemoteViews views = new RemoteViews(getPackageName(), R.layout.noti_bar);
		int barType = prefs.getInt("bar_type", 0);
		if (barType == 1) {
			// The colour is kept as a decimal string and parsed here; the default "-1" is opaque
			// white as an ARGB int, and a non-numeric value throws NumberFormatException.
			views.setInt(R.id.noti_root, "setBackgroundColor", Integer.parseInt(prefs.getString("bar_background", "-1")));
		} else {
			// "bar_type" is used directly as the array index; index 1 is never read here because
			// type 1 takes the colour branch.
			views.setImageViewResource(R.id.noti_bg, BAR_DRAWABLES[barType]);
		}
		int heartType = prefs.getInt("heart_type", 0);
		// The same heart drawable is also used as the status-bar small icon below.
		views.setImageViewResource(R.id.noti_heart, HEART_DRAWABLES[heartType]);
		if (heartType == 0) {
			// Only heart type 0 is tinted; the other hearts are shown in their own colours.
			views.setInt(R.id.noti_heart, "setColorFilter", Integer.parseInt(prefs.getString("heart_color", "-1")));
		}
		// The text is the day count followed by the Korean suffix for "day".
		views.setTextViewText(R.id.noti_days, getDayCount(prefs) + "일");
		views.setTextColor(R.id.noti_days, Integer.parseInt(prefs.getString("date_color", "-1")));
		// A low-importance channel makes the ongoing bar appear without sound.
		return newBuilder("aal_bar", NotificationManager.IMPORTANCE_LOW)
				.setSmallIcon(HEART_DRAWABLES[heartType])
				.setContent(views)
				.setOngoing(true)
				.build();
	}

	public Notification.Builder newBuilder(String channel, int importance) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The channel is created on every build; creating a channel that already exists keeps
			// the settings the user chose for it.
			manager.createNotificationChannel(new NotificationChannel(channel, getString(R.string.app_name), importance));
			return new Notification.Builder(this, channel);
		}
		// Before Android O, builders take no channel, so the importance is not used.
		return new Notification.Builder(this);
	}

	/**
	 * Sets the nearest time of the enabled alarms with AlarmManager, in place of the one set
	 * before. A one-off alarm whose time has passed is left out; a repeating one counts from today,
	 * whatever date it holds.
	 */
	public void setSilentAlarm() {
		// The minimum is found by scanning every row; nextId 0 means that no candidate has been
		// chosen yet.
		AlarmDatabase database = new AlarmDatabase(this).open();
		Cursor c = database.queryAll();
		long now = System.currentTimeMillis();
		long nextMillis = 0;
		long nextId = 0;
		while (c.moveToNext()) {
			Alarm alarm = new Alarm(Alarm.projectionColumns, c);
			if (alarm.hasRepeat()) {
				Calendar today = Calendar.getInstance();
				alarm.columns.get("alarm_year").setInt(today.get(Calendar.YEAR));
				alarm.columns.get("alarm_month").setInt(today.get(Calendar.MONTH));
				// A repeating alarm gets today's year, month and date before its time is computed;
				// the month is stored exactly as Calendar.MONTH returns it, from 0 to 11.
				alarm.columns.get("alarm_date").setInt(today.get(Calendar.DATE));
			}
			long millis = alarm.getNextAlarmMillis();
			// Disabled alarms and times already past are skipped. Because the comparison is
			// strict, a tie keeps the row read first. Example: enabled future alarms at 9:00 and
			// 8:00 leave the 8:00 one.
			if (alarm.columns.get("alarm_enabled").asBoolean() && millis >= now && (nextId == 0 || millis < nextMillis)) {
				nextMillis = millis;
				nextId = alarm.columns.get("_id").asInt();
			}
		}
		c.close();
		database.close();

		// When no alarm qualifies, 0 is stored, so the next "launch_alarm" does nothing.
		getSharedPreferences("couple", MODE_PRIVATE).edit().putLong("alarm_next_id", nextId).commit();
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The request code and intent are the same on every call, so this PendingIntent matches
		// the one set before and cancel removes it.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, new Intent(this, AlarmReciever.class), 0);
		alarmManager.cancel(pending);
		if (nextId != 0) {
			// RTC_WAKEUP wakes the device. From API 19 on, set may be delivered later than
			// nextMillis.
			alarmManager.set(AlarmManager.RTC_WAKEUP, nextMillis, pending);
		}
	}

	/**
	 * Posts the anniversary notification with the alarm's label; a one-off alarm is turned off.
	 */
	public void launchAlarm(long id) {
		// An id of 0 means that no alarm was scheduled when it went off.
		if (id == 0) {
			return;
		}
		AlarmDatabase database = new AlarmDatabase(this).open();
		// After a delete, findById still returns an alarm, only with an empty label, as
		// AlarmModelTest shows, so the alarm is then posted with blank text.
		Alarm alarm = database.findById(id);
		Notification notification = newBuilder("aal_alarm", NotificationManager.IMPORTANCE_DEFAULT)
				.setSmallIcon(R.drawable.ic_noti)
				.setContentTitle(getString(R.string.app_name))
				.setContentText(alarm.getLabel(getPackageManager()))
				.setAutoCancel(true)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(ALARM_NOTIFICATION_ID, notification);
		if (!alarm.hasRepeat()) {
			// A one-off alarm is switched off here, so the setSilentAlarm that runs right after in
			// onStartCommand cannot choose it again.
			database.setEnabled(id, false);
		}
		database.close();
	}

	/**
	 * AlarmReceiver re-shows the notification at the next midnight, so the day count moves on.
	 */
	public void setMidnightRefresh() {
		Calendar midnight = Calendar.getInstance();
		midnight.setTime(DateFormatter.parseDate(DateFormatter.formatObject("yyyyMMdd", midnight.getTime())));
		// Calendar.add rolls over months and years, so on Dec 31 this gives Jan 1 00:00.
		midnight.add(Calendar.DATE, 1);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// RTC does not wake the device, so the refresh waits until the device is awake. Request
		// code 1 keeps this PendingIntent apart from the alarm's.
		alarmManager.set(AlarmManager.RTC, midnight.getTimeInMillis(), PendingIntent.getBroadcast(this, 1, new Intent(this, AlarmReceiver.class), 0));
	}
}
