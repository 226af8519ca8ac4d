/*
 * Makes the library's rounded image view available under this package with the constructor that
 * layout inflation calls.
 */
package com.selvoza.couple.utils;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The rounded (or oval, with setOval) image view of the layouts, served by the
 * com.joooonho:selectableroundedimageview library.
 */
public class SelectableRoundedImageView extends com.joooonho.SelectableRoundedImageView {

	public SelectableRoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
