/*
 * Runs the settings screen. onCreate reads every saved option from the "couple" SharedPreferences,
 * shows it in the rows and wires click handlers that write changes back or open other screens.
 * Changing the start-day offset or clearing records rebuilds all anniversary alarms: alarmHelper
 * is opened and cleared, then setBirthdayAlarm and setAnniversaryAlarm each fill the shared
 * alarmData, and startAlarmService saves it and notifies AalService. The dataChanged flag decides
 * whether leaving returns result code 7 with "dateOut" and "ppuser" extras. Backup rows copy the
 * dday.db database file to or from a CoupleDday folder on external storage.
 */
package com.selvoza.couple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.helper.AnniversaryChecker;
import app.core.SettingsAdListener;
import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;
import app.couple.core.color.ColorPicker;
import app.couple.core.color.ColorPickerListener;
import app.dday.core.data.db.local.Cou_DB_Helper;
import app.core.util.DateFormatter;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.alarm.AalService;
import com.selvoza.couple.alarm.AlarmList;
import com.selvoza.couple.apps.Apps_Main;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Activity whose fields are shared between its click handlers and the static alarm helpers below.
 * The helpers take a Settings argument and use its prefs, alarmHelper and alarmData fields.
 */
public class Settings extends Activity {
	
	/**
	 * The one preference store for every setting here. The static alarm helpers read it through
	 * settings.prefs, so onCreate must assign it before any rebuild runs.
	 */
	public SharedPreferences prefs;
	/**
	 * Static, so it keeps the value from an earlier instance if the package lookup in onCreate
	 * fails.
	 */
	public static String versionName;
	/**
	 * Read from "checkLock". Only 1 is shown as ON; any other value is shown as OFF. The lock
	 * row's switch acts only on 0 and 1.
	 */
	public int lockState;
	
	/**
	 * Working copies of the three anniversary-dialog checkboxes. Taps change them at once, but
	 * they reach prefs only on OK, and Cancel reloads them from prefs.
	 */
	public boolean daysChecked = true;
	public boolean fourteenDaysChecked = true;
	public boolean userDaysChecked = true;
	/**
	 * Set by any action that changes data the calling screen shows. It decides whether leaving
	 * sends result code 7.
	 */
	public boolean dataChanged = false;
	
	/**
	 * Replaced in onCreate by the parsed "widgetColor_invisible" value. Its default of -1 is the
	 * same int as opaque white (0xFFFFFFFF).
	 */
	public int widgetColor = Color.rgb(255, 255, 255);
	public ColorPicker colorPicker;
	/**
	 * Palette handed to ColorPicker. It must be filled before the picker is built, and the order
	 * of the adds is the order passed in.
	 */
	public ArrayList<Integer> colorChoices = new ArrayList<Integer>();
	public String invisibleWidgetColorText;
	
	/**
	 * Created anew for each alarm rebuild and opened before the helpers run. startAlarmService
	 * saves through it, so it must be open whenever that method is called.
	 */
	public AlarmDatabase alarmHelper;
	/**
	 * Scratch record that the helpers fill field by field. After each save it is replaced with a
	 * fresh Alarm, so the next milestone does not overwrite the saved object.
	 */
	public Alarm alarmData;
	
	/**
	 * Either 0 or 1, from "sdate". It is subtracted from each day milestone: with 1 the start date
	 * counts as day 1, so "100일" falls 99 days after the start.
	 */
	public int startDateOffset = 1;
	
	/**
	 * Loaded from prefs only to be echoed back in the result intent.
	 */
	public boolean ppUser = false;
	
	/**
	 * Banner view. The lifecycle overrides below forward pause and resume to it.
	 */
	public AdView adView;
	
	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		
		// Ad unit id from resources. A retry count of -1 and per-network banner size hints are set
		// before the info is attached to the view.
		AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));
        adInfo.setMaxRetryCountInSlot(-1);
        adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");

        adView = (AdView) findViewById(R.id.ad);
        adView.setAdInfo(adInfo, this);
        adView.setAdViewListener(new SettingsAdListener(this));
        adView.setAlwaysShowAdView(true);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		
		// 상태바 색 (21버전 이상)
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// setStatusBarColor exists only from API 21, hence the version guard and @TargetApi.
			// The bar colour applies only with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set and the
			// translucent flag cleared.
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.brown));
		}
		
		// Opened before anything else because every field below and every handler reads from it.
		prefs = this.getSharedPreferences("couple", Context.MODE_PRIVATE);
		
		// Each checkbox defaults to true when it was never saved, matching the field initialisers.
		daysChecked = prefs.getBoolean("chk_days", true);
		fourteenDaysChecked = prefs.getBoolean("chk_14", true);
		
		ppUser = prefs.getBoolean("ppuser", false);
		
		lockState = prefs.getInt("checkLock", 0);	// 잠금 설정 여부 확인
		
		userDaysChecked = prefs.getBoolean("chk_user", true);
		userDaysChecked = prefs.getBoolean("chk_user", true);		// 사용자 정의 날짜 보일건지 여부
		// Missing "sdate" means offset 1.
		startDateOffset = prefs.getInt("sdate", 1);					// 사귄날부터 몇일차 인지?
		// The colour is stored as the decimal string of an ARGB int, so it is read back with
		// Integer.parseInt below.
		invisibleWidgetColorText = prefs.getString("widgetColor_invisible", "-1");	// 투명 위젯 색깔

		
	    Context context = getApplicationContext();

	    // The version name for the label comes from the installed package info. If the lookup
	    // fails, versionName keeps its earlier value.
	    try {
	        PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
	        int versionCode = packageInfo.versionCode;
	        versionName = packageInfo.versionName;
	    } 
	    catch (PackageManager.NameNotFoundException e) {
	        String errorMsg = e.getMessage();
	    }
		((TextView)findViewById(R.id.versions)).setText(versionName);
		
		
		((ImageView)findViewById(R.id.img_right)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
		
		// Only 0 and 1 set a label; any other stored value leaves the layout's default text.
		switch(startDateOffset)	{
			case 0:
				((TextView)findViewById(R.id.set_startDate_txt)).setText("0일부터");
				break;
			case 1:
				((TextView)findViewById(R.id.set_startDate_txt)).setText("1일부터");
				break;
		}
		
		// Preset swatches offered by the picker. The last two carry partial alpha (128 and 10 out
		// of 255).
		colorChoices.add(Color.RED);
		colorChoices.add(Color.argb(255, 222, 100, 18)); // orange
		colorChoices.add(Color.argb(255, 97, 55, 29)); // brown
		colorChoices.add(Color.argb(128, 97, 55, 29)); // brown with alpha 50%
		colorChoices.add(Color.argb(10, 128, 128, 128)); // gray, nearly transparent
		
		/* 투명 위젯 글자색 */
		widgetColor = Integer.parseInt(invisibleWidgetColorText);
		// Opaque white (-1) would vanish on a white frame, so it gets a dark gray (67,67,67)
		// backdrop. Every other colour sits on white. The same rule is repeated in the picker
		// callback.
		if(widgetColor != -1)	{
			((LinearLayout)findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(Color.WHITE);	// 흰색
		}	else	{
			((LinearLayout)findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(Color.rgb(67, 67, 67));	// 회색
		}
		findViewById(R.id.set_widget_invisible_text_color_view).setBackgroundColor(widgetColor);
		// On each pick the preview is updated, the colour is committed synchronously as a string,
		// and widgetColor is updated. The stored string therefore always parses back in onCreate.
		ColorPickerListener listener = new ColorPickerListener() {
			@Override
			public void onColorPicked(int color) {
				if(color != -1)	{
					((LinearLayout)findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(Color.WHITE);	// 흰색
				}	else	{
					((LinearLayout)findViewById(R.id.set_widget_invisible_text_color_L)).setBackgroundColor(Color.rgb(67, 67, 67));	// 회색
				}
				findViewById(R.id.set_widget_invisible_text_color_view).setBackgroundColor(color);
				
                SharedPreferences.Editor ed_s = prefs.edit();	// 저장.
                ed_s.putString("widgetColor_invisible", String.valueOf(color));
                ed_s.commit();
				
				widgetColor = color;
			}
		};
		// Built once with the colour current at startup. The row click only shows its dialog.
		colorPicker = new ColorPicker(Settings.this, widgetColor, listener, colorChoices);	
		
		RelativeLayout colorPickerButton = (RelativeLayout)findViewById(R.id.set_widget_invisible_text_color);
		colorPickerButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				colorPicker.dialog.show();
			}
		});
		
		// Any lockState other than 1 is shown as OFF.
		if(lockState != 1)	{		// 잠금 설정 여부 확인
			((TextView)findViewById(R.id.lock_txt)).setText("OFF");
		}	else	{
			((TextView)findViewById(R.id.lock_txt)).setText("ON");
		}
		
		LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
		// Top-left button. A result is set only when dataChanged is true; otherwise the caller
		// gets the default cancelled result.
		btn_left.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(dataChanged)	{
					Intent result = new Intent();
					result.putExtra("dateOut", "");
					result.putExtra("ppuser", ppUser);
					setResult(7, result);
				}
				finish();
			}
		});
		((TextView)findViewById(R.id.top_txt)).setText("설정");
		
		
		
		
		
		/* 메일 보내기 */
		((RelativeLayout)findViewById(R.id.set_mail)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
			    // Opens a mail composer through ACTION_SENDTO. The body carries Build.DEVICE so
			    // the device model arrives with the message.
			    Uri uri = Uri.parse("mailto:support@mail.example");
			    Intent it = new Intent(Intent.ACTION_SENDTO,uri);
			    it.putExtra(Intent.EXTRA_TEXT, AnniversaryChecker.newBuilder("커플디데이에서 보냄 (").append(Build.DEVICE).append(") in Setting\n\n").toString());
			    startActivity(it);
			}
        });
		
		
		/* 알림 표시 설정 */
		((RelativeLayout)findViewById(R.id.set_status)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Toggles the persistent notification: it reads the current state from AalService
				// and asks for the opposite.
				if (AalService.isNotificationShown(Settings.this.getBaseContext()))
		    	{
		    		onUnregist(v);
		    	}
		    	else
		    	{
		    		onRegist(v);
		    	}
			}
        });
		
		/* 도움말 페이지 */
		((RelativeLayout)findViewById(R.id.set_help)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent i = new Intent(getApplicationContext(), Help_Main.class);
				startActivity(i);
			}
        });

		
		/* 상단 바 디자인 */
		((RelativeLayout)findViewById(R.id.set_bar)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent i = new Intent(getApplicationContext(), Settings_bar.class);
				startActivity(i);
			}
        });
		
		/* 시작 날짜 0 or 1 */
		((RelativeLayout)findViewById(R.id.set_startDate)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Flips the offset between 0 and 1, commits it, updates the label and marks data
				// changed. Any other stored value matches neither case, but the alarms below are
				// still rebuilt with it.
				switch(startDateOffset){
				case 0:
					dataChanged = true;
					startDateOffset = 1;
					Editor ed_1 = prefs.edit();
					ed_1.putInt("sdate", startDateOffset);
					ed_1.commit();
					((TextView)findViewById(R.id.set_startDate_txt)).setText("1일부터");
					Toast.makeText(getApplicationContext(), "사귄 날짜를 1일로 지정합니다.", Toast.LENGTH_SHORT).show();
					break;
				case 1:
					dataChanged = true;
					startDateOffset = 0;
					Editor ed_0 = prefs.edit();
					ed_0.putInt("sdate", startDateOffset);
					ed_0.commit();
					((TextView)findViewById(R.id.set_startDate_txt)).setText("0일부터");
					Toast.makeText(getApplicationContext(), "사귄 날짜를 0일로 지정합니다.", Toast.LENGTH_SHORT).show();
					break;
				}
				
				// 기념일 알람을 새로 등록
				alarmHelper = new AlarmDatabase(Settings.this);
		        // The helper must be open before deleteAll and before any save. Clearing first
		        // means the calls below replace the stored alarms instead of adding to them.
		        alarmHelper.open();
		        alarmHelper.deleteAll();
		        // The helpers expect a fresh Alarm in alarmData before the first call.
		        alarmData = new Alarm();
				setBirthdayAlarm(Settings.this, prefs.getString("name", "연인") + " 생일");
				// Each day milestone is shifted by the offset. With offset 0 the "투투" alarm is 22
				// days after the start; with offset 1 it is 21 days after.
				setAnniversaryAlarm(Settings.this, false, 22 - startDateOffset, "투투");
				setAnniversaryAlarm(Settings.this, false, 100 - startDateOffset, "100일");
				setAnniversaryAlarm(Settings.this, false, 200 - startDateOffset, "200일");
				setAnniversaryAlarm(Settings.this, false, 300 - startDateOffset, "300일");
				setAnniversaryAlarm(Settings.this, false, 400 - startDateOffset, "400일");
				setAnniversaryAlarm(Settings.this, false, 500 - startDateOffset, "500일");
				setAnniversaryAlarm(Settings.this, false, 600 - startDateOffset, "600일");
				setAnniversaryAlarm(Settings.this, false, 700 - startDateOffset, "700일");
				setAnniversaryAlarm(Settings.this, false, 800 - startDateOffset, "800일");
				setAnniversaryAlarm(Settings.this, false, 900 - startDateOffset, "900일");

				setAnniversaryAlarm(Settings.this, false, 1000 - startDateOffset, "1000일");
				setAnniversaryAlarm(Settings.this, false, 1100 - startDateOffset, "1100일");
				setAnniversaryAlarm(Settings.this, false, 1200 - startDateOffset, "1200일");
				setAnniversaryAlarm(Settings.this, false, 1300 - startDateOffset, "1300일");
				setAnniversaryAlarm(Settings.this, false, 1400 - startDateOffset, "1400일");
				setAnniversaryAlarm(Settings.this, false, 1500 - startDateOffset, "1500일");
				setAnniversaryAlarm(Settings.this, false, 1600 - startDateOffset, "1600일");
				setAnniversaryAlarm(Settings.this, false, 1700 - startDateOffset, "1700일");
				setAnniversaryAlarm(Settings.this, false, 1800 - startDateOffset, "1800일");
				setAnniversaryAlarm(Settings.this, false, 1900 - startDateOffset, "1900일");
				setAnniversaryAlarm(Settings.this, false, 2000 - startDateOffset, "2000일");
				// Year milestones use Calendar.YEAR steps and ignore the offset, so an anniversary
				// falls on the same month and day as the start.
				setAnniversaryAlarm(Settings.this, true, 1, "1주년");
				setAnniversaryAlarm(Settings.this, true, 2, "2주년");
				setAnniversaryAlarm(Settings.this, true, 3, "3주년");
				setAnniversaryAlarm(Settings.this, true, 4, "4주년");
				setAnniversaryAlarm(Settings.this, true, 5, "5주년");
				setAnniversaryAlarm(Settings.this, true, 6, "6주년");
				setAnniversaryAlarm(Settings.this, true, 7, "7주년");
				setAnniversaryAlarm(Settings.this, true, 8, "8주년");
				setAnniversaryAlarm(Settings.this, true, 9, "9주년");
				setAnniversaryAlarm(Settings.this, true, 10, "10주년");
	            // Closes the database behind alarmHelper only after all saves are done.
	            alarmHelper.db.close();
			}
        });
		
		/* 잠금 */
		((RelativeLayout)findViewById(R.id.set_lock)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent i;
				// Opens the create or remove lock dialog for lock states 0 and 1, both with
				// request code 0. The outcome is handled in onActivityResult by result code, not
				// request code.
				switch(lockState){
					case 0://잠금 해제 상태
						i = new Intent(getApplicationContext(), Dialog_Lock_Create.class);
						startActivityForResult(i, 0);
						break;

					case 1://잠금 설정 상태
						i = new Intent(getApplicationContext(), Dialog_Lock_Undo.class);
						startActivityForResult(i, 0);
						break;
				}
			}
        });
		
		/* 알람 목록 */
		((RelativeLayout)findViewById(R.id.set_alarm)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), AlarmList.class);
				startActivity(i);
			}
		});
		
		/* 기념일 표시 설정 */
		((RelativeLayout)findViewById(R.id.set_view_anniversary)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {	
				
				// Untitled dialog with a transparent background. The layout supplies its own
				// frame.
				final Dialog dialog = new Dialog(Settings.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.setContentView(R.layout.dialog_setting_anniversary);
				
				/* 100일기념 */
				if(daysChecked != true)
        		{
        			((ImageView)dialog.findViewById(R.id.chk_days)).setBackgroundResource(R.drawable.check_box_off);
        		}
        		else
        		{
        			((ImageView)dialog.findViewById(R.id.chk_days)).setBackgroundResource(R.drawable.check_box_on);
        		}
            	((RelativeLayout)dialog.findViewById(R.id.days_item)).setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
            			// A tap flips only the in-memory flag and its icon. Nothing is saved until
            			// OK.
            			if(daysChecked != true)
            			{
                			((ImageView)dialog.findViewById(R.id.chk_days)).setBackgroundResource(R.drawable.check_box_on);
                			daysChecked = true;
                		}
                		else
                		{
                			((ImageView)dialog.findViewById(R.id.chk_days)).setBackgroundResource(R.drawable.check_box_off);
                			daysChecked = false;
                		}
        			}
                });
            	
        		// Same pattern as above for the 14-day checkbox.
        		if(fourteenDaysChecked != true)
        		{
        			((ImageView)dialog.findViewById(R.id.chk_14)).setBackgroundResource(R.drawable.check_box_off);
        		}
        		else
        		{
        			((ImageView)dialog.findViewById(R.id.chk_14)).setBackgroundResource(R.drawable.check_box_on);
        		}
            	((RelativeLayout)dialog.findViewById(R.id.days_14_item)).setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
            			if(fourteenDaysChecked != true)
            			{
                			((ImageView)dialog.findViewById(R.id.chk_14)).setBackgroundResource(R.drawable.check_box_on);
                			fourteenDaysChecked = true;
                		}
                		else
                		{
                			((ImageView)dialog.findViewById(R.id.chk_14)).setBackgroundResource(R.drawable.check_box_off);
                			fourteenDaysChecked = false;
                		}
        			}
                });

            	/* 사용자 정의 날짜 */
        		if(userDaysChecked != true)
        		{
        			((ImageView)dialog.findViewById(R.id.chk_user)).setBackgroundResource(R.drawable.check_box_off);
        		}
        		else
        		{
        			((ImageView)dialog.findViewById(R.id.chk_user)).setBackgroundResource(R.drawable.check_box_on);
        		}
            	((RelativeLayout)dialog.findViewById(R.id.days_user_item)).setOnClickListener(new OnClickListener() {
        			@Override
        			public void onClick(View v) {
            			if(userDaysChecked != true)
            			{
                			((ImageView)dialog.findViewById(R.id.chk_user)).setBackgroundResource(R.drawable.check_box_on);
                			userDaysChecked = true;
                		}
                		else
                		{
                			((ImageView)dialog.findViewById(R.id.chk_user)).setBackgroundResource(R.drawable.check_box_off);
                			userDaysChecked = false;
                		}
        			}
                });
				
				// Cancel discards taps made in the dialog by reloading all three flags from prefs.
				Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
				cancelButton.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						// 체크박스 처음 상태로 다시 돌림
						daysChecked = prefs.getBoolean("chk_days", true);
						fourteenDaysChecked = prefs.getBoolean("chk_14", true);
						userDaysChecked = prefs.getBoolean("chk_user", true);
						dialog.dismiss();
					}
				});
				Button okButton = (Button) dialog.findViewById(R.id.ok);
				okButton.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
		                // OK commits all three flags together and marks data changed.
		                dialog.dismiss();
						
						Editor ed_chk = prefs.edit();
						ed_chk.putBoolean("chk_days", daysChecked);
						ed_chk.putBoolean("chk_14", fourteenDaysChecked);
						ed_chk.putBoolean("chk_user", userDaysChecked);
				        ed_chk.commit();
				        
				        dataChanged = true;
					}
				});
				
				dialog.show();
			}
		});
		
		/* 기록 삭제 */
		((RelativeLayout)findViewById(R.id.set_delete)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Confirmation dialog. Only OK clears the records.
				final Dialog dialog = new Dialog(Settings.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				((TextView)AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt)).setText("기록 초기화");
				
				((TextView)dialog.findViewById(R.id.text)).setText("기록 초기화를 하면 사용자님이 직접 입력하신 기록만 사라지게 됩니다.\n\n정말 기록을 초기화 하시겠습니까?");
				
				// 버튼 액션 리스너
		        ((Button)dialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
		            public void onClick(View view) {
		                dialog.dismiss();
		            }
		        });
				
		        ((Button)dialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
		            public void onClick(View view) {
		            	
		        		Activity activity = Settings.this;
		        		Context context = activity.getApplicationContext();
		        		// delete with a null where clause removes every row of "dday" and returns
		        		// the count. Because endTransaction is in finally, the delete is rolled
		        		// back unless setTransactionSuccessful was reached, and the database is
		        		// closed either way.
		        		SQLiteDatabase db = new Cou_DB_Helper(context).getWritableDatabase();
		        		// 사용자가 입력한 기록 삭제
		        		db.beginTransaction();
		        		boolean deleted;
		        		try {
		        			deleted = db.delete("dday", null, null) > 0;
		        			db.setTransactionSuccessful();
		        		} finally {
		        			db.endTransaction();
		        			db.close();
		        		}
		        		// With an already empty table nothing is deleted and no toast appears.
		        		// dataChanged is still set and the alarms are still rebuilt.
		        		if (deleted) {
		        			Toast.makeText(activity.getApplicationContext(), "모든 기록이 삭제되었습니다.", Toast.LENGTH_SHORT).show();
		        		}
		                
		                dataChanged = true;
		                
		                
		                // 기념일 알람을 새로 등록
		                alarmHelper = new AlarmDatabase(Settings.this);
				        // Same full alarm rebuild as the start-day toggle: clear, re-add every
				        // milestone from the current offset, then close.
				        alarmHelper.open();
				        alarmHelper.deleteAll();
				        alarmData = new Alarm();
						setBirthdayAlarm(Settings.this, prefs.getString("name", "연인") + " 생일");
						setAnniversaryAlarm(Settings.this, false, 22 - startDateOffset, "투투");
						setAnniversaryAlarm(Settings.this, false, 100 - startDateOffset, "100일");
						setAnniversaryAlarm(Settings.this, false, 200 - startDateOffset, "200일");
						setAnniversaryAlarm(Settings.this, false, 300 - startDateOffset, "300일");
						setAnniversaryAlarm(Settings.this, false, 400 - startDateOffset, "400일");
						setAnniversaryAlarm(Settings.this, false, 500 - startDateOffset, "500일");
						setAnniversaryAlarm(Settings.this, false, 600 - startDateOffset, "600일");
						setAnniversaryAlarm(Settings.this, false, 700 - startDateOffset, "700일");
						setAnniversaryAlarm(Settings.this, false, 800 - startDateOffset, "800일");
						setAnniversaryAlarm(Settings.this, false, 900 - startDateOffset, "900일");

						setAnniversaryAlarm(Settings.this, false, 1000 - startDateOffset, "1000일");
						setAnniversaryAlarm(Settings.this, false, 1100 - startDateOffset, "1100일");
						setAnniversaryAlarm(Settings.this, false, 1200 - startDateOffset, "1200일");
						setAnniversaryAlarm(Settings.this, false, 1300 - startDateOffset, "1300일");
						setAnniversaryAlarm(Settings.this, false, 1400 - startDateOffset, "1400일");
						setAnniversaryAlarm(Settings.this, false, 1500 - startDateOffset, "1500일");
						setAnniversaryAlarm(Settings.this, false, 1600 - startDateOffset, "1600일");
						setAnniversaryAlarm(Settings.this, false, 1700 - startDateOffset, "1700일");
						setAnniversaryAlarm(Settings.this, false, 1800 - startDateOffset, "1800일");
						setAnniversaryAlarm(Settings.this, false, 1900 - startDateOffset, "1900일");
						setAnniversaryAlarm(Settings.this, false, 2000 - startDateOffset, "2000일");
						setAnniversaryAlarm(Settings.this, true, 1, "1주년");
						setAnniversaryAlarm(Settings.this, true, 2, "2주년");
						setAnniversaryAlarm(Settings.this, true, 3, "3주년");
						setAnniversaryAlarm(Settings.this, true, 4, "4주년");
						setAnniversaryAlarm(Settings.this, true, 5, "5주년");
						setAnniversaryAlarm(Settings.this, true, 6, "6주년");
						setAnniversaryAlarm(Settings.this, true, 7, "7주년");
						setAnniversaryAlarm(Settings.this, true, 8, "8주년");
						setAnniversaryAlarm(Settings.this, true, 9, "9주년");
						setAnniversaryAlarm(Settings.this, true, 10, "10주년");
			            alarmHelper.db.close();
			            dialog.dismiss();
		            }
		        });
		        dialog.show();
			}
		});

		
		/* 기록 불러오기 */
		((RelativeLayout)findViewById(R.id.set_load)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				final Dialog dialog = new Dialog(Settings.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				((TextView)AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt)).setText("기록 불러오기");
				
				((TextView)dialog.findViewById(R.id.text)).setText("기록을 불러오면 사용자님이 현재 입력하신 기록은 사라지게 됩니다.\n\n정말 기록을 불러오시겠습니까?");
				
				// 버튼 액션 리스너
		        ((Button)dialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
		            public void onClick(View view) {
		                dialog.dismiss();
		            }
		        });				
		        ((Button)dialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
		            public void onClick(View view) {
		            	dialog.dismiss();
		            	// The backup path is fixed: CoupleDday/dday.db under external storage. It
		            	// is copied over the app's own dday.db path, replacing the live database
		            	// file.
		            	File f = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/", "dday.db");
		                // readFile only reads the bytes into a local buffer; the copy itself is
		                // done by copyFile.
		                readFile(f);
		                copyFile(f, getDatabasePath("dday.db").getPath());
		                // The toast and dataChanged do not depend on copyFile's return value.
		                Toast.makeText(Settings.this, "최근 기록을 불러왔습니다.", Toast.LENGTH_SHORT).show();
		                
		                dataChanged = true;
		            }
		        });
		        dialog.show();
			}
        });
		
		
		/* 기록 저장 */
		((RelativeLayout)findViewById(R.id.set_save)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				final Dialog dialog = new Dialog(Settings.this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				((TextView)AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt)).setText("기록 저장");
				
				((TextView)dialog.findViewById(R.id.text)).setText("기록을 저장하면 휴대폰 내에 'CoupleDday' 폴더 안에 'dday.db'라는 이름으로 저장됩니다." +
								" 나중에 폰을 바꾸거나 초기화 하실 때 기록 저장한 것을 반드시 백업해주세요.\n\n정말 기록을 저장하겠습니까?");
				
				// 버튼 액션 리스너
		        ((Button)dialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
		            public void onClick(View view) {
		                dialog.dismiss();
		            }
		        });
		        ((Button)dialog.findViewById(R.id.ok)).setOnClickListener(new OnClickListener() {
		            public void onClick(View view) {
		            	dialog.dismiss();
		            	// mkdir creates only this one folder level, which must exist before the
		            	// copy can open its output file.
		            	File sdcard = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday");
	                	if(!sdcard.exists() || !sdcard.isDirectory())
	                		sdcard.mkdir();
		            	// Source is the app's own database file; the destination is the fixed
		            	// backup path.
		            	File f = getDatabasePath("dday.db");
		                readFile(f);
		                copyFile(f, Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/dday.db");
    	                Toast.makeText(Settings.this, "기록 저장이 완료되었습니다,", Toast.LENGTH_SHORT).show();
		                
		                dataChanged = true;
		            }
		        });
		        dialog.show();
			}
        });
		
		
		/* 앱 화면 */
		((RelativeLayout)findViewById(R.id.set_apps)).setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(), Apps_Main.class);
				startActivity(i);
	
			}
		});

		
		/* 마켓에서 평가 */
		((RelativeLayout)findViewById(R.id.set_evaluate)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the app's store page through a market: URI.
				Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.selvoza.couple"));
				startActivity(i);
			}
		});
		

		
		/* 친구에게 보내기 */
		((RelativeLayout)findViewById(R.id.share_to)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Plain-text share sent through the system chooser.
				android.content.Intent send=new android.content.Intent();
				send.setAction(android.content.Intent.ACTION_SEND);

				send.putExtra(android.content.Intent.EXTRA_TEXT, "커플디데이는 연인과의 기념일, 디데이 등을 관리해주는 환상적인 앱입니다.\n아래 링크에서 다운받으실 수 있습니다.\nhttps://play.google.com/store/apps/details?id=com.selvoza.couple");
				send.setType("text/plain");
				startActivity(android.content.Intent.createChooser(send, "Share to"));
			}
		});
		
		
		/* 연인 편집 */
		((RelativeLayout)findViewById(R.id.set_personal_edit)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				Intent i = new Intent(getApplicationContext(), Join.class);
				startActivity(i);
			}
        });
		
		
	}
	
		/**
		 * Shows a toast and sends AalService the action "set_show_notif" with show_notification
		 * set to true. The View argument is not used.
		 */
		public void onRegist(View view)
	    {
	        Toast.makeText(getBaseContext(), R.string.as_stat_on_msg, Toast.LENGTH_LONG).show();
	        
	        Intent service = new Intent(getBaseContext(), AalService.class);
	        service.setAction("set_show_notif");
	        service.putExtra("show_notification", true);
	        startService(service);
	    }
	    
	    /**
	     * Mirror of onRegist with show_notification set to false.
	     */
	    public void onUnregist(View view)
	    {
	        Toast.makeText(getBaseContext(), R.string.as_stat_off_msg, Toast.LENGTH_LONG).show();
	        
	        Intent service = new Intent(getBaseContext(), AalService.class);
	        service.setAction("set_show_notif");
	        service.putExtra("show_notification", false);
	        startService(service);
	    }

	
	/**
	 * Finds the partner's birthday in the current year through Join.birthdayIn, honouring the
	 * lunar flag. daysBetween(birthday, today) is today minus the birthday: zero or less means the
	 * birthday is today or still ahead, so that date is used. A positive value means it has
	 * passed, so next year's date is used. Example: two days after the birthday, days is 2 and the
	 * year + 1 branch runs. If the dates fail to parse, days stays 0 and this year's date is used.
	 */
	public static void setBirthdayAlarm(Settings settings, String label)
    {
		// 연인 생일 설정
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// Stored as a yyyyMMdd string and parsed by DateFormatter.
		Date birth = DateFormatter.parseDate(settings.prefs.getString("birth", "19860717"));
		boolean lunar = settings.prefs.getBoolean("isLunar", false);
		Calendar partnerBirthdayCal = Join.birthdayIn(year, birth, lunar);
		
		long days = 0;
		try	{
			days = daysBetween(DateFormatter.formatObject("yyyyMMdd", partnerBirthdayCal.getTime()), DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
		}	catch(Exception ex)	{
			
		}
		
		if(days <= 0L)	{
			
			settings.alarmData.values.get("alarm_enabled").setBoolean(true);
	    	
	    	// Calendar.MONTH is zero-based (January is 0) and is stored as is.
	    	settings.alarmData.values.get("alarm_year").setInt(partnerBirthdayCal.get(Calendar.YEAR));
	    	settings.alarmData.values.get("alarm_month").setInt(partnerBirthdayCal.get(Calendar.MONTH));
	    	settings.alarmData.values.get("alarm_date").setInt(partnerBirthdayCal.get(Calendar.DATE));

	    	// Every generated alarm is set for 00:00 on its day.
	    	settings.alarmData.values.get("alarm_hour").setInt(0);
	    	settings.alarmData.values.get("alarm_minute").setInt(0);
	    	
	    	settings.alarmData.values.get("alarm_yyyymmdd").setString(DateFormatter.formatObject("yyyyMMdd", partnerBirthdayCal.getTime()));
	    	
	    	settings.alarmData.values.get("alarm_label").setString(label);
			
			// Saves the filled record and notifies the service, then swaps in a fresh Alarm so the
			// next helper starts from an empty record.
			settings.startAlarmService();
	    	settings.alarmData = new Alarm();
		}	else	{		
			partnerBirthdayCal = Join.birthdayIn(year + 1, birth, lunar);
			settings.alarmData.values.get("alarm_enabled").setBoolean(true);
	    	
	    	settings.alarmData.values.get("alarm_year").setInt(partnerBirthdayCal.get(Calendar.YEAR));
	    	settings.alarmData.values.get("alarm_month").setInt(partnerBirthdayCal.get(Calendar.MONTH));
	    	settings.alarmData.values.get("alarm_date").setInt(partnerBirthdayCal.get(Calendar.DATE));

	    	settings.alarmData.values.get("alarm_hour").setInt(0);
	    	settings.alarmData.values.get("alarm_minute").setInt(0);
	    	
	    	settings.alarmData.values.get("alarm_yyyymmdd").setString(DateFormatter.formatObject("yyyyMMdd", partnerBirthdayCal.getTime()));
	    	
	    	settings.alarmData.values.get("alarm_label").setString(label);
			
			settings.startAlarmService();
	    	settings.alarmData = new Alarm();
		}

    }
	
	/**
	 * Adds the given days, or years when isYear is true, to the "start" date. The alarm is saved
	 * only when that date is today or later (dDay <= 0); past milestones are skipped with no
	 * roll-forward. Example: offset 1 and "100일" gives start + 99 days; if today is after that,
	 * dDay is positive and nothing is saved. A parse failure leaves dDay at 0, so the alarm is
	 * saved.
	 */
	public static void setAnniversaryAlarm(Settings settings, boolean isYear, int days, String label)
    {
		// 사귄날
		Calendar startDate = Calendar.getInstance();
		startDate.setTime(DateFormatter.parseDate(settings.prefs.getString("start", "20120717")));
		if(isYear)
			startDate.add(Calendar.YEAR, days);
		else
			startDate.add(Calendar.DAY_OF_MONTH, days);
		
		long dDay = 0;
		try			{
			dDay = daysBetween(DateFormatter.formatObject("yyyyMMdd", startDate.getTime()), DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
		}	catch(Exception e)		{
			
		}
		
		
		if(dDay <= 0L)	{
			
			settings.alarmData.values.get("alarm_enabled").setBoolean(true);
	    	
	    	settings.alarmData.values.get("alarm_year").setInt(startDate.get(Calendar.YEAR));
	    	settings.alarmData.values.get("alarm_month").setInt(startDate.get(Calendar.MONTH));
	    	settings.alarmData.values.get("alarm_date").setInt(startDate.get(Calendar.DATE));

	    	settings.alarmData.values.get("alarm_hour").setInt(0);
	    	settings.alarmData.values.get("alarm_minute").setInt(0);
	    	
	    	settings.alarmData.values.get("alarm_yyyymmdd").setString(DateFormatter.formatObject("yyyyMMdd", startDate.getTime()));
	    	
	    	settings.alarmData.values.get("alarm_label").setString(label);
	    	
			settings.startAlarmService();
	    	settings.alarmData = new Alarm();
		}
    }
	
	/**
	 * Needs alarmHelper open and alarmData filled. It saves the record, then sends AalService the
	 * action "set_silent_alarm".
	 */
	public final void startAlarmService()	
	{
        alarmHelper.save(alarmData);
        Intent intent = new Intent(this, AalService.class);
        intent.setAction("set_silent_alarm");
        startService(intent);
	}
    
    /**
     * Returns second minus first in whole days, so a later second date gives a positive count.
     * Dividing by 86,400,000 ms and rounding absorbs a daylight-saving hour: 23 hours gives 0.958,
     * which rounds to 1. Text not in yyyyMMdd form throws ParseException, which both callers catch
     * and treat as 0.
     */
    public static long daysBetween(String dateFirst, String dateSecond) throws ParseException {
	    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
	    Date date1 = dateFormat.parse(dateFirst);
	    Date date2 = dateFormat.parse(dateSecond);
	    return Math.round((date2.getTime() - date1.getTime()) / 86400000.0);
	}
	
	
	// 백업
    public final void readFile(File file) {
		// Reads the whole file into a buffer sized from its length and then drops it. Nothing is
		// returned or kept, and exceptions are only printed.
		if (file!=null && file.exists()) {
			try {
				FileInputStream fis = new FileInputStream(file);
				
				byte[] buf = new byte[(int)file.length()];
				
				fis.read(buf);
				
				for (int i=0; i<file.length(); i++) {
				}
				
				fis.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	// 백업
	public final boolean copyFile(File srcFile, String destPath) {
		// Returns false when the source is null or missing.
		boolean flag = false;
		
		if (srcFile!=null && srcFile.exists()) {
			try {
				FileInputStream fis = new FileInputStream(srcFile);
				// FileOutputStream truncates or creates the destination, so the existing file is
				// replaced rather than appended to.
				FileOutputStream fos = new FileOutputStream(destPath);
				
				int read = -1;
				byte[] buffer = new byte[1024];
				// Copies in 1 KB chunks until read returns -1, writing only the bytes actually
				// read each time.
				while ((read = fis.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, read);
				}
				
				fos.close();
				fis.close();
			}
			catch (Exception e) {
				e.printStackTrace();
			}
			
			flag = true;
		}
		
		return flag;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Reacts to result codes 77 and 78 from the lock dialogs and ignores requestCode. The
			// new lock state is re-read from prefs, not from the returned intent.
			super.onActivityResult(requestCode, resultCode, data);
			
			switch(resultCode){
				case 77:
					lockState = prefs.getInt("checkLock", 0);
					if(lockState==0)	{//잠금 해제 저장 성공
						((TextView)findViewById(R.id.lock_txt)).setText("OFF");
					}	else if(lockState==1)	{
						((TextView)findViewById(R.id.lock_txt)).setText("ON");
					}	else	{}
					break;
					
				case 78:
					lockState = prefs.getInt("checkLock", 0);
					if(lockState==0)	{//잠금 해제 저장 성공
						((TextView)findViewById(R.id.lock_txt)).setText("OFF");
					}	else if(lockState==1)	{
						((TextView)findViewById(R.id.lock_txt)).setText("ON");
					}	else
					{}
					break;
			}
	}
	
    @Override
    public void onPause()
    {
    	// Forwards pause to the banner before the activity pauses.
    	if(adView != null)	{
    		adView.onPause();
    	}
        super.onPause();
    }
    
    @Override
    public void onResume()
    {     	
    	// Forwards resume to the banner before the activity resumes.
    	if(adView != null)	{
    		adView.onResume();
    	}
    	super.onResume();
    }
    
    @Override
    public void onBackPressed()
    {
    	// Mirrors the top-left button: when data changed, result code 7 with the same extras is
    	// set and the activity finishes. super.onBackPressed still runs afterwards in both cases.
    	if(dataChanged)	{
			Intent result = new Intent();
			result.putExtra("dateOut", "");
			result.putExtra("ppuser", ppUser);
			setResult(7, result);
			finish();
		}
		super.onBackPressed();
    }

}
