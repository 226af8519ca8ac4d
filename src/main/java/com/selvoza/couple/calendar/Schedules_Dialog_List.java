/*
 * Builds, in a fixed order, every row for one selected day inside dialogLayout through
 * addItemView: stored entries, the special-day row, the birthday row, a day-count row when a
 * milestone matches, and a placeholder when no stored entry was loaded. onCreate reads the couple
 * preferences into fields, fills the header and builds the rows once; refresh clears dialogLayout
 * and builds them again for the same selectedDate. Stored-entry rows open the Add screen for
 * editing and delete through DeleteListener, and both can lead to refresh. dataChanged records
 * that rows were rebuilt, and the back and cancel paths turn it into a result.
 */
package com.selvoza.couple.calendar;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ui.helper.AnniversaryChecker;
import app.calendar.CalendarUtil;
import app.calendar.LocaleActivity;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.core.util.DateFormatter;

import com.selvoza.couple.Add;
import com.selvoza.couple.R;
import com.selvoza.couple.utils.SelectableRoundedImageView;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Dialog-styled screen listing everything for one calendar date: stored entries from the "dday"
 * table, the special day (the 14th of a month, 11 November or 25 December), the partner's
 * birthday, a day-count or yearly milestone, and a placeholder when no stored entry exists.
 * Changes made through the add, edit or delete flows are reported back to the caller with result
 * code 1 and the date under "dateOut".
 */
public class Schedules_Dialog_List extends LocaleActivity implements View.OnClickListener {

    /**
     * Bottom buttons found in onCreate; both send clicks to this activity's onClick, which tells
     * them apart by view id.
     */
    public Button cancelButton;
    public Button addButton;

    /**
     * Parent of every row; it stays null until onCreate looks it up, so addItemView and refresh
     * can only run after onCreate.
     */
    public LinearLayout dialogLayout = null;

    /**
     * Set by refresh and by ConfirmDeleteListener and never cleared in this class; onBackPressed
     * and the cancel button read it to decide whether to report result 1 with the date.
     */
    public boolean dataChanged = false;

    /**
     * Holds the "couple" preferences opened in onCreate; refresh reads "birth" and "name" from it
     * again, while the start date, start-day offset and lunar flag stay as onCreate captured them.
     */
    public SharedPreferences preferences;
    /**
     * Latest result of loadSchedules; onCreate and refresh each replace it before building rows.
     */
    public List<DateItem> schedules;
    /**
     * Raw "date" extra from the launching Intent. It is used unformatted for the LIKE filter and
     * the special-day substring checks, and reformatted to yyyyMMdd for the header count, the Add
     * launch and dateOut.
     */
    public String selectedDate;

    /**
     * onCreate overwrites this with the stored "start" value; the header parses it with
     * SimpleDateFormat, while the day-count rows parse it with DateFormatter.parseDate and the
     * year checks also receive it as a string.
     */
    public String startDate = "20120717";
    /**
     * Captured once in onCreate; refresh reuses that value rather than reading "isLunar" again.
     */
    public boolean lunarCalendar = false;
    /**
     * Day number given to the start date itself, from "sdate" with default 1. The header adds it
     * to the elapsed days, so with 1 the start date reads 1일째 and the following day 2일째; the
     * start-date row shows it as startDay followed by 일♡.
     */
    public int startDay = 1;

    /**
     * Returns the stored entries whose date column contains date anywhere, newest id first, as
     * converted by DayStore.readItems. Each call opens the database itself, wraps the read in a
     * transaction and closes it in finally, so callers keep no database state between calls and
     * each call pays for a fresh open. Exceptions from the query or from readItems are not caught
     * here and reach the caller.
     */
    public List<DateItem> loadSchedules(String date) {
        Context applicationContext = getApplicationContext();
        DayStore dayStore = new DayStore(applicationContext);
        SQLiteDatabase database = dayStore.openDatabase();
        // Begun before the try so that endTransaction in finally always has a transaction to end.
        database.beginTransaction();

        try {
            // Wrapping the argument in % turns LIKE into a substring test, so a stored date value
            // longer than the selected date still matches when it contains it. The value goes in
            // as a bound argument, not spliced into the SQL text.
            Cursor query = database.query("dday", new String[]{"_id", "date", "title", "photo", "alarm", "memo", "type", "lunar"}, "date like ?", new String[]{"%" + date + "%"}, null, null, "_id DESC");
            List<DateItem> items = dayStore.readItems(query);
            // Reached only when the query and readItems both return; if either throws,
            // endTransaction below rolls the transaction back and the exception reaches onCreate
            // or refresh.
            database.setTransactionSuccessful();
            return items;
        } finally {
            // finally runs on both paths, so the database handle is released even when reading
            // fails.
            database.endTransaction();
            database.close();
        }
    }

    /**
     * Reads settings, fills the header with the date and its day number, then builds the first set
     * of rows. The row-building steps repeat in refresh, so changing which rows appear means
     * changing both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first, as an Activity requires, before the content view is set.
        super.onCreate(savedInstanceState);

        // Must precede every findViewById below, since they search this layout.
        setContentView(R.layout.dialog_calendar);

        // The only source of the day shown; the query, the header and every date check below read
        // it.
        selectedDate = getIntent().getStringExtra("date");

        // Private preferences file named "couple"; refresh later reads from the same object
        // through this field.
        preferences = getSharedPreferences("couple", MODE_PRIVATE);

        preferences.getString("birth", "");

        // Replaces the field's initial value; both the header count and the day-count rows read
        // the start date from this field.
        startDate = preferences.getString("start", "");
        preferences.getString("name", "");

        // Read with default 1; used as the offset in the header and as an argument to every
        // day-count check in addItemView.
        startDay = preferences.getInt("sdate", 1);
        // The birthday checks in onCreate and refresh read this flag, to treat the stored birth month and
        // day as a lunar date.
        lunarCalendar = preferences.getBoolean("isLunar", false);

        //DATE
        try {
            //date calculation
            String endDate = DateFormatter.formatString("yyyyMMdd", selectedDate);
            // One pattern for both dates, so each parses to midnight of its day in the default
            // time zone and the subtraction below compares like with like.
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date startMidnight = null;
            Date selectedMidnight = null;

            // endDate is the yyyyMMdd form of selectedDate; either parse can throw ParseException,
            // which jumps past the header update.
            startMidnight = format.parse(startDate);
            selectedMidnight = format.parse(endDate);

            // Milliseconds between the two midnights; positive when the selected day is after the
            // start.
            long diff = selectedMidnight.getTime() - startMidnight.getTime();

            // Division by 86,400,000 ms, rounded to whole days. Start 20120717 and selected
            // 20120720 give 259,200,000 ms, so 3 days. A span that loses an hour to daylight
            // saving still rounds to its whole days, and a selected date before the start gives a
            // negative count.
            long diffDays = Math.round(diff / (24 * 60 * 60 * 1000.0));

            //find top_txt and set text
            TextView dateTxt = (TextView) findViewById(R.id.top_txt);
            // The header shows the formatted selected date and elapsed days plus startDay; with 3
            // elapsed days and startDay 1 it ends in (4일째), and with startDay 0 the start date
            // itself reads (0일째).
            dateTxt.setText(DateFormatter.formatString("yyyy년 M월 d일", selectedDate) + " (" + (diffDays + startDay) + "일째)");

        } catch (Exception e) {
            // Printed and otherwise ignored, so a bad start or selected date affects only the
            // header; the buttons and rows below are still set up.
            e.printStackTrace();
        }

        //button setting
        cancelButton = (Button) findViewById(R.id.cancel);
        addButton = (Button) findViewById(R.id.add);
        dialogLayout = (LinearLayout) findViewById(R.id.dialog_layout);

        // Both buttons share onClick; add starts the Add screen for this day and cancel closes
        // this screen.
        cancelButton.setOnClickListener(this);
        addButton.setOnClickListener(this);

        // First load of stored entries, kept in schedules for the life of the screen; it throws if
        // reading the database fails, since loadSchedules does not catch.
        schedules = loadSchedules(selectedDate);

        // Kept for the placeholder test at the end, so that test counts stored entries only and
        // ignores the special, birthday and count rows added in between.
        int size = schedules.size();
        //show contents of the day

        for (int i = 0; i < size; i++) {
            // All four flags false send each entry down the stored-entry path of addItemView,
            // which wires the row's edit click and delete button to its id and loads its photo.
            // Rows appear in list order, newest id first.
            addItemView(false, false, false, false,
                    schedules.get(i).id,
                    schedules.get(i).date,
                    schedules.get(i).title,
                    schedules.get(i).photo);
        }

        //apply special days...

        //special days on the 14th of the month, 11 November and 25 December
        Calendar selected = Calendar.getInstance();
        // Parsed through DateFormatter.parseDate rather than the header's SimpleDateFormat;
        // DAY_OF_MONTH below comes from this Calendar.
        selected.setTime(DateFormatter.parseDate(selectedDate));
        // DAY_OF_MONTH is 1-based, so this is the fourteenth itself. Those days, like the month
        // grid's special days, add the special-day row; addItemView then picks its title and image.
        if (selected.get(Calendar.DAY_OF_MONTH) == 14 || DateFormatter.formatString("MMdd", selectedDate).equals("1111") || DateFormatter.formatString("MMdd", selectedDate).equals("1225")) {
            // Only the anniversary flag is set, and the empty title is replaced inside addItemView
            // by whichever date pattern matches.
            addItemView(false, false, true, false,
                    0,
                    selectedDate,
                    "",
                    "");
        }

        //birthday
        Calendar selectedComp = Calendar.getInstance();
        // Selected day as a Calendar, whose month and day are the target of the birthday test.
        selectedComp.setTime(DateFormatter.parseDate(selectedDate));

        // Starts at the current time and is overwritten below in both branches.
        Calendar birthdateComp = Calendar.getInstance();

        // When no birth date is stored, the fallback is built from the current Calendar, so the
        // test then compares against the current month and day; in the lunar branch that month and
        // day are instead read as lunar and converted.
        String birthdate = preferences.getString("birth", DateFormatter.formatCalendar("yyyyMMdd", Calendar.getInstance()));

        if (lunarCalendar == true) {
            birthdateComp.setTime(DateFormatter.parseDate(birthdate));
            // With the lunar flag on, this year change is replaced by the setTime with the
            // converted date further down; only the converted date is compared.
            birthdateComp.set(Calendar.YEAR, selectedComp.get(Calendar.YEAR));

            // Reads the stored month and day as a lunar date in the selected year and asks
            // CalendarUtil for the matching solar date string; its yyyy part is checked next.
            String convertedSolar = CalendarUtil.lunarToSolar(String.valueOf(selectedComp.get(Calendar.YEAR)), DateFormatter.formatString("MM", birthdate), DateFormatter.formatString("dd", birthdate));
            // Only the year part of the converted string is read here, as an int, for the check
            // below.
            int convertedYear = Integer.parseInt(DateFormatter.formatString("yyyy", convertedSolar));

            // Lunar dates near the end of a lunar year can fall in the next solar year. In that
            // case the previous lunar year is converted instead, so the birthday can still be
            // found on a day of the selected year.
            if (convertedYear > selectedComp.get(Calendar.YEAR)) {
                // Same month and day, one year earlier; this result is used without a further
                // check.
                convertedSolar = CalendarUtil.lunarToSolar(String.valueOf(selectedComp.get(Calendar.YEAR)-1), DateFormatter.formatString("MM", birthdate), DateFormatter.formatString("dd", birthdate));
            }

            // Only month and day of this converted date are compared below; its year is not
            // checked again.
            birthdateComp.setTime(DateFormatter.parseDate(convertedSolar));
        } else {
            // Solar birthday: parsed and moved into the selected year, then compared by month and
            // day only.
            birthdateComp.setTime(DateFormatter.parseDate(birthdate));
            birthdateComp.set(Calendar.YEAR, selectedComp.get(Calendar.YEAR));
        }

        // The year plays no part here, so the birthday row appears in every year, the birth year
        // included.
        if (birthdateComp.get(Calendar.MONTH) == selectedComp.get(Calendar.MONTH) &&
                birthdateComp.get(Calendar.DAY_OF_MONTH) == selectedComp.get(Calendar.DAY_OF_MONTH)) {
            // Title is the stored "name", or 연인 when missing, followed by 생일; addItemView keeps it
            // and adds the birthday image without a delete button.
            addItemView(false, true, false, false,
                    0,
                    selectedDate,
                    preferences.getString("name", "연인") + " 생일",
                    "");
        }

        //day count and yearly anniversaries
        addItemView(true, false, false, false,
                0,
                selectedDate,
                preferences.getString("name", "연인") + " 생일",
                "");

        // The count call just above always runs but adds a row only when a milestone matches, and
        // its title argument is replaced there. The placeholder is last and appears only when no
        // stored entry was loaded.
        if (size == 0) {
            addItemView(false, false, false, true,
                    0,
                    "",
                    "",
                    "");
        }
    }

    /**
     * Rebuilds the rows for selectedDate from scratch in onCreate's order, without touching the
     * header and without re-reading startDate, startDay or lunarCalendar. The header's day number
     * stays as onCreate set it, since selectedDate does not change here. ConfirmDeleteListener
     * calls this after a delete, and onActivityResult after results 2 and 7. It must not run
     * before onCreate, which sets selectedDate, preferences and dialogLayout.
     */
    public void refresh() {
        // Any rebuild counts as a change, so a later back or cancel reports result 1 to the
        // caller.
        dataChanged = true;
        // Old rows must go first; without this each refresh would append a second copy of every
        // row.
        dialogLayout.removeAllViews();

        LayoutInflater inflate = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Re-queried so deletes and edits made since the last build show up.
        schedules = loadSchedules(selectedDate);

        // Fresh count of stored entries for this rebuild.
        int size = schedules.size();

        for (int i = 0; i < size; i++) {
            // Stored entries first, with the same flag combination as onCreate.
            addItemView(false, false, false, false,
                    schedules.get(i).id,
                    schedules.get(i).date,
                    schedules.get(i).title,
                    schedules.get(i).photo);
        }

        // Parsed on every refresh, although selectedDate is only ever assigned in onCreate.
        Calendar selected = Calendar.getInstance();
        selected.setTime(DateFormatter.parseDate(selectedDate));

        // Same special-day rule as in onCreate.
        if (selected.get(Calendar.DAY_OF_MONTH) == 14 || DateFormatter.formatString("MMdd", selectedDate).equals("1111") || DateFormatter.formatString("MMdd", selectedDate).equals("1225")) {
            addItemView(false, false, true, false,
                    0,
                    selectedDate,
                    "",
                    "");
        }

        //birthday
        Calendar selectedComp = Calendar.getInstance();
        selectedComp.setTime(DateFormatter.parseDate(selectedDate));

        Calendar birthdateComp = Calendar.getInstance();
        // Falls back to a fixed yyyyMMdd literal rather than the Calendar-based fallback used in
        // onCreate when no birth date is stored.
        birthdateComp.setTime(DateFormatter.parseDate(preferences.getString("birth", "19860717")));
        // Moved into the selected year as in onCreate, so a February 29 birth date shows on March 1
        // in a year without it. A lunar birthday is converted as in onCreate.
        birthdateComp.set(Calendar.YEAR, selectedComp.get(Calendar.YEAR));
        if (lunarCalendar == true) {
            // Read again because the conversion below takes month and day from the string, not
            // from birthdateComp.
            String birthdate = preferences.getString("birth", "19860717");
            String convertedSolar = CalendarUtil.lunarToSolar(String.valueOf(selectedComp.get(Calendar.YEAR)), DateFormatter.formatString("MM", birthdate), DateFormatter.formatString("dd", birthdate));
            // Same previous-year retry as onCreate when the conversion lands after the selected
            // year.
            if (Integer.parseInt(DateFormatter.formatString("yyyy", convertedSolar)) > selectedComp.get(Calendar.YEAR)) {
                convertedSolar = CalendarUtil.lunarToSolar(String.valueOf(selectedComp.get(Calendar.YEAR)-1), DateFormatter.formatString("MM", birthdate), DateFormatter.formatString("dd", birthdate));
            }
            // Replaces the whole instant, including the year set above.
            birthdateComp.setTime(DateFormatter.parseDate(convertedSolar));
        }

        if (birthdateComp.get(Calendar.MONTH) == selectedComp.get(Calendar.MONTH) &&
                birthdateComp.get(Calendar.DAY_OF_MONTH) == selectedComp.get(Calendar.DAY_OF_MONTH)) {
            // Title is rebuilt from the current "name" preference, so a changed name shows on
            // refresh.
            addItemView(false, true, false, false,
                    0,
                    selectedDate,
                    preferences.getString("name", "연인") + " 생일",
                    "");
        }

        //day count and yearly anniversaries
        addItemView(true, false, false, false,
                0,
                selectedDate,
                preferences.getString("name", "연인") + " 생일",
                "");

        // Uses this refresh's count, so deleting the last stored entry for the day brings the
        // placeholder back.
        if (size == 0) {
            addItemView(false, false, false, true,
                    0,
                    "",
                    "",
                    "");
        }
    }

    /**
     * Switches a bitmap background to tile in both directions; a null background or any other
     * drawable type is left unchanged. It changes only the drawable the view holds now, so a
     * background set later is not affected.
     */
    public static void fixBackgroundRepeat(View view) {
        Drawable bg = view.getBackground();
        if (bg != null) {
            if (bg instanceof BitmapDrawable) {
                BitmapDrawable bmp = (BitmapDrawable) bg;
                bmp.mutate(); // make sure that we aren't sharing state anymore
                // REPEAT on both axes tiles the bitmap at its own size instead of stretching one
                // copy across the view.
                bmp.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
            }
        }
    }

    /**
     * Inflates one dialog_calendar_item row and configures it by the first true flag, checked in
     * the order nodate, anniversary, count, birthday; with all four false the row is a stored
     * entry built from id, title and photo. Every path except count adds exactly one row to
     * dialogLayout and returns; count adds a row only when a milestone matches. The count path
     * parses date with DateFormatter.parseDate, and id is used only by the stored-entry path. The
     * row view is inflated on every call, even for a count call that then adds nothing.
     */
    public void addItemView(boolean count, boolean birthday, boolean anniversary, boolean nodate,
                            final int id, String date, String title, String photo) {

        // Inflated with no parent; each branch below adds it to dialogLayout itself, so a branch
        // that returns without addView leaves no row.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.dialog_calendar_item, null);

        ((TextView) view.findViewById(R.id.title)).setText(title);

        // Placeholder row: image and delete hidden and a centred fixed message replaces the title;
        // id, date, title and photo are ignored.
        if (nodate == true) {
            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setVisibility(View.GONE);
            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

            ((TextView) view.findViewById(R.id.title)).setGravity(Gravity.CENTER);
            ((TextView) view.findViewById(R.id.title)).setText("사용자의 디데이가 없습니다");

            // Added before returning, so the placeholder sits at the end of whatever rows came
            // before it.
            dialogLayout.addView(view);

            // Returns so none of the other flags is looked at.
            return;
        }

        // Special-day row. Every date check below runs, not only the first match, and each one
        // that matches hides the delete button, since these rows have no stored record to delete.
        if (anniversary == true) {
            // Matching is by substring of the raw date string, so when two patterns occur in it
            // the later check wins. In a yyyyMMdd string such as 20111114, both 1111 and 1114
            // occur and the row ends up as 무비 데이.
            if (date.contains("0114")) {
                ((TextView) view.findViewById(R.id.title)).setText("다이어리 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_diary);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            // Each month's fourteenth has its own check; title text and drawable go in pairs, so
            // adding a day means adding both.
            if (date.contains("0214")) {
                ((TextView) view.findViewById(R.id.title)).setText("발렌타인 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_valen);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0314")) {
                ((TextView) view.findViewById(R.id.title)).setText("화이트 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_white);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0414")) {
                ((TextView) view.findViewById(R.id.title)).setText("블랙 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_black);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0514")) {
                ((TextView) view.findViewById(R.id.title)).setText("로즈 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_rose);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0614")) {
                ((TextView) view.findViewById(R.id.title)).setText("키스 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_kiss);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0714")) {
                ((TextView) view.findViewById(R.id.title)).setText("실버 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_silver);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0814")) {
                ((TextView) view.findViewById(R.id.title)).setText("그린 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_green);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("0914")) {
                ((TextView) view.findViewById(R.id.title)).setText("포토 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_photo);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("1014")) {
                ((TextView) view.findViewById(R.id.title)).setText("와인 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_wine);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            // This check and the 1225 one match the two days onCreate's special-day test lets
            // through besides the fourteenths.
            if (date.contains("1111")) {
                ((TextView) view.findViewById(R.id.title)).setText("빼빼로 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_bbaebbae);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("1114")) {
                ((TextView) view.findViewById(R.id.title)).setText("무비 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_movie);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            if (date.contains("1214")) {
                ((TextView) view.findViewById(R.id.title)).setText("허그 데이");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_hug);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            // Last check, so a 1225 match is never overwritten by another pattern.
            if (date.contains("1225")) {
                ((TextView) view.findViewById(R.id.title)).setText("크리스마스");
                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_christmas);

                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);
            }

            // Added whether or not a pattern matched; with no match the row keeps the title passed
            // in, which onCreate and refresh pass as empty.
            dialogLayout.addView(view);

            // Return keeps a special-day call from also building a count, birthday or stored-entry
            // row.
            return;
        }

        // Day-count row: the first milestone that AnniversaryChecker accepts for selected against
        // the start date sets the title, and every milestone uses the same anniversary_1000 image
        // with the delete button hidden, including 22 days and the year counts. The title argument
        // is ignored here.
        if (count == true) {
            Calendar selected = Calendar.getInstance();
            // Selected day from the date argument, which onCreate and refresh pass as
            // selectedDate.
            selected.setTime(DateFormatter.parseDate(date));

            Calendar anniversary_start = Calendar.getInstance();
            // Parsed from startDate on every call, so each addItemView starts from the stored
            // start date.
            anniversary_start.setTime(DateFormatter.parseDate(startDate));

            // Calendar.equals compares the instant along with the calendar settings; both
            // Calendars come from getInstance, so this holds when date and startDate parse to the
            // same instant, that is on the start date itself.
            if (selected.equals(anniversary_start)) {
                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                // startDay is the same offset the header adds, so with startDay 1 this row reads
                // 1일♡ on the day the header shows (1일째).
                titleTxt.setText(startDay + "일♡");

                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                dialogLayout.addView(view);
            } else {
                //22 days, every 100 days up to 2000, then yearly up to 20 years
                if (AnniversaryChecker.isDayAnniversary(22, startDay, anniversary_start, 5, selected, anniversary_start)) {
                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                    titleTxt.setText("투투");

                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                    dialogLayout.addView(view);
                } else {
                    // Reloaded before each later day-count check because the same Calendar goes to
                    // the checker in two argument positions; each check therefore starts from
                    // startDate, whatever state the previous call left in it.
                    anniversary_start.setTime(DateFormatter.parseDate(startDate));

                    // From here the checks step by 100 up to 2000, each titled with its number
                    // followed by 일 and using the same icon; only the first argument and the title
                    // change between them.
                    if (AnniversaryChecker.isDayAnniversary(100, startDay, anniversary_start, 5, selected, anniversary_start)) {
                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                        titleTxt.setText("100일");

                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                        dialogLayout.addView(view);
                    } else {
                        anniversary_start.setTime(DateFormatter.parseDate(startDate));

                        if (AnniversaryChecker.isDayAnniversary(200, startDay, anniversary_start, 5, selected, anniversary_start)) {
                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                            titleTxt.setText("200일");

                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                            dialogLayout.addView(view);
                        } else {
                            anniversary_start.setTime(DateFormatter.parseDate(startDate));

                            if (AnniversaryChecker.isDayAnniversary(300, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                titleTxt.setText("300일");

                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                dialogLayout.addView(view);
                            } else {
                                anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                if (AnniversaryChecker.isDayAnniversary(400, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                    titleTxt.setText("400일");

                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                    dialogLayout.addView(view);
                                } else {
                                    anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                    if (AnniversaryChecker.isDayAnniversary(500, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                        titleTxt.setText("500일");

                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                        dialogLayout.addView(view);
                                    } else {
                                        anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                        if (AnniversaryChecker.isDayAnniversary(600, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                            titleTxt.setText("600일");

                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                            dialogLayout.addView(view);
                                        } else {
                                            anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                            if (AnniversaryChecker.isDayAnniversary(700, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                titleTxt.setText("700일");

                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                dialogLayout.addView(view);
                                            } else {
                                                anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                if (AnniversaryChecker.isDayAnniversary(800, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                    titleTxt.setText("800일");

                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                    dialogLayout.addView(view);
                                                } else {
                                                    anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                    if (AnniversaryChecker.isDayAnniversary(900, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                        titleTxt.setText("900일");

                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                        dialogLayout.addView(view);
                                                    } else {
                                                        anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                        // Each check sits in the else of the one before,
                                                        // which is what limits this path to a single row.
                                                        if (AnniversaryChecker.isDayAnniversary(1000, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                            titleTxt.setText("1000일");

                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                            dialogLayout.addView(view);
                                                        } else {
                                                            anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                            if (AnniversaryChecker.isDayAnniversary(1100, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                titleTxt.setText("1100일");

                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                dialogLayout.addView(view);
                                                            } else {
                                                                anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                if (AnniversaryChecker.isDayAnniversary(1200, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                    titleTxt.setText("1200일");

                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                    dialogLayout.addView(view);
                                                                } else {
                                                                    anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                    if (AnniversaryChecker.isDayAnniversary(1300, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                        titleTxt.setText("1300일");

                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                        dialogLayout.addView(view);
                                                                    } else {
                                                                        anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                        if (AnniversaryChecker.isDayAnniversary(1400, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                            titleTxt.setText("1400일");

                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                            dialogLayout.addView(view);
                                                                        } else {
                                                                            anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                            if (AnniversaryChecker.isDayAnniversary(1500, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                titleTxt.setText("1500일");

                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                dialogLayout.addView(view);
                                                                            } else {
                                                                                anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                                if (AnniversaryChecker.isDayAnniversary(1600, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                    titleTxt.setText("1600일");

                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                    dialogLayout.addView(view);
                                                                                } else {
                                                                                    anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                                    if (AnniversaryChecker.isDayAnniversary(1700, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                        titleTxt.setText("1700일");

                                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                        dialogLayout.addView(view);
                                                                                    } else {
                                                                                        anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                                        if (AnniversaryChecker.isDayAnniversary(1800, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                            titleTxt.setText("1800일");

                                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                            dialogLayout.addView(view);
                                                                                        } else {
                                                                                            anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                                            if (AnniversaryChecker.isDayAnniversary(1900, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                titleTxt.setText("1900일");

                                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                dialogLayout.addView(view);
                                                                                            } else {
                                                                                                anniversary_start.setTime(DateFormatter.parseDate(startDate));

                                                                                                // Last day-count check; if it fails too, the chain
                                                                                                // moves on to year counts.
                                                                                                if (AnniversaryChecker.isDayAnniversary(2000, startDay, anniversary_start, 5, selected, anniversary_start)) {
                                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                    titleTxt.setText("2000일");

                                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                    dialogLayout.addView(view);
                                                                                                } else {
                                                                                                    // Year checks take startDate as a string together
                                                                                                    // with the Calendar, and anniversary_start is no
                                                                                                    // longer reloaded between them, so each receives it
                                                                                                    // as the previous call left it. The fourth argument
                                                                                                    // equals the number in the title, from 1 up to 20.
                                                                                                    if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 1, selected, anniversary_start)) {
                                                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                        titleTxt.setText("1주년");

                                                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                        dialogLayout.addView(view);
                                                                                                    } else {
                                                                                                        // Same call as the 1주년 check with the fourth
                                                                                                        // argument raised by one; the pattern continues up
                                                                                                        // to 20.
                                                                                                        if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 2, selected, anniversary_start)) {
                                                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                            titleTxt.setText("2주년");

                                                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                            dialogLayout.addView(view);
                                                                                                        } else {
                                                                                                            if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 3, selected, anniversary_start)) {
                                                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                titleTxt.setText("3주년");

                                                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                dialogLayout.addView(view);
                                                                                                            } else {
                                                                                                                if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 4, selected, anniversary_start)) {
                                                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                    titleTxt.setText("4주년");

                                                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                    dialogLayout.addView(view);
                                                                                                                } else {
                                                                                                                    if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 5, selected, anniversary_start)) {
                                                                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                        titleTxt.setText("5주년");

                                                                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                        dialogLayout.addView(view);
                                                                                                                    } else {
                                                                                                                        if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 6, selected, anniversary_start)) {
                                                                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                            titleTxt.setText("6주년");

                                                                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                            dialogLayout.addView(view);
                                                                                                                        } else {
                                                                                                                            // The other arguments stay the same from one year
                                                                                                                            // check to the next; only the fourth argument and
                                                                                                                            // the title change.
                                                                                                                            if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 7, selected, anniversary_start)) {
                                                                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                titleTxt.setText("7주년");

                                                                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                dialogLayout.addView(view);
                                                                                                                            } else {
                                                                                                                                if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 8, selected, anniversary_start)) {
                                                                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                    titleTxt.setText("8주년");

                                                                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                    dialogLayout.addView(view);
                                                                                                                                } else {
                                                                                                                                    if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 9, selected, anniversary_start)) {
                                                                                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                        titleTxt.setText("9주년");

                                                                                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                        dialogLayout.addView(view);
                                                                                                                                    } else {
                                                                                                                                        if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 10, selected, anniversary_start)) {
                                                                                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                            titleTxt.setText("10주년");

                                                                                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                            dialogLayout.addView(view);
                                                                                                                                        } else {
                                                                                                                                            if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 11, selected, anniversary_start)) {
                                                                                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                titleTxt.setText("11주년");

                                                                                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                dialogLayout.addView(view);
                                                                                                                                            } else {
                                                                                                                                                if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 12, selected, anniversary_start)) {
                                                                                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                    titleTxt.setText("12주년");

                                                                                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                    dialogLayout.addView(view);
                                                                                                                                                } else {
                                                                                                                                                    if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 13, selected, anniversary_start)) {
                                                                                                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                        titleTxt.setText("13주년");

                                                                                                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                        dialogLayout.addView(view);
                                                                                                                                                    } else {
                                                                                                                                                        if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 14, selected, anniversary_start)) {
                                                                                                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                            titleTxt.setText("14주년");

                                                                                                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                            dialogLayout.addView(view);
                                                                                                                                                        } else {
                                                                                                                                                            if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 15, selected, anniversary_start)) {
                                                                                                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                                titleTxt.setText("15주년");

                                                                                                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                                dialogLayout.addView(view);
                                                                                                                                                            } else {
                                                                                                                                                                if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 16, selected, anniversary_start)) {
                                                                                                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                                    titleTxt.setText("16주년");

                                                                                                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                                    dialogLayout.addView(view);
                                                                                                                                                                } else {
                                                                                                                                                                    if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 17, selected, anniversary_start)) {
                                                                                                                                                                        TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                                        titleTxt.setText("17주년");

                                                                                                                                                                        ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                                        ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                                        dialogLayout.addView(view);
                                                                                                                                                                    } else {
                                                                                                                                                                        if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 18, selected, anniversary_start)) {
                                                                                                                                                                            TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                                            titleTxt.setText("18주년");

                                                                                                                                                                            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                                            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                                            dialogLayout.addView(view);
                                                                                                                                                                        } else {
                                                                                                                                                                            if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 19, selected, anniversary_start)) {
                                                                                                                                                                                TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                                                titleTxt.setText("19주년");

                                                                                                                                                                                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                                                ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                                                dialogLayout.addView(view);
                                                                                                                                                                            } else {
                                                                                                                                                                                // Highest year count tried; a date that no check
                                                                                                                                                                                // above accepts adds no count row.
                                                                                                                                                                                if (AnniversaryChecker.isYearAnniversary(startDate, anniversary_start, 1, 20, selected, anniversary_start)) {
                                                                                                                                                                                    TextView titleTxt = (TextView) view.findViewById(R.id.title);
                                                                                                                                                                                    titleTxt.setText("20주년");

                                                                                                                                                                                    ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                                                                                                                                                                                    ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

                                                                                                                                                                                    dialogLayout.addView(view);
                                                                                                                                                                                }
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Returns whether or not a row was added, so a count call never falls through to the
            // birthday or stored-entry paths.
            return;
        }

        ((TextView) view.findViewById(R.id.title)).setText(title);

        // Birthday row: keeps the passed title, shows the birthday image and hides the delete
        // button; it gets no click handler.
        if (birthday == true) {
            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_birth);

            ((Button) view.findViewById(R.id.delete)).setVisibility(View.GONE);

            dialogLayout.addView(view);
            return;
        }

        //delete button
        ((Button) view.findViewById(R.id.delete)).setOnClickListener(new DeleteListener(this, id));

        // Stored entries from here on: the delete button above is bound to this id, and the photo
        // is looked up by file name under CoupleDday/diary in external storage.
        try {
            // photo is joined to the folder path as stored, with nothing added or checked.
            File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary/" + photo);

            // No file means the text icon, the same fallback as a decode failure.
            if (!imageFile.exists()) {
                ((SelectableRoundedImageView)view.findViewById(R.id.image)).setImageResource(R.drawable.icon_txt);
            } else {
                // Scaled to exactly 200 by 200 whatever the source size, so non-square photos are
                // stretched, and the bitmap is created anew each time rows are built. decodeFile
                // returns null for a file it cannot decode, the scaling then throws, and the catch
                // falls back to the text icon.
                Bitmap bitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeFile(imageFile.getPath()), 200, 200, true);

                ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageBitmap(bitmap);
            }
        } catch (Exception e) {
            ((SelectableRoundedImageView) view.findViewById(R.id.image)).setImageResource(R.drawable.icon_txt);
        }

        ((RelativeLayout) view.findViewById(R.id.item_layout)).setOnClickListener(new View.OnClickListener() {
            // Opens Add in update mode for this entry, with the id as a string under "getId".
            // Request code 0 is shared with the add button, and onActivityResult rebuilds the rows
            // when Add returns 2 or 7.
            public void onClick(View v) {
                // The launch goes through this activity, so Add's result comes back to
                // onActivityResult here.
                Intent intent = new Intent(getApplicationContext(), Add.class);
                intent.putExtra("isUpdate", true);
                intent.putExtra("getId", String.valueOf(id));

                Schedules_Dialog_List.this.startActivityForResult(intent, 0);
            }
        });

        // Row goes at the end of dialogLayout, so stored entries keep the order loadSchedules
        // returned.
        dialogLayout.addView(view);
        // Tag carries the stored id on the row view.
        view.setTag(id);
    }

    /**
     * Acts on resultCode only; requestCode is not read, so the edit and add launches, both with
     * request code 0, share this handling. Code 33 forwards the returned dateOut to this screen's
     * caller and closes without animation; 2 and 7 rebuild the rows; any other code, including a
     * plain cancel, changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent intent;

        switch (resultCode) {
            case 33:
                // A fresh Intent, so only dateOut is passed on to the caller, copied unchanged
                // from the Add screen's result.
                intent = new Intent();
                intent.putExtra("dateOut", data.getStringExtra("dateOut"));
                // The caller sees 33 rather than 1 in this case, whatever dataChanged holds.
                setResult(33, intent);
                overridePendingTransition(0, 0);
                finish();
                return;
            // 2 and 7 both leave the switch and reach refresh below.
            case 2:
                data.getStringExtra("dateOut");
                break;
            case 7:
                break;
            // Any other result returns before refresh, leaving the rows as they are.
            default:
                return;
        }

        refresh();
    }

    /**
     * Back reports result 1 with the yyyyMMdd date only when dataChanged is set; otherwise no
     * result is set and the caller sees the default, a cancel. The cancel button follows the same
     * rule.
     */
    @Override
    public void onBackPressed() {
        // The result is set before finish so it is delivered with this screen's close.
        if (dataChanged == true) {
            Intent intent = new Intent();
            intent.putExtra("dateOut", DateFormatter.formatString("yyyyMMdd", selectedDate));
            setResult(1, intent);
        }

        finish();
        super.onBackPressed();
    }

    /**
     * Dispatches the two bottom buttons by view id; any other id does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                // Same result rule as onBackPressed: result 1 and the date only when rows were
                // rebuilt.
                if (dataChanged == true) {
                    Intent intent = new Intent();
                    intent.putExtra("dateOut", DateFormatter.formatString("yyyyMMdd", selectedDate));
                    setResult(1, intent);
                }

                // finish is called directly, so onBackPressed does not run for the cancel button.
                finish();
                break;
            case R.id.add:
                Intent intent = new Intent(getApplicationContext(), Add.class);
                // The day goes to Add in yyyyMMdd form, the same form used for dateOut.
                intent.putExtra("date", DateFormatter.formatString("yyyyMMdd", selectedDate));

                // Request code 0, like the edit launch; a 2 or 7 coming back triggers refresh.
                startActivityForResult(intent, 0);
                break;
        }
    }

    /**
     * Asks for a garbage collection before the activity is torn down; System.gc is only a hint, so
     * the runtime may ignore it.
     */
    @Override
    public void onDestroy() {
        System.gc();

        // super.onDestroy is still called, as an Activity requires.
        super.onDestroy();
    }
}
