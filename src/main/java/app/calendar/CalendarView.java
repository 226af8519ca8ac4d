/*
 * Draws month pages of a couple's calendar into bitmaps and uses each bitmap as a page view's
 * background. CalendarView keeps per-instance settings: base date, week start, theme and the
 * adapter. Its static fields are shared by every instance: preferences, activity and scratch
 * Calendar objects. CalendarAdapter works as the pager's layout creator. bindMonth builds a
 * MonthModel for a month offset, loads the stored day items into a per-cell map, then renderMonth
 * paints the weekday header and 42 day cells. theme starts as null and renderMonth reads its sizes
 * and colors, so theme must be assigned before any page is bound.
 */
package app.calendar;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.animation.AnimationUtils;

import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.core.util.DateFormatter;
import app.core.util.DayDiffCalculator;

import com.selvoza.couple.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Every static field below belongs to the class, not an instance, so the last constructed view
 * sets activity, prefs and lunar for all adapters. The scratch Calendars are overwritten by each
 * drawDay call, which makes cell drawing depend on one-at-a-time use.
 */
public class CalendarView implements CalendarListeners {
    // Static attributes
    public static SharedPreferences prefs;

    // Static attributes - controllers
    public static LocaleActivity activity = null;
    /**
     * Taken from the activity in the constructor, and replaced each time a view is built.
     */
    public static Context appContext;
    public static CalendarListeners.OnCalendarClickListener clickListener;
    /**
     * Rewritten from the "start" preference (yyyyMMdd text) on every drawDay call, so a changed
     * preference shows on the next redraw.
     */
    public static String startDate;
    /**
     * Number given to the start date itself in day counts, read from the "sdate" preference on
     * each cell and defaulting to 1.
     */
    public static int startDay = 1;
    /**
     * Scratch value reset for every cell to that cell's year's birthday, then compared with
     * cellDay.
     */
    public static Calendar birthdayCal = Calendar.getInstance();
    /**
     * When true, the stored birthday's month and day are read as a lunar date and converted to
     * solar for each year.
     */
    public static boolean lunar = false;
    /**
     * Scratch Calendar that is re-parsed from startDate before each start-date check, because the
     * day-22 check shifts it.
     */
    public static Calendar startCal = Calendar.getInstance();
    // 진행일수 관련
    public static Calendar cellDay = Calendar.getInstance();

    // Static attributes - layout status
    public static int monthOffset; // 시작 월과 현재 월과의 거리 : 0이면 정상 표시
    // Non-static attributes
    public CalendarTheme theme = null;
    /**
     * Month offsets are counted from the month of this date, and only its year and month matter.
     */
    public Date baseDate = null;        // 시작 기본 일자
    /**
     * Captured once at construction, so the today outline stays on this day until a new view is
     * made.
     */
    public Date currentDate = null;    // 현재 날짜
    public float density = 1.0f;
    public int width;
    public int height;

    public int monthRows = 0;
    public int highlightedIndex = 0;
    public boolean sundayFirst = false;
    /**
     * Adapter bound to this view, and the one that does all the drawing.
     */
    public CalendarAdapter cellRenderer = null;
    /**
     * Told the first day of the newly shown month whenever setMonthOffset sees the offset change.
     * It may be null.
     */
    public CalendarListeners.OnDateChangeListener monthListener = null;

    /**
     * The density argument is only stored here. resetMonthOffset puts the shared offset back to
     * the base month, and lunar replaces the shared birthday mode for every instance.
     */
    public CalendarView(LocaleActivity activity, Date date,
                        boolean sundayFirst, float density, boolean resetMonthOffset, boolean lunar) {
        // Overwrites the shared activity. Colors and the event database in drawDay and loadEvents
        // are read through it.
        CalendarView.activity = activity;
        CalendarView.appContext = activity.getApplicationContext();
        // 기본 일자 지정하기
        this.baseDate = date;
        // Fixing today at construction time keeps every page built by this view marking the same
        // day.
        this.currentDate = new Date();
        this.sundayFirst = sundayFirst;
        // 달력에 출력할 항목 작성하기
        this.cellRenderer = new CalendarAdapter(this);
        // Calendar Density 설정
        this.density = density;
        // Prefs 설정
        prefs = activity.getSharedPreferences("couple", Context.MODE_PRIVATE);

        // slide animation
        AnimationUtils.loadAnimation(activity, R.anim.slide_up);
        AnimationUtils.loadAnimation(activity, R.anim.slide_down);

        // 요청된 경우 월 위치 초기화
        if (resetMonthOffset) CalendarView.monthOffset = 0;
        // Static, so this also changes birthday handling for pages that other instances draw
        // later.
        CalendarView.lunar = lunar;
    }

    /**
     * Binds, renders, copies and clears month pages. Each page view carries its MonthModel in the
     * tag and its picture as a BitmapDrawable background.
     */
    public static class CalendarAdapter implements LoopPager.LayoutCreator {
        /**
         * Reassigned before every label row is drawn, and left holding the last row's paint.
         */
        public Paint highlightPaint = null;
        public Paint textPaint = null;
        public CalendarView calendar = null;
        /**
         * Set whenever drawDay paints the cell matching the requested selection index.
         */
        public int selectedCell = 0;

        public CalendarAdapter(CalendarView calendar) {
            this.calendar = calendar;
        }

        /**
         * Makes dest show src's page by handing over the same background drawable and the same
         * MonthModel object. Afterwards both views refer to one model and one bitmap.
         */
        public void copyPage(View src, View dest) {
            MonthModel srcModel = (MonthModel) src.getTag();
            DateFormatter.format(srcModel.monthStart);
            MonthModel destModel = (MonthModel) dest.getTag();
            if (destModel.monthStart != null) {
                DateFormatter.defaultFormat.format(destModel.monthStart);
            }
            // Sharing the drawable means that later drawing on that bitmap, as clearSelection
            // does, shows on both views.
            dest.setBackgroundDrawable(src.getBackground());
            // 기타 정보 복사
            dest.setTag(src.getTag());
        }

        // 달력 지정월 출력
        public void renderMonth(View gridView, int selectedCell) {
            Paint backgroundPaint;
            Paint textPaint;
            Rect textBounds;
            Rect cellRect;
            // 내부 변수
            MonthModel month = (MonthModel) gridView.getTag();

            // The whole page is painted off-screen at the theme's full size, and then set as the
            // view's background.
            Bitmap bitmap = Bitmap.createBitmap(this.calendar.theme.width,
                    this.calendar.theme.height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            CalendarTheme theme = this.calendar.theme;

            // Draw header.
            String[] weekdays = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
            backgroundPaint = theme.getBackgroundPaint(theme.bgWeekdayNormalColor, true);
            Paint holidayPaint = theme.getBackgroundPaint(theme.bgWeekdaySundayColor, true);
            Paint saturdayPaint = theme.getBackgroundPaint(theme.bgWeekdaySaturdayColor, true);
            Paint linePaint = theme.getLinePaint(theme.borderColor);

            textPaint = theme.getTextPaint(Typeface.BOLD, theme.scaledWeekdayTextSize, theme.weekdayNormalColor);
            Paint holidayTextPaint = theme.getTextPaint(Typeface.BOLD, theme.scaledWeekdayTextSize, theme.weekdaySundayColor);
            Paint saturdayTextPaint = theme.getTextPaint(Typeface.BOLD, theme.scaledWeekdayTextSize, theme.weekdaySaturdayColor);

            textBounds = new Rect();
            String weekdayLabel;
            cellRect = new Rect();
            Paint cellPaint;
            Paint labelPaint;
            // Seven header cells. With sundayFirst, column 0 is Sunday and column 6 is Saturday.
            // Otherwise the labels shift by one: i=0 takes weekdays[1] "Mon" and i=6 wraps to
            // weekdays[0] "Sun", so column 5 gets the Saturday colors and column 6 the Sunday
            // colors.
            for (int i = 0; i < 7; i += 1) {
                // 요일별 라벨과 색상 지정하기
                if (this.calendar.sundayFirst) {
                    weekdayLabel = weekdays[i];
                    cellPaint = (i == 0) ? holidayPaint : ((i == 6) ? saturdayPaint : backgroundPaint);
                    labelPaint = (i == 0) ? holidayTextPaint : ((i == 6) ? saturdayTextPaint : textPaint);
                } else {
                    weekdayLabel = (i < 6) ? weekdays[i + 1] : weekdays[0];
                    cellPaint = (i == 6) ? holidayPaint : ((i == 5) ? saturdayPaint : backgroundPaint);
                    labelPaint = (i == 6) ? holidayTextPaint : ((i == 5) ? saturdayTextPaint : textPaint);
                }
                // 텍스트 크기 측정
                labelPaint.getTextBounds(weekdayLabel, 0, weekdayLabel.length(), textBounds);
                // 배경 칠하기
                this.cellBounds(i, cellRect, true);
                canvas.drawRect(cellRect, cellPaint);
                // 날짜 쓰기 (중앙 정렬)
                int startX = (cellRect.width() - textBounds.width()) / 2;
                int startY = (cellRect.height() - textBounds.height()) / 2;
                canvas.drawText(weekdayLabel, cellRect.left + startX - textBounds.left,
                        cellRect.top + startY - textBounds.top, labelPaint);
            }
            // 헤더 밑에 라인 그리기
            int headerBottom = cellRect.bottom;
            canvas.drawLine(0, headerBottom - 1, theme.width, headerBottom - 1, linePaint);

            // 날짜 출력하기
            for (int i = 0; i < 42; i += 1) {
                drawDay(month, canvas, i, false, selectedCell);
            }

            // Set the background of gridView.
            gridView.setBackgroundDrawable(new BitmapDrawable(bitmap));
        }

        /**
         * Paints one grid cell (0-41) onto the canvas and returns its bounds. Passing
         * selected=false with selectedCell -1 draws the cell unselected, which clearSelection
         * relies on. Drawing order matters: background, then day number, lunar date, label rows
         * and, last, the today outline.
         */
        public Rect drawDay(MonthModel month, Canvas canvas, int day, boolean selected, int selectedCell) {
            String dateText;
            // The cell date is gridStart moved forward by the cell index, for example index 9 is
            // gridStart plus 9 days.
            Calendar date = Calendar.getInstance();
            date.setTime(month.gridStart);
            date.add(Calendar.DAY_OF_YEAR, day);

            Calendar currentDate = Calendar.getInstance();
            currentDate.setTime(month.calendar.currentDate);

            Calendar monthDate = Calendar.getInstance();
            monthDate.setTime(month.monthStart);
            // Only the month field is compared. This is enough because the 42-day grid never spans
            // two months with the same number.
            boolean otherMonth = (monthDate.get(Calendar.MONTH) != date.get(Calendar.MONTH));
            boolean todayDate = false;
            // Today is only highlighted inside the shown month, so today's cell in a neighbouring
            // month's leading or trailing days looks like other-month cells.
            if (false == otherMonth) {
                todayDate = (currentDate.get(Calendar.YEAR) == date.get(Calendar.YEAR))
                        && (currentDate.get(Calendar.DAY_OF_YEAR) == date.get(Calendar.DAY_OF_YEAR));
            }
            // selectedCell is the selected cell index, and -1 means no selection. That cell is drawn
            // as selected, and state 1 picks the second entry of every color array.
            if (day == selectedCell && selectedCell >= 0) {
                this.selectedCell = selectedCell;
                selected = true;
            }
            CalendarTheme theme = this.calendar.theme;

            Rect cellRect = new Rect();

            this.cellBounds(day, cellRect, false);

            // Indexes every two-entry color array: 0 is normal, 1 is selected.
            int state = selected ? 1 : 0;
            // Background precedence is today, then other month, then normal.
            int backgroundColor = todayDate ? theme.bgTodayColors[state]
                    : (otherMonth ? theme.bgOtherMonthColors[state] : theme.bgNormalColors[state]);
            int dayColor;
            int lunarColor;

            int week = date.get(Calendar.DAY_OF_WEEK);
            boolean holiday = (week == Calendar.SUNDAY);
            boolean saturday = (week == Calendar.SATURDAY);
            // Other-month cells take other-month shades even on weekends. Within the month,
            // today's colors override weekend colors.
            if (otherMonth) {
                if (holiday) {
                    dayColor = theme.dayOtherMonthSundayAltColors[state];
                    lunarColor = theme.lunarOtherMonthSundayColors[state];
                } else if (saturday) {
                    dayColor = theme.dayOtherMonthSaturdayColors[state];
                    lunarColor = theme.lunarOtherMonthSaturdayColors[state];
                } else {
                    dayColor = theme.dayOtherMonthNormalColors[state];
                    lunarColor = theme.lunarOtherMonthNormalColors[state];
                }
            } else if (todayDate) {
                dayColor = theme.dayTodayColors[state];
                lunarColor = theme.lunarTodayColors[state];
            } else if (holiday) {
                dayColor = theme.daySundayColors[state];
                lunarColor = theme.lunarSundayColors[state];
            } else if (saturday) {
                dayColor = theme.daySaturdayColors[state];
                lunarColor = theme.lunarSaturdayColors[state];
            } else {
                dayColor = theme.dayNormalColors[state];
                lunarColor = theme.lunarNormalColors[state];
            }

            Paint backgroundPaint;
            // Both branches fill the cell one pixel short on the right and bottom edges. Only
            // unselected cells get the border lines in that pixel.
            if (selected) {
                backgroundPaint = theme.getBackgroundPaint(backgroundColor, true);
                canvas.drawRect(cellRect.left, cellRect.top,
                        cellRect.right - 1, cellRect.bottom - 1, backgroundPaint);
            } else {
                backgroundPaint = theme.getBackgroundPaint(backgroundColor, true);
                canvas.drawRect(cellRect.left, cellRect.top,
                        cellRect.right - 1, cellRect.bottom - 1, backgroundPaint);

                // Draw borders.
                Paint borderPaint = theme.getLinePaint(theme.borderColor);
                canvas.drawLine(cellRect.right - 1, cellRect.top, cellRect.right - 1, cellRect.bottom, borderPaint);
                canvas.drawLine(cellRect.left, cellRect.bottom - 1, cellRect.right, cellRect.bottom - 1, borderPaint);
            }

            // Draw the day text.
            Paint dayTextPaint = theme.getTextPaint(Typeface.NORMAL,
                    theme.scaledDateTextSize, dayColor);
            Date nextDay = date.getTime();
            nextDay.setHours(nextDay.getHours() + 24);
            Calendar.getInstance().setTime(nextDay);
            // A cell whose lunar month and day (MMdd) is one of these is drawn in the Sunday text
            // color, using the other-month shade outside the shown month.
            if (CalendarUtil.toLunar(date).substring(4).contains("1230")
                    || CalendarUtil.toLunar(date).substring(4).contains("0101")
                    || CalendarUtil.toLunar(date).substring(4).contains("0102")
                    || CalendarUtil.toLunar(date).substring(4).contains("0408")
                    || CalendarUtil.toLunar(date).substring(4).contains("0814")
                    || CalendarUtil.toLunar(date).substring(4).contains("0815")
                    || CalendarUtil.toLunar(date).substring(4).contains("0816")) {

                dayTextPaint = theme.getTextPaint(Typeface.NORMAL, theme.scaledDateTextSize,
                        otherMonth ? theme.dayOtherMonthSundayAltColors[state] : theme.daySundayColors[state]);
            }


            // Month without a leading zero plus two-digit day, parsed as a number: month 3, day 1
            // gives "301", which is 301. The listed values switch the day number to the Sunday
            // text color.
            switch (Integer.parseInt(DateFormatter.formatObject("Mdd", date.getTime()))) {
                case 101:
                case 301:
                case 505:
                case 606:
                case 815:
                case 1003:
                case 1009:
                case 1225:
                    dayTextPaint = theme.getTextPaint(Typeface.NORMAL, theme.scaledDateTextSize,
                            otherMonth ? theme.dayOtherMonthSundayAltColors[state] : theme.daySundayColors[state]);
                    break;
                default:
                    break;
            }

            // From here on the shared static cellDay holds this cell's date cut to midnight. Every
            // drawDay call overwrites it, and the start-date, milestone, anniversary, birthday and
            // special-day checks below all compare against it.
            CalendarView.cellDay.setTime(DateFormatter.parseDate(DateFormatter.formatObject("yyyyMMdd", date.getTime())));
            // This check runs after the lunar and Mdd checks, so day 14 always ends with
            // day14Colors (or the other-month Sunday color), whatever was picked before.
            if (CalendarView.cellDay.get(Calendar.DAY_OF_MONTH) == 14) dayTextPaint = theme.getTextPaint(Typeface.NORMAL,
                    theme.scaledDateTextSize, otherMonth ? theme.dayOtherMonthSundayColors[state] : theme.day14Colors[state]);

            dateText = String.valueOf(date.get(Calendar.DATE));
            Rect textBounds = new Rect();
            dayTextPaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
            // The day number's top-left corner sits two paddings in from the cell's top-left
            // corner.
            canvas.drawText(dateText, cellRect.left - textBounds.left + theme.paddingX + theme.paddingX,
                    cellRect.top - textBounds.top + theme.paddingY + theme.paddingY, dayTextPaint);

            // 음력 날짜 계산해서 출력
            int height = textBounds.height();
            // Label rows start at this offset from the cell top. Each row drawn below moves it
            // further down.
            int currentHeight = theme.scaledLabelTop;

            // Characters 4-6 of the lunar text are read as the lunar month and 6-8 as the lunar
            // day. Failed parsing gives -1.
            String dayKey = CalendarUtil.toLunar(date);
            String substring = dayKey.substring(4, 6);
            int lunarMonth;
            if (substring != null) {
                try {
                    lunarMonth = Integer.parseInt(substring, 10);
                } catch (Exception ex) {
                    lunarMonth = -1;
                }
            } else {
                lunarMonth = -1;
            }
            String substring2 = dayKey.substring(6, 8);
            int lunarDay;
            if (substring2 != null) {
                try {
                    lunarDay = Integer.parseInt(substring2, 10);
                } catch (Exception ex) {
                    lunarDay = -1;
                }
            } else {
                lunarDay = -1;
            }

            // Lunar dates are shown on lunar day 1 and on every multiple of 5 (5, 10, 15, 20, 25,
            // 30), or on any selected cell. A failed parse (-1) gives -1 % 5 = -1, so it is shown
            // only when selected. Lunar month 3 day 15 prints "3.15", right-aligned against the
            // cell edge.
            if (lunarDay == 1 || lunarDay % 5 == 0) {
                dayTextPaint = theme.getTextPaint(Typeface.NORMAL, theme.scaledLunarTextSize, lunarColor);
                dateText = new StringBuilder().append(lunarMonth).append(".").append(lunarDay).toString();
                dayTextPaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
                canvas.drawText(dateText, cellRect.right - textBounds.width() - textBounds.left - theme.paddingX, cellRect.top - textBounds.top - (textBounds.top / 2) + (height - textBounds.height()) / 2, dayTextPaint);
            } else if (selected) {
                dayTextPaint = theme.getTextPaint(Typeface.NORMAL, theme.scaledLunarTextSize, lunarColor);
                dateText = new StringBuilder().append(lunarMonth).append(".").append(lunarDay).toString();
                dayTextPaint.getTextBounds(dateText, 0, dateText.length(), textBounds);
                canvas.drawText(dateText, cellRect.right - textBounds.width() - textBounds.left - theme.paddingX, cellRect.top - textBounds.top - (textBounds.top / 2) + (height - textBounds.height()) / 2, dayTextPaint);
            }

            // A missing "birth" preference defaults to today's date, so the birthday label then
            // falls on today's month and day.
            String birth = CalendarView.prefs.getString("birth", DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
            CalendarView.startDate = CalendarView.prefs.getString("start", DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
            CalendarView.startDay = CalendarView.prefs.getInt("sdate", 1);
            String txt = "";
            boolean marked = false;

            CalendarView.startCal.setTime(DateFormatter.parseDate(CalendarView.startDate));
            // Both sides hold a midnight value, so equality means the cell is the start date. The
            // label "1일" is the base text that later checks may replace.
            if (CalendarView.cellDay.equals(CalendarView.startCal)) {
                marked = true;
                txt = "1일";
            }

            CalendarView.startCal.setTime(DateFormatter.parseDate(CalendarView.startDate));
            // Moves 22 - startDay days past the start, which is the day counted as 22. With
            // startDay 1 that is 21 days after the start. With startDay 0 it is 22 days after.
            CalendarView.startCal.add(Calendar.DAY_OF_MONTH, 22 - CalendarView.startDay);
            if (CalendarView.cellDay.equals(CalendarView.startCal)) {
                marked = true;
                txt = "투투";
            }

            CalendarView.startCal.setTime(DateFormatter.parseDate(CalendarView.startDate));
            try {
                String startText = DateFormatter.formatObject("yyyyMMdd", CalendarView.startCal.getTime());
                String cellDayText = DateFormatter.formatObject("yyyyMMdd", CalendarView.cellDay.getTime());
                SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
                Date date1 = myFormat.parse(startText);
                Date date2 = myFormat.parse(cellDayText);
                // The millisecond gap is rounded to whole days and turned back into milliseconds,
                // so a 23- or 25-hour daylight-saving day still counts as one day.
                long diff = Math.round((date2.getTime() - date1.getTime()) / (24 * 60 * 60 * 1000.0)) * (24 * 60 * 60 * 1000);
                // Day count since the start date, where startDay is the number given to the start
                // date itself. With startDay 1, the date 99 days after the start gives 100.
                // diff is rounded to whole days above, so a daylight-saving hour loses no day.
                long diffDays = diff / (24 * 60 * 60 * 1000) + CalendarView.startDay;
                // Milestones are counts of 100 to 900 ending in "00" (only at or after the start),
                // 1000 to 9999 ending in "000", and 10000 to 99999 ending in "0000". With startDay
                // 1, the cell 999 days after the start counts 1000 and is labelled "1000일". Counts
                // like 1100 or 10100 are not marked.
                if (diff >= 0 && diffDays < 1000 && String.valueOf(CalendarView.startDay + diff / (24 * 60 * 60 * 1000)).endsWith("00") ||
                        (CalendarView.startDay + diff / (24 * 60 * 60 * 1000) >= 1000 && CalendarView.startDay + diff / (24 * 60 * 60 * 1000) < 10000 && String.valueOf(CalendarView.startDay + diff / (24 * 60 * 60 * 1000)).endsWith("000")) ||
                        (CalendarView.startDay + diff / (24 * 60 * 60 * 1000) >= 10000 && CalendarView.startDay + diff / (24 * 60 * 60 * 1000) < 100000 && String.valueOf(CalendarView.startDay + diff / (24 * 60 * 60 * 1000)).endsWith("0000"))) {
                    marked = true;
                    txt = (diff / (24 * 60 * 60 * 1000) + CalendarView.startDay) + "일";
                }
            } catch (Exception e) { //
            }

            // Anniversary: same month and day as the start, in the start year or later. For the
            // start date itself the year gap is 0, so txt stays "1일" from above. Three years later
            // gives "3주년". When several checks match, txt keeps the last one that set it.
            CalendarView.startCal.setTime(DateFormatter.parseDate(CalendarView.startDate));
            if (DateFormatter.formatObject("MMdd", CalendarView.cellDay.getTime()).equals(DateFormatter.formatObject("MMdd", CalendarView.startCal.getTime())) && CalendarView.cellDay.get(Calendar.YEAR) >= CalendarView.startCal.get(Calendar.YEAR)) {
                marked = true;
                int year = CalendarView.cellDay.get(Calendar.YEAR) - CalendarView.startCal.get(Calendar.YEAR);
                if (year != 0) txt = year + "주년";
            }

            // Each label row is a 10-pixel colored mark at the cell's left followed by the text.
            // Each row pushes currentHeight down by 2 + scaledLabelHeight, and the clip keeps
            // drawing inside the cell.
            if (marked) {
                canvas.save();
                canvas.clipRect(cellRect.left + 0, cellRect.top + 0, cellRect.right - 1 - 0, cellRect.bottom - 1 - 0);
                // Start-date labels use a red mark, the birthday label too, stored items use
                // brown, and special days use the cbmDay14N color.
                this.highlightPaint = theme.getBackgroundPaint(CalendarView.activity.getResources().getColor(R.color.red), true);
                this.textPaint = theme.getTextPaint(Typeface.ITALIC, theme.scaledEventTextSize, dayColor);
                this.textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
                canvas.drawRect(cellRect.left + 1, cellRect.top + currentHeight + 2, cellRect.left + 10 + 1, cellRect.top + currentHeight + 2 + theme.scaledLabelHeight, this.highlightPaint);
                canvas.drawText(txt, cellRect.left + 10 + 1 + theme.paddingX - textBounds.left, cellRect.top + currentHeight + 2 + (theme.scaledLabelHeight - textBounds.height()) / 2f - textBounds.top, this.textPaint);
                currentHeight += 2 + theme.scaledLabelHeight;
                canvas.restore();
            }

            // 생일 있는 경우 이벤트 표시하기
            if (CalendarView.lunar) {
                CalendarView.birthdayCal.setTime(DateFormatter.parseDate(birth));
                CalendarView.birthdayCal.set(Calendar.YEAR, CalendarView.cellDay.get(Calendar.YEAR));
                String converted = CalendarUtil.lunarToSolar(String.valueOf(CalendarView.cellDay.get(Calendar.YEAR)), DateFormatter.formatString("MM", birth), DateFormatter.formatString("dd", birth));
                if (Integer.parseInt(DateFormatter.formatString("yyyy", converted)) > CalendarView.cellDay.get(Calendar.YEAR))
                    converted = CalendarUtil.lunarToSolar(String.valueOf(CalendarView.cellDay.get(Calendar.YEAR) - 1), DateFormatter.formatString("MM", birth), DateFormatter.formatString("dd", birth));
                CalendarView.birthdayCal.setTime(DateFormatter.parseDate(converted));
            } else {
                // Solar birthday: same month and day, moved into the cell's year. Calendar is
                // lenient by default, so a 29 February birthday becomes 1 March in a non-leap
                // year.
                CalendarView.birthdayCal.setTime(DateFormatter.parseDate(birth));
                CalendarView.birthdayCal.set(Calendar.YEAR, CalendarView.cellDay.get(Calendar.YEAR));
            }

            // The birthday row is drawn under the start-date row when both apply, at the current
            // currentHeight.
            if (CalendarView.birthdayCal.equals(CalendarView.cellDay)) {
                // The label uses the "name" preference, or "연인" when none is stored.
                txt = CalendarView.prefs.getString("name", "연인") + " 생일";
                canvas.save();
                canvas.clipRect(cellRect.left + 0, cellRect.top + 0, cellRect.right - 1 - 0, cellRect.bottom - 1 - 0);
                this.highlightPaint = theme.getBackgroundPaint(CalendarView.activity.getResources().getColor(R.color.red), true);
                this.textPaint = theme.getTextPaint(Typeface.ITALIC, theme.scaledEventTextSize, dayColor);
                this.textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
                canvas.drawRect(cellRect.left + 1, cellRect.top + currentHeight + 2, cellRect.left + 10 + 1, cellRect.top + currentHeight + 2 + theme.scaledLabelHeight, this.highlightPaint);
                canvas.drawText(txt, cellRect.left + 10 + 1 + theme.paddingX - textBounds.left, cellRect.top + currentHeight + 2 + (theme.scaledLabelHeight - textBounds.height()) / 2f - textBounds.top, this.textPaint);
                currentHeight += 2 + theme.scaledLabelHeight;
                canvas.restore();
            }
            // Filled by loadEvents, keyed by grid index 0-41. Cells with no items have no entry.
            List<DateItem> items = month.eventsByDay.get(day);

            if (null != items && items.size() > 0) {
                canvas.save();
                canvas.clipRect(cellRect.left + 0, cellRect.top + 0, cellRect.right - 1 - 0, cellRect.bottom - 1 - 0);
                // One brown-marked row per item, in the query's date order, each with the item's
                // title.
                for (int k = 0, count = items.size(); k < count; k += 1) {
                    DateItem item = items.get(k);
                    txt = item.title;
                    this.highlightPaint = theme.getBackgroundPaint(CalendarView.activity.getResources().getColor(R.color.brown), true);
                    this.textPaint = theme.getTextPaint(Typeface.ITALIC, theme.scaledEventTextSize, dayColor);
                    this.textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
                    canvas.drawRect(cellRect.left + 1, cellRect.top + currentHeight + 2, cellRect.left + 10 + 1, cellRect.top + currentHeight + 2 + theme.scaledLabelHeight, this.highlightPaint);
                    canvas.drawText(txt, cellRect.left + 10 + 1 + theme.paddingX - textBounds.left, cellRect.top + currentHeight + 2 + (theme.scaledLabelHeight - textBounds.height()) / 2f - textBounds.top, this.textPaint);
                    currentHeight += 2 + theme.scaledLabelHeight;
                    // Stops adding rows once the running offset reaches cellRect.bottom. Rows that
                    // start inside the cell but spill over are cut off by the clip.
                    if (currentHeight >= cellRect.bottom) break;
                }
                canvas.restore();
            }

            // 특별일 표시하기
            if ((CalendarView.cellDay.get(Calendar.DAY_OF_MONTH) == 14
                    || DateFormatter.formatObject("MMdd", CalendarView.cellDay.getTime()).equals("1111")
                    || DateFormatter.formatObject("MMdd", CalendarView.cellDay.getTime()).equals("1225"))
                    && currentHeight < cellRect.bottom) {
                canvas.save();
                canvas.clipRect(cellRect.left + 0, cellRect.top + 0, cellRect.right - 1 - 0, cellRect.bottom - 1 - 0);
                switch (Integer.parseInt(DateFormatter.formatObject("Mdd", date.getTime()))) {
                    case 114:
                        txt = "다이어리 데이";
                        break;
                    case 214:
                        txt = "발렌타인 데이";
                        break;
                    case 314:
                        txt = "화이트 데이";
                        break;
                    case 414:
                        txt = "블랙 데이";
                        break;
                    case 514:
                        txt = "로즈 데이";
                        break;
                    case 614:
                        txt = "키스 데이";
                        break;
                    case 714:
                        txt = "실버 데이";
                        break;
                    case 814:
                        txt = "그린 데이";
                        break;
                    case 914:
                        txt = "포토 데이";
                        break;
                    case 1014:
                        txt = "와인 데이";
                        break;
                    case 1111:
                        txt = "빼빼로 데이";
                        break;
                    case 1114:
                        txt = "무비 데이";
                        break;
                    case 1214:
                        txt = "허그 데이";
                        break;
                    case 1225:
                        txt = "크리스마스";
                        break;
                }
                this.highlightPaint = theme.getBackgroundPaint(CalendarView.activity.getResources().getColor(R.color.cbmDay14N), true);
                this.textPaint = theme.getTextPaint(Typeface.ITALIC, theme.scaledEventTextSize, dayColor);
                this.textPaint.getTextBounds(txt, 0, txt.length(), textBounds);
                canvas.drawRect(cellRect.left + 1, cellRect.top + currentHeight + 2, cellRect.left + 10 + 1, cellRect.top + currentHeight + 2 + theme.scaledLabelHeight, this.highlightPaint);
                canvas.drawText(txt, cellRect.left + 10 + 1 + theme.paddingX - textBounds.left, cellRect.top + currentHeight + 2 + (theme.scaledLabelHeight - textBounds.height()) / 2f - textBounds.top, this.textPaint);
                canvas.restore();
            }

            // Selected cells skip the outline, so the selection fill is not covered.
            if (todayDate && !selected) {

                // 바깥쪽부터 알파값을 줄여가며 테두리 상자 그리기
                long rgb = theme.borderAltColor & 0xffffffL;
                for (int i = 0; i < 4; i++) {
                    // Alpha goes into the top byte (multiplying by 16777216 shifts it left 24
                    // bits) over the border RGB. For i = 0 to 3 the alpha is 255, 171, 87 and 3,
                    // on rectangles inset by 0 to 3 pixels.
                    Paint pt = theme.getBackgroundPaint((int) ((256 - i * 84 - 1) * 16777216L + rgb), false);
                    canvas.drawRect(cellRect.left + i, cellRect.top + i, cellRect.right - 2 - i,
                            cellRect.bottom - 2 - i, pt);
                }
            }
            return cellRect;
        }

        /**
         * Fills rect with the pixel bounds of grid index day (row day/7, column day%7), or of a
         * header cell when drawHeaderCell is true. The Sunday column is cellOffsetX wide and the
         * others are cellWidth wide.
         */
        public void cellBounds(int day, Rect rect, boolean drawHeaderCell) {
            CalendarTheme theme = this.calendar.theme;
            int row = (day / 7);
            int col = (day % 7);

            int left, top, sizeX, sizeY;
            if (calendar.sundayFirst) {
                // The wider Sunday column is first, so later columns shift by the extra width.
                // With cellWidth 100 and cellOffsetX 106, column 0 spans 0-106, column 1 spans
                // 106-206 and column 2 spans 206-306.
                left = (col == 0) ? 0 : (theme.cellOffsetX - theme.cellWidth) + (theme.cellWidth * col);
                sizeX = (col == 0) ? theme.cellOffsetX : theme.cellWidth;
            } else {
                // Monday-first: equal columns from the left, with the last (Sunday) column
                // cellOffsetX wide.
                left = theme.cellWidth * col;
                sizeX = (col != 6) ? theme.cellWidth : theme.cellOffsetX;
            }
            // Header cells span 0 to gridTop, and day rows start right below them. For
            // header cells the row value is ignored.
            top = drawHeaderCell ? 0 : (row * theme.cellHeight) + theme.gridTop;
            sizeY = drawHeaderCell ? theme.gridTop : theme.cellHeight;
            rect.set(left, top, left + sizeX, top + sizeY);
        }

        /**
         * Stores the shown page's month offset and tells monthListener only when the offset
         * actually changes, so the same offset reported twice fires once. The date passed is the
         * first day of the base month moved by the offset: offset 2 from a base in month M gives
         * day 1 of month M+2. The position argument is not read here.
         */
        public void setMonthOffset(int position, int month) {
            // 전달되는 값은 현재 월과의 거리 차이
            if (CalendarView.monthOffset != month) {
                CalendarView.monthOffset = month;
                if (null != this.calendar.monthListener) {
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(this.calendar.baseDate);
                    // Day 1 is set before adding months, so the day never needs clamping and the
                    // result is always the month's first day.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    cal.add(Calendar.MONTH, CalendarView.monthOffset);
                    Date date = cal.getTime();
                    this.calendar.monthListener.onDateChange(this.calendar, date);
                }
            }
        }

        /**
         * Each bind builds a fresh model and event map for the month offset, stores it as the
         * view's tag, and paints the page. copyPage and clearSelection read that tag later.
         */
        @Override
        public void bindMonth(View gridView, int month, int selectedCell) {
            MonthModel monthModel = new MonthModel(this.calendar, month);
            // Events must be loaded before renderMonth, because drawDay reads eventsByDay.
            this.loadEvents(monthModel);
            gridView.setTag(monthModel);
            // 월 지정하고
            ((MonthModel) gridView.getTag()).setMonth(month);
            // 화면 그리기
            this.renderMonth(gridView, selectedCell);
        }

        // 월별 이벤트 읽기
        public final void loadEvents(MonthModel month) {
            // 이벤트 준비하기
            List<DateItem> events;
            // 읽어오기 시작하기
            Date gridStart = month.gridStart;
            Date gridEnd = month.gridEnd;

            Context c = CalendarView.activity.getApplicationContext();
            DayStore dayStore = new DayStore(c);
            SQLiteDatabase db = dayStore.openDatabase();
            db.beginTransaction();
            try {
                String startDate = null, endDate = null, whereClause;
                if (null != gridStart) {
                    startDate = DateFormatter.formatDate("yyyyMMdd", gridStart);
                }
                if (null != gridEnd) {
                    Calendar endDateCal = Calendar.getInstance();
                    endDateCal.setTime(gridEnd);
                    // The upper bound is two months past the grid's last day. Dates are compared
                    // as yyyyMMdd text, whose order matches calendar order only for values of that
                    // same fixed width.
                    endDateCal.add(Calendar.MONTH, 2);
                    endDate = DateFormatter.formatDate("yyyyMMdd", endDateCal.getTime());
                }
                if (null == gridStart && null == gridEnd) {
                    // A clause that matches no rows, giving an empty event list.
                    whereClause = "(1=0)";
                } else {
                    if (null != gridStart && null != gridEnd) {
                        gridStart.getTime();
                        gridEnd.getTime();
                        String sDateRange = "(date>='" + startDate + "' and date<'" + endDate + "')";
                        String sDateRange2 = "(date>='" + startDate + "' and date<'" + endDate + "')";
                        String sDateRange3 = "(date<'" + startDate + "' and date>='" + endDate + "')";
                        // 상기의 세가지에 해당하면 출력...
                        whereClause = "(" + sDateRange + " or " + sDateRange2 + " or " + sDateRange3 + ")";
                    } else {
                        if (null != gridStart) {
                            whereClause = "(date>='" + startDate + "' or date>='" + startDate + "')";
                        } else {
                            whereClause = "(date<'" + endDate + "' or date<'" + endDate + "')";
                        }
                    }
                }
                Cursor cursor = db.query("dday", new String[]{"_id", "date", "title", "photo", "alarm", "memo", "type", "lunar"}, whereClause, null, null, null, "date");
                events = dayStore.readItems(cursor);
                // The transaction is committed only when the query and read both succeed. finally
                // ends it and closes the database even when they throw, and then the exception
                // propagates with events never used.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                db.close();
            }
            // 현재 월의 정보를 적용하기
            if (null == DayDiffCalculator.instance) DayDiffCalculator.instance = new DayDiffCalculator();
            DayDiffCalculator dayDiff = DayDiffCalculator.instance;
            for (int i = 0, count = events.size(); i < count; i += 1) {
                DateItem event = events.get(i);
                // Each item has one date, so start and end begin equal. Clamping to the grid edges
                // is what can separate them.
                Date start = DateFormatter.parseDate(event.date);
                // 현재 월에 해당하는 시간표 그려넣기
                Date end = DateFormatter.parseDate(event.date);
                if (start.getTime() < month.gridStart.getTime()) {
                    start = month.gridStart;
                }
                if (end.getTime() > month.gridEnd.getTime()) {
                    end = month.gridEnd;
                }
                // The calculator's day differences turn the clamped start into a grid index and
                // the span into a count of extra cells.
                int daySt = dayDiff.daysBetween(start, month.gridStart);
                int dayEd = daySt + dayDiff.daysBetween(end, start);
                for (int j = daySt; j <= dayEd; j += 1) {
                    // Lists are created on first use, so cells with no items have no entry. One
                    // item covering several indexes sits in each of their lists.
                    List<DateItem> dayItems = month.eventsByDay.get(j);
                    if (null == dayItems) {
                        dayItems = new ArrayList<>();
                        month.eventsByDay.put(j, dayItems);
                    }
                    dayItems.add(event);
                }
            }
        }

        /**
         * Removes the selection mark by redrawing the selected cell unselected, straight onto the
         * existing page bitmap. The view's background must be the BitmapDrawable set by
         * renderMonth, whose bitmap is mutable because it came from Bitmap.createBitmap.
         */
        public void clearSelection(View gridView) {
            MonthModel month = (MonthModel) gridView.getTag();
            if (month.selectedIndex >= 0) {
                Canvas canvas = new Canvas(((BitmapDrawable) gridView.getBackground()).getBitmap());
                // Passing false and -1 makes drawDay paint normal colors, borders and, for today,
                // the outline again.
                this.drawDay(month, canvas, month.selectedIndex, false, -1);
                // Invalidate the month.
                month.selectedIndex = -1;
                // selectedIndex is reset before this, so repeat calls do nothing until it is set
                // again. postInvalidate may be called off the UI thread.
                gridView.postInvalidate();
            }
        }
    }

    // Inner object : 월별 이벤트 관리
    public static class MonthModel {
        /**
         * Holds one month page's dates and its items by grid index. It refers back to the view for
         * baseDate, sundayFirst and currentDate.
         */
        public CalendarView calendar = null;
        public Date monthStart = null;
        public Date gridStart = null;
        public Date gridEnd = null;
        /**
         * Grid index of the selected cell. -1 means none, which clearSelection both checks and
         * restores.
         */
        public int selectedIndex = -1;
        /**
         * Keys are grid indexes 0-41, and the lists are filled by loadEvents.
         */
        public HashMap<Integer, List<DateItem>> eventsByDay = new HashMap<>();

        public MonthModel(CalendarView calendar, int month) {
            this.calendar = calendar;

            this.setMonth(month);
        }

        /**
         * Sets monthStart to the first day of the month month offsets away from baseDate. Then
         * sets gridStart to the first week-start day on or before it, and gridEnd to gridStart +
         * 41.
         */
        public final void setMonth(int month) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(this.calendar.baseDate);
            // 새롭게 월 지정하기
            cal.set(Calendar.DAY_OF_MONTH, 1);
            if (month != 0) cal.add(Calendar.MONTH, month);

            // Month 날짜와 Grid 시작 일자 구하기
            this.monthStart = cal.getTime();

            int week = cal.get(Calendar.DAY_OF_WEEK);    // 일~토: 1~7
            if (false == this.calendar.sundayFirst) {
                // 일요일 시작이 아닌 경우는 월~일 : 2~7, 1
                week = (week == 1) ? 7 : week - 1;
            }
            // week is the 1-based column of the month's first day, so the grid start goes back
            // week-1 days. If day 1 is a Wednesday (DAY_OF_WEEK 4), Sunday-first goes back 3 days
            // and Monday-first (week 3) goes back 2 days. A Sunday day 1 under Monday-first
            // becomes week 7 and goes back 6 days.
            cal.add(Calendar.DAY_OF_YEAR, -(week - 1));
            this.gridStart = cal.getTime();
            // gridEnd is the 42nd cell's date, and loadEvents clamps item dates to it.
            cal.add(Calendar.DAY_OF_YEAR, +41);
            this.gridEnd = cal.getTime();
        }
    }
}
