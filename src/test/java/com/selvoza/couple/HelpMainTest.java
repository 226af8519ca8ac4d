/*
 * Checks Help_Main's question list, where each question row toggles its answer view between GONE
 * and VISIBLE. It also checks the title-bar buttons: the right one opens a notice dialog with only
 * an OK button, and the left one finishes the activity.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class HelpMainTest {

	@Test
	public void everyQuestionRowOpensAndClosesItsAnswer() {
		Help_Main help = Robolectric.setupActivity(Help_Main.class);
		// Each pair holds a question row id and its answer view id; every answer starts hidden.
		int[][] rows = { { R.id.q1, R.id.q1_1 }, { R.id.q2, R.id.q2_1 }, { R.id.q3, R.id.q3_1 }, { R.id.q35, R.id.q35_1 },
				{ R.id.q38, R.id.q38_1 }, { R.id.q4, R.id.q4_1 }, { R.id.q5, R.id.q5_1 } };
		for (int[] row : rows) {
			View answer = help.findViewById(row[1]);
			assertEquals(View.GONE, answer.getVisibility());
			help.findViewById(row[0]).performClick();
			assertEquals(View.VISIBLE, answer.getVisibility());
			// A second click on the same row hides the answer again, and the next row is then
			// checked from its own hidden start.
			help.findViewById(row[0]).performClick();
			assertEquals(View.GONE, answer.getVisibility());
		}
	}

	@Test
	public void infoButtonShowsTheNoticeWithOneButton() {
		Help_Main help = Robolectric.setupActivity(Help_Main.class);
		help.findViewById(R.id.btn_right).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("커플디데이란?", ((TextView) dialog.findViewById(R.id.top_txt)).getText().toString());
		// The cancel button is hidden, which leaves OK as the only button.
		assertEquals(View.GONE, dialog.findViewById(R.id.cancel).getVisibility());
		dialog.findViewById(R.id.ok).performClick();
		// OK dismisses the notice dialog.
		assertTrue(!dialog.isShowing());

		help.findViewById(R.id.btn_left).performClick();
		assertTrue(help.isFinishing());
	}
}
