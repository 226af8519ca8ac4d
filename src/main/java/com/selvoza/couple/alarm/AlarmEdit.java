/*
 * Lets the user view and change one alarm record, loaded by the "_id" extra from AlarmDatabase or
 * created fresh when no id is given. onCreate fills the views from the record's string-keyed
 * values map, then wires row taps and checkbox listeners that write changes back into that map.
 * Turning the alarm on, picking a time or returning from the repeat chooser saves at once and
 * starts AalService with the "set_silent_alarm" action. Other edits wait for onPause, which saves
 * on every exit from the foreground. Label and repeat editing go through child activities whose
 * results come back in onActivityResult.
 */
package com.selvoza.couple.alarm;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import app.alarm.data.AlarmDatabase;
import app.alarm.data.AlarmEditAdListener;
import app.alarm.data.Alarm;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.R;

import java.net.URISyntaxException;
import java.util.Calendar;

public class AlarmEdit extends Activity {

	public LinearLayout layoutAlarmEnabled;
	public LinearLayout layoutAlarmDate;
	public LinearLayout layoutAlarmTime;
	public LinearLayout layoutAlarmRepeat;
	public LinearLayout layoutDontLaunchOnCall;
	public LinearLayout layoutTimeoutBatt;
	public LinearLayout layoutTimeoutPlug;
	public LinearLayout layoutMuteSnooze;
	public LinearLayout layoutMuteSnoozeTime;
	public LinearLayout layoutLabel;

	public CheckBox checkAlarmEnabled;
	public CheckBox checkDontLaunchOnCall;
	public CheckBox checkMuteSnooze;

	public TextView textTime;
	public TextView textDate;
	public TextView textAlarmRepeat;
	public TextView textTimeoutBatt;
	public TextView textTimeoutPlug;
	public TextView textMuteSnoozeTime;
	public TextView textLabel;

	/**
	 * Opened in onCreate before the record is looked up, and closed through its db field in
	 * onDestroy, which runs after the final save in onPause.
	 */
	public AlarmDatabase database;
	/**
	 * The single record that every listener reads and writes through values.get(key).
	 */
	public Alarm alarmSettings;
	
	public AdView adView;

	public AlarmEdit() {
		Calendar.getInstance();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.alarm_edit);
		
		AdInfo adInfo= new AdInfo(getString(R.string.admixerAdunitId));
		adInfo.setMaxRetryCountInSlot(-1);
		// 각 어뎁터에서 사용할 배너사이즈를 지정합니다.
		adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
		adView = (AdView) findViewById(R.id.ad);
		adView.setAdInfo(adInfo, this);
		adView.setAdViewListener(new AlarmEditAdListener(this));
		// 광고가 fail로 돌아와도 이전 광고를 교체하지 않습니다.
		adView.setAlwaysShowAdView(true);
		
		TextView top_text = (TextView)findViewById(R.id.top_txt);
		top_text.setText("알람 상세");
		
		ImageView img_left_ic = (ImageView)findViewById(R.id.img_left_ic);
		img_left_ic.setImageResource(R.drawable.icon_back_nor);

		database = new AlarmDatabase(this);
		database.open();

		layoutAlarmEnabled = (LinearLayout) findViewById(R.id.ea_ll_alarm_enabled);
		layoutAlarmTime = (LinearLayout) findViewById(R.id.ea_ll_alarm_time);
		layoutAlarmDate = (LinearLayout) findViewById(R.id.ea_ll_alarm_date);
		layoutAlarmRepeat = (LinearLayout) findViewById(R.id.ea_ll_alarm_repeat);
		layoutTimeoutBatt = (LinearLayout) findViewById(R.id.ea_ll_wl_timeout_batt);
		layoutTimeoutPlug = (LinearLayout) findViewById(R.id.ea_ll_wl_timeout_plug);
		layoutDontLaunchOnCall = (LinearLayout) findViewById(R.id.ea_ll_dont_launch_on_call);
		layoutMuteSnooze = (LinearLayout) findViewById(R.id.ea_ll_mute_snooze);
		layoutMuteSnoozeTime = (LinearLayout) findViewById(R.id.ea_ll_mute_snooze_time);
		layoutLabel = (LinearLayout) findViewById(R.id.ea_ll_label);

		checkAlarmEnabled = (CheckBox) findViewById(R.id.ea_chk_alarm_enabled);
		checkDontLaunchOnCall = (CheckBox) findViewById(R.id.ea_chk_dont_launch_on_call);
		checkMuteSnooze = (CheckBox) findViewById(R.id.ea_chk_mute_snooze);
		
		textTime = (TextView) findViewById(R.id.ea_tv_time);
		textDate = (TextView) findViewById(R.id.ea_tv_date);
		textAlarmRepeat = (TextView) findViewById(R.id.ea_tv_alarm_repeat);
		textTimeoutBatt = (TextView) findViewById(R.id.ea_tv_wl_timeout_batt);
		textTimeoutPlug = (TextView) findViewById(R.id.ea_tv_wl_timeout_plug);
		textMuteSnoozeTime = (TextView) findViewById(R.id.ea_tv_mute_snooze_time);
		textLabel = (TextView) findViewById(R.id.ea_tv_label);

		Intent intent = getIntent();
		if (intent.hasExtra("_id")) {
			// Without an "_id" extra a new Alarm is edited, and the save in onPause hands it to
			// the database.
			alarmSettings = database.findById(intent.getLongExtra("_id", 0L));
		} else {
			alarmSettings = new Alarm();
		}


		// Initial states are set before the checked listeners are attached below, so filling the
		// form neither saves nor starts the service.
		checkAlarmEnabled.setChecked(alarmSettings.values.get("alarm_enabled").getBoolean());
		checkDontLaunchOnCall.setChecked(alarmSettings.values.get("alarm_dont_launch_call").getBoolean());
		checkMuteSnooze.setChecked(alarmSettings.values.get("alarm_mute_snooze").getBoolean());
		textTime.setText(alarmSettings.getTimeText());
		textDate.setText(alarmSettings.getDateText());
		textAlarmRepeat.setText(alarmSettings.getRepeatText());
		// formatDuration turns each stored int into text for these summary lines.
		textMuteSnoozeTime.setText("Mute-Snooze time is set for "+Alarm.formatDuration(alarmSettings.values.get("alarm_mute_snooze_time").getInt()));
		textTimeoutBatt.setText("The alarm service will stop running after "+Alarm.formatDuration(alarmSettings.values.get("alarm_wl_timeout_batt").getInt())+" while running on battery power.");
		textTimeoutPlug.setText("The alarm service will stop running after "+Alarm.formatDuration(alarmSettings.values.get("alarm_wl_timeout_plug").getInt())+" while charging.");
		
		updateLabel();

		// Rows that hold a checkbox only flip it, so a tap on the row and a tap on the box end in
		// the same checked listener.
		layoutAlarmEnabled.setOnClickListener(enabledClickListener);
		layoutAlarmTime.setOnClickListener(timeClickListener);
		layoutAlarmDate.setOnClickListener(dateClickListener);
		layoutAlarmRepeat.setOnClickListener(repeatClickListener);
		layoutDontLaunchOnCall.setOnClickListener(callClickListener);
		layoutTimeoutBatt.setOnClickListener(batteryTimeoutClickListener);
		layoutTimeoutPlug.setOnClickListener(plugTimeoutClickListener);
		layoutMuteSnooze.setOnClickListener(muteSnoozeClickListener);
		layoutMuteSnoozeTime.setOnClickListener(snoozeTimeClickListener);
		layoutLabel.setOnClickListener(labelClickListener);

		checkAlarmEnabled.setOnCheckedChangeListener(enabledCheckedListener);
		checkDontLaunchOnCall.setOnCheckedChangeListener(dontLaunchCheckedListener);
		checkMuteSnooze.setOnCheckedChangeListener(muteSnoozeCheckedListener);
		LinearLayout btn_left = (LinearLayout)findViewById(R.id.btn_left);
		// Finishing runs onPause first, so pending edits are saved on the way out.
		btn_left.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onDestroy() {
		database.db.close();
		super.onDestroy();
	}

	public final void updateLabel(){
		String alarmLabel = alarmSettings.values.get("alarm_label").getString();
		// A null, empty or whitespace-only label shows the placeholder resource instead; for "  "
		// the stored value stays "  " and only the view changes.
		if (alarmLabel == null || alarmLabel.trim().equals("")) {
			alarmLabel = getString(R.string.ea_label_msg);
		}
		textLabel.setText(alarmLabel);
	}

	public OnClickListener enabledClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkAlarmEnabled.setChecked(!checkAlarmEnabled.isChecked());
		}
	};

	/**
	 * Passed to showDialog, which calls onCreateDialog once for this id and reuses that dialog
	 * afterwards, so its opening time comes from the values at first use.
	 */
	private static final int TIME_DIALOG_ID = 1;
	public OnClickListener timeClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			showDialog(TIME_DIALOG_ID);
		}
	};

	public OnClickListener dateClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			// The month goes to the picker and comes back from it zero-based, as in Calendar, so
			// "alarm_month" holds 0 for January and 11 for December.
			new DatePickerDialog(AlarmEdit.this, dateSetListener, alarmSettings.values.get("alarm_year").getInt(), alarmSettings.values.get("alarm_month").getInt(), alarmSettings.values.get("alarm_date").getInt()).show();
		}
	};

	public OnClickListener callClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			checkDontLaunchOnCall.setChecked(!checkDontLaunchOnCall.isChecked());
		}
	};

	public OnClickListener snoozeTimeClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public OnClickListener muteSnoozeClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Flips from the stored value rather than from the box; the checked listener keeps the
			// two equal, and setChecked fires that listener only when the state changes.
			checkMuteSnooze.setChecked(!alarmSettings.values.get("alarm_mute_snooze").getBoolean());
		}
	};

	/**
	 * Request code for the label input; the entered text comes back under the same
	 * "extra_init_value" key it was sent with.
	 */
	private static final int STRING_DIALOG_ID = 17;
	public OnClickListener labelClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(AlarmEdit.this, StringInputDialog.class);
			i.putExtra("extra_title", R.string.ea_ti_label);
			i.putExtra("extra_init_value", alarmSettings.values.get("alarm_label").getString());
			startActivityForResult(i, STRING_DIALOG_ID);
		}
	};

	// Listeners
	public OnCheckedChangeListener enabledCheckedListener = 
			new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			alarmSettings.values.get("alarm_enabled").setBoolean(isChecked);
			// Saved before the service starts, so the stored record already holds the new state
			// when the service is asked to act.
			database.save(alarmSettings);
			Intent service = new Intent(AlarmEdit.this, AalService.class);
			service.setAction("set_silent_alarm");
			startService(service);
		}
	};

	public OnCheckedChangeListener muteSnoozeCheckedListener = 
			new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Not saved here; the change reaches the database in onPause.
			alarmSettings.values.get("alarm_mute_snooze").setBoolean(isChecked);
			if (isChecked) {
				Toast.makeText(getBaseContext(), R.string.snooze_warning, Toast.LENGTH_LONG).show();
			}
		}
	};

	public OnTimeSetListener timeSetListener = 
			new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			alarmSettings.values.get("alarm_hour").setInt(hourOfDay);
			alarmSettings.values.get("alarm_minute").setInt(minute);
			textTime.setText(alarmSettings.getTimeText());
			// If the alarm is off, checking the box fires enabledCheckedListener, which saves and
			// starts the service, so picking a time also turns the alarm on and each branch ends
			// in one save and one service start.
			if (alarmSettings.values.get("alarm_enabled").getBoolean()) {
				database.save(alarmSettings);
				Intent service = new Intent(AlarmEdit.this, AalService.class);
				service.setAction("set_silent_alarm");
				startService(service);
			} else {
				checkAlarmEnabled.setChecked(true);
			}
		}
	};

	public OnDateSetListener dateSetListener = 
			new DatePickerDialog.OnDateSetListener() {

		public void onDateSet(DatePicker view, int year, int month, int day) {        	
			// Date edits are only kept in memory and shown; onPause saves them, and no service
			// start follows as it does for time and repeat.
			alarmSettings.values.get("alarm_year").setInt(year);
			alarmSettings.values.get("alarm_month").setInt(month);
			alarmSettings.values.get("alarm_date").setInt(day);

			textDate.setText(alarmSettings.getDateText());
		}
	};

	public OnClickListener repeatClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
			Intent i = new Intent(getBaseContext(), RepeatChooser.class);
			// The seven day flags go out and come back under the same keys, and onActivityResult
			// reads them with false for any key the chooser leaves out.
			i.putExtra("alarm_rpt_mon", alarmSettings.values.get("alarm_rpt_mon").getBoolean());
			i.putExtra("alarm_rpt_tues", alarmSettings.values.get("alarm_rpt_tues").getBoolean());
			i.putExtra("alarm_rpt_wed", alarmSettings.values.get("alarm_rpt_wed").getBoolean());
			i.putExtra("alarm_rpt_thurs", alarmSettings.values.get("alarm_rpt_thurs").getBoolean());
			i.putExtra("alarm_rpt_fri", alarmSettings.values.get("alarm_rpt_fri").getBoolean());
			i.putExtra("alarm_rpt_sat", alarmSettings.values.get("alarm_rpt_sat").getBoolean());
			i.putExtra("alarm_rpt_sun", alarmSettings.values.get("alarm_rpt_sun").getBoolean());     
			// Request code 3 is matched by the literal case 3 in onActivityResult.
			startActivityForResult(i, 3);
		}
	};

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled child activity leaves the record untouched, and super still gets every
		// result.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case STRING_DIALOG_ID:
				// Not saved here; the next onPause stores the new label.
				alarmSettings.values.get("alarm_label").setString(data.getStringExtra("extra_init_value"));
				updateLabel();
				break;
			case 3:
				alarmSettings.values.get("alarm_rpt_mon").setBoolean(data.getBooleanExtra("alarm_rpt_mon", false));
				alarmSettings.values.get("alarm_rpt_tues").setBoolean(data.getBooleanExtra("alarm_rpt_tues", false));
				alarmSettings.values.get("alarm_rpt_wed").setBoolean(data.getBooleanExtra("alarm_rpt_wed", false));
				alarmSettings.values.get("alarm_rpt_thurs").setBoolean(data.getBooleanExtra("alarm_rpt_thurs", false));
				alarmSettings.values.get("alarm_rpt_fri").setBoolean(data.getBooleanExtra("alarm_rpt_fri", false));
				alarmSettings.values.get("alarm_rpt_sat").setBoolean(data.getBooleanExtra("alarm_rpt_sat", false));
				alarmSettings.values.get("alarm_rpt_sun").setBoolean(data.getBooleanExtra("alarm_rpt_sun", false));

				textAlarmRepeat.setText(alarmSettings.getRepeatText());

				// Same rule as the time picker: an enabled alarm is saved and rescheduled now, and
				// a disabled one is switched on through the checkbox, which does both.
				if (alarmSettings.values.get("alarm_enabled").getBoolean()) {
					database.save(alarmSettings);
					Intent service = new Intent(AlarmEdit.this, AalService.class);
					service.setAction("set_silent_alarm");
					startService(service);
				} else {
					checkAlarmEnabled.setChecked(true);
				}
				break;
			case 6:
				// Cleared first so the check below can tell whether a package name was found. The
				// custom data is parsed as an intent URI and its component's package is kept,
				// while a URI that does not parse sets "custom".
				alarmSettings.values.get("alarm_package_name").setString("");
				String action = data.getStringExtra("alarm_custom_action");
				String dataIntent = data.getStringExtra("alarm_custom_data");
				String type = data.getStringExtra("alarm_custom_type");
				alarmSettings.values.get("alarm_custom_action").setString(action);
				alarmSettings.values.get("alarm_custom_data").setString(dataIntent);
				alarmSettings.values.get("alarm_custom_type").setString(type);
				if (alarmSettings.hasCustomIntent()) {
					Intent intent;
					try {
						intent = Intent.getIntent(alarmSettings.values.get("alarm_custom_data").getString());
						String packName = intent.getComponent().getPackageName();
						alarmSettings.values.get("alarm_package_name").setString(packName);
					} catch (URISyntaxException e) {
						alarmSettings.values.get("alarm_package_name").setString("custom");
						e.printStackTrace();
					}
				}
				// An empty name here means either no custom intent or an empty package, and both
				// become "custom".
				if (alarmSettings.values.get("alarm_package_name").getString().equals("")) {
					alarmSettings.values.get("alarm_package_name").setString("custom");
				}
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	public Dialog onCreateDialog(int id) {
		// Only the time picker is built here; other ids fall through to the base class.
		switch (id) {
		case TIME_DIALOG_ID:
			return new TimePickerDialog(this, timeSetListener, alarmSettings.values.get("alarm_hour").getInt(),
					alarmSettings.values.get("alarm_minute").getInt(), false);
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onPause() {
		if(adView != null) adView.onPause();

		// Saves on every pause, so edits that are not saved where they are made, such as
		// mute-snooze, don't-launch, date and label, are stored when the user leaves or opens a
		// child activity.
		database.save(alarmSettings);

		super.onPause();
	}

	@Override
	public void onResume() {
		if(adView != null) adView.onResume();
		super.onResume();
	}
	
	public OnClickListener batteryTimeoutClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};

	public OnClickListener plugTimeoutClickListener = 
			new OnClickListener() {
		@Override
		public void onClick(View v) {
		}
	};
	
	public OnCheckedChangeListener dontLaunchCheckedListener = 
			new OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Kept in memory only; onPause writes it.
			alarmSettings.values.get("alarm_dont_launch_call").setBoolean(isChecked);
		}
	};

}
