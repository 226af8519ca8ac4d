/*
 * Draws a bitmap cropped to an oval that fills the drawable's bounds, by painting the oval with a
 * paint whose shader is the bitmap. The bounds set through onBoundsChange are the only input to
 * draw. Alpha, color filter, dither and filtering all act on that one shared paint, and changes to
 * alpha, dither and filtering trigger a redraw through invalidateSelf.
 */
package app.core.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

public class CircleBitmapDrawable extends Drawable {
    public final Paint paint;
    public final Bitmap bitmap;
    public final int bitmapWidth;
    public final int bitmapHeight;
    public final RectF rect;

    public CircleBitmapDrawable(Bitmap b) {
        bitmap = b;
        rect = new RectF();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // CLAMP repeats the edge pixels wherever the oval reaches past the bitmap; no local matrix
        // is set, so the bitmap is painted at its own pixel size from the canvas origin rather
        // than scaled to the bounds.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
    }


    @Override
    public int getOpacity() {
        // The area outside the oval stays transparent.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        // draw reads only this rect, so the oval follows the latest setBounds; until bounds are
        // set the rect is empty and nothing shows.
        rect.set(bounds);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public void setAlpha(int alpha) {
        // Calls with an unchanged alpha return without a redraw.
        if (paint.getAlpha() != alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public void setDither(boolean dither) {
        paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicHeight() {
        // Intrinsic size is read once from the bitmap in the constructor.
        return bitmapHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmapWidth;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawOval(rect, paint);
    }
}
