/*
 * Static helpers that screens use to set up dialogs, compare text and work out anniversary dates.
 * Each helper acts on the Calendar or builder it is given, not on a copy. The date helpers
 * therefore move the passed calendar in place, and callers see that change after the call.
 */
package app.common.ui.helper;

import java.util.Calendar;
import java.util.Map;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import app.core.util.DateFormatter;
import app.dday.core.data.DateItem;

/**
 * Small steps the screens repeat: dialog setup, text checks and anniversary date arithmetic.
 */
public class AnniversaryChecker {

	/** Colours the window, sets the layout and returns the view with the given id. */
	public static View setupDialogView(int bgColor, Window window, Dialog dialog, int layoutRes, int viewId) {
		window.setBackgroundDrawable(new ColorDrawable(bgColor));
		dialog.setContentView(layoutRes);
		// The lookup runs after setContentView, so the id is searched for inside the new layout.
		return dialog.findViewById(viewId);
	}

	public static boolean textEquals(EditText editText, String text) {
		return editText.getText().toString().equals(text);
	}

	public static StringBuilder newBuilder(String text) {
		return new StringBuilder(text);
	}

	/** Moves c to day n of the count (the start date is day startDay) and returns an empty item. */
	public static DateItem newItemAfterDays(int n, int startDay, Calendar c, int field) {
		// For example, n 100 with startDay 1 adds 99 of field, so counting from day 1 lands on day
		// 100.
		c.add(field, n - startDay);
		return new DateItem();
	}

	/** A date pattern with the year written in, e.g. "2024" and "MMdd" give "2024MMdd". */
	public static String yearPattern(String year, String pattern) {
		return year + pattern;
	}

	/** Puts c formatted with the pattern, followed by suffix, under key. */
	public static void addEntry(Calendar c, String pattern, StringBuilder sb, String suffix, Map<Integer, String> map, int key) {
		// sb is appended to, never cleared, so any text already in it leads the stored value, and
		// the builder keeps the new text as well.
		map.put(key, sb.append(DateFormatter.formatObject(pattern, c.getTime())).append(suffix).toString());
	}

	/** Sets c to the start date moved by amount of field. */
	public static void addRecurring(String startDate, Calendar c, int field, int amount) {
		c.setTime(DateFormatter.parseDate(startDate));
		c.add(field, amount);
	}

	/** Moves start to day n of the count and tells whether target is that day. */
	public static boolean isDayAnniversary(int n, int startDay, Calendar start, int field, Calendar target, Calendar moved) {
		start.add(field, n - startDay);
		// target is compared with moved, not with start; Calendar.equals also requires the same
		// calendar settings, such as time zone, besides the same instant.
		return target.equals(moved);
	}

	/** Sets c to the start date plus years and tells whether target is that day. */
	public static boolean isYearAnniversary(String startDate, Calendar c, int field, int years, Calendar target, Calendar moved) {
		c.setTime(DateFormatter.parseDate(startDate));
		c.add(field, years);
		// As in isDayAnniversary, moved, not c, is the calendar checked against target.
		return target.equals(moved);
	}
}
