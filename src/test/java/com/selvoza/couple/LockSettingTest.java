/*
 * Drives the two lock dialogs under Robolectric and checks what they leave in the shared "couple"
 * preferences, the same file Settings reads for its lock row. The create dialog saves the PIN, the
 * hint question and answer and sets checkLock to 1 only when both PIN fields are filled and match.
 * The undo dialog clears them only when the stored PIN is entered. In the first test, create must
 * run before undo, because undo checks against the PIN that create stored.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LockSettingTest {

	/**
	 * Reads the file the activities write. Robolectric gives each test fresh application state, so
	 * every test starts with no lock stored.
	 */
	private SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("couple", 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void lockIsCreatedThenUndone() {
		Activity create = Robolectric.buildActivity(Dialog_Lock_Create.class).setup().get();
		type(create, R.id.edit_kg, "1234");
		type(create, R.id.edit_kg2, "1234");
		type(create, R.id.qe, "첫 데이트 장소?");
		type(create, R.id.an, "한강");
		create.findViewById(R.id.ok).performClick();
		assertEquals(77, shadowOf(create).getResultCode());
		assertTrue(create.isFinishing());
		assertEquals(1, prefs().getInt("checkLock", 0));
		assertEquals("1234", prefs().getString("currentPassword2", ""));
		assertEquals("첫 데이트 장소?", prefs().getString("question", ""));
		assertEquals("한강", prefs().getString("answer", ""));

		Activity undo = Robolectric.buildActivity(Dialog_Lock_Undo.class).setup().get();
		// A wrong PIN keeps the dialog open and leaves the lock on.
		type(undo, R.id.edit_kg, "9999");
		undo.findViewById(R.id.ok).performClick();
		assertFalse(undo.isFinishing());
		assertEquals(1, prefs().getInt("checkLock", 0));

		type(undo, R.id.edit_kg, "1234");
		undo.findViewById(R.id.ok).performClick();
		assertEquals(78, shadowOf(undo).getResultCode());
		assertTrue(undo.isFinishing());
		// Each default is the opposite of the expected value, so a missing key fails the assertion
		// instead of passing on the default.
		assertEquals(0, prefs().getInt("checkLock", 1));
		assertEquals("", prefs().getString("question", "x"));
		assertEquals("", prefs().getString("answer", "x"));
	}

	@Test
	public void lockIsNotSetWithEmptyOrMismatchedPin() {
		Activity create = Robolectric.buildActivity(Dialog_Lock_Create.class).setup().get();
		// The first click has every field empty and the second has mismatched PINs; neither may
		// save anything.
		create.findViewById(R.id.ok).performClick();
		type(create, R.id.edit_kg, "1234");
		type(create, R.id.edit_kg2, "1243");
		create.findViewById(R.id.ok).performClick();
		assertFalse(create.isFinishing());
		assertEquals(0, prefs().getInt("checkLock", 0));
		assertFalse(prefs().contains("currentPassword2"));
	}
}
