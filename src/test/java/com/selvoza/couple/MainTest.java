/*
 * Exercises the Main screen end to end: the pager of anniversary pages built from the stored
 * couple prefs and user entries, the arrows, page clicks, the couple page dialogs, the photo flow,
 * the bottom bar, the side menu, the first-run guide and the exit dialog. start seeds the prefs
 * only when no start date is stored, so a test that writes its own prefs first keeps them. It then
 * builds Main and drains the main looper. pageMap maps each pager index to an "&"-joined string:
 * field 0 is the yyyyMMdd date and field 1 is the page title. indexOf and show find pages through
 * that title field.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.calendar.CalendarUtil;
import app.core.util.DateFormatter;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import com.selvoza.couple.alarm.AalService;
import com.selvoza.couple.alarm.AlarmList;
import com.selvoza.couple.calendar.Schedules_Month;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Returns today shifted by offset days as yyyyMMdd; for example, day(-99) is the start date
	 * that start() stores. The fixed-width digits let the tests compare these strings
	 * lexicographically as dates.
	 */
	static String day(int offset) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, offset);
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(c.getTime());
	}

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("couple", 0);
	}

	/** Starts Main with the prefs Join writes: together since 99 days ago, partner born 1995-03-10. */
	static Main start(Intent intent) {
		SharedPreferences.Editor e = prefs().edit();
		// Seeds only when no start date exists, so presets survive. A test that presets start must
		// then write birth and the other keys itself.
		if (!prefs().contains("start")) {
			e.putString("name", "지우").putString("name_me", "나").putString("start", day(-99))
					.putString("birth", "19950310").putBoolean("isLunar", false).putInt("sdate", 1);
		}
		e.commit();
		Main main = Robolectric.buildActivity(Main.class, intent).setup().get();
		// Lets work that Main posts during setup finish before the assertions read its views.
		ShadowLooper.idleMainLooper();
		return main;
	}

	static int indexOf(Main main, String title) {
		for (Map.Entry<Integer, String> e : main.pageMap.entrySet()) {
			// Matches field 1 of the split entry. It returns -1 when no page has the title, which
			// the tests use to prove that a page was removed.
			if (e.getValue().split("&")[1].equals(title)) return e.getKey();
		}
		return -1;
	}

	/** Shows the page of this title and returns its view. */
	static View show(Main main, String title) {
		// The pager keeps only nearby pages as children. So after moving to the page, the method
		// searches for the child whose txt_dday shows the title, and returns null if that page was
		// not laid out.
		main.pager.setCurrentItem(indexOf(main, title));
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < main.pager.getChildCount(); i++) {
			View v = main.pager.getChildAt(i);
			if (title.equals(((TextView) v.findViewById(R.id.txt_dday)).getText().toString())) return v;
		}
		return null;
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	@Test
	public void pagerListsTheAnniversariesInDateOrderAndOpensOnToday() {
		Main main = start(new Intent());
		// birthday, 14 monthly days, start day, 22 days, 100..2000 days, 1..10 years, couple page
		assertEquals(48, main.pager.getAdapter().getCount());
		int today = main.pager.getCurrentItem();
		assertEquals(main.todayIndex, today);
		assertTrue(main.pageMap.get(today).startsWith(day(0) + "&"));
		// The page before today's is dated earlier, so the pager opens on the first page dated
		// today or later.
		assertTrue(main.pageMap.get(today - 1).compareTo(day(0)) < 0);
		assertEquals(day(-99) + "&1일♥&우리가 사귀기 시작한 날", main.pageMap.get(indexOf(main, "1일♥")));
		// With sdate 1 the start day is day 1, so day 100 is start + 99, which is today, and day
		// 200 is 100 days ahead.
		assertTrue(main.pageMap.get(indexOf(main, "100일")).startsWith(day(0)));
		assertTrue(main.pageMap.get(indexOf(main, "200일")).startsWith(day(100)));
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// The ordinal is year - 1995 + 1, so a year 30 after the birth year yields 31.
		assertEquals(year + "0310&지우 생일&지우의 " + (year - 1995 + 1) + "번째 생일. 잊으면 앙~돼요! ^^",
				main.pageMap.get(indexOf(main, "지우 생일")));

		// From the 200-day page, the left arrow first returns to today's page and only from today
		// jumps to index 0, where it hides. The right arrow mirrors this, going back to today and
		// then to the last index 47.
		View page = show(main, "200일");
		assertEquals("100", ((TextView) page.findViewById(R.id.main_txt_number)).getText().toString());
		assertEquals("일전", ((TextView) page.findViewById(R.id.main_txt_day)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.arrow_left).getVisibility());
		main.findViewById(R.id.arrow_left).performClick();
		assertEquals(today, main.pager.getCurrentItem());
		main.findViewById(R.id.arrow_left).performClick();
		assertEquals(0, main.pager.getCurrentItem());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.arrow_left).getVisibility());
		main.findViewById(R.id.arrow_right).performClick();
		assertEquals(today, main.pager.getCurrentItem());
		main.findViewById(R.id.arrow_right).performClick();
		assertEquals(47, main.pager.getCurrentItem());
	}

	@Test
	public void displayPrefsAndALunarBirthdayShapeThePages() {
		// Day, 14th-day and user pages are switched off and sdate is 0. Only the birthday and
		// couple pages remain, so the stored user entry must not appear, and a start 10 days ago
		// counts as 10.
		prefs().edit().putString("start", day(-10)).putString("birth", "19950101").putBoolean("isLunar", true)
				.putString("name", "지우").putInt("sdate", 0).putBoolean("chk_days", false).putBoolean("chk_14", false)
				.putBoolean("chk_user", false).commit();
		DateItem item = new DateItem();
		item.date = day(3);
		item.title = "여행";
		new DayStore(RuntimeEnvironment.getApplication()).insert(item);
		Main main = start(new Intent());
		assertEquals(2, main.pager.getAdapter().getCount());
		assertEquals("10일째", ((TextView) main.findViewById(R.id.top_txt)).getText().toString());
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
		// Converts lunar 1/1 of this year to solar. If the result spills into a later year, the
		// previous lunar year is converted instead. The expected page date is this year followed
		// by the MMdd of the result.
		String solar = CalendarUtil.lunarToSolar(year, "01", "01");
		if (Integer.parseInt(solar.substring(0, 4)) > Integer.parseInt(year)) {
			solar = CalendarUtil.lunarToSolar(String.valueOf(Integer.parseInt(year) - 1), "01", "01");
		}
		// The page string doubles as the failure message, to show what was built.
		assertTrue(main.pageMap.get(indexOf(main, "지우 생일")), main.pageMap.get(indexOf(main, "지우 생일"))
				.startsWith(year + solar.substring(4) + "&지우 생일&지우의 "));
		assertTrue(main.pageMap.get(indexOf(main, "지우 생일")).endsWith("번째 생일 (음력 1월 1일)"));
	}

	@Test
	public void topCounterCountsTheStartDayAsDayOne() {
		Main main = start(new Intent());
		// A start 99 days ago with sdate 1 gives 99 + 1 = 100 on both the top counter and the
		// couple page.
		assertEquals("100일째", ((TextView) main.findViewById(R.id.top_txt)).getText().toString());
		View couple = show(main, "사랑한지");
		assertEquals("100", ((TextView) couple.findViewById(R.id.main_txt_number)).getText().toString());
		assertEquals("일째", ((TextView) couple.findViewById(R.id.main_txt_day)).getText().toString());
	}

	/**
	 * Makes the default zone one that is now in summer time (the caller restores it), stores in
	 * prefs as "start" the last day before its clocks went forward and returns the days from it to
	 * today, today taken as the app's cached formats tell it.
	 */
	static int startBeforeSpringChange(SharedPreferences prefs) {
		// Today is formatted before the zone changes, so it reflects the formats the app already
		// cached.
		String today = DateFormatter.formatObject("yyyyMMdd", new Date());
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// If New York is not in summer time today, Sydney is used instead, since its summer time
		// falls in the opposite half of the year.
		if (!TimeZone.getDefault().inDaylightTime(DateFormatter.parseDate(today))) TimeZone.setDefault(TimeZone.getTimeZone("Australia/Sydney"));
		Calendar c = Calendar.getInstance();
		c.setTime(DateFormatter.parseDate(today));
		int back = 0;
		// Steps back one day at a time until a day lies outside summer time; back counts the
		// steps. The stored day is back days before today, and the interval between them spans the
		// lost hour.
		do { c.add(Calendar.DAY_OF_MONTH, -1); back++; } while (TimeZone.getDefault().inDaylightTime(c.getTime()));
		prefs.edit().putString("start", new SimpleDateFormat("yyyyMMdd").format(c.getTime())).commit();
		return back;
	}

	@Test
	public void topCounterStaysWholeAcrossASpringDaylightSavingChange() {
		TimeZone saved = TimeZone.getDefault();
		try {
			int back = startBeforeSpringChange(prefs());
			// start() skips its seeding because a start date now exists, so the birthday is
			// written here.
			prefs().edit().putString("birth", "19950310").commit();
			// The interval is one hour shorter than back whole days, yet both the screen and
			// AalService.getDayCount must give back + 1.
			assertEquals((back + 1) + "일째", ((TextView) start(new Intent()).findViewById(R.id.top_txt)).getText().toString());
			assertEquals(back + 1, AalService.getDayCount(prefs()));
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void valentinePageShowsItsOwnPicture() {
		View page = show(start(new Intent()), "발렌타인 데이");
		assertEquals(R.drawable.anniversary_valen,
				shadowOf(((ImageView) page.findViewById(R.id.image)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void userEntryPageOpensAddToEditAndLongPressDeletesItAndItsPhoto() throws Exception {
		// Creates a user entry 5 days ahead with a photo named date plus title in the diary
		// folder. Deleting the entry must also remove that photo.
		DateItem item = new DateItem();
		item.date = day(5);
		item.title = "여행";
		item.description = "제주";
		int id = new DayStore(RuntimeEnvironment.getApplication()).insert(item);
		File diary = new File(Environment.getExternalStorageDirectory(), "CoupleDday/diary");
		diary.mkdirs();
		File photo = new File(diary, day(5) + "여행.jpg");
		photo.createNewFile();
		Main main = start(new Intent());
		// User pages carry four fields: date, title, description and the row id returned by
		// insert.
		assertEquals(day(5) + "&여행&제주&" + id, main.pageMap.get(indexOf(main, "여행")));

		View page = show(main, "여행");
		assertEquals("제주", ((TextView) page.findViewById(R.id.txt_memo)).getText().toString());
		assertEquals("5", ((TextView) page.findViewById(R.id.main_txt_number)).getText().toString());
		// A click on the picture opens Add for result in update mode, passing the row id as a
		// string.
		page.findViewById(R.id.pic_main).performClick();
		Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Add.class.getName(), edit.getComponent().getClassName());
		assertTrue(edit.getBooleanExtra("isUpdate", false));
		assertEquals(String.valueOf(id), edit.getStringExtra("getId"));

		// Confirming the long-press dialog deletes the row and the photo, drops the page, toasts
		// and returns the pager to today.
		page.findViewById(R.id.pic_main).performLongClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("정말 삭제하시겠습니까?", text(confirm, R.id.text));
		confirm.findViewById(R.id.ok).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(new DayStore(main).getAllItems().isEmpty());
		assertFalse(photo.exists());
		assertEquals(-1, indexOf(main, "여행"));
		assertEquals("삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		assertEquals(main.todayIndex, main.pager.getCurrentItem());
	}

	@Test
	public void aReleasedLongPressOnAUserPageAsksToDeleteWithoutOpeningTheEditScreen() {
		DateItem item = new DateItem();
		item.date = day(5);
		item.title = "여행";
		new DayStore(RuntimeEnvironment.getApplication()).insert(item);
		Main main = start(new Intent());
		View pic = show(main, "여행").findViewById(R.id.pic_main);
		// Sends a real touch sequence: down at the picture centre, the clock advanced one second
		// so the long press fires, then up. The up after a long press must not also count as a
		// click that opens Add.
		float x = pic.getWidth() / 2f, y = pic.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		pic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		pic.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
		assertEquals("정말 삭제하시겠습니까?", text(ShadowDialog.getLatestDialog(), R.id.text));
		assertNull(shadowOf(main).getNextStartedActivityForResult());
	}

	@Test
	public void couplePageTitleAndMemoEditsAreSaved() {
		Main main = start(new Intent());
		show(main, "사랑한지");
		// The title and memo dialogs save to getTitleUs and getMemoUs and refresh the on-screen
		// text at once.
		main.titleView.performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("타이틀 설정", text(d, R.id.top_txt));
		((EditText) d.findViewById(R.id.edt)).setText("우리 사이");
		d.findViewById(R.id.ok).performClick();
		assertEquals("우리 사이", prefs().getString("getTitleUs", null));
		assertEquals("우리 사이", main.titleView.getText().toString());

		main.memoView.performClick();
		d = ShadowDialog.getLatestDialog();
		assertEquals("메모 설정", text(d, R.id.top_txt));
		((EditText) d.findViewById(R.id.edt)).setText("늘 함께");
		d.findViewById(R.id.ok).performClick();
		assertEquals("늘 함께", prefs().getString("getMemoUs", null));
		assertEquals("늘 함께", main.memoView.getText().toString());
	}

	@Test
	public void couplePhotoComesFromCameraOrGalleryThroughTheCrop() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Main main = start(new Intent());
		show(main, "사랑한지");
		main.photoView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_layout).performClick();
		// Advances the main looper 20 ms so that work the click posted has run before the
		// permission request is read.
		ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
		assertEquals(1, shadowOf(main).getLastRequestedPermission().requestCode);
		String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
		// Denying both permissions yields a toast and a start of the permission request action.
		// After granting, the camera intent must write to cameraImageUri.
		main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		assertEquals("기능 사용을 위한 권한 동의가 필요합니다", ShadowToast.getTextOfLatestToast());
		assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
		shadowOf(app).grantPermissions(asked);
		main.onRequestPermissionsResult(1, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		assertEquals(main.cameraImageUri, camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));

		main.photoView.performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery_layout).performClick();
		ShadowDialog.getLatestDialog();
		Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A real 400 by 300 JPEG is registered under the picked content Uri, so the crop dialog
		// can decode it through the content resolver.
		Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Uri picked = Uri.parse("content://gallery.example/images/7");
		shadowOf(app.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg.toByteArray()));
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		ShadowLooper.idleMainLooper();
		Dialog crop = ShadowDialog.getLatestDialog();
		assertNotNull(crop.findViewById(R.id.CropImageView));
		// Confirming the crop writes the photo into the hidden .info folder under a name starting
		// with us_, and stores that name in getPicUs.
		crop.findViewById(R.id.ok).performClick();
		String saved = prefs().getString("getPicUs", null);
		assertTrue(saved, saved.startsWith("us_"));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "CoupleDday/.info/" + saved).exists());
	}

	@Test
	public void bottomBarOpensEachScreenAndAReturnedTitleMovesThePager() {
		// Main reads this extra under this exact key and forwards it to the list screen as adUrl.
		Main main = start(new Intent().putExtra("cutomAdUrl", "http://ads.example/x"));
		int[] ids = {R.id.add, R.id.calculator, R.id.calendar, R.id.setting, R.id.list, R.id.btn_right};
		Class<?>[] screens = {Add.class, Calculator.class, Schedules_Month.class, Settings.class, List_Main.class, Search.class};
		Intent last = null;
		// Each bottom button must start its screen for result with request code 0. The last
		// started intent is reused below to deliver results.
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			org.robolectric.shadows.ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
			assertEquals(screens[i].getName(), started.intent.getComponent().getClassName());
			assertEquals(0, started.requestCode);
			if (ids[i] == R.id.list) assertEquals("http://ads.example/x", started.intent.getStringExtra("adUrl"));
			last = started.intent;
		}
		// Result code 7 with a title moves the pager to that page and clears targetTitle. Code 33
		// with an empty title goes back to today.
		shadowOf(main).receiveResult(last, 7, new Intent().putExtra("dateOut", "200일"));
		assertEquals(indexOf(main, "200일"), main.pager.getCurrentItem());
		assertEquals("", main.targetTitle);
		shadowOf(main).receiveResult(last, 33, new Intent().putExtra("dateOut", ""));
		assertEquals(main.todayIndex, main.pager.getCurrentItem());
	}

	@Test
	public void sideMenuOpensAndItsRowsLeadToTheirScreens() {
		Main main = start(new Intent());
		main.findViewById(R.id.btn_left).performClick();
		// Opening the menu moves the tab strip off position 0 and shows the menu container.
		assertTrue(main.pagerHolder.tabStrip.currentPosition != 0);
		assertEquals(View.VISIBLE, main.pagerHolder.menuContainer.getVisibility());
		// Index 0 is a placeholder that the loop skips. Rows 1 to 5 open these screens, row 7
		// composes mail and row 8 opens the store page.
		Class<?>[] screens = {null, Join.class, Settings_bar.class, AlarmList.class, Saying.class, Help_Main.class};
		for (int i = 1; i < screens.length; i++) {
			main.menuListView.performItemClick(null, i, i);
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
		main.menuListView.performItemClick(null, 7, 7);
		Intent mail = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@app.example", mail.getData().toString());
		main.menuListView.performItemClick(null, 8, 8);
		assertEquals("market://details?id=com.selvoza.couple", shadowOf(main).getNextStartedActivity().getData().toString());
	}

	@Test
	public void firstRunGuideAndUpdateNotesShowOnceAsked() {
		// Coming from Join clears first and shows the guide overlay until it is tapped. isUpdate
		// shows the update notes, whose review button sets isStarOk, opens the store page and
		// closes the dialog.
		Main main = start(new Intent().putExtra("fromJoin", true).putExtra("isUpdate", true));
		assertFalse(prefs().getBoolean("first", true));
		View guide = main.findViewById(R.id.faq_R);
		assertEquals(View.VISIBLE, guide.getVisibility());
		guide.performClick();
		assertEquals(View.GONE, guide.getVisibility());

		Dialog notes = ShadowDialog.getLatestDialog();
		assertEquals("업데이트 사항", text(notes, R.id.top_txt));
		notes.findViewById(R.id.review).performClick();
		assertTrue(prefs().getBoolean("isStarOk", false));
		assertEquals("market://details?id=com.selvoza.couple", shadowOf(main).getNextStartedActivity().getData().toString());
		assertFalse(notes.isShowing());

		// A second start without extras finds first already false and keeps the guide hidden.
		Main plain = start(new Intent());
		assertEquals(View.GONE, plain.findViewById(R.id.faq_R).getVisibility());
	}

	@Test
	public void backAsksFirstAndTheExitButtonRefreshesTheWidgetsAndLeaves() {
		Main main = start(new Intent());
		// Back never finishes directly; it shows closeDialog. Cancel only dismisses the dialog,
		// while exit finishes Main after broadcasting the widget refresh action.
		main.onBackPressed();
		assertTrue(main.closeDialog.isShowing());
		assertEquals("커플디데이앱을 종료 하시겠습니까?", main.closeDialog.exitGuideText.getText().toString());
		main.closeDialog.cancelButton.performClick();
		assertFalse(main.closeDialog.isShowing());
		assertFalse(main.isFinishing());

		main.onBackPressed();
		main.closeDialog.exitButton.performClick();
		assertTrue(main.isFinishing());
		Intent refresh = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.selvoza.couple.REFRESH", refresh.getAction());
	}
}
