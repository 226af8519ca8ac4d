/*
 * Shares one lazily built set of anti-aliased paints through get, which creates the instance on
 * its first call and returns that same instance afterwards.
 */
package app.couple.core.colorpicker;

import android.graphics.Paint;

/**
 * The paints of SVPicker's thumb: dark and light 2px rings around a disc of the picked colour.
 */
public class ThumbPaints {
	public static ThumbPaints instance;

	/**
	 * fillPaint gets no colour or style here, unlike the two stroke paints below.
	 */
	public Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	public Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ThumbPaints() {
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(2);
		borderPaint.setColor(0xff000000);
		ringPaint.setStyle(Paint.Style.STROKE);
		ringPaint.setStrokeWidth(2);
		ringPaint.setColor(0xffffffff);
	}

	public static ThumbPaints get() {
		if (instance == null) {
			instance = new ThumbPaints();
		}
		return instance;
	}
}
