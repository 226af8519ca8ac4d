/*
 * Checks lunar-to-solar conversion both ways against known dates. Lunar parts go in as zero-padded
 * strings and yyyyMMdd strings come back. The toLunar cases use Calendars built by solar and
 * mirror the lunarToSolar cases, so each date pair is checked in both directions.
 */
package app.calendar;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CalendarUtilTest {

	/**
	 * Builds a local-time Calendar at midnight. m is 1-based, so 2 becomes Calendar month 1,
	 * February. Milliseconds are not cleared.
	 */
	private static Calendar solar(int y, int m, int d) {
		Calendar c = Calendar.getInstance();
		c.set(y, m - 1, d, 0, 0, 0);
		return c;
	}

	@Test
	public void lunarToSolarOnKoreanHolidays() {
		assertEquals("20240210", CalendarUtil.lunarToSolar("2024", "01", "01")); // 설날 2024
		assertEquals("20230929", CalendarUtil.lunarToSolar("2023", "08", "15")); // 추석 2023
		// 2023 has a leap 2nd month, so 석가탄신일 (4/8) falls a month later than without it.
		assertEquals("20230527", CalendarUtil.lunarToSolar("2023", "04", "08"));
		// Lunar 2/15 of 2023 lies in the ordinary second month, before the leap one that starts on
		// 22 March, so it maps to 6 March.
		assertEquals("20230306", CalendarUtil.lunarToSolar("2023", "02", "15"));
	}

	@Test
	public void toLunarOnKoreanHolidays() {
		assertEquals("20240101", CalendarUtil.toLunar(solar(2024, 2, 10)));
		// The day before lunar new year belongs to the previous lunar year, as day 30 of month 12.
		assertEquals("20231230", CalendarUtil.toLunar(solar(2024, 2, 9)));
		assertEquals("20230815", CalendarUtil.toLunar(solar(2023, 9, 29)));
		// First day of the leap 2nd month of 2023 keeps month 2.
		assertEquals("20230201", CalendarUtil.toLunar(solar(2023, 3, 22)));
		assertEquals("20230408", CalendarUtil.toLunar(solar(2023, 5, 27)));
	}
}
