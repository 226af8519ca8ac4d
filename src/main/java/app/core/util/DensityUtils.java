/*
 * Converts dp to whole pixels by display density, rounding half up: 3 dp at density 1.5 gives 5.
 */
package app.core.util;

import android.content.Context;

public class DensityUtils {

    public static int dpToPx(Context context, double dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }
}
