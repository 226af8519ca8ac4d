/*
 * Walks the alarm screens (AlarmList, AlarmEdit, RepeatChooser and StringInputDialog) as a user
 * would, then checks what reaches AlarmDatabase and AlarmManager. The screens only ask for
 * AalService starts, and heldAlarm runs those starts through the service and reports the alarm
 * left scheduled, in seconds. Screens that return results are built separately, and their result
 * intent is handed back through receiveResult. Picker dialogs are found with
 * ShadowDialog.getLatestDialog, confirmed with their positive button, and followed by idling the
 * main looper.
 */
package com.selvoza.couple.alarm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;

import com.selvoza.couple.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AlarmScreensTest {

	Application app = RuntimeEnvironment.getApplication();

	/** Runs the service starts the screens asked for, as Android would, and gives the alarm AlarmManager then holds. */
	long heldAlarm() {
		Intent service;
		// Each getNextStartedService call consumes one intent, so the loop drains every start made
		// so far, in order, and a later call only sees newer ones.
		while ((service = shadowOf(app).getNextStartedService()) != null) {
			Robolectric.buildService(AalService.class, service).create().startCommand(0, 1);
		}
		ShadowAlarmManager.ScheduledAlarm next = shadowOf((AlarmManager) app.getSystemService(Application.ALARM_SERVICE)).getNextScheduledAlarm();
		// 0 means nothing is held; otherwise the trigger time is in seconds, matching what at()
		// returns.
		return next == null ? 0 : next.getTriggerAtMs() / 1000;
	}

	ActivityController<AlarmEdit> addFromTheList(ActivityController<AlarmList> list, int hour, int minute) {
		// btn_right on the list opens AlarmEdit for a new alarm. The list is paused first, as when
		// another screen covers it, so a later resume behaves as returning to the list.
		list.get().findViewById(R.id.btn_right).performClick();
		list.pause();
		ActivityController<AlarmEdit> edit = Robolectric.buildActivity(AlarmEdit.class, shadowOf(list.get()).getNextStartedActivity()).setup();
		edit.get().findViewById(R.id.ea_ll_alarm_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(hour, minute);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		// Idling lets the time dialog's callback finish before heldAlarm runs the service starts
		// it asked for.
		ShadowLooper.idleMainLooper();
		heldAlarm();
		return edit;
	}

	/**
	 * Returns seconds since the epoch for the given day offset and clock time, e.g. at(1, 7, 15)
	 * is tomorrow at 07:15:00. The current milliseconds are left in place but fall away in the
	 * division.
	 */
	long at(int daysAhead, int hour, int minute) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, daysAhead);
		cal.set(Calendar.HOUR_OF_DAY, hour);
		cal.set(Calendar.MINUTE, minute);
		cal.set(Calendar.SECOND, 0);
		return cal.getTimeInMillis() / 1000;
	}

	/**
	 * Saves an alarm with only enabled, hour 0 and label set, leaving date, minute and repeat days
	 * at the Alarm defaults.
	 */
	long saveAlarm(String label, boolean enabled) {
		Alarm alarm = new Alarm();
		alarm.values.get("alarm_enabled").setBoolean(enabled);
		alarm.values.get("alarm_hour").setInt(0);
		alarm.values.get("alarm_label").setString(label);
		AlarmDatabase database = new AlarmDatabase(app).open();
		database.save(alarm);
		database.close();
		return alarm.columns.get("_id").asInt();
	}

	/**
	 * Opens a fresh database handle for each read, so each assertion sees what the screens have
	 * committed.
	 */
	Alarm read(long id) {
		AlarmDatabase database = new AlarmDatabase(app).open();
		Alarm alarm = database.findById(id);
		database.close();
		return alarm;
	}

	@Test
	public void timeChangedInAlarmEditFromTheListIsSaved() {
		long id = saveAlarm("투투", true);
		ActivityController<AlarmList> list = Robolectric.buildActivity(AlarmList.class).setup();
		ListView listView = list.get().findViewById(R.id.alarm_list);
		// populateItems makes the ListView lay out its rows, so getChildAt(0) returns the saved
		// alarm's row.
		shadowOf(listView).populateItems();
		assertEquals("투투", ((TextView) listView.getChildAt(0).findViewById(R.id.al_tv_label)).getText().toString());
		shadowOf(listView).performItemClick(0);
		Intent edit = shadowOf(list.get()).getNextStartedActivity();
		// The edit intent carries the row id as a long _id extra.
		assertEquals(id, edit.getLongExtra("_id", 0L));

		AlarmEdit alarmEdit = Robolectric.buildActivity(AlarmEdit.class, edit).setup().get();
		alarmEdit.findViewById(R.id.ea_ll_alarm_time).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(8, 30);
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();

		assertEquals("8:30 AM", ((TextView) alarmEdit.findViewById(R.id.ea_tv_time)).getText().toString());
		// Confirming the time saves hour and minute without the screen pausing, and asks
		// AalService to reschedule.
		assertEquals(8, read(id).values.get("alarm_hour").getInt());
		assertEquals(30, read(id).values.get("alarm_minute").getInt());
		assertEquals("set_silent_alarm", shadowOf(alarmEdit).getNextStartedService().getAction());

		// Pausing and resuming the list refreshes its rows. The row text only has to end with the
		// time because other text may come before it.
		list.pause().resume();
		shadowOf(listView).populateItems();
		assertTrue(((TextView) listView.getChildAt(0).findViewById(R.id.al_tv_time)).getText().toString().endsWith("8:30 AM"));
	}

	@Test
	public void alarmListSwitchesOffAndDeletes() {
		long id = saveAlarm("100일", true);
		AlarmList list = Robolectric.buildActivity(AlarmList.class).setup().get();
		ListView listView = list.findViewById(R.id.alarm_list);
		shadowOf(listView).populateItems();

		// The row's checkbox writes the disabled state straight to the database and asks the
		// service to reschedule.
		listView.getChildAt(0).findViewById(R.id.al_chk_enabled).performClick();
		assertFalse(read(id).values.get("alarm_enabled").getBoolean());
		assertEquals("set_silent_alarm", shadowOf(list).getNextStartedService().getAction());

		listView.getChildAt(0).findViewById(R.id.al_btn_delete).performClick();
		// Delete removes the row from the adapter, and reading the id afterwards yields an alarm
		// with an empty label.
		assertEquals(0, listView.getAdapter().getCount());
		assertEquals("", read(id).values.get("alarm_label").getString());
	}

	@Test
	public void repeatDaysAndLabelComeBackFromTheirDialogs() {
		long id = saveAlarm("", false);
		ActivityController<AlarmEdit> edit = Robolectric.buildActivity(AlarmEdit.class, new Intent(app, AlarmEdit.class).putExtra("_id", id)).setup();
		AlarmEdit alarmEdit = edit.get();
		ShadowActivity editShadow = shadowOf(alarmEdit);

		alarmEdit.findViewById(R.id.ea_ll_alarm_repeat).performClick();
		// RepeatChooser is started for a result; the test builds it from that intent, taps Monday
		// and Friday, and confirms.
		Intent toChooser = editShadow.getNextStartedActivityForResult().intent;
		RepeatChooser chooser = Robolectric.buildActivity(RepeatChooser.class, toChooser).setup().get();
		chooser.findViewById(R.id.sr_ll_rtp_mon).performClick();
		chooser.findViewById(R.id.sr_ll_rtp_fri).performClick();
		chooser.findViewById(R.id.sr_btn_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(chooser).getResultCode());
		Intent days = shadowOf(chooser).getResultIntent();
		assertTrue(days.getBooleanExtra("alarm_rpt_fri", false));
		// Reading sun with a default of true shows that the extra is present and false, not merely
		// missing.
		assertFalse(days.getBooleanExtra("alarm_rpt_sun", true));
		// Handing the result back fills the repeat summary with the chosen days.
		editShadow.receiveResult(toChooser, Activity.RESULT_OK, days);
		assertEquals("월, 금", ((TextView) alarmEdit.findViewById(R.id.ea_tv_alarm_repeat)).getText().toString());

		alarmEdit.findViewById(R.id.ea_ll_label).performClick();
		Intent toInput = editShadow.getNextStartedActivityForResult().intent;
		StringInputDialog input = Robolectric.buildActivity(StringInputDialog.class, toInput).setup().get();
		((TextView) input.findViewById(R.id.sid_value)).setText("우리 기념일");
		input.findViewById(R.id.sid_ok).performClick();
		editShadow.receiveResult(toInput, Activity.RESULT_OK, shadowOf(input).getResultIntent());
		assertEquals("우리 기념일", ((TextView) alarmEdit.findViewById(R.id.ea_tv_label)).getText().toString());

		// repeat days turn the alarm on and save it; the label is saved when the screen pauses
		edit.pause();
		// After the pause, the stored alarm is enabled and has Monday, Friday and the new label.
		Alarm saved = read(id);
		assertTrue(saved.values.get("alarm_enabled").getBoolean());
		assertEquals("월, 금", saved.getRepeatText());
		assertEquals("우리 기념일", saved.values.get("alarm_label").getString());
	}

	@Test
	public void dateSetAfterTheTimeIsTheAlarmSetWhenAlarmEditCloses() {
		ActivityController<AlarmList> list = Robolectric.buildActivity(AlarmList.class).setup();
		// Adds a new alarm at 20:00 from the list, then picks a date two days ahead.
		ActivityController<AlarmEdit> edit = addFromTheList(list, 20, 0);
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, 2);
		edit.get().findViewById(R.id.ea_ll_alarm_date).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
		picker.getButton(Dialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		// btn_left closes AlarmEdit, and the pause and the list's resume follow as Android would
		// run them. Only then is the held alarm expected two days ahead at 20:00.
		edit.get().findViewById(R.id.btn_left).performClick();
		edit.pause();
		list.resume();

		assertEquals(at(2, 20, 0), heldAlarm());
	}

	@Test
	public void weeklyAlarmWithTheShownDateIsSetForItsNextWeekday() {
		ActivityController<AlarmList> list = Robolectric.buildActivity(AlarmList.class).setup();
		AlarmEdit alarmEdit = addFromTheList(list, 7, 15).get();
		alarmEdit.findViewById(R.id.ea_ll_alarm_repeat).performClick();
		Intent toChooser = shadowOf(alarmEdit).getNextStartedActivityForResult().intent;
		RepeatChooser chooser = Robolectric.buildActivity(RepeatChooser.class, toChooser).setup().get();
		// Rows are ordered Sunday first, so DAY_OF_WEEK minus one indexes them: Calendar.SUNDAY is
		// 1, and a Monday (2) picks rows[1].
		int[] rows = { R.id.sr_ll_rtp_sun, R.id.sr_ll_rtp_mon, R.id.sr_ll_rtp_tues, R.id.sr_ll_rtp_wed, R.id.sr_ll_rtp_thur, R.id.sr_ll_rtp_fri, R.id.sr_ll_rtp_sat };
		Calendar tomorrow = Calendar.getInstance();
		tomorrow.add(Calendar.DATE, 1);
		// Only tomorrow's weekday is ticked, so the next occurrence of the weekly 07:15 alarm is
		// tomorrow.
		chooser.findViewById(rows[tomorrow.get(Calendar.DAY_OF_WEEK) - 1]).performClick();
		chooser.findViewById(R.id.sr_btn_ok).performClick();
		shadowOf(alarmEdit).receiveResult(toChooser, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		assertEquals("2014년 6월 16일", ((TextView) alarmEdit.findViewById(R.id.ea_tv_date)).getText().toString());

		assertEquals(at(1, 7, 15), heldAlarm());
	}
}
