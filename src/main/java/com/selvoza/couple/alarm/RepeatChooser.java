/*
 * Lets the user pick which weekdays an alarm repeats on and returns the choice to the activity
 * that started it. onCreate binds seven checkboxes and hooks each day's row to a listener that
 * flips that day's box. It also presets the boxes from boolean extras in the launching intent. The
 * OK listener writes the boxes into a result intent under the same seven keys, so a caller can
 * pass a previous result straight back in. Cancel and the close button end the activity without
 * extras.
 */
package com.selvoza.couple.alarm;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.selvoza.couple.R;

public class RepeatChooser extends Activity {

    /**
     * One checkbox per weekday, each null until onCreate assigns it, so the listeners work only
     * after onCreate has run.
     */
    public CheckBox monday;
    public CheckBox tuesday;
    public CheckBox wednesday;
    public CheckBox thursday;
    public CheckBox friday;
    public CheckBox saturday;
    public CheckBox sunday;

    /**
     * Copies each box's checked state into a new intent under the alarm_rpt_* keys. For example,
     * ticking only Monday and Friday gives alarm_rpt_mon and alarm_rpt_fri true and the other five
     * false. It then returns that intent and closes.
     */
    public View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent repeatResultIntent = new Intent();
            repeatResultIntent.putExtra("alarm_rpt_mon", RepeatChooser.this.monday.isChecked());
            repeatResultIntent.putExtra("alarm_rpt_tues", RepeatChooser.this.tuesday.isChecked());
            repeatResultIntent.putExtra("alarm_rpt_wed", RepeatChooser.this.wednesday.isChecked());
            repeatResultIntent.putExtra("alarm_rpt_thurs", RepeatChooser.this.thursday.isChecked());
            repeatResultIntent.putExtra("alarm_rpt_fri", RepeatChooser.this.friday.isChecked());
            repeatResultIntent.putExtra("alarm_rpt_sat", RepeatChooser.this.saturday.isChecked());
            repeatResultIntent.putExtra("alarm_rpt_sun", RepeatChooser.this.sunday.isChecked());
            // RESULT_OK tells the caller the seven extras are present.
            RepeatChooser.this.setResult(RESULT_OK, repeatResultIntent);
            // Calling finish() after setResult hands the result to the caller's onActivityResult.
            RepeatChooser.this.finish();
        }
    };

    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // No extras are sent with RESULT_CANCELED, so the caller gets no repeat values.
            RepeatChooser.this.setResult(RESULT_CANCELED);
            RepeatChooser.this.finish();
        }
    };

    /**
     * Inverts Monday's box, so checked becomes unchecked and the reverse; the six listeners below
     * do the same for their own day.
     */
    public View.OnClickListener toggleMondayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.monday.setChecked(!RepeatChooser.this.monday.isChecked());
        }
    };

    public View.OnClickListener toggleTuesdayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.tuesday.setChecked(!RepeatChooser.this.tuesday.isChecked());
        }
    };

    public View.OnClickListener toggleWednesdayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.wednesday.setChecked(!RepeatChooser.this.wednesday.isChecked());
        }
    };

    public View.OnClickListener toggleThursdayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.thursday.setChecked(!RepeatChooser.this.thursday.isChecked());
        }
    };

    public View.OnClickListener toggleFridayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.friday.setChecked(!RepeatChooser.this.friday.isChecked());
        }
    };

    public View.OnClickListener toggleSaturdayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.saturday.setChecked(!RepeatChooser.this.saturday.isChecked());
        }
    };

    public View.OnClickListener toggleSundayListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            RepeatChooser.this.sunday.setChecked(!RepeatChooser.this.sunday.isChecked());
        }
    };


    /**
     * setContentView must come first, because every findViewById below looks up views in that
     * layout.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alarm_repeat_chooser);
        setTitle("Alarm Repeats...");
        // A fully transparent window background, so only the layout's own background shows.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The Thursday view ids end in thur while its extra key is alarm_rpt_thurs, so ids and
        // keys cannot be swapped for each other.
        this.monday = (CheckBox) findViewById(R.id.sr_chk_rpt_mon);
        this.tuesday = (CheckBox) findViewById(R.id.sr_chk_rpt_tues);
        this.wednesday = (CheckBox) findViewById(R.id.sr_chk_rpt_wed);
        this.thursday = (CheckBox) findViewById(R.id.sr_chk_rpt_thur);
        this.friday = (CheckBox) findViewById(R.id.sr_chk_rpt_fri);
        this.saturday = (CheckBox) findViewById(R.id.sr_chk_rpt_sat);
        this.sunday = (CheckBox) findViewById(R.id.sr_chk_rpt_sun);
        // The listeners go on the row views rather than the checkboxes, so a tap anywhere on a row
        // flips that day's box.
        findViewById(R.id.sr_ll_rtp_mon).setOnClickListener(this.toggleMondayListener);
        findViewById(R.id.sr_ll_rtp_tues).setOnClickListener(this.toggleTuesdayListener);
        findViewById(R.id.sr_ll_rtp_wed).setOnClickListener(this.toggleWednesdayListener);
        findViewById(R.id.sr_ll_rtp_thur).setOnClickListener(this.toggleThursdayListener);
        findViewById(R.id.sr_ll_rtp_fri).setOnClickListener(this.toggleFridayListener);
        findViewById(R.id.sr_ll_rtp_sat).setOnClickListener(this.toggleSaturdayListener);
        findViewById(R.id.sr_ll_rtp_sun).setOnClickListener(this.toggleSundayListener);
        findViewById(R.id.sr_btn_ok).setOnClickListener(this.okListener);
        findViewById(R.id.sr_btn_cancel).setOnClickListener(this.cancelListener);
        // Each day starts from the launching intent's extra under the key okListener writes, and a
        // missing key leaves that day unchecked. For example, an intent carrying only
        // alarm_rpt_sun true opens with just Sunday ticked.
        Bundle extras = getIntent().getExtras();
        this.monday.setChecked(extras.getBoolean("alarm_rpt_mon", false));
        this.tuesday.setChecked(extras.getBoolean("alarm_rpt_tues", false));
        this.wednesday.setChecked(extras.getBoolean("alarm_rpt_wed", false));
        this.thursday.setChecked(extras.getBoolean("alarm_rpt_thurs", false));
        this.friday.setChecked(extras.getBoolean("alarm_rpt_fri", false));
        this.saturday.setChecked(extras.getBoolean("alarm_rpt_sat", false));
        this.sunday.setChecked(extras.getBoolean("alarm_rpt_sun", false));
        // Close button: dismisses like cancel
        ((Button) findViewById(R.id.x)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RepeatChooser.this.setResult(RESULT_CANCELED);
                RepeatChooser.this.finish();
            }
        });
    }
}
