/*
 * Handles presses on one month page. It maps a press to a cell of the 7 x 6 grid, using the
 * CalendarTheme geometry of the owning CalendarView. The page's MonthModel comes from the view's
 * tag. A press on a new cell repaints the affected cells straight into the page's background
 * bitmap, records the selection and passes the cell's date to the static clickListener. A press on
 * the cell already selected opens Schedules_Dialog_List for that date.
 */
package app.calendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.selvoza.couple.calendar.Schedules_Dialog_List;

import java.util.Calendar;

import app.core.util.DateFormatter;

public class CalendarTouchListener implements View.OnTouchListener {

    public final CalendarView.CalendarAdapter adapter;

    public CalendarTouchListener(CalendarView.CalendarAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public boolean onTouch(View view, MotionEvent e) {
        // Only the initial press is handled. Returning false for other actions leaves them to the
        // view's other touch handling.
        if (e.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        int x = (int) e.getX();
        int y = (int) e.getY();

        // Map the touch point to a cell of the 7 x 6 month grid
        CalendarView owner = adapter.calendar;
        CalendarTheme theme = owner.theme;
        int column;
        // With width 720 (cellWidth 102, cellOffsetX 108) the shift is 6, so x = 110 gives (110 -
        // 6) / 102 = 1, and the first column covers up to x = 107. Without sundayFirst, x / 102 is
        // capped at 6, so the last column takes the extra pixels.
        if (owner.sundayFirst) {
            column = (x - (theme.cellOffsetX - theme.cellWidth)) / theme.cellWidth;
            if (column < 0)
                column = 0;
        } else {
            column = x / theme.cellWidth;
            if (column > 6)
                column = 6;
        }
        int cellIndex = -1;
        // A press above gridTop lands in the weekday header; it leaves cellIndex at -1, and the
        // event is not consumed.
        if (y >= theme.gridTop) {
            // Cells are numbered row by row from 0. For example, row 2, column 3 gives 2 * 7 + 3 =
            // 17.
            int row = (y - theme.gridTop) / theme.cellHeight;
            if (column >= 0 && column <= 6 && row >= 0 && row <= 5)
                cellIndex = row * 7 + column;
        }

        if (cellIndex >= 0) {
            // The adapter must have tagged each page with its MonthModel.
            CalendarView.MonthModel model = (CalendarView.MonthModel) view.getTag();
            int selectedIndex = model.selectedIndex;
            if (selectedIndex != cellIndex) {
                // The page background must be a BitmapDrawable. Drawing into its bitmap changes
                // the page itself, and postInvalidate then schedules the redraw.
                Bitmap bitmap = ((BitmapDrawable) view.getBackground()).getBitmap();
                Canvas canvas = new Canvas(bitmap);
                int selectedCell = adapter.selectedCell;
                // Repaints adapter.selectedCell and then any previous selection with the flag
                // false, and finally the pressed cell with the flag true.
                adapter.drawDay(model, canvas, selectedCell, false, -1);
                if (selectedIndex >= 0)
                    adapter.drawDay(model, canvas, selectedIndex, false, -1);
                adapter.drawDay(model, canvas, cellIndex, true, -1);

                view.postInvalidate();

                // Updated after drawing, so a second press on the same cell takes the dialog
                // branch below.
                model.selectedIndex = cellIndex;

                Calendar cal;
                if (CalendarView.clickListener != null) {
                    CalendarView calendarView = adapter.calendar;
                    cal = Calendar.getInstance();
                    // The date is gridStart plus cellIndex days. For example, cell 17 is 17 days
                    // after the first cell of the grid.
                    cal.setTime(model.gridStart);
                    cal.add(Calendar.DAY_OF_YEAR, cellIndex);
                    CalendarView.clickListener.onCalendarClick(calendarView, cal);
                }
            } else {
                // Passes the date as yyyyMMdd text and starts the dialog through the static
                // CalendarView.activity with request code 0, so that activity receives the result.
                Intent intent = new Intent(CalendarView.activity, Schedules_Dialog_List.class);

                Calendar c = Calendar.getInstance();
                c.setTime(model.gridStart);
                c.add(Calendar.DAY_OF_YEAR, model.selectedIndex);

                intent.putExtra("date", DateFormatter.formatObject("yyyyMMdd", c.getTime()));
                CalendarView.activity.startActivityForResult(intent, 0);
            }
            // Consuming the press stops other handlers from also acting on this tap.
            return true;
        }
        return false;
    }
}
