/*
 * Drives the Calculator screen with its digit, delete and calculate buttons against a start date
 * of 20240101 kept in the couple preferences. The sdate preference decides whether the start day
 * counts as day 1 or day 0, which moves the result by one day. The result is read from day_result,
 * and sharing and saving to DayStore are checked after a calculation.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {

	private Calculator open(int sdate) {
		// commit writes synchronously, so the values are in place before the activity is created.
		RuntimeEnvironment.getApplication().getSharedPreferences("couple", Context.MODE_PRIVATE).edit()
				.putString("start", "20240101").putInt("sdate", sdate).commit();
		return Robolectric.setupActivity(Calculator.class);
	}

	private static void press(Calculator c, int... ids) {
		for (int id : ids) {
			c.findViewById(id).performClick();
		}
	}

	private static String result(Calculator c) {
		return ((EditText) c.findViewById(R.id.day_result)).getText().toString();
	}

	@Test
	public void hundredthDayIsSavedAsAnEntryWithItsDate() {
		Calculator calc = open(1);
		// The leading 0 is dropped, so pressing 0, 1, 0, 0 gives 100.
		press(calc, R.id.calc0, R.id.calc1, R.id.calc0, R.id.calc0, R.id.calc_ok);
		assertEquals("100", ((EditText) calc.findViewById(R.id.day)).getText().toString());
		// With sdate 1 the start date is day 1, so day 100 is 99 days after 1 Jan 2024. With a
		// 29-day February that is 9 April.
		assertEquals("2024년 4월 9일", result(calc));

		press(calc, R.id.btn_right);
		// The share goes out as a chooser whose EXTRA_INTENT holds the text intent.
		Intent send = shadowOf(calc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("2024년 4월 9일은\n우리 만난지, 100일!", send.getStringExtra(Intent.EXTRA_TEXT));

		press(calc, R.id.ok);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// OK in the confirmation dialog saves the entry and finishes the screen.
		dialog.findViewById(R.id.ok).performClick();

		List<DateItem> items = new DayStore(calc).getAllItems();
		assertEquals(1, items.size());
		assertEquals("20240409", items.get(0).date);
		// The entry is saved under the 100일 title with the date of day 100.
		assertEquals("100일", items.get(0).title);
		assertEquals("우리 만난지 100일째 되는 날", items.get(0).description);
		assertEquals(7, shadowOf(calc).getResultCode());
		assertEquals("100일", shadowOf(calc).getResultIntent().getStringExtra("dateOut"));
		assertTrue(calc.isFinishing());
	}

	@Test
	public void countingFromDayZeroMovesTheDateAndTypingAfterwardsAsksForANewCalculation() {
		Calculator calc = open(0);
		press(calc, R.id.calc1, R.id.calc0, R.id.calc0, R.id.calc_ok);
		// With sdate 0 the start date is day 0, so day 100 is 100 days later: 10 April.
		assertEquals("2024년 4월 10일", result(calc));

		press(calc, R.id.calc0);
		// Typing after a calculation clears the result, and OK then asks for a new calculation
		// instead of saving.
		assertEquals("", result(calc));
		press(calc, R.id.ok);
		assertEquals("계산을 누르신 후 날짜를 확인해주세요.", ShadowToast.getTextOfLatestToast());

		// The field holds 1000 after the extra 0, so four deletes empty it, and OK then asks for a
		// D-day number.
		press(calc, R.id.calc_del, R.id.calc_del, R.id.calc_del, R.id.calc_del);
		press(calc, R.id.ok);
		assertEquals("디데이를 입력해주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, new DayStore(calc).getAllItems().size());
	}

	@Test
	public void tenDigitsStillCalculateAndShare() {
		Calculator calc = open(1);
		for (int i = 0; i < 10; i++) {
			press(calc, R.id.calc9);
		}
		press(calc, R.id.calc_ok, R.id.btn_right);
		// Ten 9s are pressed but the field holds nine, so input stops at nine digits and still
		// yields a date.
		assertEquals("999999999", ((EditText) calc.findViewById(R.id.day)).getText().toString());
		assertTrue(result(calc).endsWith("일"));
		assertNotNull(shadowOf(calc).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT));
	}
}
