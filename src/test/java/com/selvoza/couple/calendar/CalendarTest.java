/*
 * Tests the couple calendar on Robolectric: the month pager of Schedules_Month, with its title and
 * coloured marks, and the Schedules_Dialog_List of a single day. setUp writes the shared couple
 * preferences and makes AsyncTask work run inline, and addEntry puts rows straight into the dday
 * table, so each screen is opened only after its data exists. Marks are checked by reading one
 * pixel of the current page's background bitmap at a given cell and row. Cells are tapped with a
 * bare ACTION_DOWN, and a swipe is followed by drawn frames until the pager settles. Results
 * between the list and the month are handed over by hand through the shadows.
 */
package com.selvoza.couple.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.selvoza.couple.Add;
import com.selvoza.couple.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import app.calendar.CalendarView;
import app.calendar.LoopPager;
import app.dday.core.data.store.DayStore;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		// Every test starts from these couple settings; tests that need another start date or
		// birthday overwrite single keys afterwards. The name is what the day list's birthday rows
		// show before 생일.
		context.getSharedPreferences("couple", Context.MODE_PRIVATE).edit()
				.putString("start", "20250101").putString("birth", "19900620").putString("name", "지민").putInt("sdate", 1).commit();
		// The background work of AsyncTasks then runs at once on the calling thread, so loads
		// finish within the looper idling the helpers do.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	private void addEntry(String date, String title) {
		addEntry(date, title, "");
	}

	private void addEntry(String date, String title, String photo) {
		// Each call opens and closes its own connection to the dday table, so the row is written
		// before an activity opens to read it. An empty photo is used for an entry without a
		// picture.
		SQLiteDatabase db = new DayStore(context).openDatabase();
		ContentValues values = new ContentValues();
		values.put("date", date);
		values.put("title", title);
		values.put("photo", photo);
		values.put("type", 0);
		values.put("lunar", 0);
		db.insert("dday", null, values);
		db.close();
	}

	private Schedules_Month openMonth(String date) {
		// The date extra, as yyyyMMdd, picks the month the screen opens on; the tests always pass
		// the first of a month.
		Schedules_Month month = Robolectric.buildActivity(Schedules_Month.class,
				new Intent(context, Schedules_Month.class).putExtra("date", date)).setup().get();
		// Advances the paused main looper by a second, running what the activity posted or delayed
		// while loading and drawing the month.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return month;
	}

	private View page(Schedules_Month month, int index) {
		// Pages are children of the pager's first child; markColor and tapCell both take index 1
		// as the page of the current month.
		return ((ViewGroup) month.monthScrollView.getChildAt(0)).getChildAt(index);
	}

	// colour of the first mark row in a cell of the shown month (brown for an entry, pink for a special day)
	private int markColor(Schedules_Month month, int cell) {
		return markColor(month, cell, 0);
	}

	/**
	 * Samples one pixel just inside the cell's left edge, at the vertical middle of the given mark
	 * row: rows begin scaledLabelTop + 2 below the cell top and repeat every label height plus 2.
	 * With a label top of 20 and a label height of 10, row 1 is read at rect.top + 20 + 2 + 12 + 5
	 * = rect.top + 39.
	 */
	private int markColor(Schedules_Month month, int cell, int row) {
		CalendarView.CalendarAdapter adapter = ((CalendarView) month.calendarView).cellRenderer;
		Rect rect = new Rect();
		adapter.cellBounds(cell, rect, false);
		// Marks are read from the page's background bitmap, so they must have been painted into
		// that bitmap, not only drawn on screen.
		Bitmap bitmap = ((BitmapDrawable) page(month, 1).getBackground()).getBitmap();
		return bitmap.getPixel(rect.left + 1, rect.top + adapter.calendar.theme.scaledLabelTop + 2
				+ row * (2 + adapter.calendar.theme.scaledLabelHeight) + adapter.calendar.theme.scaledLabelHeight / 2);
	}

	private void tapCell(Schedules_Month month, int cell) {
		CalendarView.CalendarAdapter adapter = ((CalendarView) month.calendarView).cellRenderer;
		Rect rect = new Rect();
		adapter.cellBounds(cell, rect, false);
		// Only an ACTION_DOWN is sent; the tests show the calendar selects a cell on it with no
		// matching ACTION_UP.
		long now = SystemClock.uptimeMillis();
		page(month, 1).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
	}

	// a swipe to the left, then the frames that carry the pager's smooth scroll
	private void swipeToNextMonth(Schedules_Month month) {
		LoopPager pager = month.monthScrollView;
		long t = SystemClock.uptimeMillis();
		// The finger moves 290 px to the left in 50 ms, far and fast enough for the pager to
		// settle on the next page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 20, 200, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 200, 0));
		View screen = month.getWindow().getDecorView();
		// Frames are drawn as well as idled because view drawing is where computeScroll runs,
		// which advances a scrolling view's position.
		Canvas frame = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888));
		// 40 frames of 16 ms give the smooth scroll 640 ms of clock time to finish.
		for (int i = 0; i < 40; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			screen.draw(frame);
		}
	}

	private String title(Schedules_Month month) {
		return ((TextView) month.findViewById(R.id.top_txt)).getText().toString();
	}

	@Test
	public void monthShowsEntryAndHolidayAndPagesToNextMonth() {
		addEntry("20251210", "영화 보기");
		addEntry("20260105", "여행");
		Schedules_Month month = openMonth("20251201");
		// The title shows the month as yyyy년 M월.
		assertEquals("2025년 12월", title(month));
		int brown = context.getResources().getColor(R.color.brown);
		int pink = context.getResources().getColor(R.color.cbmDay14N);
		// the grid starts on Sunday 30 November, so 10 December is cell 10 and Christmas cell 25
		assertEquals(brown, markColor(month, 10));
		// Pink marks special days; here the day of December and the cell index are the same
		// number, because the first cell is 30 November.
		assertEquals(pink, markColor(month, 25));
		// Tapping a holiday cell adds the holiday's name to the title.
		tapCell(month, 25);
		assertEquals("2025년 12월 크리스마스", title(month));

		swipeToNextMonth(month);
		// The title follows the page the swipe brought into view.
		assertEquals("2026년 1월", title(month));
		// 1 January 2026 is a Thursday: the grid starts on 28 December, so 5 January is cell 8
		assertEquals(brown, markColor(month, 8));

		// a new visit starts from its own month, whatever the last one paged to
		Schedules_Month again = openMonth("20251201");
		// If the paged month carried over from the first visit, this swipe would land on February;
		// starting again from December must give January.
		swipeToNextMonth(again);
		assertEquals("2026년 1월", title(again));
	}

	@Test
	public void holidaysAndMilestonesGoByTheirOwnRules() {
		// With the start on 1 January 2023, the thousandth day falls in September 2025; only start
		// is changed, and the birthday stays as set in setUp.
		context.getSharedPreferences("couple", Context.MODE_PRIVATE).edit().putString("start", "20230101").commit();
		Schedules_Month month = openMonth("20250901");
		// 26 September 2025 is day 1000 (cell 26 of a grid from 31 August)
		assertEquals(context.getResources().getColor(R.color.red), markColor(month, 26));
		// 6 October 2025 is lunar 8.15
		tapCell(month, 36);
		// Cell 36 lies past September's 30 days (cell 30 is 30 September, cell 31 is 1 October,
		// cell 36 is 6 October), so a tap there picks a day of the next month and the title moves
		// to October.
		assertEquals("2025년 10월 추석", title(month));
		// 26 November 2020 is lunar 2020.10.12: its key holds "0101" across year and month, but it is no holiday
		month = openMonth("20201101");
		// 1 November 2020 is a Sunday, so the grid starts on it and 26 November is cell 25; the
		// title must carry no holiday name.
		tapCell(month, 25);
		assertEquals("2020년 11월", title(month));
	}

	@Test
	public void noCountOrYearMarkBeforeTheStart() {
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd", Locale.US);
		// The checked days are counted from today, so the months opened change with the date on
		// which the test runs.
		Calendar start = Calendar.getInstance();
		// A start 300 days ahead puts both checked days before it: start minus 201 days is about
		// 99 days from now, and a year before the start is about 65 days ago.
		start.add(Calendar.DATE, 300);
		// the birthday's red mark falls on neither day looked at
		Calendar birth = (Calendar) start.clone();
		birth.add(Calendar.DATE, 1);
		context.getSharedPreferences("couple", Context.MODE_PRIVATE).edit().putString("start", f.format(start.getTime()))
				.putString("birth", f.format(birth.getTime())).commit();
		// day -200 and the year before the start
		Calendar[] days = { (Calendar) start.clone(), (Calendar) start.clone() };
		days[0].add(Calendar.DATE, -201);
		days[1].add(Calendar.YEAR, -1);
		for (Calendar day : days) {
			// The day of the month is kept before the calendar moves to the 1st, which is the date
			// the month screen is opened with.
			int date = day.get(Calendar.DATE);
			day.set(Calendar.DATE, 1);
			Schedules_Month month = openMonth(f.format(day.getTime()));
			// The grid starts on the Sunday on or before the 1st, so a day's cell is its date plus
			// the weekday of the 1st minus 2 (DAY_OF_WEEK counts Sunday as 1). A month starting on
			// a Monday gives cell = date, as in December 2025; one starting on a Sunday gives date
			// − 1.
			assertNotEquals(context.getResources().getColor(R.color.red), markColor(month, day.get(Calendar.DAY_OF_WEEK) - 2 + date));
		}
	}

	/**
	 * Collects each row's title text in the order the rows sit in dialog_layout.
	 */
	private List<String> rows(Schedules_Dialog_List list) {
		List<String> titles = new ArrayList<>();
		ViewGroup layout = list.findViewById(R.id.dialog_layout);
		for (int i = 0; i < layout.getChildCount(); i++) {
			titles.add(((TextView) layout.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	@Test
	public void dayListShowsTheDaysEntriesAndADeletionLeavesTheGrid() throws Exception {
		// The list loads entry photos by file name from CoupleDday/diary on external storage; only
		// movie.png is written, so the cake entry's named file does not exist.
		File diary = new File(Environment.getExternalStorageDirectory(), "CoupleDday/diary");
		diary.mkdirs();
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", new File(diary, "movie.png"));
		addEntry("20251210", "영화 보기", "movie.png");
		// Add names a photo file for every entry, picked or not
		addEntry("20251210", "케이크", "20251210케이크.jpg");
		addEntry("20251211", "산책");
		Schedules_Month month = openMonth("20251201");
		int brown = context.getResources().getColor(R.color.brown);
		// Two entries on 10 December give that cell a second brown mark row.
		assertEquals(brown, markColor(month, 10, 1));

		// the first tap selects 10 December, the second opens its list
		tapCell(month, 10);
		tapCell(month, 10);
		// The list is started for a result, which is handed back by hand further down.
		ShadowActivity.IntentForResult opened = shadowOf(month).getNextStartedActivityForResult();
		assertEquals(Schedules_Dialog_List.class.getName(), opened.intent.getComponent().getClassName());
		// Robolectric does not launch the started activity, so the list is built from the recorded
		// intent.
		Schedules_Dialog_List list = Robolectric.buildActivity(Schedules_Dialog_List.class, opened.intent).setup().get();
		// The rows come back in the reverse of the order in which the two entries were added.
		assertEquals(Arrays.asList("케이크", "영화 보기"), rows(list));
		// the photo as a 200 px thumbnail, the text icon where there is none
		ViewGroup layout = list.findViewById(R.id.dialog_layout);
		// Child 0 is the cake entry, whose photo file was never written; child 1 is the movie
		// entry with its 400×300 picture.
		assertEquals(48, ((ImageView) layout.getChildAt(0).findViewById(R.id.image)).getDrawable().getIntrinsicWidth());
		assertEquals(200, ((ImageView) layout.getChildAt(1).findViewById(R.id.image)).getDrawable().getIntrinsicWidth());

		list.findViewById(R.id.add).performClick();
		Intent add = shadowOf(list).getNextStartedActivity();
		assertEquals(Add.class.getName(), add.getComponent().getClassName());
		// The add button passes the list's day on unchanged.
		assertEquals("20251210", add.getStringExtra("date"));

		// Child 1 is the movie entry; deleting it asks for confirmation in a dialog, and ok
		// completes the deletion.
		layout.getChildAt(1).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals("삭제되었습니다.", ShadowToast.getTextOfLatestToast());
		// The list rebuilds its rows at once after a deletion.
		assertEquals(Arrays.asList("케이크"), rows(list));

		list.findViewById(R.id.cancel).performClick();
		// Cancel finishes the list with result code 1.
		assertEquals(1, shadowOf(list).getResultCode());
		// Robolectric does not pass results between separately built activities, so the month gets
		// the list's result by hand, then a second of looper time to reload.
		shadowOf(month).receiveResult(opened.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One entry remains on 10 December, so the first mark row stays brown and the second is
		// gone.
		assertEquals(brown, markColor(month, 10, 0));
		assertNotEquals(brown, markColor(month, 10, 1));
		month.onBackPressed();
		// Leaving the month screen with back sets result code 7.
		assertEquals(7, shadowOf(month).getResultCode());
	}

	@Test
	public void dayListKeepsALunarBirthdayAfterADeletion() {
		// lunar 8.15 falls on 6 October in 2025
		context.getSharedPreferences("couple", Context.MODE_PRIVATE).edit().putString("birth", "19900815").putBoolean("isLunar", true).commit();
		// The entry sits on the birthday's solar date, so both land in one list.
		addEntry("20251006", "성묘");
		Schedules_Dialog_List list = Robolectric.buildActivity(Schedules_Dialog_List.class,
				new Intent(context, Schedules_Dialog_List.class).putExtra("date", "20251006")).setup().get();
		// The user entry comes first, then the birthday row built from the stored name.
		assertEquals(Arrays.asList("성묘", "지민 생일"), rows(list));
		((ViewGroup) list.findViewById(R.id.dialog_layout)).getChildAt(0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// With no user entry left, the birthday row stays and the row for having no entries
		// follows it.
		assertEquals(Arrays.asList("지민 생일", "사용자의 디데이가 없습니다"), rows(list));
	}

	@Test
	public void dayListKeepsA29FebruaryBirthdayOn1MarchAfterADeletion() {
		// the month grid marks it on 1 March in a year without 29 February
		context.getSharedPreferences("couple", Context.MODE_PRIVATE).edit().putString("birth", "19920229").commit();
		// 2025 has no 29 February, so this is the day the birthday moves to.
		addEntry("20250301", "산책");
		Schedules_Dialog_List list = Robolectric.buildActivity(Schedules_Dialog_List.class,
				new Intent(context, Schedules_Dialog_List.class).putExtra("date", "20250301")).setup().get();
		assertEquals(Arrays.asList("산책", "지민 생일"), rows(list));
		((ViewGroup) list.findViewById(R.id.dialog_layout)).getChildAt(0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		// As with the lunar birthday, the deletion must not drop the birthday row.
		assertEquals(Arrays.asList("지민 생일", "사용자의 디데이가 없습니다"), rows(list));
	}

	@Test
	public void dayListShowsPepperoDayAndChristmasAsTheGridDoes() {
		// No entries exist yet, so Christmas appears alongside the row for having no entries.
		Schedules_Dialog_List list = Robolectric.buildActivity(Schedules_Dialog_List.class,
				new Intent(context, Schedules_Dialog_List.class).putExtra("date", "20251225")).setup().get();
		assertEquals(Arrays.asList("크리스마스", "사용자의 디데이가 없습니다"), rows(list));
		// The list for 11 November is built only after its entry is added; deleting that entry
		// must leave the 빼빼로 데이 row in place.
		addEntry("20251111", "영화");
		list = Robolectric.buildActivity(Schedules_Dialog_List.class,
				new Intent(context, Schedules_Dialog_List.class).putExtra("date", "20251111")).setup().get();
		((ViewGroup) list.findViewById(R.id.dialog_layout)).getChildAt(0).findViewById(R.id.delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(Arrays.asList("빼빼로 데이", "사용자의 디데이가 없습니다"), rows(list));
	}
}
