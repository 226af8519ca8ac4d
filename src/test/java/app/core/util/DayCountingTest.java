/*
 * Checks DayDiffCalculator's signed day count and DateFormatter's parse and format round trips.
 * This includes the null from unparseable input and the empty string from formatting null.
 */
package app.core.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

public class DayCountingTest {

	@Test
	public void daysBetweenCountsCalendarDaysAcrossAYear() {
		Date start = DateFormatter.parseDate("20240101");
		Date later = DateFormatter.parseDate("20250101");
		// 2024 is a leap year, so 1 Jan 2024 to 1 Jan 2025 is 366 days. The later date goes first
		// for a positive count, and swapping the arguments gives -366.
		assertEquals(366, new DayDiffCalculator().daysBetween(later, start));
		assertEquals(-366, new DayDiffCalculator().daysBetween(start, later));
	}

	@Test
	public void parseDateReadsCompactAndSeparatedForms() {
		assertEquals("2024-03-05", DateFormatter.formatDate("yyyy-MM-dd", DateFormatter.parseDate("20240305")));
		assertEquals("2024-03-05 07:08", DateFormatter.formatDate("yyyy-MM-dd HH:mm", DateFormatter.parseDate("2024.3.5 7:8")));
		assertNull(DateFormatter.parseDate("not a date"));
		assertEquals("", DateFormatter.formatDate("yyyy", null));
	}

	@Test
	public void separatedFormsCarryNoMillisecondsFromTheClock() {
		// A time read from the clock would carry milliseconds; getTime() % 1000 being zero shows
		// they are zero here.
		assertEquals(0, DateFormatter.parseDate("2024-03-05").getTime() % 1000);
		// The separated form with an explicit zero time parses to the same instant as the compact
		// form.
		assertEquals(DateFormatter.parseDate("20240305"), DateFormatter.parseDate("2024/3/5 0:0:0"));
	}
}
