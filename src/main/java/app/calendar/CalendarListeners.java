/*
 * Groups two nested callbacks: one receives the new Date when a calendar changes its date, the
 * other receives the tapped day as a Calendar.
 */
package app.calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * Callback types for date changes and day taps on a calendar view.
 */
public interface CalendarListeners {

    interface OnDateChangeListener {
        void onDateChange(CalendarListeners view, Date date);
    }

    interface OnCalendarClickListener {
        void onCalendarClick(CalendarListeners calendar, Calendar date);
    }

}
