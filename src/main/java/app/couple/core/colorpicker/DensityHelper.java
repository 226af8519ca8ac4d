/*
 * Keeps a Context so dp values can be turned into pixels through DensityUtils without passing the
 * context each time.
 */
package app.couple.core.colorpicker;

import android.content.Context;

import app.core.util.DensityUtils;

public class DensityHelper {
	public final Context context;

	public DensityHelper(Context context) {
		this.context = context;
	}

	public float dpToPx(int dp) {
		return DensityUtils.dpToPx(context, dp);
	}
}
