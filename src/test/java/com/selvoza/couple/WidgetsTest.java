/*
 * Drives the home-screen widget providers under Robolectric and checks the views they render into
 * the shadow AppWidgetManager. setUp stores a start date 99 days back, with sdate 1, in the
 * "couple" preferences that every provider reads. Each test then changes preferences or inserts
 * DayStore entries, creates a widget and reads its TextViews and ImageViews back. Refreshes are
 * driven by calling onReceive directly with the REFRESH action or the update broadcast. The
 * AlarmManager shadow shows the timer a provider arms or cancels.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;

import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	private Application app;
	/**
	 * Shadow of the application's AppWidgetManager: createWidget instantiates a provider and runs
	 * its update, and getViewFor inflates the RemoteViews last pushed for that id.
	 */
	private ShadowAppWidgetManager widgets;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		widgets = shadowOf(AppWidgetManager.getInstance(app));
		// started 99 days ago: day 100 when the start day counts as 1, day 99 when it counts as 0
		prefs().edit().putString("start", daysFromToday(-99)).putInt("sdate", 1).commit();
	}

	private android.content.SharedPreferences prefs() {
		return app.getSharedPreferences("couple", Context.MODE_PRIVATE);
	}

	/**
	 * Returns today shifted by days as yyyyMMdd, the form the start, birth and entry dates are
	 * stored in. Negative days move into the past, so -99 gives the date 99 days ago, and
	 * Calendar.add rolls across month and year boundaries.
	 */
	static String daysFromToday(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, days);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
	}

	/**
	 * Reads a TextView from the widget's current rendered view, so calling it again after a
	 * refresh sees the newly pushed text.
	 */
	private TextView text(int widgetId, int id) {
		View v = widgets.getViewFor(widgetId);
		return (TextView) v.findViewById(id);
	}

	@Test
	public void oneByOneShowsTheDayCountAndRefreshFollowsSdate() {
		// Creating the widget runs its first update against setUp's preferences, so with sdate 1
		// the count is 100.
		int id = widgets.createWidget(Widget.class, R.layout.widget_1x1);
		assertEquals("100일", text(id, R.id.num).getText().toString());

		// With sdate switched to 0, the refresh broadcast must reread it and redraw the existing
		// 1x1 instance, dropping the count to 99.
		prefs().edit().putInt("sdate", 0).commit();
		new Widget().onReceive(app, new Intent("com.selvoza.couple.REFRESH"));
		assertEquals("99일", text(id, R.id.num).getText().toString());

		// an update broadcast re-arms the widget's own timer
		long now = System.currentTimeMillis();
		new Widget().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE));
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The window accepts an alarm armed between 1,000,000 and 1,100,000 ms after now, which
		// leaves room for time spent in the call.
		long next = shadowOf(alarms).getNextScheduledAlarm().triggerAtTime;
		assertTrue(next >= now + 1000000 && next < now + 1100000);
	}

	@Test
	public void twoByTwoShowsTheNextAnniversaryFromTheEntriesAndTheBirthday() {
		// every built-in day and year anniversary has passed; the birthday is after the entry or already past
		prefs().edit().putString("start", daysFromToday(-(11 * 365 + 2))).putString("name", "민지")
				.putString("birth", "1990" + daysFromToday(4).substring(4)).commit();
		// The entry three days ahead is closer than the birthday four days ahead, so the widget
		// picks the entry and shows D-3. The birthday is built from year 1990 plus this year's
		// MMdd, which substring(4) takes from the yyyyMMdd string.
		DateItem trip = new DateItem();
		trip.date = daysFromToday(3);
		trip.title = "여행";
		trip.description = "바다";
		new DayStore(app).insert(trip);

		int id = widgets.createWidget(Widget_2x2.class, R.layout.widget_2x2);
		assertEquals("여행", text(id, R.id.title).getText().toString());
		assertEquals("D-3", text(id, R.id.num).getText().toString());
		// The entry is drawn with the anniversary_1000 picture.
		assertEquals(R.drawable.anniversary_1000, picture(id));

		// Moving the birthday's MMdd to today makes it nearer than the entry, so after the refresh
		// the title becomes the name with the birthday suffix, the count reads Today and the birth
		// picture replaces the entry's.
		prefs().edit().putString("birth", "1990" + daysFromToday(0).substring(4)).commit();
		new Widget_2x2().onReceive(app, new Intent("com.selvoza.couple.REFRESH"));
		assertEquals("민지 생일", text(id, R.id.title).getText().toString());
		assertEquals("Today", text(id, R.id.num).getText().toString());
		assertEquals(R.drawable.anniversary_birth, picture(id));
	}

	/**
	 * Returns the resource id the pic ImageView's drawable was created from, since RemoteViews
	 * give the view a drawable rather than an id the test could read directly.
	 */
	private int picture(int widgetId) {
		ImageView pic = (ImageView) widgets.getViewFor(widgetId).findViewById(R.id.pic);
		return shadowOf(pic.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void invisibleShowsTheCountInTheChosenColour() {
		// Colours are stored as the decimal string of the ARGB int, as String.valueOf writes
		// Color.RED. The invisible layout appends a heart to the 100-day count and paints it in
		// that colour.
		prefs().edit().putString("widgetColor_invisible", String.valueOf(Color.RED)).commit();
		int id = widgets.createWidget(Widget_Invisible.class, R.layout.widget_1x1_invisible);
		assertEquals("100일♡", text(id, R.id.num).getText().toString());
		assertEquals(Color.RED, text(id, R.id.num).getCurrentTextColor());
	}

	@Test
	public void photoPageWidgetShowsTitleMemoCountAndToday() {
		// getTitleUs and getMemoUs fill the photo widget's title and memo, and its count is shown
		// bare, without a suffix.
		prefs().edit().putString("getTitleUs", "우리").putString("getMemoUs", "오늘도 사랑해").commit();
		int id = widgets.createWidget(Widget_2x2_p.class, R.layout.widget_2x2_p);
		assertEquals("100", text(id, R.id.num).getText().toString());
		assertEquals("우리", text(id, R.id.title).getText().toString());
		assertEquals("오늘도 사랑해", text(id, R.id.memo).getText().toString());
		// The date line is today in yyyy.MM.dd inside parentheses, so the test formats the same
		// pattern from new Date().
		assertEquals("(" + new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + ")", text(id, R.id.date).getText().toString());
	}

	@Test
	public void fourByOneWidgetsShowTheCountAndHeartInTheChosenColour() {
		// Both 4x1 layouts take widgetColor_invisible: the first uses it for its heart, the second
		// for its count.
		prefs().edit().putString("widgetColor_invisible", String.valueOf(Color.BLUE)).commit();
		int id = widgets.createWidget(Widget_4x1.class, R.layout.widget_4x1);
		assertEquals("100일", text(id, R.id.num).getText().toString());
		assertEquals(Color.BLUE, text(id, R.id.heart).getCurrentTextColor());
		// Tapping my_pic opens Join, while tapping anywhere else on the widget opens Intro.
		// getNextStartedActivity consumes each intent, so the two asserts see the two starts in
		// order.
		widgets.getViewFor(id).findViewById(R.id.my_pic).performClick();
		assertEquals("com.selvoza.couple.Join", shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		widgets.getViewFor(id).performClick();
		assertEquals("com.selvoza.couple.Intro", shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		int id2 = widgets.createWidget(Widget_4x1_2.class, R.layout.widget_4x1_2);
		assertEquals("100일", text(id2, R.id.num).getText().toString());
		assertEquals(Color.BLUE, text(id2, R.id.num).getCurrentTextColor());
	}

	@Test
	public void countsStayWholeAcrossASpringDaylightSavingChange() {
		// The default time zone is saved and restored in finally so that a zone set during the
		// test does not carry into later tests.
		TimeZone saved = TimeZone.getDefault();
		try {
			// MainTest.startBeforeSpringChange stores a start date in the preferences and returns
			// a count, and adding one matches sdate 1 from setUp. Every provider must then show
			// that whole number with its own suffix, not a count shifted by the shorter day.
			String days = String.valueOf(MainTest.startBeforeSpringChange(prefs()) + 1);
			assertEquals(days + "일", text(widgets.createWidget(Widget.class, R.layout.widget_1x1), R.id.num).getText().toString());
			assertEquals(days + "일♡", text(widgets.createWidget(Widget_Invisible.class, R.layout.widget_1x1_invisible), R.id.num).getText().toString());
			assertEquals(days, text(widgets.createWidget(Widget_2x2_p.class, R.layout.widget_2x2_p), R.id.num).getText().toString());
			assertEquals(days + "일", text(widgets.createWidget(Widget_4x1.class, R.layout.widget_4x1), R.id.num).getText().toString());
			assertEquals(days + "일", text(widgets.createWidget(Widget_4x1_2.class, R.layout.widget_4x1_2), R.id.num).getText().toString());
		} finally {
			TimeZone.setDefault(saved);
		}
	}

	@Test
	public void removingTheLastWidgetAfterARestartCancelsItsTimer() throws Exception {
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// Providers are checked one at a time, and the alarm count is asserted after each is
		// armed. That way each provider's cancel must remove the alarm it set, and the next
		// provider starts from an empty AlarmManager.
		for (Class<?> c : new Class<?>[] { Widget.class, Widget_Invisible.class, Widget_2x2.class, Widget_2x2_p.class, Widget_4x1.class, Widget_4x1_2.class }) {
			// the update broadcast the home screen sends arms the widget's timer
			((AppWidgetProvider) c.newInstance()).onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(app, c)));
			assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
			// a restarted process has lost the static handles
			c.getField("alarmIntent").set(null, null);
			// alarmIntent and alarmManager are public static fields on each provider. Nulling them
			// through reflection means onDisabled must cancel the alarm without the handles kept
			// from the update.
			c.getField("alarmManager").set(null, null);
			((AppWidgetProvider) c.newInstance()).onDisabled(app);
			assertTrue(c.getSimpleName(), shadowOf(alarms).getScheduledAlarms().isEmpty());
		}
	}
}
