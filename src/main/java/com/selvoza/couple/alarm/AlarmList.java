/*
 * Loads every alarm row into a list that an anonymous adapter draws. Row checkboxes and delete
 * buttons write straight to the open AlarmDatabase, then ask AalService to choose the next alarm
 * again. Each resume reloads the list and reschedules, so changes made in AlarmEdit show up here.
 * The database is opened in onCreate and closed in onDestroy, and every listener uses that one
 * connection.
 */
package com.selvoza.couple.alarm;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;
import app.alarm.data.AlarmListAdListener;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.R;

import java.util.ArrayList;

/**
 * The list of alarms with their time, date, repeat days and label. A tap opens AlarmEdit with the
 * alarm's "_id" as a long; each row can be switched on or off and deleted.
 */
public class AlarmList extends Activity {

	public AlarmDatabase database;
	/**
	 * Filled only by load; the adapter reads the alarms by position, so the list must change only
	 * through load, which then notifies the adapter.
	 */
	public ArrayList<Alarm> alarms = new ArrayList<Alarm>();
	public BaseAdapter adapter;
	public AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alarm_list);

		AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));
		adInfo.setMaxRetryCountInSlot(-1);
		adView = (AdView) findViewById(R.id.ad);
		adView.setAdInfo(adInfo, this);
		adView.setAdViewListener(new AlarmListAdListener(this));
		adView.setAlwaysShowAdView(true);

		((TextView) findViewById(R.id.top_txt)).setText("알람 목록");
		((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
		findViewById(R.id.btn_left).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.btn_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(AlarmList.this, AlarmEdit.class));
			}
		});

		database = new AlarmDatabase(this).open();
		adapter = new BaseAdapter() {
			@Override
			public int getCount() {
				return alarms.size();
			}

			@Override
			public Object getItem(int position) {
				return alarms.get(position);
			}

			@Override
			public long getItemId(int position) {
				// The row's "_id" becomes the item id, which the ListView hands to onItemClick, so
				// a tap sends the database id to AlarmEdit.
				return alarms.get(position).columns.get("_id").asInt();
			}

			@Override
			public View getView(int position, View view, ViewGroup parent) {
				// Recycled rows get every field and both listeners set again below, so a reused
				// view never keeps another alarm's handlers.
				if (view == null) {
					view = getLayoutInflater().inflate(R.layout.alarm_list_item, parent, false);
				}
				final Alarm alarm = alarms.get(position);
				final long id = getItemId(position);
				((TextView) view.findViewById(R.id.al_tv_label)).setText(alarm.getLabel(getPackageManager()));
				((TextView) view.findViewById(R.id.al_tv_time)).setText(alarm.getDateText() + " " + alarm.getTimeText());
				((TextView) view.findViewById(R.id.al_tv_repeat)).setText(alarm.getRepeatText());
				final CheckBox enabled = (CheckBox) view.findViewById(R.id.al_chk_enabled);
				enabled.setChecked(alarm.columns.get("alarm_enabled").asBoolean());
				enabled.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The in-memory alarm is updated together with the database, so the row
						// stays right without a reload.
						alarm.columns.get("alarm_enabled").set(enabled.isChecked());
						database.setEnabled(id, enabled.isChecked());
						// The next alarm is chosen again, since this alarm may now be the nearest
						// one or may have stopped being it.
						setSilentAlarm();
					}
				});
				view.findViewById(R.id.al_btn_delete).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						database.delete(id);
						setSilentAlarm();
						// The list is reloaded after a delete because the row is gone and its
						// position is no longer valid.
						load();
					}
				});
				return view;
			}
		};
		ListView list = (ListView) findViewById(R.id.alarm_list);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent(AlarmList.this, AlarmEdit.class);
				i.putExtra("_id", id);
				startActivity(i);
			}
		});
	}

	/**
	 * Reads the list again, so it shows what AlarmEdit saved.
	 */
	public void load() {
		// The list is cleared first, so repeated loads do not duplicate rows.
		alarms.clear();
		Cursor c = database.queryAll();
		while (c.moveToNext()) {
			alarms.add(new Alarm(Alarm.projectionColumns, c));
		}
		c.close();
		adapter.notifyDataSetChanged();
	}

	public void setSilentAlarm() {
		Intent service = new Intent(this, AalService.class);
		// AalService has no branch for this action; the start itself reschedules, since every
		// start command calls setSilentAlarm.
		service.setAction("set_silent_alarm");
		startService(service);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) adView.onResume();
		// Reloading on each resume shows what was saved while AlarmEdit was on top.
		load();
		// AlarmEdit saves its date only when it pauses, so the next alarm is set again here.
		setSilentAlarm();
	}

	@Override
	public void onPause() {
		if (adView != null) adView.onPause();
		super.onPause();
	}

	@Override
	public void onDestroy() {
		// The shared connection is closed only once the activity is destroyed, after which its row
		// listeners can no longer fire.
		database.close();
		super.onDestroy();
	}
}
