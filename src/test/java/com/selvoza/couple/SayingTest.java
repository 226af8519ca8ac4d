/*
 * Checks that Saying shows an entry of its sayings array with a picture from its images array. It
 * also checks that the random button replaces the text, that sharing sends the text currently
 * shown through a chooser, and that exit closes the screen.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SayingTest {

	@Test
	public void showsASayingAndPictureAnotherOnRequestAndSharesTheShownOne() {
		Saying saying = Robolectric.setupActivity(Saying.class);
		TextView memo = saying.findViewById(R.id.txt_memo);
		String first = memo.getText().toString();
		assertTrue(Arrays.asList(saying.sayings).contains(first));
		int picture = shadowOf(((ImageView) saying.findViewById(R.id.image)).getDrawable()).getCreatedFromResId();
		assertTrue(Arrays.asList(saying.images).contains(picture));

		// The pick is random and may repeat, so the button is pressed up to 20 times until the
		// text differs.
		for (int i = 0; i < 20 && memo.getText().toString().equals(first); i++) {
			saying.findViewById(R.id.random).performClick();
		}
		assertNotEquals(first, memo.getText().toString());
		assertTrue(Arrays.asList(saying.sayings).contains(memo.getText().toString()));

		saying.findViewById(R.id.btn_right).performClick();
		Intent chooser = shadowOf(saying).getNextStartedActivity();
		// The chooser wraps the send intent as EXTRA_INTENT, and its text must equal the displayed
		// saying.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(memo.getText().toString(), send.getStringExtra(Intent.EXTRA_TEXT));

		saying.findViewById(R.id.exit).performClick();
		assertTrue(saying.isFinishing());
	}
}
