/*
 * Checks the size of CropImageView's cropped bitmap with the aspect ratio fixed by a call, left to
 * the crop_main layout, or turned off, and after a quarter turn. showCrop hosts crop_main in a
 * Dialog over a bare Activity, applies the options in the callers' order, and idles the main
 * looper so the view is laid out before anything is cropped.
 */
package com.selvoza.couple.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.selvoza.couple.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CropImageViewTest {

	/**
	 * A null fixed leaves the fixed-ratio setting as crop_main gives it; otherwise the setting is
	 * made before the image and ratio, the order the callers use.
	 */
	static CropImageView showCrop(Bitmap photo, Boolean fixed) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Dialog dialog = new Dialog(activity);
		dialog.setContentView(R.layout.crop_main);
		CropImageView crop = (CropImageView) dialog.findViewById(R.id.CropImageView);
		if (fixed != null) {
			crop.setFixedAspectRatio(fixed);
		}
		crop.setImageBitmap(photo);
		// A 10:10 ratio asks for a square crop window.
		crop.setAspectRatio(10, 10);
		// The crop window depends on the view's size, so the dialog is shown and the looper idled
		// to get a layout first.
		dialog.show();
		shadowOf(Looper.getMainLooper()).idle();
		return crop;
	}

	@Test
	public void aFixedRatioCropIsSquare() {
		// As Join and Main call it, and turned a quarter as Main's rotate button does.
		CropImageView crop = showCrop(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), true);
		Bitmap out = crop.getCroppedImage();
		// The largest square inside a 400×200 image is 200×200, so the fixed crop takes the full
		// height.
		assertEquals(200, out.getWidth());
		assertEquals(200, out.getHeight());
		// After a quarter turn the image is 200×400; the crop must still come out square.
		crop.rotate(90);
		// Idling lets the view lay out again for the turned image.
		shadowOf(Looper.getMainLooper()).idle();
		out = crop.getCroppedImage();
		assertEquals(out.getWidth(), out.getHeight());

		// As Add calls it, without setFixedAspectRatio: crop_main fixes the ratio.
		out = showCrop(Bitmap.createBitmap(150, 300, Bitmap.Config.ARGB_8888), null).getCroppedImage();
		// A 150×300 image gives a 150 px square, with only the layout's setting holding the ratio.
		assertEquals(150, out.getWidth());
		assertEquals(150, out.getHeight());

		out = showCrop(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888), false).getCroppedImage();
		// With the ratio turned off, the crop of a 400×200 image is not square.
		assertNotEquals(out.getWidth(), out.getHeight());
	}
}
