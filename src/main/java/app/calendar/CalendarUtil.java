/*
 * Converts dates between the ICU dangi calendar and the Gregorian calendar as eight-digit strings,
 * working in the default time zone. Each call builds a fresh calendar, and the year offset is
 * added going into dangi and subtracted coming out.
 */
package app.calendar;

import java.util.Locale;
import java.util.TimeZone;

import android.icu.util.Calendar;
import android.icu.util.ULocale;

/**
 * Korean lunar (dangi) and solar dates, both as yyyyMMdd. The dangi era starts 2333 years before
 * the solar one.
 */
public class CalendarUtil {

	private static final int DANGI_YEAR_OFFSET = 2333;

	private static Calendar lunarCalendar() {
		Calendar lunar = Calendar.getInstance(new ULocale("ko_KR@calendar=dangi"));
		// The ICU calendar gets the same zone as the java.util.Calendar used alongside it, so both
		// read one instant as the same day.
		lunar.setTimeZone(android.icu.util.TimeZone.getTimeZone(TimeZone.getDefault().getID()));
		return lunar;
	}

	/**
	 * The solar date of lunar year/month/day in the ordinary (not leap) month. A day past the
	 * month's end runs on into the next month.
	 */
	public static String lunarToSolar(String year, String month, String day) {
		Calendar lunar = lunarCalendar();
		// clear resets the time fields, so the result is midnight of the lunar day rather than the
		// current time of day.
		lunar.clear();
		// For example, lunar year 2024 becomes dangi extended year 4357.
		lunar.set(Calendar.EXTENDED_YEAR, Integer.parseInt(year) + DANGI_YEAR_OFFSET);
		// MONTH is zero-based, so month "1" sets 0.
		lunar.set(Calendar.MONTH, Integer.parseInt(month) - 1);
		lunar.set(Calendar.IS_LEAP_MONTH, 0);
		lunar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
		java.util.Calendar solar = java.util.Calendar.getInstance();
		solar.setTimeInMillis(lunar.getTimeInMillis());
		return String.format(Locale.US, "%04d%02d%02d", solar.get(java.util.Calendar.YEAR),
				solar.get(java.util.Calendar.MONTH) + 1, solar.get(java.util.Calendar.DAY_OF_MONTH));
	}

	/** The lunar date of a solar day; a day of a leap month has that month's number. */
	public static String toLunar(java.util.Calendar solar) {
		Calendar lunar = lunarCalendar();
		java.util.Calendar day = java.util.Calendar.getInstance();
		// Only year, month and day are copied, at midnight, so the hour held in solar cannot
		// change the result.
		day.clear();
		day.set(solar.get(java.util.Calendar.YEAR), solar.get(java.util.Calendar.MONTH), solar.get(java.util.Calendar.DAY_OF_MONTH));
		lunar.setTimeInMillis(day.getTimeInMillis());
		return String.format(Locale.US, "%04d%02d%02d", lunar.get(Calendar.EXTENDED_YEAR) - DANGI_YEAR_OFFSET,
				lunar.get(Calendar.MONTH) + 1, lunar.get(Calendar.DAY_OF_MONTH));
	}
}
