/*
 * Covers the Settings screen. The main case is the switch between counting the start day as day 0
 * or day 1: it rewrites the built-in alarms in AlarmDatabase and changes Main's counter through
 * the returned result. The other tests cover backup, reset and restore of user entries, the
 * anniversary display dialog, the lock and status rows, the invisible widget colour, and the rows
 * that open other screens. setUp grants storage permissions and stores a start 50 days ago with
 * sdate 1, so Main counts 51 on entry.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;
import app.calendar.CalendarUtil;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;

import com.selvoza.couple.alarm.AalService;
import com.selvoza.couple.alarm.AlarmList;
import com.selvoza.couple.apps.Apps_Main;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("couple", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		// The backup and restore rows write and read a file on external storage.
		shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
		prefs.edit().putString("start", daysFromToday(-50)).putString("birth", "19950310").putString("name", "민지")
				.putInt("sdate", 1).commit();
	}

	/**
	 * Uses the same yyyyMMdd shift as MainTest; for example, daysFromToday(-50) is the stored
	 * start date.
	 */
	static String daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/** label -> yyyyMMdd of every stored alarm */
	private Map<String, String> alarms() {
		AlarmDatabase db = new AlarmDatabase(app).open();
		Map<String, String> labels = new HashMap<String, String>();
		Cursor c = db.queryAll();
		while (c.moveToNext()) {
			// Reads columns by position, so these indexes depend on the alarm table's column
			// order. Rows with duplicate labels keep the last one read.
			labels.put(c.getString(18), c.getString(6));
		}
		c.close();
		db.close();
		return labels;
	}

	private static void confirm() {
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void dayZeroSwitchChangesTheCountAndRemakesTheBuiltInAlarms() {
		AlarmDatabase db = new AlarmDatabase(app).open();
		// An unrelated alarm saved beforehand must be gone after the switch, which shows the
		// built-in alarms are rebuilt rather than appended.
		Alarm old = new Alarm();
		old.values.get("alarm_label").setString("지난 알람");
		db.save(old);
		db.close();

		Main main = Robolectric.setupActivity(Main.class);
		TextView count = main.findViewById(R.id.top_txt);
		// sdate 1 counts the start day itself: 50 + 1 = 51.
		assertEquals("51일째", count.getText().toString());
		main.findViewById(R.id.setting).performClick();
		Intent opened = shadowOf(main).getNextStartedActivity();
		// Settings is built from the intent Main started, so its result can be delivered back to
		// Main below.
		Settings settings = Robolectric.buildActivity(Settings.class, opened).setup().get();
		TextView startText = settings.findViewById(R.id.set_startDate_txt);
		assertEquals("1일부터", startText.getText().toString());
		settings.findViewById(R.id.set_startDate).performClick();

		assertEquals(0, prefs.getInt("sdate", 1));
		assertEquals("0일부터", startText.getText().toString());
		assertEquals("사귄 날짜를 0일로 지정합니다.", ShadowToast.getTextOfLatestToast());
		Map<String, String> alarms = alarms();
		// birthday, 100..2000 days, 1..10 years; the 22nd day has passed, the old alarm is gone
		assertEquals(31, alarms.size());
		assertTrue(alarms.containsKey("민지 생일"));
		assertTrue(alarms.containsKey("10주년"));
		assertFalse(alarms.containsKey("투투"));
		assertFalse(alarms.containsKey("지난 알람"));
		// With day 0 the 100th day is start + 100, which is today + 50. After switching back to
		// day 1 it is start + 99, which is today + 49.
		assertEquals(daysFromToday(50), alarms.get("100일"));
		// The switch also starts a service request with the set_silent_alarm action.
		assertEquals("set_silent_alarm", shadowOf(app).getNextStartedService().getAction());

		settings.onBackPressed();
		// Back returns result 7, which Main handles by recounting; with day 0 the counter reads
		// 50.
		assertEquals(7, shadowOf(settings).getResultCode());
		shadowOf(main).receiveResult(opened, 7, shadowOf(settings).getResultIntent());
		assertEquals("50일째", count.getText().toString());

		settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.set_startDate).performClick();
		assertEquals(1, prefs.getInt("sdate", 0));
		assertEquals("1일부터", ((TextView) settings.findViewById(R.id.set_startDate_txt)).getText().toString());
		assertEquals(daysFromToday(49), alarms().get("100일"));
	}

	@Test
	public void dayZeroSwitchRemakesALunarBirthdayAsJoinMakesIt() {
		Calendar soon = Calendar.getInstance();
		soon.add(Calendar.DATE, 10);
		String lunar = CalendarUtil.toLunar(soon);
		// The birthday is the lunar month and day falling 10 days from now, marked as lunar. The
		// rebuilt birthday alarm must land on the same date that JoinTest.nextLunarBirthday
		// computes for Join.
		prefs.edit().putString("birth", "1995" + lunar.substring(4)).putBoolean("isLunar", true).commit();

		Robolectric.setupActivity(Settings.class).findViewById(R.id.set_startDate).performClick();
		assertEquals(JoinTest.nextLunarBirthday(lunar.substring(4, 6), lunar.substring(6)), alarms().get("민지 생일"));
	}

	@Test
	public void backupThenResetThenRestoreBringsTheEntriesBack() {
		DayStore store = new DayStore(app);
		for (String title : new String[] { "첫 여행", "첫 키스" }) {
			DateItem item = new DateItem();
			item.date = "20240501";
			item.title = title;
			store.insert(item);
		}
		Settings settings = Robolectric.setupActivity(Settings.class);

		// Each row asks for confirmation, and confirm presses ok on the latest dialog. The backup
		// lands as dday.db on external storage.
		settings.findViewById(R.id.set_save).performClick();
		confirm();
		File backup = new File(Environment.getExternalStorageDirectory(), "CoupleDday/dday.db");
		assertTrue(backup.exists());

		settings.findViewById(R.id.set_delete).performClick();
		confirm();
		assertEquals("모든 기록이 삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		// Reset removes every user entry, but the built-in alarms stay.
		assertEquals(0, store.getAllItems().size());
		assertTrue(alarms().containsKey("100일"));

		settings.findViewById(R.id.set_load).performClick();
		confirm();
		// Restore reads the backup, so both titles come back and there are no duplicates.
		assertEquals("최근 기록을 불러왔습니다.", ShadowToast.getTextOfLatestToast());
		List<String> titles = new ArrayList<String>();
		for (DateItem item : store.getAllItems()) {
			titles.add(item.title);
		}
		assertEquals(2, titles.size());
		assertTrue(titles.contains("첫 여행") && titles.contains("첫 키스"));
	}

	private static int background(Dialog dialog, int id) {
		return shadowOf(((ImageView) dialog.findViewById(id)).getBackground()).getCreatedFromResId();
	}

	@Test
	public void anniversaryDisplayOptionsAreSavedOnOkAndKeptOnCancel() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.set_view_anniversary).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Day pages start checked. Toggling day and user pages and pressing ok saves both as off,
		// while the untouched 14th-day option stays on.
		assertEquals(R.drawable.check_box_on, background(dialog, R.id.chk_days));
		dialog.findViewById(R.id.days_item).performClick();
		dialog.findViewById(R.id.days_user_item).performClick();
		assertEquals(R.drawable.check_box_off, background(dialog, R.id.chk_days));
		dialog.findViewById(R.id.ok).performClick();
		assertFalse(prefs.getBoolean("chk_days", true));
		assertTrue(prefs.getBoolean("chk_14", false));
		assertFalse(prefs.getBoolean("chk_user", true));

		settings.findViewById(R.id.set_view_anniversary).performClick();
		dialog = ShadowDialog.getLatestDialog();
		assertEquals(R.drawable.check_box_off, background(dialog, R.id.chk_days));
		dialog.findViewById(R.id.days_14_item).performClick();
		// Toggling the 14th-day option and then cancelling leaves both the pref and the screen's
		// fourteenDaysChecked at true.
		dialog.findViewById(R.id.cancel).performClick();
		assertTrue(prefs.getBoolean("chk_14", false));
		assertTrue(settings.fourteenDaysChecked);
	}

	@Test
	public void lockRowOpensCreateOrUndoAndShowsTheState() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		TextView lock = settings.findViewById(R.id.lock_txt);
		// The row opens Dialog_Lock_Create while checkLock is 0 and Dialog_Lock_Undo while it is
		// 1. The label is reread from prefs when result 77 or 78 arrives, so the test writes the
		// pref that the dialog would have written.
		assertEquals("OFF", lock.getText().toString());
		settings.findViewById(R.id.set_lock).performClick();
		Intent create = shadowOf(settings).getNextStartedActivity();
		assertEquals(Dialog_Lock_Create.class.getName(), create.getComponent().getClassName());

		prefs.edit().putInt("checkLock", 1).commit();
		shadowOf(settings).receiveResult(create, 77, null);
		assertEquals("ON", lock.getText().toString());
		settings.findViewById(R.id.set_lock).performClick();
		Intent undo = shadowOf(settings).getNextStartedActivity();
		assertEquals(Dialog_Lock_Undo.class.getName(), undo.getComponent().getClassName());

		prefs.edit().putInt("checkLock", 0).commit();
		shadowOf(settings).receiveResult(undo, 78, null);
		assertEquals("OFF", lock.getText().toString());
	}

	@Test
	public void statusRowSwitchesTheNotificationOnAndOff() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		// The first click toasts the on message and sends a set_show_notif request, which,
		// replayed through AalService, shows the notification. The second click toasts the off
		// message and sends show_notification false.
		settings.findViewById(R.id.set_status).performClick();
		assertEquals(app.getString(R.string.as_stat_on_msg), ShadowToast.getTextOfLatestToast());
		Intent on = shadowOf(app).getNextStartedService();
		assertEquals("set_show_notif", on.getAction());
		Robolectric.buildService(AalService.class, on).create().startCommand(0, 1);
		assertTrue(AalService.isNotificationShown(app));

		settings.findViewById(R.id.set_status).performClick();
		assertEquals(app.getString(R.string.as_stat_off_msg), ShadowToast.getTextOfLatestToast());
		assertFalse(shadowOf(app).getNextStartedService().getBooleanExtra("show_notification", true));
	}

	@Test
	public void invisibleWidgetColourIsSaved() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		settings.findViewById(R.id.set_widget_invisible_text_color).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		// Swatch 0 of this palette is red. It is saved as a decimal string and painted on the
		// preview, while the layout behind the preview stays white.
		shadowOf(Looper.getMainLooper()).idle();
		((LinearLayout) picker.findViewById(R.id.palette)).getChildAt(0).performClick();
		picker.findViewById(R.id.ok).performClick();

		assertEquals(String.valueOf(Color.RED), prefs.getString("widgetColor_invisible", "-1"));
		assertEquals(Color.RED, ((ColorDrawable) settings.findViewById(R.id.set_widget_invisible_text_color_view).getBackground()).getColor());
		assertEquals(Color.WHITE, ((ColorDrawable) settings.findViewById(R.id.set_widget_invisible_text_color_L).getBackground()).getColor());
	}

	@Test
	public void rowsOpenTheirScreensAndTheVersionIsShown() {
		Settings settings = Robolectric.setupActivity(Settings.class);
		// Each listed row starts its screen with startActivity.
		assertEquals("2.9", ((TextView) settings.findViewById(R.id.versions)).getText().toString());
		int[] rows = { R.id.set_help, R.id.set_bar, R.id.set_alarm, R.id.set_apps, R.id.set_personal_edit };
		Class<?>[] screens = { Help_Main.class, Settings_bar.class, AlarmList.class, Apps_Main.class, Join.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		settings.findViewById(R.id.set_mail).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		// The mail carries a body that begins with a fixed signature. Evaluate opens the store
		// page, and share goes through a chooser.
		assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("커플디데이에서 보냄 ("));
		settings.findViewById(R.id.set_evaluate).performClick();
		assertEquals("market://details?id=com.selvoza.couple", shadowOf(settings).getNextStartedActivity().getDataString());
		settings.findViewById(R.id.share_to).performClick();
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());
	}
}
