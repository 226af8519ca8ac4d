/*
 * Holds everything a month grid of 7 columns by 6 rows needs to be drawn: colors, text sizes,
 * pixel geometry and fonts. The constructor first writes literal defaults, then replaces every
 * color with a resource value. It scales the dp sizes by the given density into pixels and splits
 * the given width and height into cells. The three getters hand out Paint objects from a shared
 * HashMap keyed by their settings, so each distinct setting is built once and reused by every
 * caller.
 */
package app.calendar;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

import com.selvoza.couple.R;

import java.util.HashMap;

public class CalendarTheme {

    /**
     * Each two-entry array pairs a value read from an "N" resource at index 0 with one read from a
     * "C" resource at index 1.
     */
    public int[] bgNormalColors;
    public int[] bgTodayColors;
    public int[] bgOtherMonthColors;
    public int[] dayNormalColors;
    public int[] dayTodayColors;
    public int[] day14Colors;
    public int[] daySundayColors;
    public int[] daySaturdayColors;
    public int[] lunarNormalColors;
    public int[] lunarTodayColors;
    public int[] lunarSundayColors;
    public int[] lunarSaturdayColors;
    public int[] dayOtherMonthNormalColors;
    public int[] lunarOtherMonthNormalColors;
    public int[] dayOtherMonthSundayColors;
    public int[] dayOtherMonthSundayAltColors;
    public int[] lunarOtherMonthSundayColors;
    public int[] dayOtherMonthSaturdayColors;
    public int[] lunarOtherMonthSaturdayColors;
    /**
     * eventBgColors and eventColors have three entries each, indexed 0 to 2, read from the
     * matching numbered event resources.
     */
    public int[] eventBgColors;
    public int[] eventColors;
    public int bgWeekdayNormalColor;
    public int weekdayNormalColor;
    public int bgWeekdaySaturdayColor;
    public int weekdaySaturdayColor;
    public int bgWeekdaySundayColor;
    public int weekdaySundayColor;
    public int borderColor;
    public int borderAltColor;
    /**
     * width and height are the drawing area in pixels, in the same units as the density-scaled
     * values below.
     */
    public int width;
    public int height;
    /**
     * cellWidth is width / 7, truncated. cellOffsetX is width minus six cell widths, so one column
     * absorbs the remainder.
     */
    public int cellWidth;
    public int cellOffsetX;
    public int cellHeight;
    /**
     * Fields ending in Dp hold density-independent sizes. The matching pixel fields below are
     * derived from them once, in the constructor.
     */
    public int weekdayHeightDp;
    public int paddingXDp;
    public int paddingYDp;
    public float weekdayTextSizeDp;
    public float dateTextSizeDp;
    public float lunarTextSizeDp;
    public float eventTextSizeDp;
    public int labelTopDp;
    public int labelHeightDp;
    /**
     * gridTop is the pixel y where the cell grid starts, below the weekday header row.
     */
    public int gridTop;
    /**
     * The initial 4 and 6 are overwritten in the constructor by the scaled padding values.
     */
    public int paddingX;
    public int paddingY;
    /**
     * The scaled text sizes stay as floats in pixels; unlike the label values, they are not
     * rounded.
     */
    public float scaledWeekdayTextSize;
    public float scaledDateTextSize;
    public float scaledLunarTextSize;
    public float scaledEventTextSize;
    public int scaledLabelTop;
    public int scaledLabelHeight;
    public Typeface typefaceNormal;
    public Typeface typefaceBold;
    public Typeface typefaceDefault;
    /**
     * Shared by all three getters. The key prefixes keep line, text and background paints of the
     * same color apart.
     */
    public HashMap<String, Paint> paintCache;

    /**
     * width and height are the view size in pixels; density is pixels per dp. Every literal color
     * written first is overwritten by a resource value read further down.
     */
    public CalendarTheme(Context context, int width, int height, float density) {
        bgNormalColors = new int[] {
                -2039584, -16160
        };
        bgTodayColors = new int[] {
                -2047745, -16160
        };
        bgOtherMonthColors = new int[] {
                -2039584, -16160
        };
        dayNormalColors = new int[] {
                -16777216, -16777216
        };
        dayTodayColors = new int[] {
                -1, -1
        };
        day14Colors = new int[] {
                -367187, -367187
        };
        daySundayColors = new int[] {
                -8388608, -8388608
        };
        daySaturdayColors = new int[] {
                -16760704, -16760704
        };
        lunarNormalColors = new int[] {
                -16777216, -16777216
        };
        lunarTodayColors = new int[] {
                -1, -1
        };
        lunarSundayColors = new int[] {
                -8388608, -8388608
        };
        lunarSaturdayColors = new int[] {
                -16760704, -16760704
        };
        dayOtherMonthNormalColors = new int[] {
                -8355712, -8355712
        };
        lunarOtherMonthNormalColors = new int[] {
                -8355712, -8355712
        };
        dayOtherMonthSundayColors = new int[] {
                -8355712, -8355712
        };
        dayOtherMonthSundayAltColors = new int[] {
                -8355712, -8355712
        };
        lunarOtherMonthSundayColors = new int[] {
                -8355712, -8355712
        };
        dayOtherMonthSaturdayColors = new int[] {
                -8355712, -8355712
        };
        lunarOtherMonthSaturdayColors = new int[] {
                -8355712, -8355712
        };
        eventBgColors = new int[] {
                -16748240, -3244993, -6481376
        };
        eventColors = new int[] {
                -1, -1, -1
        };
        bgWeekdayNormalColor = -2039584;
        weekdayNormalColor = -16777216;
        bgWeekdaySaturdayColor = -2039553;
        weekdaySaturdayColor = -16777088;
        bgWeekdaySundayColor = -7968;
        weekdaySundayColor = -8388608;
        borderColor = -16777216;
        borderAltColor = -16777216;
        // Zeroed here and set from the arguments once the resources are available.
        this.width = 0;
        this.height = 0;
        cellWidth = 0;
        cellOffsetX = 0;
        cellHeight = 0;
        weekdayHeightDp = 25;
        paddingXDp = 3;
        paddingYDp = 3;
        weekdayTextSizeDp = 15F;
        dateTextSizeDp = 22F;
        lunarTextSizeDp = 13F;
        eventTextSizeDp = 12F;
        labelTopDp = 24;
        labelHeightDp = 15;
        gridTop = 0;
        paddingX = 4;
        paddingY = 6;
        scaledWeekdayTextSize = 0.0F;
        scaledDateTextSize = 0.0F;
        scaledLunarTextSize = 0.0F;
        scaledEventTextSize = 0.0F;
        scaledLabelTop = 0;
        scaledLabelHeight = 0;
        typefaceNormal = null;
        typefaceBold = null;
        typefaceDefault = null;
        paintCache = new HashMap<String, Paint>();
        // Colors come from resources, so they follow whatever resource qualifiers the current
        // configuration selects.
        Resources res = context.getResources();
        this.width = width;
        this.height = height;
        bgNormalColors[0] = res.getColor(R.color.cbmBgNormalN);
        bgNormalColors[1] = res.getColor(R.color.cbmBgNormalC);
        bgTodayColors[0] = res.getColor(R.color.cbmBgTodayN);
        bgTodayColors[1] = res.getColor(R.color.cbmBgTodayC);
        bgOtherMonthColors[0] = res.getColor(R.color.cbmBgOtherMonthN);
        bgOtherMonthColors[1] = res.getColor(R.color.cbmBgOtherMonthC);
        dayNormalColors[0] = res.getColor(R.color.cbmDayNormalN);
        dayNormalColors[1] = res.getColor(R.color.cbmDayNormalC);
        dayTodayColors[0] = res.getColor(R.color.cbmDayTodayN);
        dayTodayColors[1] = res.getColor(R.color.cbmDayTodayC);
        day14Colors[0] = res.getColor(R.color.cbmDay14N);
        day14Colors[1] = res.getColor(R.color.cbmDaySundayC);
        daySundayColors[0] = res.getColor(R.color.cbmDaySundayN);
        daySundayColors[1] = res.getColor(R.color.cbmDaySundayC);
        daySaturdayColors[0] = res.getColor(R.color.cbmDaySaturdayN);
        daySaturdayColors[1] = res.getColor(R.color.cbmDaySaturdayC);
        lunarNormalColors[0] = res.getColor(R.color.cbmLunarNormalN);
        lunarNormalColors[1] = res.getColor(R.color.cbmLunarNormalC);
        lunarTodayColors[0] = res.getColor(R.color.cbmLunarTodayN);
        lunarTodayColors[1] = res.getColor(R.color.cbmLunarTodayC);
        lunarSundayColors[0] = res.getColor(R.color.cbmLunarSundayN);
        lunarSundayColors[1] = res.getColor(R.color.cbmLunarSundayC);
        lunarSaturdayColors[0] = res.getColor(R.color.cbmLunarSaturdayN);
        lunarSaturdayColors[1] = res.getColor(R.color.cbmLunarSaturdayC);
        dayOtherMonthNormalColors[0] = res.getColor(R.color.cbmDayOtherMonthNormalN);
        dayOtherMonthNormalColors[1] = res.getColor(R.color.cbmDayOtherMonthNormalC);
        lunarOtherMonthNormalColors[0] = res.getColor(R.color.cbmLunarOtherMonthNormalN);
        lunarOtherMonthNormalColors[1] = res.getColor(R.color.cbmLunarOtherMonthNormalC);
        dayOtherMonthSundayColors[0] = res.getColor(R.color.cbmDayOtherMonthSundayN);
        dayOtherMonthSundayColors[1] = res.getColor(R.color.cbmDayOtherMonthSundayC);
        dayOtherMonthSundayAltColors[0] = res.getColor(R.color.cbmDayOtherMonthSundayN);
        dayOtherMonthSundayAltColors[1] = res.getColor(R.color.cbmDayOtherMonthSundayC);
        lunarOtherMonthSundayColors[0] = res.getColor(R.color.cbmLunarOtherMonthSundayN);
        lunarOtherMonthSundayColors[1] = res.getColor(R.color.cbmLunarOtherMonthSundayC);
        dayOtherMonthSaturdayColors[0] = res.getColor(R.color.cbmDayOtherMonthSaturdayN);
        dayOtherMonthSaturdayColors[1] = res.getColor(R.color.cbmDayOtherMonthSaturdayC);
        lunarOtherMonthSaturdayColors[0] = res.getColor(R.color.cbmLunarOtherMonthSaturdayN);
        lunarOtherMonthSaturdayColors[1] = res.getColor(R.color.cbmLunarOtherMonthSaturdayC);
        eventBgColors[0] = res.getColor(R.color.cbmBgEvent0);
        eventBgColors[1] = res.getColor(R.color.cbmBgEvent1);
        eventBgColors[2] = res.getColor(R.color.cbmBgEvent2);
        eventColors[0] = res.getColor(R.color.cbmEvent0);
        eventColors[1] = res.getColor(R.color.cbmEvent1);
        eventColors[2] = res.getColor(R.color.cbmEvent2);
        bgWeekdayNormalColor = res.getColor(R.color.cbmBgWeekdayNormal);
        weekdayNormalColor = res.getColor(R.color.cbmWeekdayNormal);
        bgWeekdaySaturdayColor = res.getColor(R.color.cbmBgWeekdaySaturday);
        weekdaySaturdayColor = res.getColor(R.color.cbmWeekdaySaturday);
        bgWeekdaySundayColor = res.getColor(R.color.cbmBgWeekdaySunday);
        weekdaySundayColor = res.getColor(R.color.cbmWeekdaySunday);
        borderColor = res.getColor(R.color.cbmBorder);
        borderAltColor = res.getColor(R.color.cbmBorderC);
        // At first this is only the header height: 25dp at density 2.0 gives 50px. It is corrected
        // further down, once the cell height is known.
        gridTop = Math.round(weekdayHeightDp * density);
        // These two hold pixels. For example, 3dp at density 2.0 gives 6.
        paddingX = Math.round(paddingXDp * density);
        paddingY = Math.round(paddingYDp * density);
        // For example, 15dp at density 2.0 gives a 30.0px weekday text size.
        scaledWeekdayTextSize = weekdayTextSizeDp * density;
        scaledDateTextSize = dateTextSizeDp * density;
        scaledLunarTextSize = lunarTextSizeDp * density;
        scaledEventTextSize = eventTextSizeDp * density;
        // At density 2.0 the label top is 48px and the label height 30px.
        scaledLabelTop = Math.round(labelTopDp * density);
        scaledLabelHeight = Math.round(labelHeightDp * density);
        // For example, width 720 gives 720 / 7 = 102.86, truncated to 102.
        cellWidth = (int) (width / 7F);
        // This needs the scaled gridTop from above. With height 600 and gridTop 50: (600 - 50) / 6
        // = 91.
        cellHeight = (height - gridTop) / 6;
        // Adds the division remainder to the header: 600 - 91 * 6 = 54, so six rows fill exactly
        // to the bottom edge.
        gridTop = height - cellHeight * 6;
        // With width 720 and cellWidth 102, this gives 720 - 612 = 108: one column is 6px wider
        // than the others.
        cellOffsetX = width - cellWidth * 6;
        // The normal and bold typefaces load the same font resource.
        typefaceNormal = ResourcesCompat.getFont(context, R.font.blackc);
        typefaceBold = ResourcesCompat.getFont(context, R.font.blackc);
        // The platform default face, which getTextPaint uses for the ITALIC style.
        typefaceDefault = android.graphics.Typeface.DEFAULT;
    }

    /**
     * Returns one cached Paint per color. The instance is shared, so changing it in one caller
     * changes it for every other caller.
     */
    public Paint getLinePaint(int color) {
        String key = "paintforline_" + color;
        Paint p = paintCache.get(key);
        if (p != null) {
            return p;
        } else {
            Paint paint = new Paint();
            paint.setColor(color);
            paintCache.put(key, paint);
            return paint;
        }
    }

    public Paint getTextPaint(int style, float textSize, int color) {
        // The key combines size, color and style. For example, 15F, color -1 and style 0
        // give "paintfortext_15.0_-1_0".
        String key = (new StringBuilder()).append("paintfortext_").append(textSize).append("_").append(color).append("_").append(style).toString();
        Paint p = paintCache.get(key);
        if (p != null) {
            return p;
        }
        // A new text paint is left-aligned and anti-aliased. Its typeface is fixed when it is
        // cached, taken from the constructor's fonts.
        Paint paint = new Paint();
        paint.setColor(color);
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        Typeface typeface;
        // NORMAL takes the normal typeface, BOLD the bold one and ITALIC the platform default. Any
        // other style sets no typeface.
        switch (style) {
            case Typeface.NORMAL:
                typeface = typefaceNormal;
                break;

            case Typeface.BOLD:
                typeface = typefaceBold;
                break;

            case Typeface.ITALIC:
                typeface = typefaceDefault;
                break;

            default:
                typeface = null;
                break;
        }
        // A null typeface leaves the Paint on the platform's default font.
        paint.setTypeface(typeface);
        paintCache.put(key, paint);
        return paint;
    }

    public Paint getBackgroundPaint(int color, boolean fill) {
        // The key holds the color and the style, so a fill and an outline of one color are two
        // cached Paints.
        String key = "paintforbg_" + color + "_" + fill;
        Paint p = paintCache.get(key);
        if (p != null) {
            return p;
        }
        Paint paint = new Paint();
        paint.setColor(color);
        android.graphics.Paint.Style style;
        // true gives a filled shape, false an outline. The stroke width keeps the Paint default of
        // 0, which draws a hairline.
        if (fill) {
            style = android.graphics.Paint.Style.FILL;
        } else {
            style = android.graphics.Paint.Style.STROKE;
        }
        paint.setStyle(style);
        paintCache.put(key, paint);
        return paint;
    }
}
