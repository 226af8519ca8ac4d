/*
 * Robolectric tests for List_Main, the ViewPager screen with four tabs: couple milestones, the
 * user's own days from DayStore, preset special days and an event WebView. setUp seeds a couple
 * profile and three diary items dated in the future. The tests wait for the pager adapter, then
 * find each tab's ListView by its adapter. They check the rows, the tap and delete flows, and the
 * result that List_Main returns to its caller.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.calendar.CalendarUtil;
import app.core.DiaryAdapter;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;

@RunWith(RobolectricTestRunner.class)
public class ListMainTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void couple() {
		// The start date and sdate 1 drive the milestone tab. The three items all share one date
		// and have photo names built from date plus title.
		app.getSharedPreferences("couple", 0).edit().putString("start", "20200101").putString("birth", "19950310")
				.putString("name", "민지").putInt("sdate", 1).commit();
		for (String t : new String[]{"캠핑", "공연", "여행"}) {
			DateItem item = new DateItem();
			item.date = "20300101";
			item.title = t;
			item.description = t + " 메모";
			item.photo = item.date + t + ".jpg";
			new DayStore(app).insert(item);
		}
	}

	/**
	 * The pager adapter is null after setup(), so the loop idles the main looper up to 500 times
	 * at 10 ms each. It returns once the adapter is set, or after about five seconds without it.
	 */
	private List_Main open() throws InterruptedException {
		Intent intent = new Intent(app, List_Main.class).putExtra("adUrl", "http://localhost/event");
		List_Main list = Robolectric.buildActivity(List_Main.class, intent).setup().get();
		for (int i = 0; i < 500 && list.pagerAdapter == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return list;
	}

	private void showTab(List_Main list, int tab) {
		// No smooth scroll plus an idle makes the target page attached and laid out before its
		// views are searched.
		list.viewPager.setCurrentItem(tab, false);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private ListView listOf(List_Main list, int tab) {
		showTab(list, tab);
		// The ViewPager's child order is not tab order, so a page is found by its adapter. Tabs 0
		// and 2 both use specialDayAdapter: tab 2 is the page whose titles include Christmas, and
		// tab 0 is the one whose titles do not.
		for (int i = 0; i < list.viewPager.getChildCount(); i++) {
			ListView lv = list.viewPager.getChildAt(i).findViewById(R.id.listView);
			DiaryAdapter a = (DiaryAdapter) lv.getAdapter();
			// Pages 0 and 2 share specialDayAdapter; the special days include 크리스마스.
			if (tab == 1 ? a == list.myDayAdapter
					: a == list.specialDayAdapter && (tab == 2) == titles(lv).contains("크리스마스")) {
				return lv;
			}
		}
		// Reached when the wanted page is not among the attached children.
		throw new AssertionError("no page " + tab);
	}

	private static List<String> titles(ListView lv) {
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			titles.add(((DateItem) lv.getAdapter().getItem(i)).title);
		}
		return titles;
	}

	@Test
	public void eachTabListsItsDaysAndATapReturnsTheTitle() throws Exception {
		List_Main list = open();
		List<String> couple = titles(listOf(list, 0));
		// The couple tab mixes the birthday with milestones from day 1 up to the tenth
		// anniversary.
		assertTrue(couple.toString(), couple.contains("민지 생일") && couple.contains("1일♥") && couple.contains("투투")
				&& couple.contains("100일") && couple.contains("2000일") && couple.contains("10주년"));
		ListView mine = listOf(list, 1);
		assertEquals(3, mine.getAdapter().getCount());
		assertTrue(titles(mine).containsAll(java.util.Arrays.asList("캠핑", "공연", "여행")));
		// The row's second line shows the memo.
		View row = mine.getAdapter().getView(0, null, mine);
		assertEquals(((DateItem) mine.getAdapter().getItem(0)).description,
				((android.widget.TextView) row.findViewById(R.id.detail)).getText().toString());
		List<String> special = titles(listOf(list, 2));
		// The special-days tab holds exactly 14 preset entries.
		assertEquals(14, special.size());
		assertTrue(special.contains("빼빼로 데이"));
		showTab(list, 3);
		WebView web = null;
		// Other pages also contain an mWebivew, so the visible one is the event page.
		for (int i = 0; i < list.viewPager.getChildCount(); i++) {
			WebView w = list.viewPager.getChildAt(i).findViewById(R.id.mWebivew);
			if (w.getVisibility() == View.VISIBLE) web = w;
		}
		assertNotNull(web);
		assertEquals("http://localhost/event", shadowOf(web).getLastLoadedUrl());

		mine = listOf(list, 1);
		int pos = titles(mine).indexOf("공연");
		// A tap finishes List_Main with result code 7 and passes the tapped title back as dateOut.
		mine.performItemClick(mine.getChildAt(pos), pos, pos);
		assertEquals(7, shadowOf(list).getResultCode());
		assertEquals("공연", shadowOf(list).getResultIntent().getStringExtra("dateOut"));
		assertTrue(list.isFinishing());
	}

	@Test
	public void aPassedLunarBirthdayThatFallsInTheNextSolarYearShowsItsNextDate() throws Exception {
		// The birthday is lunar 12/20, which can convert to January of the following solar year.
		// The search therefore starts from last year's conversion and moves forward until the date
		// is no earlier than today.
		app.getSharedPreferences("couple", 0).edit().putString("birth", "19951220").putBoolean("isLunar", true).commit();
		String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
		int year = Calendar.getInstance().get(Calendar.YEAR);
		String next = CalendarUtil.lunarToSolar(String.valueOf(year - 1), "12", "20");
		for (int y = year; next.compareTo(today) < 0; y++) next = CalendarUtil.lunarToSolar(String.valueOf(y), "12", "20");
		ListView couple = listOf(open(), 0);
		DateItem birthday = (DateItem) couple.getAdapter().getItem(titles(couple).indexOf("민지 생일"));
		assertEquals(next, birthday.date);
	}

	@Test
	public void bindingARowWithAPhotoLeavesNoFileOpen() throws Exception {
		File photo = new File(Environment.getExternalStorageDirectory(), "CoupleDday/diary/20300101캠핑.jpg");
		photo.getParentFile().mkdirs();
		photo.createNewFile();
		ListView mine = listOf(open(), 1);
		int pos = titles(mine).indexOf("캠핑");
		// The count of open descriptors in /proc/self/fd is taken before 20 bindings of a row with
		// a photo. Fewer than 20 new ones means the bindings do not leave one open file each.
		int before = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 20; i++) mine.getAdapter().getView(pos, null, mine);
		assertTrue(new File("/proc/self/fd").list().length - before < 20);
	}

	@Test
	public void multiDeleteRemovesTheCheckedRowsAndTellsMainToReload() throws Exception {
		List_Main list = open();
		showTab(list, 1);
		// A round cancelled at the question leaves nothing checked for the next one.
		list.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		listOf(list, 1).performItemClick(null, 0, 0);
		list.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Two more presses with nothing checked delete nothing and leave delete mode off.
		list.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		list.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, new DayStore(app).getAllItems().size());
		assertTrue(!list.deleteMode);

		list.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(list.deleteMode);
		assertEquals(View.VISIBLE, list.findViewById(R.id.main_all_check_box).getVisibility());
		ListView mine = listOf(list, 1);
		List<String> before = titles(mine);
		// Rows 0 and 2 are checked and deleted, so only the middle title is left.
		mine.performItemClick(null, 0, 0);
		mine.performItemClick(null, 2, 2);
		list.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ArrayList<DateItem> left = new DayStore(app).getAllItems();
		assertEquals(1, left.size());
		assertEquals(before.get(1), left.get(0).title);
		assertEquals(1, titles(listOf(list, 1)).size());
		// The alarm button returns result 7 with an empty dateOut.
		list.findViewById(R.id.alarm).performClick();
		assertEquals(7, shadowOf(list).getResultCode());
		assertEquals("", shadowOf(list).getResultIntent().getStringExtra("dateOut"));
	}

	@Test
	public void aReleasedLongPressLeavesTheScreenOpenForItsDeleteQuestion() throws Exception {
		List_Main list = open();
		ListView mine = listOf(list, 1);
		View row = mine.getChildAt(0);
		// A real touch at the centre of the first row is held for one second, past the long-press
		// timeout, then released. The release must not count as a tap that finishes the screen
		// before the delete question is answered.
		float x = row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(list.isFinishing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		assertEquals(2, new DayStore(app).getAllItems().size());
	}

	@Test
	public void selectAllThenDeleteEmptiesTheListAndALongPressDeletesOne() throws Exception {
		List_Main list = open();
		showTab(list, 1);
		ListView mine = listOf(list, 1);
		// The long-click listener is called directly, without touch events, and its dialog's OK
		// deletes that one row.
		mine.getOnItemLongClickListener().onItemLongClick(mine, null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, new DayStore(app).getAllItems().size());

		list.findViewById(R.id.btn_right).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The select-all box checks every row, so the confirmed delete empties the store.
		list.findViewById(R.id.main_all_check_box).performClick();
		list.findViewById(R.id.btn_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, new DayStore(app).getAllItems().size());
	}
}
