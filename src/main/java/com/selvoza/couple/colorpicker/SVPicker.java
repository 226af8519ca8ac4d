/*
 * Draws a saturation-by-value square for a single hue and lets the user drag a circular thumb over
 * it, reporting the colour under the thumb. setInitialColor fixes the hue and the start colour,
 * and onSizeChanged then builds the gradient, places the thumb and shows it. Each touch clamps the
 * thumb inside the square, samples the gradient at that point, redraws the thumb and passes the
 * sample to every registered listener. The square is inset by the thumb radius on each side, so
 * the whole thumb circle stays inside the view at the edges.
 */
package com.selvoza.couple.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import app.couple.core.colorpicker.DensityHelper;
import app.couple.core.colorpicker.OnSVChangeListener;
import app.couple.core.colorpicker.ThumbPaints;

import java.util.ArrayList;

/**
 * The Saturation x Value picker.
 * It allows to set initial hue
 */
public class SVPicker extends ImageView
{
    public int width = 1;
    public int height = 1;

    /**
     * Thumb radius in pixels, also the inset of the gradient square; thumbX and thumbY are the
     * thumb centre in view pixels.
     */
    public float radius;
    public int thumbX;
    public int thumbY;

    /**
     * baseBitmap holds the gradient alone and is the source for colour sampling; pickerBitmap is
     * the displayed copy with the thumb drawn on.
     */
    public Bitmap pickerBitmap;
    public Bitmap baseBitmap;

    /**
     * Opaque green until setInitialColor replaces it; initialColor defaults to 0, which places the
     * thumb at the bottom-left.
     */
    public int hueColor = 0xff00ff00;
    public int initialColor;
    public int selectedColor;

    public DensityHelper densityHelper;
    public ThumbPaints circlePaints = ThumbPaints.get();
    public Paint paint = new Paint();
    public Shader darkShader;

    public ArrayList<OnSVChangeListener> listeners = new ArrayList<OnSVChangeListener>();

    public SVPicker(Context context)
    {
        super(context);

        initPaints();
    }

    /**
     * Each constructor calls initPaints, which creates the densityHelper that onSizeChanged relies
     * on.
     */
    public SVPicker(Context context,  AttributeSet attrs)
    {
        super(context, attrs);

        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
            .getDefaultDisplay().getMetrics(metrics);

        initPaints();
    }

    public SVPicker(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        initPaints();
    }

    /**
     * Sets the initial color; its hue is used for the picker.
     * @param color initial color
     */
    public void setInitialColor(int color)
    {
        initialColor = color;
        float[] hsv = new float[3];
        Color.colorToHSV(initialColor, hsv);
        // Forcing saturation and value to 1 keeps only the hue: dark red 0xff800000 gives hsv (0,
        // 1, 0.5) and becomes 0xffff0000. Nothing is redrawn here, so this must run before the
        // next onSizeChanged to take effect.
        hsv[1] = hsv[2] = 1;
        hueColor = Color.HSVToColor(hsv);
    }

    @Override
    public void onFinishInflate()
    {
        setClickable(true);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 모드는 SpecMode의 값에 따라 세개로 구분
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // These locals shadow the fields, so this.width and this.height are read only in the
        // AT_MOST case.
        int width = 0;
        int height = 0;
        switch (hMode) {
            case MeasureSpec.EXACTLY:
                height = MeasureSpec.getSize(heightMeasureSpec);
                break;    // 특정한 값이나 match_parent 만큼 달라했을때의 경우
            case MeasureSpec.AT_MOST:
                height = this.height;
                break;    // wrap_content의 경우
            case MeasureSpec.UNSPECIFIED:
                height = heightMeasureSpec;
                break;    // View 자체에서 결정을 못했을때 뜨는 경우
        }
        switch (wMode) {
            case MeasureSpec.EXACTLY:
                width = MeasureSpec.getSize(widthMeasureSpec);
                break;    // 특정한 값이나 match_parent 만큼 달라했을때의 경우
            case MeasureSpec.AT_MOST:
                width = this.width;
                break;    // wrap_content의 경우
            case MeasureSpec.UNSPECIFIED:
                width = widthMeasureSpec;
                break;    // View 자체에서 결정을 못했을때 뜨는 경우
        }
        setMeasuredDimension(width,height);
    }
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        width = getMeasuredWidth();
        height = getMeasuredHeight();
        // The order matters: darkShader must exist before createHueBitmap, and baseBitmap must
        // exist before setThumbPosition samples a pixel from it.
        radius = densityHelper.dpToPx(15);
        // Vertical overlay from transparent to opaque black over the inset square.
        darkShader = new LinearGradient(0, radius, 0, height - radius, 0x00000000, 0xff000000, Shader.TileMode.CLAMP);
        // Sets the thumb from initialColor without clamping; setThumbPosition below clamps it.
        moveThumbToColor(initialColor);

        createHueBitmap();
        setThumbPosition(thumbX, thumbY); //thumPositon을 만들고
        drawThumb(); //thumb을 그린다
        setImageBitmap(pickerBitmap);
    }

    @Override
    public boolean onTouchEvent(MotionEvent me)
    {
        switch (me.getAction()) {
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_UP:
                // Each of these actions moves the thumb and notifies listeners with fromTouch
                // true; returning super's result keeps the clickable behaviour set in
                // onFinishInflate.
                setThumbPosition((int)me.getX(), (int)me.getY());
                notifyColorChanged(drawThumb(), true); //다시 그리고 색상을 꺼낸다
                setImageBitmap(pickerBitmap);
                break;
        }
        return super.onTouchEvent(me); //이전 view
    }

    /**
     * adds listener
     * @param l the listener to add
     */
    public void setOnSVChangeListener(OnSVChangeListener l)
    {
        // Listeners accumulate rather than replace one another, and a listener added twice is
        // notified twice.
        listeners.add(l);
    }

    public final void initPaints()
    {
        // it will be used to generate dark hue overlay
        densityHelper =new DensityHelper(getContext());
        paint.setAntiAlias(true);
    }

    /**
     * Draws the hue bitmap
     * @return the hue bitmap for Saturation Value pickers
     */
    public final Bitmap createHueBitmap()
    {
        Canvas canvas = new Canvas();
        baseBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(baseBitmap);

        // Horizontal saturation runs from white at the left inset to the full hue at the right.
        // DARKEN keeps the darker of that and the vertical overlay, so colours fade toward black
        // at the bottom.
        Shader hue = new LinearGradient(radius, 0, width - radius, 0, 0xffffffff, hueColor, Shader.TileMode.CLAMP);
        Shader shader = new ComposeShader(hue, darkShader, PorterDuff.Mode.DARKEN);

        paint.setShader(shader);

        // Only the inset square is painted, and the margin of width radius stays transparent.
        canvas.drawRect(radius, radius, width - radius, height - radius, paint);
        return baseBitmap;
    }

    public final void setThumbPosition(int newX, int newY) {
        // Clamps into the square. With radius 45 and width 300, x = 10 becomes 45 and x = 290
        // becomes 254, which keeps getPixel inside the bitmap.
        int x = newX < radius ? (int)radius : newX;
        thumbX = x > width - radius ? (int)(width - radius - 1) : x;
        int y = newY < radius ? (int)radius : newY;
        thumbY = y > height - radius ? (int)(height - radius - 1) : y;

        selectedColor = baseBitmap.getPixel(thumbX, thumbY);
    }

    /**
     *
     * @param color color to move the thumb to
     */
    public final void moveThumbToColor(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // With width and height 300 and radius 45, saturation 0.5 gives x = 127; value 1 gives y =
        // 45, the top, and value 0 gives y = 299, which setThumbPosition clamps to 254.
        thumbX = (int)(hsv[1] * (width - radius - 1));
        thumbY = (int)(height - radius - 1 - hsv[2] * (height - radius - 1) + radius);
    }

    public final void notifyColorChanged(int newColor, boolean fromTouch)
    {
        // Listeners are called in the order they were added.
        for(OnSVChangeListener l : listeners) {
            l.onSVChanged(newColor, fromTouch);
        }
    }

    public final int drawThumb() {
        // The thumb goes on a fresh copy each time, so baseBitmap never contains a thumb and
        // sampling always reads the pure gradient.
        pickerBitmap = Bitmap.createBitmap(baseBitmap);
        Canvas canvas = new Canvas(pickerBitmap);
        circlePaints.fillPaint.setColor(selectedColor);
        // Four concentric circles shrinking by 2 px each, alternating border and ring paints, with
        // the selected colour filling the innermost one.
        canvas.drawCircle(thumbX, thumbY, radius, circlePaints.borderPaint);
        canvas.drawCircle(thumbX, thumbY, radius - 2, circlePaints.ringPaint);
        canvas.drawCircle(thumbX, thumbY, radius - 4, circlePaints.borderPaint);
        canvas.drawCircle(thumbX, thumbY, radius - 6, circlePaints.fillPaint);
        return selectedColor;
    }
}
