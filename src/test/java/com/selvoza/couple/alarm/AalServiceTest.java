/*
 * Exercises AalService, its alarm receivers and the boot path under Robolectric, reading results
 * from the notification, AlarmManager and AlarmDatabase shadows. start builds and runs the service
 * with an action and an optional show_notification flag. saveAlarm writes an alarm at midnight a
 * number of days from today. Tests save alarms, run set_silent_alarm to schedule the nearest one,
 * then replay AlarmReciever's delivery by running the launch_alarm intent it starts back through
 * the service.
 */
package com.selvoza.couple.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.View;

import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;
import app.core.util.DateFormatter;

import com.selvoza.couple.AlarmReceiver;
import com.selvoza.couple.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AalServiceTest {

	/**
	 * These fields are initialised for each test instance, so each test works with the application
	 * and system services Robolectric built for it.
	 */
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("couple", Context.MODE_PRIVATE);
	NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

	/**
	 * A null show leaves the show_notification extra out entirely rather than setting it to false;
	 * the alarm tests pass null so their intents carry no such extra.
	 */
	void start(String action, Boolean show) {
		Intent intent = new Intent(app, AalService.class).setAction(action);
		if (show != null) {
			intent.putExtra("show_notification", show);
		}
		// create then startCommand runs onCreate and onStartCommand synchronously, with flags 0
		// and start id 1.
		Robolectric.buildService(AalService.class, intent).create().startCommand(0, 1);
	}

	/**
	 * Sets no repeat days and puts the alarm at 00:00 on the date daysAhead from today, so 1 is
	 * tomorrow at midnight and -5 is already past. Returns the row id the database assigned on
	 * save.
	 */
	long saveAlarm(String label, int daysAhead, boolean enabled) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysAhead);
		Alarm alarm = new Alarm();
		alarm.values.get("alarm_enabled").setBoolean(enabled);
		alarm.values.get("alarm_year").setInt(cal.get(Calendar.YEAR));
		alarm.values.get("alarm_month").setInt(cal.get(Calendar.MONTH));
		alarm.values.get("alarm_date").setInt(cal.get(Calendar.DATE));
		alarm.values.get("alarm_hour").setInt(0);
		alarm.values.get("alarm_minute").setInt(0);
		alarm.values.get("alarm_label").setString(label);
		AlarmDatabase database = new AlarmDatabase(app).open();
		database.save(alarm);
		database.close();
		// save fills _id in the alarm's columns, and that id is what the tests later look the
		// alarm up by.
		return alarm.columns.get("_id").asInt();
	}

	@Test
	public void showNotifPostsTheThemedDayCountAndHideRemovesIt() {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -9);
		// A start nine days ago with sdate 1 counts the start day as day 1, giving the 10 checked
		// below. bar_type, heart_type and date_color choose the bar background, the heart image
		// and the day-count colour.
		prefs.edit().putString("start", DateFormatter.formatObject("yyyyMMdd", start.getTime())).putInt("sdate", 1)
				.putInt("bar_type", 2).putInt("heart_type", 3).putString("date_color", String.valueOf(0xff112233)).commit();

		start("set_show_notif", true);
		assertTrue(AalService.isNotificationShown(app));
		Notification notification = shadowOf(notifications).getNotification(AalService.NOTIFICATION_ID);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		// The contentView RemoteViews are inflated into a throwaway parent so that their views can
		// be read like a normal layout.
		View bar = notification.contentView.apply(app, new FrameLayout(app));
		TextView days = bar.findViewById(R.id.noti_days);
		assertEquals("10일", days.getText().toString());
		assertEquals(0xff112233, days.getCurrentTextColor());
		assertEquals(R.drawable.n_bar_pink, shadowOf(((ImageView) bar.findViewById(R.id.noti_bg)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.heart3, shadowOf(((ImageView) bar.findViewById(R.id.noti_heart)).getDrawable()).getCreatedFromResId());
		// the day count moves on at midnight through AlarmReceiver
		assertEquals(AlarmReceiver.class.getName(), shadowOf(alarms.getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());

		// Turning the flag off must both clear the stored setting and remove the ongoing
		// notification.
		start("set_show_notif", false);
		assertFalse(AalService.isNotificationEnabled(app));
		assertNull(shadowOf(notifications).getNotification(AalService.NOTIFICATION_ID));
	}

	@Test
	public void silentAlarmSetsTheNearestEnabledAlarm() {
		// Of the four alarms, only the enabled one tomorrow is the nearest future candidate. The
		// disabled one at the same time and the one five days back must be skipped, and the
		// three-day one is later.
		saveAlarm("100일", 3, true);
		long soon = saveAlarm("투투", 1, true);
		saveAlarm("꺼진 알람", 1, false);
		saveAlarm("지난 알람", -5, true);

		start("set_silent_alarm", null);

		// Exactly one alarm is held, so the service schedules only the nearest alarm, not every
		// enabled one.
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
		AlarmDatabase database = new AlarmDatabase(app).open();
		Alarm expected = database.findById(soon);
		database.close();
		// Seconds are compared so that a millisecond difference between the stored next time and
		// the scheduled time cannot fail the test.
		assertEquals(expected.getNextAlarmMillis() / 1000, next.getTriggerAtMs() / 1000);
		assertEquals(AlarmReciever.class.getName(), shadowOf(next.operation).getSavedIntent().getComponent().getClassName());
		// the service leaves the foreground when the notification is off
		assertNull(shadowOf(notifications).getNotification(AalService.NOTIFICATION_ID));
	}

	@Test
	public void launchAlarmPostsItsLabelAndTurnsTheOneOffAlarmOff() {
		// Two enabled alarms without repeat days, tomorrow and in three days; set_silent_alarm
		// schedules the first.
		long first = saveAlarm("투투", 1, true);
		long second = saveAlarm("100일", 3, true);
		start("set_silent_alarm", null);

		// The receiver hands the delivery on by starting AalService with launch_alarm, and that
		// started intent is then run as Android would run it.
		new AlarmReciever().onReceive(app, new Intent());
		Intent launch = shadowOf(app).getNextStartedService();
		assertEquals("launch_alarm", launch.getAction());
		Robolectric.buildService(AalService.class, launch).create().startCommand(0, 1);

		// The fired alarm's notification uses its own id, separate from the day-count bar.
		Notification notification = shadowOf(notifications).getNotification(AalService.ALARM_NOTIFICATION_ID);
		assertEquals("투투", shadowOf(notification).getContentText().toString());
		AlarmDatabase database = new AlarmDatabase(app).open();
		// After firing, the one-off alarm is switched off and the remaining enabled alarm, three
		// days ahead, becomes the held one.
		assertFalse(database.findById(first).values.get("alarm_enabled").getBoolean());
		assertTrue(database.findById(second).values.get("alarm_enabled").getBoolean());
		assertEquals(database.findById(second).getNextAlarmMillis() / 1000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);
		database.close();
	}

	@Test
	public void bootWithTheNotificationOffSetsTheNextAlarm() {
		// 상단바 알림 is off (its default) and AlarmManager holds nothing, as after a reboot
		long soon = saveAlarm("투투", 1, true);

		// The boot broadcast is delivered through the main looper, so the looper must be idled
		// before the receiver's started service appears.
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		ShadowLooper.idleMainLooper();
		Intent started = shadowOf(app).getNextStartedService();
		assertNotNull(started);
		Robolectric.buildService(AalService.class, started).create().startCommand(0, 1);

		AlarmDatabase database = new AlarmDatabase(app).open();
		assertEquals(database.findById(soon).getNextAlarmMillis() / 1000, alarms.getNextScheduledAlarm().getTriggerAtMs() / 1000);
		database.close();
		// With the notification flag never set, the boot path still schedules the alarm but posts
		// no day-count bar.
		assertFalse(AalService.isNotificationEnabled(app));
		assertNull(shadowOf(notifications).getNotification(AalService.NOTIFICATION_ID));
	}

	@Test
	@Config(instrumentedPackages = { "app.alarm.data", "com.selvoza.couple.alarm" })
	public void aDailyAlarmDeliveredInItsFirstSecondIsNextSetForTomorrow() {
		// the app's alarm code reads Robolectric's clock; the JDK's Calendar.getInstance() reads the real one
		Calendar at = Calendar.getInstance();
		// at becomes today's midnight by the real clock. Robolectric's clock is then set one
		// minute before it, so the alarm saved for today at 00:00 is still ahead.
		at.set(Calendar.HOUR_OF_DAY, 0);
		at.set(Calendar.MINUTE, 0);
		at.set(Calendar.SECOND, 0);
		at.set(Calendar.MILLISECOND, 0);
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis() - 60000);
		AlarmDatabase database = new AlarmDatabase(app).open();
		Alarm daily = database.findById(saveAlarm("매일", 0, true));
		// Ticking every weekday makes the alarm repeat daily, so it needs a next time after it
		// fires.
		for (String day : new String[] { "mon", "tues", "wed", "thurs", "fri", "sat", "sun" }) {
			daily.columns.get("alarm_rpt_" + day).setBoolean(true);
		}
		database.save(daily);
		database.close();
		start("set_silent_alarm", null);
		// The times are compared exactly because the delivery below happens 40 ms after this
		// trigger, and the next trigger must be a whole day later, not this same instant.
		assertEquals(at.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());

		// AlarmManager delivers it 40 ms into its minute
		SystemClock.setCurrentTimeMillis(at.getTimeInMillis() + 40);
		new AlarmReciever().onReceive(app, new Intent());
		Robolectric.buildService(AalService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

		// Delivered at midnight plus 40 ms, the alarm must next be set for tomorrow at
		// 00:00:00.000; today's midnight, already behind the clock, must not be chosen again.
		at.add(Calendar.DATE, 1);
		assertEquals(at.getTimeInMillis(), alarms.getNextScheduledAlarm().getTriggerAtMs());
	}
}
