/*
 * Lets layouts refer to the library's crop view under this package, and rotate passes the turn
 * through to rotateImage.
 */
package com.selvoza.couple.crop;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The photo crop view of crop_main, served by the com.edmodo:cropper library.
 */
public class CropImageView extends com.edmodo.cropper.CropImageView {

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void rotate(int degrees) {
		rotateImage(degrees);
	}
}
