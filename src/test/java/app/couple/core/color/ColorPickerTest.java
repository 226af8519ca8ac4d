/*
 * Drives the ColorPicker dialog inside a Robolectric activity. showPicker builds and shows it with
 * a listener that records the reported colour in picked. touch feeds raw MotionEvents to the
 * SVPicker pad. The tests check that OK reports the colour under the thumb or a chosen swatch,
 * that cancel reports nothing, that the thumb is drawn over the pad, and that a pad built in code
 * creates its bitmap on layout.
 */
package app.couple.core.color;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selvoza.couple.R;
import com.selvoza.couple.colorpicker.SVPicker;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
	/**
	 * Last colour handed to the listener. null means no report, which the cancel checks rely on;
	 * each test gets a fresh instance, so it starts as null.
	 */
	Integer picked;

	ColorPicker showPicker(int initialColor, ArrayList<Integer> palette) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ColorPicker picker = new ColorPicker(activity, initialColor, new ColorPickerListener() {
			@Override
			public void onColorPicked(int color) {
				picked = color;
			}
		}, palette);
		picker.dialog.show();
		// Runs pending main-looper tasks, so work posted by show() has happened before the test
		// reads the pad's size and bitmap.
		shadowOf(Looper.getMainLooper()).idle();
		return picker;
	}

	static void touch(SVPicker sv, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal and the last 0 is the meta state. The event goes
		// through the view's normal touch dispatch.
		sv.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	@Test
	public void theColourUnderTheThumbIsWhatTheListenerGets() {
		ColorPicker picker = showPicker(Color.RED, new ArrayList<Integer>());
		SVPicker sv = picker.svPicker;
		int r = (int) sv.radius;
		// Paints marker pixels straight into the pad's bitmap so the reported colour can be
		// matched. One goes at a plain in-range point, the other at the top-right corner of the
		// area inset by the thumb radius.
		sv.baseBitmap.setPixel(100, 80, 0xff336699);
		sv.baseBitmap.setPixel(sv.width - r - 1, r, 0xffcc3300);

		touch(sv, MotionEvent.ACTION_DOWN, 40, 150);
		touch(sv, MotionEvent.ACTION_MOVE, 100, 80);
		touch(sv, MotionEvent.ACTION_UP, 100, 80);
		// Moving the thumb alone does not call the listener; only the OK button does.
		assertNull(picked);
		picker.dialog.findViewById(R.id.ok).performClick();
		assertEquals(0xff336699, (int) picked);
		assertFalse(picker.dialog.isShowing());

		// A touch beyond the pad takes the colour at the nearest point inside the thumb's inset.
		picker.dialog.show();
		// Both coordinates lie outside the pad. x clamps to width - r - 1 and y clamps to r, which
		// is the pixel painted 0xffcc3300 above.
		touch(sv, MotionEvent.ACTION_DOWN, sv.width + 50, -20);
		picker.dialog.findViewById(R.id.ok).performClick();
		assertEquals(0xffcc3300, (int) picked);
	}

	/**
	 * Native graphics mode makes drawing really change bitmap pixels, so the shown bitmap can
	 * differ from the base one.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void theShownThumbMovesToTheTouch() {
		SVPicker sv = showPicker(Color.RED, new ArrayList<Integer>()).svPicker;
		// Touching at a third of each side keeps the ring point x + r inside the pad.
		int x = sv.width / 3, y = sv.height / 3, r = (int) sv.radius;
		touch(sv, MotionEvent.ACTION_DOWN, x, y);
		// the thumb's dark outer ring shows on the pad around the touched point
		assertNotEquals(sv.baseBitmap.getPixel(x + r, y), ((BitmapDrawable) sv.getDrawable()).getBitmap().getPixel(x + r, y));
	}

	@Test
	public void aPickerMadeInCodeDrawsItsPadWhenLaidOut() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SVPicker sv = new SVPicker(activity);
		// Gives the pad a fixed 300 x 200 layout; idling the looper then lets the layout pass run.
		activity.setContentView(sv, new ViewGroup.LayoutParams(300, 200));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(300, sv.baseBitmap.getWidth());
	}

	@Test
	public void okKeepsTheShownColourAndASwatchGivesItsOwnWithAlpha() {
		ArrayList<Integer> palette = new ArrayList<Integer>();
		palette.add(Color.argb(255, 236, 53, 94));
		palette.add(Color.argb(10, 128, 128, 128));
		// 0xff61371d is not in the palette, so OK must return the initial colour unchanged.
		ColorPicker picker = showPicker(0xff61371d, palette);
		picker.dialog.findViewById(R.id.ok).performClick();
		assertEquals(0xff61371d, (int) picked);

		picked = null;
		// Child 1 is the second swatch, the grey with alpha 10. Clicking it and then cancelling
		// must leave picked null.
		picker.dialog.show();
		((LinearLayout) picker.dialog.findViewById(R.id.palette)).getChildAt(1).performClick();
		picker.dialog.findViewById(R.id.cancel).performClick();
		assertNull(picked);

		picker.dialog.show();
		((LinearLayout) picker.dialog.findViewById(R.id.palette)).getChildAt(1).performClick();
		picker.dialog.findViewById(R.id.ok).performClick();
		// The swatch colour keeps its alpha of 10 and is not made opaque.
		assertEquals(Color.argb(10, 128, 128, 128), (int) picked);
	}
}
