/*
 * Sets a view's background to a filled rectangle GradientDrawable with chosen corner radii. The
 * color argument is a color resource id, turned into a color value through the view's context by
 * resolveColor, which picks the getColor form the running API level supports.
 */
package app.core.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.View;

public class ShapeUtils {

    public static void applyRoundedBackground(View view, int color, float... nRadius) {
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(resolveColor(view, color));
        // A zero-width stroke means only the fill is drawn.
        shape.setStroke(0, resolveColor(view, color));
        shape.setShape(GradientDrawable.RECTANGLE);

        // setCornerRadii takes an x,y pair per corner, clockwise from top-left; no radii give
        // square corners, one applies to all four, four give one per corner, and any other count
        // sets no radii.
        if ((nRadius == null) || (nRadius.length == 0)) {
            // 둥근모서리 반경.
            float radius = 0;
            shape.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        } else if (nRadius.length == 1) {
            // 둥근모서리 반경.
            float radius = nRadius[0];
            shape.setCornerRadii(new float[] {radius, radius, radius, radius, radius, radius, radius, radius});
        } else if (nRadius.length == 4){
            // 둥근모서리 반경.
            shape.setCornerRadii(new float[]{nRadius[0], nRadius[0], nRadius[1], nRadius[1], nRadius[2], nRadius[2], nRadius[3], nRadius[3]});
        }
        view.setBackground(shape);
    }

    @SuppressWarnings("deprecation")
    public static int resolveColor(View view, int color) {
        int resultColor;
        // The two-argument getColor with a null theme only exists from API 23 (M); earlier
        // versions use the one-argument form.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            resultColor = view.getContext().getResources().getColor(color);
        } else {
            resultColor = view.getContext().getResources().getColor(color, null);
        }

        return resultColor;
    }
}
