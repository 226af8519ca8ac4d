/*
 * Collects a couple's profile and saves it. The profile holds both names, a start date, a birthday
 * marked solar or lunar, whether the start date counts as day 0 or day 1, and two photos. Text
 * values go to the "couple" SharedPreferences, and photos are JPEG files under /CoupleDday/.info
 * on external storage. A photo comes from the camera or the gallery through onActivityResult, is
 * cropped square in a dialog, and then replaces the stored file. Confirming the form writes
 * day-count, yearly and birthday alarms to AlarmDatabase through addAlarmAfter and
 * scheduleAnniversary, each saved by setSilentAlarm, then reopens Main. These helpers share the
 * open dbHelper and the settings object held on the activity, so the database must be opened
 * before them and closed after.
 */
package com.selvoza.couple;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.core.util.DateFormatter;
import app.alarm.data.AlarmDatabase;
import app.alarm.data.Alarm;
import app.calendar.CalendarUtil;

import com.selvoza.couple.alarm.AalService;
import com.selvoza.couple.apps.AppSetters;
import com.selvoza.couple.crop.CropImageView;
import com.selvoza.couple.utils.SelectableRoundedImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * The form's state lives in public fields so that the static helpers below can read and change it
 * through the activity passed to them. Those helpers include addAlarmAfter, scheduleAnniversary
 * and the getters and setters at the end.
 */
public class Join extends Activity {
	/**
	 * Start date the milestones count from. It begins as the current time. Only year, month and
	 * day are changed by the date picker, so the time of day it started with is kept.
	 */
	public Calendar startCalendar = Calendar.getInstance();
	/**
	 * Birth date. Each year's alarm takes its month and day from here, read as a solar or lunar
	 * date depending on lunar.
	 */
	public Calendar birthCalendar = Calendar.getInstance();
	/**
	 * adUrl, adBottomText, appList and adId are read from the launching intent in onCreate and are
	 * put unchanged into the intent that reopens Main.
	 */
	public String adUrl = "";
	public String adBottomText = "";
	/**
	 * True when the birthday is a lunar date. It is toggled by btn_lunar, stored as "isLunar", and
	 * decides how birthdayIn converts the date.
	 */
	public boolean lunar = false;
	/**
	 * The "couple" preferences, opened in onCreate. They are read for the previous profile and
	 * written only after the alarms have been updated.
	 */
	public SharedPreferences prefs;
	/**
	 * Taken from the "isFirst" extra. When true, the confirm action creates every alarm from
	 * scratch instead of updating the existing ones.
	 */
	public boolean firstRun = false;
	/**
	 * Either 0 or 1, saved as "sdate". It is subtracted from every day-count milestone, so with 1
	 * the 100-day alarm falls 99 days after the start date, and with 0 it falls 100 days after.
	 */
	public int startDateType = 1;
	/**
	 * Current photo file names inside /CoupleDday/.info, saved as "getPicMe" and "getPicYou". The
	 * crop handler renames or creates files under these names.
	 */
	public String mePicFileName = "";
	public String youPicFileName = "";
	public ArrayList<AppSetters> appList;
	public int adId = 0;
	/**
	 * Set to the decoded full image when the crop dialog opens, and replaced by the cropped result
	 * when OK is pressed.
	 */
	public Bitmap croppedBitmap = null;
	/**
	 * Which photo a camera or gallery result is for: 0 is my_pic and "getPicMe", anything else is
	 * you_pic and "getPicYou". It is kept across recreation in the instance state.
	 */
	public int picTarget = 0;
	/**
	 * Source of the image for the crop dialog. For the camera it is the FileProvider URI made in
	 * capturePicture. For the gallery it is the URI the picker returns.
	 */
	public Uri cameraImageUri;
	/**
	 * Opened fresh in each confirm step and closed at its end. setSilentAlarm and the static
	 * helpers use whichever instance is stored here at that moment.
	 */
	public AlarmDatabase dbHelper;
	/**
	 * The alarm record being filled in. After each save it is replaced with a new Alarm, so the
	 * next milestone starts from a new object.
	 */
	public Alarm settings;
	/**
	 * The photo slot to capture for once the permission request in capturePicture is answered.
	 */
	public int pendingPicTarget;
	/**
	 * Assigned at the top of onCreate, before any activity result can arrive, because
	 * onActivityResult decodes through it.
	 */
	public ContentResolver resolver;

	/**
	 * Handles camera (request 0) and gallery (request 1) results. It decodes the chosen image and
	 * shows a square crop dialog. Pressing OK shows the crop in the chosen photo view and stores
	 * it as a JPEG in .info under a new time-stamped name.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled camera or picker returns here without opening the crop dialog, and nothing
		// stored changes.
		if (resultCode != RESULT_OK) {
			return;
		}
		switch (requestCode) {
		// Camera result: the image was written to the URI handed over as EXTRA_OUTPUT, which is
		// already in cameraImageUri, so nothing is read from intent.
		case 0:
			break;
		// Gallery result: the picked image's content URI comes back as the intent's data and
		// replaces cameraImageUri.
		case 1:
			cameraImageUri = intent.getData();
			break;
		// Any other request code is ignored.
		default:
			return;
		}
		// Crop dialog. Its views are looked up from the dialog, not the activity, and the OK,
		// cancel and rotate handlers all capture the final dialog and cropView.
		final Dialog dialog = new Dialog(this, R.style.AnimWallPaper);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.crop_main);
        final CropImageView cropView = (CropImageView) dialog.findViewById(R.id.CropImageView);
        // Together with setAspectRatio(10, 10) below, this locks the crop frame to a square,
        // matching the round photo views the result is shown in.
        cropView.setFixedAspectRatio(true);
        Uri uri = cameraImageUri;
        Bitmap originalBitmap = null;
        try {
            // ImageDecoder is used only above API 28 (P). Older versions decode through
            // MediaStore. Both read the URI through the content resolver.
            if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                originalBitmap = ImageDecoder.decodeBitmap(ImageDecoder.createSource(resolver, uri));
            } else {
                originalBitmap = MediaStore.Images.Media.getBitmap(resolver, uri);
            }
        } catch (IOException e) {
        }
        // If decoding threw IOException, originalBitmap is still null here. The crop view then
        // gets a null image, and the else branch below skips saving because croppedBitmap is null.
        croppedBitmap = originalBitmap;
        cropView.setImageBitmap(originalBitmap);
        final ImageButton rotateBtn = (ImageButton) dialog.findViewById(R.id.rotate);
        rotateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Each tap turns the image a further 90 degrees, so four taps bring it back to
            	// where it started.
            	cropView.rotateImage(90);
            }
        });


		// 10 by 10 gives the same 1:1 ratio as any equal pair.
		cropView.setAspectRatio(10, 10);
        final ImageButton cancelBtn = (ImageButton) dialog.findViewById(R.id.cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Cancel leaves the photo view, the stored file and the preference as they were.
            	dialog.dismiss();
            }
        });
        
        final ImageButton okBtn = (ImageButton) dialog.findViewById(R.id.ok);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Takes the region inside the crop frame, turned by any rotation. From here on,
            	// croppedBitmap is what gets shown and saved.
            	croppedBitmap = cropView.getCroppedImage(); 
            	
            	// Slot 0 is my_pic with the "getPicMe" preference. The else branch repeats the
            	// same steps for you_pic with "getPicYou".
            	if(picTarget == 0) {
            		
            		((SelectableRoundedImageView)findViewById(R.id.my_pic)).setImageBitmap(croppedBitmap);
            		((SelectableRoundedImageView)findViewById(R.id.my_pic)).setOval(true);
            		
            		// The file named by the current preference. It does not exist on the first
            		// save because the default name in onCreate is freshly time-stamped.
            		File from = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",mePicFileName);
            		// The new name has second precision, for example me_ followed by 14 digits and
            		// .jpg, so each save within a different second gets a different file.
            		String newFileName = "me_" + DateFormatter.formatObject("yyyyMMddHHmmss",Calendar.getInstance().getTime()) + ".jpg";
                    File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",newFileName);
                    
            		try {
	            		// With an existing file, it is first moved to the new name. saveBitmap
	            		// then writes the crop over the moved file, so no copy stays under the old
	            		// name.
	            		if(from.exists()){
		                    // The preference is updated only when the rename succeeds. On failure
		                    // the toast is shown and neither the file nor the preference changes,
		                    // though the view already shows the new crop.
		                    if(from.renameTo(to)){
		                    	
		                    	mePicFileName = newFileName;
		        				SharedPreferences.Editor editor = prefs.edit();
		        				editor.putString("getPicMe",mePicFileName);
		        				editor.commit();
		                    	
		                    	Toast.makeText(getApplicationContext(), "변경 성공", Toast.LENGTH_SHORT).show();
		                    	// The return value is not checked on this path, and the preference
		                    	// already names newFileName.
		                    	saveBitmap(croppedBitmap,newFileName);
		                    }
		                    else{
		                    	Toast.makeText(getApplicationContext(), "변경 실패", Toast.LENGTH_SHORT).show();
		                    	
		                    }
	            		} else {
	
		                	// No stored file yet: write a new one, but only when there is a
		                	// cropped image.
		                	if(croppedBitmap != null) {
		                		
		                		// The field takes the new name before the write, so after a failed
		                		// write the field and the preference name different files.
		                		mePicFileName = newFileName;
		                		
		                		// Save Crop Bitmap; the preference names it only once written
		                		if(saveBitmap(croppedBitmap,newFileName)) {
		                		
		                		// Save Pref
		        				SharedPreferences.Editor editor = prefs.edit();
		        				editor.putString("getPicMe",mePicFileName);
		        				editor.commit();
		                		}
	
		                	}
		                	
		                }
            		} catch (Exception e) {
            		}
            		
            	} else {
            		
            		((SelectableRoundedImageView)findViewById(R.id.you_pic)).setImageBitmap(croppedBitmap);
            		((SelectableRoundedImageView)findViewById(R.id.you_pic)).setOval(true);
            		
                	// Same steps as the my_pic branch above, using youPicFileName, the "you_"
                	// prefix and the "getPicYou" key.
                	File from = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",youPicFileName);
                	String newFileName = "you_" + DateFormatter.formatObject("yyyyMMddHHmmss",Calendar.getInstance().getTime()) + ".jpg";
                    File to = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",newFileName);
                    
                	try {
	                	if(from.exists()){
		                    if(from.renameTo(to)){
		                    	
		                    	youPicFileName = newFileName;
		        				SharedPreferences.Editor editor = prefs.edit();
		        				editor.putString("getPicYou",youPicFileName);
		        				editor.commit();
		                    	
		                    	Toast.makeText(getApplicationContext(), "변경 성공", Toast.LENGTH_SHORT).show();
		                    	saveBitmap(croppedBitmap,newFileName);
		                    }
		                    else{
		                    	Toast.makeText(getApplicationContext(), "변경 실패", Toast.LENGTH_SHORT).show();
		                    	
		                    }
	                	} else {
	
		                	if(croppedBitmap != null) {
		                		
		                		youPicFileName = newFileName;
		                		
		                		// Save Crop Bitmap; the preference names it only once written
		                		if(saveBitmap(croppedBitmap,newFileName)) {
		                		
		                		// Save Pref
		        				SharedPreferences.Editor editor = prefs.edit();
		        				editor.putString("getPicYou",youPicFileName);
		        				editor.commit();
		                		}
		                		
		                	}
		                	
	                	}
                	} catch (Exception e) {
                	}
            		
            	}
            	
            	// Reached whatever happened above, because every exception inside both branches is
            	// caught without a message.
            	dialog.dismiss();
            	
            }
        });
        
        dialog.show();
		
	}
	
	/**
	 * Saves a milestone alarm afterValue days (or years, when byYear) after startCalendar, at
	 * 00:00 of that date, labelled name. The alarm is saved only when that date is today or later.
	 * The caller must have opened dbHelper and put an Alarm in settings, because setSilentAlarm
	 * saves through both.
	 */
	public static void addAlarmAfter(Join activity, boolean byYear,
			int afterValue, String name) {
		// Works on a copy so the start date itself is never moved.
		Calendar aftercal = Calendar.getInstance();
		aftercal.setTime(activity.startCalendar.getTime());
		// A year step on a 29 February start lands on 28 February in a non-leap year, because
		// Calendar.add keeps the day within the month. A day step simply counts forward.
		if (byYear) {
			aftercal.add(Calendar.YEAR, afterValue);
		} else {
			aftercal.add(Calendar.DATE, afterValue);
		}
		// Both dates are cut to yyyyMMdd first, so the time of day kept in startCalendar does not
		// affect the count. If parsing fails, the value stays 0 and the alarm is still saved.
		long differenceDays = 0;
		try {
			differenceDays = daysBetween(DateFormatter.formatObject("yyyyMMdd",
							aftercal.getTime()),
					DateFormatter.formatObject("yyyyMMdd",
							Calendar.getInstance().getTime()));
		} catch (Exception e) {
		}
		// daysBetween(milestone, today) is negative while the milestone is still ahead. For
		// example, a milestone three days away gives -3 and is saved, today gives 0 and is saved,
		// and yesterday gives 1 and is skipped.
		if (differenceDays <= 0) {
			activity.settings.fields.get("alarm_enabled").set(true);
			activity.settings.fields.get("alarm_year").set(
					aftercal.get(Calendar.YEAR));
			activity.settings.fields.get("alarm_month").set(
					aftercal.get(Calendar.MONTH));
			activity.settings.fields.get("alarm_date").set(
					aftercal.get(Calendar.DATE));
			activity.settings.fields.get("alarm_hour").set(0);
			activity.settings.fields.get("alarm_minute").set(0);
			activity.settings.fields
					.get("alarm_yyyymmdd")
					.set(DateFormatter.formatObject("yyyyMMdd",
							aftercal.getTime()));
			activity.settings.fields.get("alarm_label").set(name);
			// Saves settings through dbHelper and asks AalService to set the alarm.
			activity.setSilentAlarm();
			// A fresh record for the next call, so the row just saved is not filled in again.
			activity.settings = new Alarm();
		}
	}

	// Number of days from the first yyyyMMdd date to the second
	public static long daysBetween(String from, String to) throws ParseException {
		// Whole days from the millisecond difference, rounded so that a daylight-saving hour loses
		// no day, e.g. from the 1st to the 4th of a month gives 3 and the reverse gives -3. Throws
		// ParseException when either string does not match yyyyMMdd.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date fromDate = sdf.parse(from);
		return Math.round((sdf.parse(to).getTime() - fromDate.getTime()) / 86400000.0);
	}

	/**
	 * Static entry point that starts the same capture flow as calling capturePicture on the
	 * activity.
	 */
	public static void requestCapture(Join activity, int target) {
		activity.capturePicture(target);
	}
	     
	/**
	 * Writes settings as a row through the open dbHelper, then starts AalService with the
	 * "set_silent_alarm" action. The row must be saved first so the service can find it.
	 */
	public final void setSilentAlarm() {
		this.dbHelper.save(this.settings);
		Intent alm = new Intent(this, AalService.class);
		alm.setAction("set_silent_alarm");
		startService(alm);
	}
	
	/**
	 * Starts the camera only when both storage write and camera permission are granted.
	 * Otherwise asks for both under request code 1, and onRequestPermissionsResult calls back in
	 * here.
	 */
	public final void capturePicture(int target) {
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {

			// Recorded before the camera opens so onActivityResult knows which photo the result is
			// for.
			this.picTarget = target;
			Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// A new file in the external storage root named after the current millisecond time,
			// exposed through the app's FileProvider authority so the camera app can write to it.
			this.cameraImageUri = FileProvider.getUriForFile(this, "com.selvoza.couple.fileprovider",
					new File(Environment.getExternalStorageDirectory(),
							"pic_" + System.currentTimeMillis() + ".jpg"));
			// The camera writes the full image to this URI,
			// and onActivityResult reads it back through cameraImageUri.
			captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraImageUri);

			try {
				// Request code 0 sends the result to the camera case of onActivityResult.
				captureIntent.putExtra("return-data", true);
				startActivityForResult(captureIntent, 0);
			} catch (ActivityNotFoundException e) {
				// With no camera app installed, the stack trace is printed and nothing else
				// happens.
				e.printStackTrace();
			}
		} else {
			// Remember the target so the capture resumes for it once permission is granted
			this.pendingPicTarget = target;
			// Both permissions are asked for together under code 1. onRequestPermissionsResult
			// then repeats the check and calls capturePicture again with pendingPicTarget.
			ActivityCompat.requestPermissions(this, new String[] {
					Manifest.permission.WRITE_EXTERNAL_STORAGE,
					Manifest.permission.CAMERA }, 1);
		}
	}

	/**
	 * Writes bitmap as a quality-100 JPEG into /CoupleDday/.info on external storage, replacing
	 * any file of that name. Returns false when the write fails, including one for a null bitmap.
	 */
	public static boolean saveBitmap(Bitmap bitmap, String filename) {
		// mkdir creates only one level, so /CoupleDday must exist before /CoupleDday/.info can be
		// made. Their results are not checked; a failure shows up as an exception when the file is
		// opened.
		File folder = new File(Environment.getExternalStorageDirectory() + "/CoupleDday");
	    if(!folder.exists() || !folder.isDirectory()){
    		folder.mkdir();
	    }
	    
	    folder = new File(Environment.getExternalStorageDirectory() + "/CoupleDday/.info");
	    if(!folder.exists() || !folder.isDirectory()){
    		folder.mkdir();
	    }
    	
	    BufferedOutputStream bos = null;
	    try {
	        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",filename);
	        // The file is created empty first. Opening the FileOutputStream would truncate an
	        // existing file of that name anyway.
	        file.createNewFile();
	        

	        bos=new BufferedOutputStream(new FileOutputStream(file));
	        // A null bitmap throws NullPointerException here. The catch below turns it into false.
	        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
	        bos.flush();
	        
	    } catch (Exception e) {
	    	return false;
	    } finally {
	    	// Runs on both paths, so the stream is closed even when compressing fails. An error
	    	// while closing is ignored.
	    	try { if (bos != null) bos.close(); } catch (IOException e) {}
	    }
		
        return true;
	}

	/**
	 * Asks AalService, with the "set_show_notif" action and the "show_notification" extra set to
	 * true, to show its status-bar notification.
	 */
	public void showNotification() {
		Intent callService = new Intent(getBaseContext(), AalService.class);
		callService.setAction("set_show_notif");
		callService.putExtra("show_notification", true);
		startService(callService);

	}

	/**
	 * Before closing, tells both home-screen widget classes to refresh, so they show whatever the
	 * profile now holds.
	 */
	@Override
	public void onBackPressed()
	{
		 // Explicit broadcasts, addressed by class, one to Widget_4x1 and one to Widget_4x1_2,
		 // both with the same REFRESH action.
		 Intent intent = new Intent(getApplicationContext(), Widget_4x1.class);
         intent.setAction("com.selvoza.couple.REFRESH");
         getApplicationContext().sendBroadcast(intent);
         Intent intent2 = new Intent(getApplicationContext(), Widget_4x1_2.class);
         intent2.setAction("com.selvoza.couple.REFRESH");
         getApplicationContext().sendBroadcast(intent2);
		// finish is called before super.onBackPressed, which would also finish the activity.
		finish();
		super.onBackPressed();
	}
	
	/**
	 * Loads any saved profile into the form when editing and wires the form's buttons. The confirm
	 * button does the saving, the date buttons open pickers, and the photo views open the
	 * camera-or-gallery choice.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // Must be set before any activity result arrives, since onActivityResult decodes through
        // it.
        resolver = getContentResolver();
		setContentView(R.layout.join);
		// Colours the status bar on Lollipop and above; older versions keep the theme's bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.brown));
		}

		// Check for Saved Data
		prefs = getSharedPreferences("couple", MODE_PRIVATE);
		// Stored values with defaults: solar birthday and day-1 counting.
		lunar = prefs.getBoolean("isLunar", false);
		startDateType = prefs.getInt("sdate", 1);
		// When no name is stored, the default is a new time-stamped name that has no file yet. The
		// first crop therefore takes the "create" path in onActivityResult.
		mePicFileName = prefs.getString("getPicMe","me_" + DateFormatter.formatObject("yyyyMMddHHmmss",Calendar.getInstance().getTime()) + ".jpg");
		youPicFileName = prefs.getString("getPicYou","you_" + DateFormatter.formatObject("yyyyMMddHHmmss",Calendar.getInstance().getTime()) + ".jpg");
		//Intent. Check for Main Activity Params.
		Intent i = getIntent();
		// Ad and app-list extras are kept only to be passed back to Main when the form is
		// confirmed.
		appList = i.getParcelableArrayListExtra("listContents");
		adBottomText = i.getStringExtra("cutomAdBottom");
		adUrl = i.getStringExtra("cutomAdUrl");
		adId = i.getIntExtra("adId",0);
		((TextView) findViewById(R.id.top_txt)).setText("시작하기");
		((Button) findViewById(R.id.btn_right)).setText("완료");
		((ImageView) findViewById(R.id.img_right)).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_d_nor);
		
		
		// Without the "isFirst" extra, the screen edits an existing profile.
		firstRun = i.getBooleanExtra("isFirst", false); // check for First run

		// Fills the form from preferences. The cursor in name_my is put after the loaded text.
		if (!firstRun) { // Editing an existing profile
			((TextView) findViewById(R.id.top_txt)).setText("프로필 수정");
			((EditText) findViewById(R.id.name)).setText(prefs.getString(
					"name", ""));
			((EditText) findViewById(R.id.name_my)).setText(prefs.getString(
					"name_me", "나"));
			((EditText) findViewById(R.id.name_my)).setSelection(prefs
					.getString("name_me", "나").length());
			// Dates come back from the yyyyMMdd strings saved on confirm, so they carry no time of
			// day. Later the confirm step compares them with Calendar.equals.
			startCalendar.setTime(DateFormatter.parseDate(prefs.getString(
					"start", "")));
			birthCalendar.setTime(DateFormatter.parseDate(prefs.getString(
					"birth", "")));
			
			((Button)findViewById(R.id.startDate)).setText(DateFormatter.formatObject("yyyy년 M월 d일",startCalendar.getTime()));
			((Button)findViewById(R.id.birthDate)).setText(DateFormatter.formatObject("yyyy년 M월 d일",birthCalendar.getTime()));
			
			if (lunar) {
				((ImageButton) findViewById(R.id.chk_lunar))
						.setImageResource(R.drawable.check_box_on);
				lunar = true;
			}
			// Only type 0 changes the check boxes here, turning chk_0 on and chk_1 off.
			if (startDateType == 0) {
				startDateType = 0;
				((ImageButton) findViewById(R.id.chk_0))
						.setImageResource(R.drawable.check_box_on);
				((ImageButton) findViewById(R.id.chk_1))
						.setImageResource(R.drawable.check_box_off);
			}
			
			// Init Image
        	File youPicFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",youPicFileName);
            // Each photo is loaded only when its file exists. The view is made oval even when
            // decoding returns null, and a decode failure leaves the view as it was.
            try {
                if(youPicFile.exists()) {
                	
                	// Downsampled so that both sides stay at least about 400 pixels, keeping large
                	// camera files small in memory.
                	Bitmap bm = decodeSampledBitmap(youPicFile);
                	if(bm != null) {
                		((SelectableRoundedImageView)findViewById(R.id.you_pic)).setImageBitmap(bm);
                	}
                	((SelectableRoundedImageView)findViewById(R.id.you_pic)).setOval(true);
                }
            } catch (Exception e) {
            	
            }
            
        	File mePicFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/",mePicFileName);
            try {
                if(mePicFile.exists()) {
                	
                	Bitmap bm = decodeSampledBitmap(mePicFile);
                	if(bm != null) {
                		((SelectableRoundedImageView)findViewById(R.id.my_pic)).setImageBitmap(bm);
                	}
                	((SelectableRoundedImageView)findViewById(R.id.my_pic)).setOval(true);
                }
            } catch (Exception e) {
            }
			
		}

		((Button) findViewById(R.id.btn_right))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {

						// Empty names are refused in order, own name first, so only one toast
						// appears per tap.
						if (((EditText) findViewById(R.id.name_my)).getText()
								.toString().equals("")) { // My name validation
							Toast.makeText(getApplicationContext(),
									"내 이름(별명)을 입력해주세요!", Toast.LENGTH_SHORT).show();
						} else if (((EditText) findViewById(R.id.name)).getText()
								.toString().equals("")) { // Your name validation
							Toast.makeText(getApplicationContext(),
									"연인 이름(별명)을 입력해주세요!", Toast.LENGTH_SHORT).show();
						} else {
							// Confirmation dialog listing the values about to be saved. Nothing is
							// written until its OK button is pressed.
							final Dialog dialog = new Dialog(Join.this);
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							dialog.setContentView(R.layout.dialog_image_notice);
							// The only difference between the two texts is the birthday label,
							// solar or lunar, chosen by the lunar flag.
							if (!lunar)
								((TextView) dialog.findViewById(R.id.text))
										.setText("내 이름 : "
												+ ((EditText) findViewById(R.id.name_my))
														.getText().toString()
												+ "\n연인 이름 : "
												+ ((EditText) findViewById(R.id.name))
														.getText().toString()
												+ "\n사귄 날짜 : "
												+ DateFormatter.formatObject("yyyy년 MM월 dd일", startCalendar.getTime())
												+ "\n양력 생일 : "
												+ DateFormatter.formatObject("yyyy년 MM월 dd일", birthCalendar.getTime()));
							else
								((TextView) dialog.findViewById(R.id.text))
										.setText("내 이름 : "
												+ ((EditText) findViewById(R.id.name_my))
														.getText().toString()
												+ "\n연인 이름 : "
												+ ((EditText) findViewById(R.id.name))
														.getText().toString()
												+ "\n사귄 날짜 : "
												+ DateFormatter.formatObject("yyyy년 MM월 dd일", startCalendar.getTime())
												+ "\n음력 생일 : "
												+ DateFormatter.formatObject("yyyy년 MM월 dd일", birthCalendar.getTime()));
							((Button) dialog.findViewById(R.id.cancel))
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							((Button) dialog.findViewById(R.id.ok))
									.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											// Dismissed first, so the dialog is gone before the
											// activity finishes.
											dialog.dismiss();

											// First run: opens the database, creates every alarm,
											// closes it, then saves the profile. The alarms must
											// come first because scheduleAnniversary and
											// addAlarmAfter read the activity's birthCalendar,
											// lunar and startCalendar, not the preferences.
											if (firstRun) { // Create Default
															// Alarm
												dbHelper = new AlarmDatabase(
														Join.this);
												// It must be open before any call that ends in
												// setSilentAlarm, which saves through it.
												dbHelper.open();
												// A fresh record from the database for the first
												// alarm. Each save then replaces settings with a new
												// Alarm.
												settings = getDbHelper(
														Join.this)
														.newAlarm();
												// The birthday alarm is labelled with the partner's
												// name plus " 생일". The edit path later finds the row
												// by this exact label.
												scheduleAnniversary(
														Join.this,
														((EditText) findViewById(R.id.name))
																.getText()
																.toString()
																+ " 생일");
												// 22-day milestone, shifted by startDateType like
												// every day milestone: 21 days after the start for
												// type 1, 22 for type 0.
												addAlarmAfter(
														Join.this,
														false,
														22 - startDateType,
														"투투");
												// The 100 to 2000 day milestones in steps of 100.
												// Their labels must match the names in the edit
												// path's matching chain and loops, or a later
												// start-date change will not replace them.
												addAlarmAfter(
														Join.this,
														false,
														100 - startDateType,
														"100일");
												addAlarmAfter(
														Join.this,
														false,
														200 - startDateType,
														"200일");
												addAlarmAfter(
														Join.this,
														false,
														300 - startDateType,
														"300일");
												addAlarmAfter(
														Join.this,
														false,
														400 - startDateType,
														"400일");
												addAlarmAfter(
														Join.this,
														false,
														500 - startDateType,
														"500일");
												addAlarmAfter(
														Join.this,
														false,
														600 - startDateType,
														"600일");
												addAlarmAfter(
														Join.this,
														false,
														700 - startDateType,
														"700일");
												addAlarmAfter(
														Join.this,
														false,
														800 - startDateType,
														"800일");
												addAlarmAfter(
														Join.this,
														false,
														900 - startDateType,
														"900일");
												addAlarmAfter(
														Join.this,
														false,
														1000 - startDateType,
														"1000일");
												addAlarmAfter(
														Join.this,
														false,
														1100 - startDateType,
														"1100일");
												addAlarmAfter(
														Join.this,
														false,
														1200 - startDateType,
														"1200일");
												addAlarmAfter(
														Join.this,
														false,
														1300 - startDateType,
														"1300일");
												addAlarmAfter(
														Join.this,
														false,
														1400 - startDateType,
														"1400일");
												addAlarmAfter(
														Join.this,
														false,
														1500 - startDateType,
														"1500일");
												addAlarmAfter(
														Join.this,
														false,
														1600 - startDateType,
														"1600일");
												addAlarmAfter(
														Join.this,
														false,
														1700 - startDateType,
														"1700일");
												addAlarmAfter(
														Join.this,
														false,
														1800 - startDateType,
														"1800일");
												addAlarmAfter(
														Join.this,
														false,
														1900 - startDateType,
														"1900일");
												addAlarmAfter(
														Join.this,
														false,
														2000 - startDateType,
														"2000일");
												// Ten yearly anniversaries, counted from the start
												// date with no startDateType shift.
												addAlarmAfter(Join.this, true,
														1, "1주년");
												addAlarmAfter(Join.this, true,
														2, "2주년");
												addAlarmAfter(Join.this, true,
														3, "3주년");
												addAlarmAfter(Join.this, true,
														4, "4주년");
												addAlarmAfter(Join.this, true,
														5, "5주년");
												addAlarmAfter(Join.this, true,
														6, "6주년");
												addAlarmAfter(Join.this, true,
														7, "7주년");
												addAlarmAfter(Join.this, true,
														8, "8주년");
												addAlarmAfter(Join.this, true,
														9, "9주년");
												addAlarmAfter(Join.this, true,
														10, "10주년");
												// Closes the instance created above, now stored in
												// dbHelper.
												getDbHelper(Join.this).close();

												// Save Info
												SharedPreferences.Editor editor = getPrefs(
														Join.this).edit();
												// The profile is saved after the alarms, so the
												// values written match what the alarms were built
												// from.
												editor.putString(
														"name",
														((EditText) findViewById(R.id.name))
																.getText()
																.toString());
												editor.putString(
														"name_me",
														((EditText) findViewById(R.id.name_my))
																.getText()
																.toString());
												editor.putString(
														"start",
														DateFormatter.formatObject("yyyyMMdd", startCalendar.getTime()));
												editor.putString("birth",
														DateFormatter.formatObject("yyyyMMdd", birthCalendar.getTime()));
												editor.putBoolean("isLunar",
														lunar);
												editor.putInt("sdate",
														startDateType);
												editor.commit();

												// Go Back To Main
												Intent i = new Intent(
														getApplicationContext(),
														Main.class);
												i.putParcelableArrayListExtra(
														"listContents", appList);
												i.putExtra("cutomAdUrl",
														adUrl);
												i.putExtra("adId",adId);
												i.putExtra("cutomAdBottom",
														adBottomText);
												// Tells Main whether it was opened from a first run
												// (true) or an edit (false, below).
												i.putExtra("fromJoin", true);
												// Clears any Main already in the back stack above
												// this activity, so Main's existing instance comes
												// to the front.
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(i);
												// Only one Main is left reachable, and back does not
												// return to this form.
												finish();

												Toast.makeText(
														getBaseContext(),
														R.string.as_stat_on_msg,
														Toast.LENGTH_LONG)
														.show();
												// On a first run the notification is always
												// requested; the edit path first checks
												// AalService.isNotificationEnabled.
												showNotification();

											} else {

												// 날짜 변경 되었을 때 -> Update All Alarm
                                                Calendar calCompare = Calendar.getInstance();
                                                // Reads the stored start date back as a Calendar for
                                                // the comparison below. The default applies only
                                                // when "start" was never saved.
                                                calCompare.setTime(DateFormatter.parseDate(getPrefs(Join.this).getString("start","20140717")));
												// Calendar.equals compares the exact instant and the
												// calendar settings. The date picker changes only
												// year, month and day, so any picked change makes
												// the two differ, while an untouched date keeps them
												// equal. Switching between counting from day 0 and
												// day 1 moves every day milestone too.
												if(!calCompare.equals(startCalendar)
													|| getPrefs(Join.this).getInt("sdate", 1) != startDateType
													) {
													// Rebuilds only when the start date or day-0/day-1
													// counting changed.
													dbHelper = new AlarmDatabase(
															Join.this);
													dbHelper.open();
													settings = getDbHelper(
															Join.this)
															.newAlarm();

											        // Column 18 holds the label and column 0 the row id.
											        // Rows whose label is one of the milestone names are
											        // deleted and rescheduled from the new start date;
											        // other rows, such as the birthday, stay as they
											        // are. A milestone already passed under the new date
											        // is dropped and not recreated; one that has no row
											        // is added below when it is still to come.
											        Cursor mCursor = getDbHelper(Join.this).queryAll();
											        startManagingCursor(mCursor);
											        // Collects every label in the table, milestone or
											        // not, so the loops after the cursor can tell which
											        // milestones have no row.
											        Set<String> labels = new HashSet<String>();
											        if ((mCursor != null) && (mCursor.moveToFirst()))
											        {
											          do
											          {
											            // The label is recorded whether or not it matches a
											            // milestone below.
											            labels.add(mCursor.getString(18));
											            // Each matching row is deleted and recreated through
											            // addAlarmAfter, which saves it again only when its
											            // new date is today or later.
											            if (mCursor.getString(18).equals("투투"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 22 - startDateType, "투투");
											            }
											            else if (mCursor.getString(18).equals("100일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 100 - startDateType, "100일");
											            }
											            else if (mCursor.getString(18).equals("200일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 200 - startDateType, "200일");
											            }
											            else if (mCursor.getString(18).equals("300일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 300 - startDateType, "300일");
											            }
											            else if (mCursor.getString(18).equals("400일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 400 - startDateType, "400일");
											            }
											            else if (mCursor.getString(18).equals("500일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 500 - startDateType, "500일");
											            }
											            else if (mCursor.getString(18).equals("600일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 600 - startDateType, "600일");
											            }
											            else if (mCursor.getString(18).equals("700일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 700 - startDateType, "700일");
											            }
											            else if (mCursor.getString(18).equals("800일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 800 - startDateType, "800일");
											            }
											            else if (mCursor.getString(18).equals("900일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 900 - startDateType, "900일");
											            }
											            else if (mCursor.getString(18).equals("1000일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1000 - startDateType, "1000일");
											            }
											            else if (mCursor.getString(18).equals("1100일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1100 - startDateType, "1100일");
											            }
											            else if (mCursor.getString(18).equals("1200일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1200 - startDateType, "1200일");
											            }
											            else if (mCursor.getString(18).equals("1300일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1300 - startDateType, "1300일");
											            }
											            else if (mCursor.getString(18).equals("1400일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1400 - startDateType, "1400일");
											            }
											            else if (mCursor.getString(18).equals("1500일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1500 - startDateType, "1500일");
											            }
											            else if (mCursor.getString(18).equals("1600일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1600 - startDateType, "1600일");
											            }
											            else if (mCursor.getString(18).equals("1700일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1700 - startDateType, "1700일");
											            }
											            else if (mCursor.getString(18).equals("1800일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1800 - startDateType, "1800일");
											            }
											            else if (mCursor.getString(18).equals("1900일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 1900 - startDateType, "1900일");
											            }
											            else if (mCursor.getString(18).equals("2000일"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, false, 2000 - startDateType, "2000일");
											            }
											            else if (mCursor.getString(18).equals("1주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 1, "1주년");
											            }
											            else if (mCursor.getString(18).equals("2주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 2, "2주년");
											            }
											            else if (mCursor.getString(18).equals("3주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 3, "3주년");
											            }
											            else if (mCursor.getString(18).equals("4주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 4, "4주년");
											            }
											            else if (mCursor.getString(18).equals("5주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 5, "5주년");
											            }
											            else if (mCursor.getString(18).equals("6주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 6, "6주년");
											            }
											            else if (mCursor.getString(18).equals("7주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 7, "7주년");
											            }
											            else if (mCursor.getString(18).equals("8주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 8, "8주년");
											            }
											            else if (mCursor.getString(18).equals("9주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 9, "9주년");
											            }
											            else if (mCursor.getString(18).equals("10주년"))
											            {
											              getDbHelper(Join.this).delete(mCursor.getInt(0));
											              addAlarmAfter(Join.this, true, 10, "10주년");
											            }
											          }
											          while (mCursor.moveToNext());
											        }
											        // Closed here, once the deletions and re-adds are
											        // done.
											        if (mCursor != null) {
											          mCursor.close();
											        }
											        // Milestones that had no row at all are added now,
											        // with the same rule as above: only when their date
											        // has not passed.
											        if (!labels.contains("투투"))
											          addAlarmAfter(Join.this, false, 22 - startDateType, "투투");
											        // days + "일" builds the same labels as the chain
											        // above, "100일" to "2000일", so the two must stay in
											        // step.
											        for (int days = 100; days <= 2000; days += 100)
											          if (!labels.contains(days + "일"))
											            addAlarmAfter(Join.this, false, days - startDateType, days + "일");
											        // Likewise years + "주년" gives "1주년" to "10주년".
											        for (int years = 1; years <= 10; years++)
											          if (!labels.contains(years + "주년"))
											            addAlarmAfter(Join.this, true, years, years + "주년");
											        // Closes the instance opened at the start of this
											        // block.
											        getDbHelper(Join.this).close();
                                                }
												
												// 상태바 알림 수정
										        dbHelper = new AlarmDatabase(Join.this);
										        dbHelper.open();
										        settings = dbHelper.newAlarm();
										        Cursor notificationCursor = dbHelper.queryAll();

										        startManagingCursor(notificationCursor);


									        	if ((notificationCursor != null) && (notificationCursor.moveToFirst()))
									        	{
									        		do
									        		{
									        			if (notificationCursor.getString(18).equals("상태바 알림")) {
									        				break;
									        			}
									        		}
									        		while (notificationCursor.moveToNext());
									        	}

										        if(notificationCursor != null) {
										            notificationCursor.close();
										        }
									        	
										        dbHelper.close();
										        
												// If Name Changed
												if (!getPrefs(Join.this)
														.getString("name", "")
														.equals(((EditText) findViewById(R.id.name)).getText().toString())) {
                                                    // Runs when the partner's name in the form differs
                                                    // from the stored one. The birthday alarm's label
                                                    // contains that name, so the row is found under the
                                                    // old name, deleted, and rescheduled under the new
                                                    // one.
                                                    dbHelper = new AlarmDatabase(
                                                            Join.this);
                                                    dbHelper.open();
                                                    settings = getDbHelper(
                                                            Join.this)
                                                            .newAlarm();

                                                    Cursor birthdayCursor = dbHelper
                                                            .queryAll();
                                                    startManagingCursor(birthdayCursor);
                                                    boolean found = false;
                                                    if ((birthdayCursor != null)
                                                            && (birthdayCursor.moveToFirst())) {
                                                        do {
                                                            // The old label is rebuilt from the stored name,
                                                            // which is still the previous one because the
                                                            // preferences are written only after this step. When
                                                            // no name was stored, the default "연인" is used.
                                                            if (birthdayCursor.getString(18)
                                                                    .equals(getPrefs(
                                                                            Join.this)
                                                                            .getString(
                                                                                    "name",
                                                                                    "연인")
                                                                            + " 생일")) {
                                                                dbHelper.delete(birthdayCursor.getInt(0));
                                                                found = true;
                                                                scheduleAnniversary(
                                                                        Join.this,
                                                                        ((EditText) findViewById(R.id.name))
                                                                                .getText()
                                                                                .toString()
                                                                                + " 생일");
                                                                // Only the first matching row is replaced.
                                                                break;
                                                            }
                                                        } while (birthdayCursor.moveToNext());
                                                    }

                                                    if (birthdayCursor != null) {
                                                        birthdayCursor.close();
                                                    }


                                                    // With no row under the old name, a birthday alarm
                                                    // is created under the new name anyway.
                                                    if (!found)
                                                        scheduleAnniversary(
                                                                Join.this,
                                                                ((EditText) findViewById(R.id.name))
                                                                        .getText()
                                                                        .toString()
                                                                        + " 생일");

                                                    dbHelper.close();
                                                }

												// If Birthday or Calendar Type Changed
												Calendar birthCompare = Calendar.getInstance();
												// Compared with the picked birth date in the same
												// way as the start date above. A change of date or
												// of the solar/lunar flag reschedules the birthday.
												birthCompare.setTime(DateFormatter.parseDate(getPrefs(Join.this).getString("birth", "19860717")));
												if (!birthCompare.equals(birthCalendar)
													|| getPrefs(Join.this).getBoolean("isLunar",false) != lunar
													) {
                                                    // Replaces the birthday alarm so it uses the new
                                                    // date or calendar type.
                                                    dbHelper = new AlarmDatabase(
                                                            Join.this);
                                                    dbHelper.open();
                                                    settings = getDbHelper(
                                                            Join.this)
                                                            .newAlarm();

                                                    Cursor birthdayCursor = dbHelper
                                                            .queryAll();
                                                    startManagingCursor(birthdayCursor);
                                                    boolean found = false;
                                                    if ((birthdayCursor != null)
                                                            && (birthdayCursor.moveToFirst())) {
                                                        do {
                                                            // Searches under the name now in the form, because
                                                            // the name block above, if it ran, has already
                                                            // relabelled the row with it.
                                                            if (birthdayCursor.getString(18)
                                                                    .equals(((EditText) findViewById(R.id.name)).getText().toString() + " 생일")) {
                                                                dbHelper.delete(birthdayCursor.getInt(0));
                                                                found = true;
                                                                scheduleAnniversary(
                                                                        Join.this,
                                                                        ((EditText) findViewById(R.id.name))
                                                                                .getText()
                                                                                .toString()
                                                                                + " 생일");
                                                                break;
                                                            }
                                                        } while (birthdayCursor.moveToNext());
                                                    }
                                                    if (birthdayCursor != null) {
                                                        birthdayCursor.close();
                                                    }

                                                    // With no row found, a birthday alarm is still
                                                    // scheduled.
                                                    if (!found)
                                                        scheduleAnniversary(
                                                                Join.this,
                                                                ((EditText) findViewById(R.id.name))
                                                                        .getText()
                                                                        .toString()
                                                                        + " 생일");

                                                    dbHelper.close();
                                                }

												// While editing, the notification is refreshed only
												// if AalService reports it enabled.
												if(AalService.isNotificationEnabled(getBaseContext())) {
													showNotification();
												}

												// Save Info
												SharedPreferences.Editor editor = getPrefs(
														Join.this).edit();
												// Saved after all the comparisons above, which read
												// the old values from these keys.
												editor.putString(
														"name",
														((EditText) findViewById(R.id.name))
																.getText()
																.toString());
												editor.putString(
														"start",
														DateFormatter.formatObject("yyyyMMdd", startCalendar.getTime()));
												editor.putString("birth",
														DateFormatter.formatObject("yyyyMMdd", birthCalendar.getTime()));
												editor.putBoolean("isLunar",
														lunar);
												editor.putString(
														"name_me",
														((EditText) findViewById(R.id.name_my))
																.getText()
																.toString());
												editor.putInt("sdate",
														startDateType);
												editor.commit();
												
												// Go Back To Main
												Intent i = new Intent(
														getApplicationContext(),
														Main.class);
												i.putParcelableArrayListExtra(
														"listContents", appList);
												i.putExtra("cutomAdUrl",
														adUrl);
												i.putExtra("adId",adId);
												i.putExtra("cutomAdBottom",
														adBottomText);
												// An edit returns to Main with fromJoin false.
												i.putExtra("fromJoin", false);
												i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
												startActivity(i);
												finish();
												
											}

										}

									});
							dialog.show();
						}
					}
				});

		// Init
		((Button) findViewById(R.id.startDate))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Managed dialogs: onCreateDialog builds each picker only on its first
						// showDialog, then the same dialog is shown again. A reopened picker
						// therefore starts from the date last picked in it.
						showDialog(0);
					}
				});

		((Button) findViewById(R.id.birthDate))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						showDialog(1);
					}
				});

		((Button) findViewById(R.id.btn_lunar))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Flips the flag and the check-box image together. The flag is only stored
						// when the form is confirmed.
						if (lunar) {
							((ImageButton) findViewById(R.id.chk_lunar))
									.setImageResource(R.drawable.check_box_off);
							lunar = false;
						} else {
							((ImageButton) findViewById(R.id.chk_lunar))
									.setImageResource(R.drawable.check_box_on);
							lunar = true;
						}
					}
				});

		((Button) findViewById(R.id.btn_1))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts only when switching from 0, so btn_1 works like a radio button and
						// a second tap changes nothing.
						if (startDateType == 0) {
							startDateType = 1;
							((ImageButton) findViewById(R.id.chk_1))
									.setImageResource(R.drawable.check_box_on);
							((ImageButton) findViewById(R.id.chk_0))
									.setImageResource(R.drawable.check_box_off);
						}
					}
				});

		((Button) findViewById(R.id.btn_0))
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The mirror of btn_1: acts only when switching from 1.
						if (startDateType == 1) {
							startDateType = 0;
							((ImageButton) findViewById(R.id.chk_0))
									.setImageResource(R.drawable.check_box_on);
							((ImageButton) findViewById(R.id.chk_1))
									.setImageResource(R.drawable.check_box_off);
						}
					}
				});
		
		((SelectableRoundedImageView)findViewById(R.id.my_pic)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
                // Source chooser for my_pic. The camera, gallery and cancel entries each dismiss
                // it.
                final Dialog dialog = new Dialog(Join.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_crop_select);
                ((RelativeLayout) dialog.findViewById(R.id.camera_layout)).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The Handler is bound to the main thread's looper. The capture
                                // starts from a message handled 10 ms after this click returns,
                                // and the chooser is dismissed in the same step.
                                Handler tempHandler = new Handler() {
                                    @Override
                                    public void handleMessage(
                                            Message msg) {

                                        // Slot 0: the result goes to my_pic.
                                        capturePicture(0);

                                        dialog.dismiss();

                                    }
                                };
                                // delay 10ms
                                tempHandler.sendEmptyMessageDelayed(0,
                                        10);

                            }
                        });

                RelativeLayout galleryLayout = (RelativeLayout) dialog
                        .findViewById(R.id.gallery_layout);

                galleryLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TextView) dialog.findViewById(R.id.txt_camera))
                                .setTextColor(0xff434343);
                        // Both target fields are set: picTarget steers the gallery result, and
                        // pendingPicTarget is kept in step with it.
                        pendingPicTarget = 0;
                        picTarget = 0;

                        // Request code 1 sends the result to the gallery case of onActivityResult.
                        startActivityForResult(
                                new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                1);

                        dialog.dismiss();

                    }
                });
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
				
			}
			
		});
		((SelectableRoundedImageView)findViewById(R.id.you_pic)).setOnClickListener(new OnClickListener(){

			@Override
			public void onClick(View view) {
				
                // Same chooser as my_pic, using slot 1 for you_pic.
                final Dialog dialog = new Dialog(Join.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_crop_select);
                ((RelativeLayout) dialog.findViewById(R.id.camera_layout)).setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Handler tempHandler = new Handler() {
                                    @Override
                                    public void handleMessage(
                                            Message msg) {

                                        // Slot 1: the result goes to you_pic.
                                        capturePicture(1);

                                        dialog.dismiss();
                                    }
                                };
                                // delay 10ms
                                tempHandler.sendEmptyMessageDelayed(0,
                                        10);

                            }
                        });

                RelativeLayout galleryLayout = (RelativeLayout) dialog
                        .findViewById(R.id.gallery_layout);

                galleryLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((TextView) dialog.findViewById(R.id.txt_camera))
                                .setTextColor(0xff434343);
                        // Slot 1 for the gallery result.
                        pendingPicTarget = 1;
                        picTarget = 1;

                        startActivityForResult(
                                new Intent(Intent.ACTION_PICK,
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                                1);

                        dialog.dismiss();

                    }
                });
                Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                cancelButton.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                    }
                });
                dialog.show();
				
			}
			
		});
		
	}

	/**
	 * Builds the pickers for showDialog: id 0 edits startCalendar and id 1 edits birthCalendar.
	 * Each updates its button text as soon as a date is set.
	 */
	@Override
	public Dialog onCreateDialog(int id) {
		// Scratch calendar used only to give the picker its starting year, month and day.
		final Calendar c = Calendar.getInstance();
		switch (id) {
		case 0: // Start Date Dialog
			Date startDate = startCalendar.getTime();
			if (startDate == null) {
				startDate = new Date();
			}

			c.setTime(startDate);
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// This listener is fired when the user sets the new
						// date in the dialog.
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							// Only year, month and day change. The other fields keep their values,
							// and the confirm step's equals comparison relies on this.
							startCalendar.set(Calendar.YEAR, year);
							startCalendar.set(Calendar.MONTH, month);
							startCalendar.set(Calendar.DAY_OF_MONTH, day);
							((Button)findViewById(R.id.startDate)).setText(DateFormatter.formatObject("yyyy년 M월 d일",startCalendar.getTime()));

						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));

		case 1: // Birth Dialog
			Date birthDate = birthCalendar.getTime();
			if (birthDate == null) {
				birthDate = new Date();
			}

			c.setTime(birthDate);
			return new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						// This listener is fired when the user sets the new
						// date in the dialog.
						public void onDateSet(DatePicker view, int year,
								int month, int day) {
							birthCalendar.set(Calendar.YEAR, year);
							birthCalendar.set(Calendar.MONTH, month);
							birthCalendar.set(Calendar.DAY_OF_MONTH, day);
							((Button)findViewById(R.id.birthDate)).setText(DateFormatter.formatObject("yyyy년 M월 d일",birthCalendar.getTime()));
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DATE));
		}
		// No dialog for any other id.
		return null;
	}

	/**
	 * Resumes the camera flow after the request made in capturePicture. Only code 1 is handled.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String[] permissions, int[] grantResults) {
		boolean storageGranted = false;
		boolean cameraGranted = false;
		switch (requestCode) {
		default:
			return;
		case 1:
			// Only the first result, the storage permission, decides between going on and the
			// toast.
			if ((grantResults.length > 0)
					&& (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {

				// Both permissions are checked again through the platform, because only the first
				// entry of grantResults was read. If the camera alone is refused, nothing further
				// happens.
				if (ContextCompat.checkSelfPermission(this,
						Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
					storageGranted = true;
				}

				if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
					cameraGranted = true;
				}

				if ((storageGranted) && (cameraGranted)) {

					// Starts the capture again for the slot saved before the request, and this
					// time capturePicture finds both permissions granted.
					capturePicture(pendingPicTarget);
				}

			} else {
				// The refusal toast is shown when storage is refused or the result array is empty.
				Toast.makeText(this, "기능 사용을 위한 권한 동의가 필요합니다",
						Toast.LENGTH_SHORT).show();

			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the URI that request 0 reads in onActivityResult, and the photo slot it goes
		// to, when the activity was recreated while the camera was open.
		if (savedInstanceState.containsKey("cameraImageUri")) {
			this.cameraImageUri = Uri.parse(savedInstanceState
					.getString("cameraImageUri"));
		}
		this.picTarget = savedInstanceState.getInt("picTarget", 0);
	}

	/**
	 * Saves the camera URI as a string and the target slot, so onRestoreInstanceState can rebuild
	 * them and a result that arrives after recreation still finds its file and slot.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (this.cameraImageUri != null) {
			outState.putString("cameraImageUri",
					this.cameraImageUri.toString());
		}
		outState.putInt("picTarget", this.picTarget);
	}

	/**
	 * Decodes f at the largest power-of-two reduction that keeps both sides at least 400 pixels,
	 * e.g. 3000x2000 halves to 1500x1000 and then 750x500, so inSampleSize is 4. Images under 800
	 * pixels on either side decode at full size. Returns null only when the file can't be read.
	 */
	public final Bitmap decodeSampledBitmap(File f) {
        try {

            // Smallest length either side may be halved down to.
            final int REQUIRED_SIZE = 400;

        	int width_tmp = 0;
        	int height_tmp = 0;
        	
        	BitmapFactory.Options o = new BitmapFactory.Options();
		    // First pass reads only the dimensions and builds no bitmap. Each pass opens its own
		    // stream, closed by try-with-resources.
		    o.inJustDecodeBounds = true;
		    try (FileInputStream in = new FileInputStream(f)) {
		    	BitmapFactory.decodeStream(in,null,o);
		    }
		    // When the bytes aren't a decodable image, both values are -1, so the loop below is
		    // skipped and scale stays 1.
		    width_tmp = o.outWidth;
		    height_tmp = o.outHeight;
		    int scale= 1;
		    // Halves while both halves would still be at least 400. For example, 1000x900 halves
		    // once to 500x450, and then 250 is under 400, so scale is 2.
		    while((width_tmp / 2 >= REQUIRED_SIZE)&& (height_tmp / 2 >= REQUIRED_SIZE)){
		    	width_tmp/=2;
				height_tmp/=2;
				scale*=2;
		    }
		    
        	BitmapFactory.Options o2 = new BitmapFactory.Options();
		    // The decoder reduces each side by this factor, a power of two.
		    o2.inSampleSize=scale;
		    Bitmap bitmap;
		    try (FileInputStream in = new FileInputStream(f)) {
		    	bitmap=BitmapFactory.decodeStream(in,null,o2);
		    }
			
		    return bitmap;
        	
        } catch (IOException e) {

            return null;
        }

	}

	/**
	 * Saves the birthday alarm named name for its next date at 00:00. That is this year's date if
	 * it is today or still ahead, otherwise next year's. It saves through setSilentAlarm, so
	 * dbHelper must be open and settings set.
	 */
	public static void scheduleAnniversary(Join activity, String name) {
		boolean scheduled = false;
		int year = Calendar.getInstance().get(Calendar.YEAR);
		// This year's birthday, converted from lunar when the lunar flag is set.
		Calendar cal = birthdayIn(year, activity.birthCalendar.getTime(), activity.lunar);
		
		long differenceDays = 0;
		try {
			
			// Computed as today minus this year's birthday. If parsing fails, the value stays 0
			// and this year's date is used.
			differenceDays = daysBetween(DateFormatter.formatObject("yyyyMMdd",cal.getTime()), DateFormatter.formatObject("yyyyMMdd",Calendar.getInstance().getTime()));
			
		} catch (Exception e) {
		}
		
		// For example, a birthday 10 days ago gives 10 and falls through to next year; one due
		// today gives 0 and is saved.
		if(differenceDays <= 0) {
			
            activity.settings.fields.get("alarm_enabled").set(true);
            activity.settings.fields.get("alarm_year").set(cal.get(Calendar.YEAR));
            activity.settings.fields.get("alarm_month").set(cal.get(Calendar.MONTH));
            activity.settings.fields.get("alarm_date").set(cal.get(Calendar.DATE));
            activity.settings.fields.get("alarm_hour").set(0);
            activity.settings.fields.get("alarm_minute").set(0);
            activity.settings.fields.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd",cal.getTime()));
            activity.settings.fields.get("alarm_label").set(name);
            activity.setSilentAlarm();
            activity.settings = new Alarm();
            scheduled = true;
        }		
		
		// Birthday already passed this year: schedule it for next year
		if (!scheduled) {
            // Next year's date is computed afresh, not by adding a year. A lunar birthday
            // therefore converts again for year + 1 and can fall on a different solar day.
            cal = birthdayIn(year + 1, activity.birthCalendar.getTime(), activity.lunar);
            activity.settings.fields.get("alarm_enabled").set(true);
            activity.settings.fields.get("alarm_year").set(cal.get(Calendar.YEAR));
            activity.settings.fields.get("alarm_month").set(cal.get(Calendar.MONTH));
            activity.settings.fields.get("alarm_date").set(cal.get(Calendar.DATE));
            activity.settings.fields.get("alarm_hour").set(0);
            activity.settings.fields.get("alarm_minute").set(0);
            activity.settings.fields.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd",cal.getTime()));
            activity.settings.fields.get("alarm_label").set(name);
            activity.setSilentAlarm();
            activity.settings = new Alarm();
		}

	}

	/**
	 * The solar date of the birthday in the given year. For a lunar birthday the birth month and
	 * day are taken as a lunar date of that year and converted. Calendar is lenient by default,
	 * so a solar leap-day birth date rolls over to the following day in a non-leap year.
	 */
	public static Calendar birthdayIn(int year, Date birth, boolean lunar) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(birth);
		// Month, day and time of day are kept from the birth date; only the year changes.
		cal.set(Calendar.YEAR, year);
		// Month and day are formatted from the original birth date, not from cal, and passed as
		// two-digit strings with the year to the lunar-to-solar conversion.
		if (lunar)
			cal.setTime(DateFormatter.parseDate(CalendarUtil.lunarToSolar(String.valueOf(year),DateFormatter.formatObject("MM",birth),DateFormatter.formatObject("dd",birth))));
		return cal;
	}

	/**
	 * The preferences opened in onCreate.
	 */
	public static SharedPreferences getPrefs(Join activity) {
		return activity.prefs;
	}

	/**
	 * Returns whichever AlarmDatabase was stored last. The confirm steps assign a new one before
	 * each use, so callers see that current instance.
	 */
	public static AlarmDatabase getDbHelper(Join activity) {
		return activity.dbHelper;
	}

	/**
	 * Replaces the activity's database instance and returns the same object.
	 */
	public static AlarmDatabase setDbHelper(Join activity, AlarmDatabase dbhelper) {
		activity.dbHelper = dbhelper;
		return dbhelper;
	}
	
	/**
	 * Replaces the record being filled in and returns the same object.
	 */
	public static Alarm setSettings(Join activity, Alarm setting) {
		activity.settings = setting;
		return setting;
	}
	
}
