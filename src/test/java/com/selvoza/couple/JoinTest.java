/*
 * Robolectric tests for Join, the profile screen, in both first-run mode (isFirst) and edit mode.
 * Helpers fill in names, pick dates through the real DatePickerDialog and confirm through the OK
 * dialog. The tests then read back the "couple" preferences, the alarm rows in AlarmDatabase and
 * the photos under .info. Milestone dates are checked against Calendar arithmetic on the chosen
 * start date, which depends on the sdate counting mode and on lunar conversion from CalendarUtil.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;

import java.io.File;
import java.lang.reflect.Field;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import androidx.core.content.FileProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import app.alarm.data.AlarmDatabase;
import app.calendar.CalendarUtil;

@RunWith(RobolectricTestRunner.class)
public class JoinTest {

	/**
	 * The isFirst extra puts Join in first-run mode. setup() runs the activity through create,
	 * start and resume so that its views are ready to click.
	 */
	private static Join firstRun() {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), Join.class).putExtra("isFirst", true);
		return Robolectric.buildActivity(Join.class, i).setup().get();
	}

	/**
	 * Opens the picker that the given button shows, sets the date, presses the positive button,
	 * then idles the main looper. The idle lets the date callback run before the test continues.
	 */
	private static void pickDate(Join join, int buttonId, Calendar c) {
		join.findViewById(buttonId).performClick();
		DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
		d.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}

	/** label -> alarm_yyyymmdd of every saved alarm */
	private static Map<String, String> alarms() {
		// Rows are keyed by label, so two alarms with the same label would collapse into one
		// entry. The size checks rely on labels being unique.
		Map<String, String> alarms = new HashMap<String, String>();
		AlarmDatabase db = new AlarmDatabase(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.queryAll();
		while (c.moveToNext()) {
			// Column 18 holds the label and column 6 holds the date as yyyyMMdd.
			alarms.put(c.getString(18), c.getString(6));
		}
		c.close();
		db.close();
		return alarms;
	}

	/**
	 * btn_right opens the confirmation dialog, and only its OK saves the profile.
	 */
	private static void confirm(Join join) {
		join.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
	}

	@Test
	public void firstRunSavesNamesDatesAndBuiltInAlarms() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		Calendar start = Calendar.getInstance();
		// A start 150 days ago means the earliest milestones have already passed.
		start.add(Calendar.DATE, -150);
		Calendar birth = Calendar.getInstance();
		birth.set(1996, Calendar.MARCH, 5);

		Join join = firstRun();
		((EditText) join.findViewById(R.id.name_my)).setText("철수");
		((EditText) join.findViewById(R.id.name)).setText("영희");
		pickDate(join, R.id.startDate, start);
		pickDate(join, R.id.birthDate, birth);
		confirm(join);

		SharedPreferences prefs = join.getSharedPreferences("couple", 0);
		assertEquals("영희", prefs.getString("name", ""));
		assertEquals("철수", prefs.getString("name_me", ""));
		assertEquals(f.format(start.getTime()), prefs.getString("start", ""));
		assertEquals("19960305", prefs.getString("birth", ""));
		assertFalse(prefs.getBoolean("isLunar", true));
		// sdate 1 is the default count, where the start date is day 1. So day N falls on start + N
		// − 1.
		assertEquals(1, prefs.getInt("sdate", 0));

		Map<String, String> alarms = alarms();
		// 투투 and 100일 have passed; 200일 ... 2000일, ten yearly ones and the birthday remain
		assertEquals(30, alarms.size());
		// Day 100 was start + 99, which is 51 days ago, so no alarm is made for it.
		assertFalse(alarms.containsKey("100일"));
		Calendar day200 = (Calendar) start.clone();
		// Under sdate 1, day 200 is start + 199.
		day200.add(Calendar.DATE, 199);
		assertEquals(f.format(day200.getTime()), alarms.get("200일"));
		Calendar year1 = (Calendar) start.clone();
		year1.add(Calendar.YEAR, 1);
		// The first-anniversary alarm falls exactly one calendar year after the start.
		assertEquals(f.format(year1.getTime()), alarms.get("1주년"));
		assertTrue(alarms.get("영희 생일").endsWith("0305"));
		// Saving also starts the alarm service with the set_silent_alarm action.
		assertEquals("set_silent_alarm", shadowOf(join).getNextStartedService().getAction());

		Intent main = shadowOf(join).getNextStartedActivity();
		assertEquals(Main.class.getName(), main.getComponent().getClassName());
		// fromJoin is true only after a first run. The edit test checks that it is false there.
		assertTrue(main.getBooleanExtra("fromJoin", false));
		assertTrue(join.isFinishing());
	}

	@Test
	public void pickedPhotoIsCroppedAndSavedWhereMainAndWidgetsReadIt() throws Exception {
		// A 400x300 PNG is registered under a content Uri, so Join's ContentResolver reads it as
		// the gallery's answer.
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse("content://com.example.gallery/photos/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));

		Join join = firstRun();
		join.findViewById(R.id.you_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		// gallery_layout starts ACTION_PICK for a result. receiveResult then feeds the picked Uri
		// back as if the gallery had returned it.
		Intent pick = shadowOf(join).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Dialog crop = ShadowDialog.getLatestDialog();
		// Idling lets the crop dialog load the image before its OK is pressed.
		ShadowLooper.idleMainLooper();
		crop.findViewById(R.id.ok).performClick();

		String name = join.getSharedPreferences("couple", 0).getString("getPicYou", "");
		assertTrue(name.startsWith("you_"));
		File saved = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", name);
		assertTrue(saved.exists());
		Bitmap read = BitmapFactory.decodeFile(saved.getPath());
		assertNotNull(read);
		// Equal width and height show that the 400x300 source was cropped to a square before
		// saving.
		assertEquals(read.getWidth(), read.getHeight());
	}

	/** A 400x300 picture the gallery hands back under the given Uri */
	private static Uri galleryPhoto(String uri) {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		Uri picked = Uri.parse(uri);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(png.toByteArray()));
		return picked;
	}

	@Test
	public void partnersPhotoChosenBeforeARecreationStillGoesToThePartner() {
		// The activity is recreated between the pick and its result. The photo must still go to
		// the partner slot (getPicYou), and getPicMe must stay unset.
		Uri picked = galleryPhoto("content://com.example.gallery/photos/8");
		Intent first = new Intent(RuntimeEnvironment.getApplication(), Join.class).putExtra("isFirst", true);
		ActivityController<Join> controller = Robolectric.buildActivity(Join.class, first).setup();
		controller.get().findViewById(R.id.you_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		Intent pick = shadowOf(controller.get()).getNextStartedActivityForResult().intent;
		Join join = controller.recreate().get();
		shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		SharedPreferences prefs = join.getSharedPreferences("couple", 0);
		assertTrue(prefs.getString("getPicYou", "").startsWith("you_"));
		assertFalse(prefs.contains("getPicMe"));
	}

	@Test
	public void aPhotoThatCannotBeWrittenIsNotNamedInThePreferences() throws Exception {
		// A plain file at the .info path blocks creation of the folder, so the photo write fails.
		File info = new File(Environment.getExternalStorageDirectory(), "CoupleDday/.info");
		info.getParentFile().mkdirs();
		// a file where the photo folder belongs, so the photo can't be written
		assertTrue(info.createNewFile());
		Uri picked = galleryPhoto("content://com.example.gallery/photos/9");

		Join join = firstRun();
		join.findViewById(R.id.my_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		Intent pick = shadowOf(join).getNextStartedActivityForResult().intent;
		shadowOf(join).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();

		// On failure no name is stored, so the app is never told to read a file that is not there.
		assertFalse(join.getSharedPreferences("couple", 0).contains("getPicMe"));
	}

	/** FileProvider keeps the first test's external storage root in a static cache; each test has its own. */
	private static void clearFileProviderCache() throws Exception {
		// sCache is private, so it is reached by reflection. It is cleared both before and after
		// the test so that no other test inherits this one's storage root.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
	public void cameraAsksForPermissionThenWritesThroughTheFileProvider() throws Exception {
		clearFileProviderCache();
		Join join = firstRun();
		join.findViewById(R.id.my_pic).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_layout).performClick();
		// The short idle lets the permission request posted from the click go out.
		ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// Join asks for permissions with request code 1. The result is delivered by hand, with 0
		// meaning granted for both, because the shadow does not answer the request itself.
		assertEquals(1, shadowOf(join).getLastRequestedPermission().requestCode);

		String[] asked = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA };
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked);
		join.onRequestPermissionsResult(1, asked, new int[] { 0, 0 });
		ShadowActivity.IntentForResult capture = shadowOf(join).getNextStartedActivityForResult();
		assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
		// The capture uses request code 0 and writes to a Uri from the app's FileProvider.
		// picTarget 0 marks the user's own photo slot, chosen with my_pic.
		assertEquals(0, capture.requestCode);
		Uri output = capture.intent.getParcelableExtra("output");
		assertEquals("com.selvoza.couple.fileprovider", output.getAuthority());
		assertEquals(0, join.picTarget);

		// the camera app writes its picture to the Uri; the crop's OK saves it square
		java.io.OutputStream out = join.getContentResolver().openOutputStream(output);
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The result carries no data, so Join has to read the picture back from the output Uri it
		// supplied.
		shadowOf(join).receiveResult(capture.intent, Activity.RESULT_OK, null);
		ShadowLooper.idleMainLooper();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		String name = join.getSharedPreferences("couple", 0).getString("getPicMe", "");
		Bitmap saved = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory() + "/CoupleDday/.info/" + name);
		assertTrue(name.startsWith("me_"));
		assertEquals(saved.getWidth(), saved.getHeight());
		clearFileProviderCache();
	}

	/** Join's first run with both names and the given start date, confirmed */
	private static void firstRunFrom(Calendar start) {
		// A first run with no birth date picked; later steps only check what the start date
		// drives.
		Join join = firstRun();
		((EditText) join.findViewById(R.id.name_my)).setText("철수");
		((EditText) join.findViewById(R.id.name)).setText("영희");
		pickDate(join, R.id.startDate, start);
		confirm(join);
	}

	@Test
	public void profileEditMovesTheAlarmsToTheNewNameAndStartDate() {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -150);
		firstRunFrom(start);

		// Without isFirst, Join opens in edit mode with the saved values filled in.
		Join edit = Robolectric.buildActivity(Join.class).setup().get();
		assertEquals("영희", ((EditText) edit.findViewById(R.id.name)).getText().toString());
		((EditText) edit.findViewById(R.id.name)).setText("민지");
		// Moving the start 10 days later should shift the day milestones. It should also rename
		// the birthday alarm to the new name while keeping 30 alarms.
		start.add(Calendar.DATE, 10);
		pickDate(edit, R.id.startDate, start);
		confirm(edit);

		Map<String, String> alarms = alarms();
		assertTrue(alarms.containsKey("민지 생일"));
		assertFalse(alarms.containsKey("영희 생일"));
		Calendar day200 = (Calendar) start.clone();
		day200.add(Calendar.DATE, 199);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(day200.getTime()), alarms.get("200일"));
		assertEquals(30, alarms.size());
		assertEquals("민지", edit.getSharedPreferences("couple", 0).getString("name", ""));
		assertFalse(shadowOf(edit).getNextStartedActivity().getBooleanExtra("fromJoin", true));
	}

	@Test
	public void profileEditCountingFromDayZeroMovesTheDayMilestones() {
		Calendar start = Calendar.getInstance();
		start.add(Calendar.DATE, -150);
		firstRunFrom(start);

		Join edit = Robolectric.buildActivity(Join.class).setup().get();
		// btn_0 switches to sdate 0, where the start date is day 0. Day 200 becomes start + 200,
		// one day later than under sdate 1.
		edit.findViewById(R.id.btn_0).performClick();
		confirm(edit);

		assertEquals(0, edit.getSharedPreferences("couple", 0).getInt("sdate", 1));
		Calendar day200 = (Calendar) start.clone();
		day200.add(Calendar.DATE, 200);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(day200.getTime()), alarms().get("200일"));
	}

	/** The solar date of the next lunar birthday from today on: this year's, or else next year's. */
	static String nextLunarBirthday(String mm, String dd) {
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String next = CalendarUtil.lunarToSolar(String.valueOf(year), mm, dd);
		if (next.compareTo(new SimpleDateFormat("yyyyMMdd").format(new java.util.Date())) < 0)
			next = CalendarUtil.lunarToSolar(String.valueOf(year + 1), mm, dd);
		return next;
	}

	@Test
	public void aLunarBirthdayPastThisYearGetsNextYearsLunarDate() {
		Calendar yesterday = Calendar.getInstance();
		yesterday.add(Calendar.DATE, -1);
		// toLunar returns a string whose month is at positions 4–6 and whose day starts at 6.
		String lunar = CalendarUtil.toLunar(yesterday);
		// Yesterday's lunar month and day make a birthday that passed one day ago this year.
		String mm = lunar.substring(4, 6), dd = lunar.substring(6);
		String next = nextLunarBirthday(mm, dd);

		Join join = firstRun();
		((EditText) join.findViewById(R.id.name_my)).setText("철수");
		((EditText) join.findViewById(R.id.name)).setText("민지");
		Calendar birth = Calendar.getInstance();
		// The date is picked as solar. btn_lunar then makes Join read the same month and day as
		// lunar.
		birth.set(1995, Integer.parseInt(mm) - 1, Integer.parseInt(dd));
		pickDate(join, R.id.birthDate, birth);
		join.findViewById(R.id.btn_lunar).performClick();
		confirm(join);

		AlarmDatabase db = new AlarmDatabase(RuntimeEnvironment.getApplication()).open();
		Cursor c = db.queryAll();
		while (c.moveToNext() && !c.getString(18).equals("민지 생일"));
		assertEquals(next, c.getString(6));
		// Columns 1, 2 and 3 hold year, zero-based month and day, hence the + 1 before formatting.
		assertEquals(next, String.format("%04d%02d%02d", c.getInt(1), c.getInt(2) + 1, c.getInt(3)));
		c.close();
		db.close();
	}

	@Test
	public void aLaterStartDateRemakesTheMilestonesStillToCome() {
		Calendar start = Calendar.getInstance();
		// A start 400 days ago, moved 300 days later, leaves a start 100 days ago. Milestones that
		// had passed, such as 200 and 400 days and the first anniversary, lie ahead again and must
		// be recreated.
		start.add(Calendar.DATE, -400);
		firstRunFrom(start);

		Join edit = Robolectric.buildActivity(Join.class).setup().get();
		start.add(Calendar.DATE, 300);
		pickDate(edit, R.id.startDate, start);
		confirm(edit);

		Map<String, String> alarms = alarms();
		// as a first run from 100 days ago: 200 ... 2000 days, ten years and the birthday
		assertEquals(30, alarms.size());
		Calendar day200 = (Calendar) start.clone();
		day200.add(Calendar.DATE, 199);
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(day200.getTime()), alarms.get("200일"));
		assertTrue(alarms.containsKey("400일"));
		assertTrue(alarms.containsKey("1주년"));
		assertFalse(alarms.containsKey("100일"));
	}

	@Test
	public void backRefreshesTheFourByOneWidgets() {
		Join join = firstRun();
		// Back sends one broadcast to each 4x1 widget provider, the second with the REFRESH
		// action, and closes Join.
		join.onBackPressed();
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Widget_4x1.class.getName(), sent.get(0).getComponent().getClassName());
		assertEquals(Widget_4x1_2.class.getName(), sent.get(1).getComponent().getClassName());
		assertEquals("com.selvoza.couple.REFRESH", sent.get(1).getAction());
		assertTrue(join.isFinishing());
	}
}
