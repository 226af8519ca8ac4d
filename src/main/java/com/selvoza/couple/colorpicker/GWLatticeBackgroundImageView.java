/*
 * Renders a view-sized bitmap of light-gray and white 5dp squares and paints one colour over all
 * of it, so a translucent colour lets the pattern show through and an opaque one hides it.
 * onSizeChanged records the measured size, builds the bitmap and shows it, while
 * setBackgroundColor stores the colour and rebuilds. The colour starts at 0, which is fully
 * transparent and leaves the bare checkerboard.
 */
package com.selvoza.couple.colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ImageButton;

public class GWLatticeBackgroundImageView extends ImageButton {
    /**
     * Last size recorded by onSizeChanged, starting at 1x1; onMeasure reports these values under
     * AT_MOST.
     */
    public int height;
    public int width;
    public Bitmap bitmap;
    public int color;

    public int getSettingColor(){
        return color;
    }

    public GWLatticeBackgroundImageView(Context context) {
        super(context);

        height = 1;
        width = 1;
        color = 0;
    }
    public GWLatticeBackgroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        height = 1;
        width = 1;
        color = 0;
    }
    public GWLatticeBackgroundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        height = 1;
        width = 1;
        color = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each buildCheckerboard call replaces the bitmap field, so a rebuild from
        // setBackgroundColor reaches the screen here on the next draw.
        this.setImageBitmap(bitmap);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 모드는 SpecMode의 값에 따라 세개로 구분
        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);

        // These locals shadow the fields, so this.width and this.height are read only in the
        // AT_MOST case, and wrap_content reports the last recorded size.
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
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        height = getMeasuredHeight();
        width = getMeasuredWidth();

        // Bitmap.createBitmap throws for a zero width or height, so a collapsed view still gets a
        // 1x1 bitmap.
        if (width<=0) {
            width = 1;
        }

        if (height <=0) {
            height = 1;
        }
        Bitmap bitmap = buildCheckerboard();
        this.setImageBitmap(bitmap);
    }

    public final Bitmap buildCheckerboard()
    {
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas();
        canvas.setBitmap(bitmap);

        Context context = getContext();
        DisplayMetrics metrics = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE))
                .getDefaultDisplay().getMetrics(metrics);

        int canvasWidth = canvas.getWidth();
        int canvasHeight = canvas.getHeight();

        final int GRID_SQUARE_SIDE_IN_DP = 5;

        // Converts 5dp to pixels and truncates. At 480 dpi a square is 5*480/160 = 15 px, and a
        // 100 px wide canvas gets 100/15+1 = 7 columns, the last one clipped at the edge.
        int gridSquareLength = (int)(GRID_SQUARE_SIDE_IN_DP * metrics.densityDpi / 160f); // fixed 5dp

        Rect r = new Rect();
        Paint grayPaint = new Paint();
        Paint whitePaint = new Paint();
        grayPaint.setColor(Color.LTGRAY);
        whitePaint.setColor(Color.WHITE);
        for (int i = 0; i < ((canvasWidth/gridSquareLength)+1);i++){
            for (int j = 0; j < ((canvasHeight/gridSquareLength)+1); j++ ){
                r.set(i*gridSquareLength, j*gridSquareLength, i* gridSquareLength + gridSquareLength,  j* gridSquareLength + gridSquareLength);
                // A square is gray when its column and row indices sum to an even number, so (0,0)
                // in the top-left is gray and the colours alternate in both directions.
                if((i+j)%2 == 0) {
                    canvas.drawRect(r,grayPaint);
                }
                else
                    canvas.drawRect(r,whitePaint);
            }


        }
        Paint colorPaint = new Paint();
        colorPaint.setColor(color);
        // Drawn over the whole bitmap with normal alpha blending, so the colour's alpha decides
        // how much of the pattern stays visible.
        canvas.drawRect(0, 0, width, height, colorPaint);

        return bitmap;
    }

    // 색상 변경을 위한 함수
    @Override
    public void setBackgroundColor(int color) {
        // The value goes into this field and into the bitmap, not into the view's own background.
        this.color = color;
        buildCheckerboard();
    }
}
