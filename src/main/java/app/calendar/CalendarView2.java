package app.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Callback types for date changes and day taps on a calendar view.
 */
public interface CalendarView2 {

    interface OnDateChangeListener {
        void onDateChange(CalendarView2 view, Date date);
    }

    interface OnCalendarClickListener {
        void onCalendarClick(CalendarView2 calendar, Calendar date);
    }

}
