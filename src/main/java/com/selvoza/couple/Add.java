/*
 * Lets the user create or edit one dated entry (title, memo, date and an optional square photo) in
 * the "dday" table, share it as plain text, and keep its alarms in step. onCreate reads the intent
 * extras and, in update mode, loads the row by id, fills the form and wires deletion through
 * DeleteClickListener. A photo is picked in a dialog, by camera through launchCamera and
 * onRequestPermissionsResult or from the gallery, then cropped in the dialog built by
 * onActivityResult, which leaves the result in croppedBitmap. The OK button validates the form,
 * writes the bitmap with saveBitmap, inserts or updates the row, renames the stored photo and
 * creates or relabels alarms. The calendar and selectedDate fields carry the chosen date between
 * these steps.
 */
package com.selvoza.couple;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import app.common.ui.helper.AnniversaryChecker;
import app.core.AddAdListener;
import app.alarm.data.Alarm;
import app.alarm.data.AlarmDatabase;
import app.dday.core.data.DateItem;
import app.dday.core.data.db.local.Cou_DB_Helper;
import app.dday.core.data.store.DayStore;
import app.core.util.DateFormatter;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.alarm.AalService;
import com.selvoza.couple.crop.CropImageView;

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

/**
 * Fields are public because ConfirmDeleteListener reads owner.originalTitle and owner.dbHelper,
 * and the static startAlarmService reads dbHelper and alarmSettings from the instance it is given.
 */
public class Add extends Activity {
    /**
     * The action to retry once permissions arrive; the camera choice sets it to 1 and
     * onRequestPermissionsResult passes it back to launchCamera.
     */
    public int pendingAction;
    public AdView adView;
    /**
     * Set by launchCamera to the FileProvider output file before the camera starts, or by
     * onActivityResult to the gallery result; decoded there only when mode is 1, and kept across
     * recreation by onSaveInstanceState.
     */
    public Uri imageUri;
    /**
     * Always a yyyyMMdd string; it is the date saved in the row and the prefix of the photo file
     * name, so it must change together with calendar.
     */
    public String selectedDate = null; // 캘린더 날짜
    /**
     * The shared working date: it seeds the date picker and supplies the year, month and day for
     * every alarm; the update path moves it back one day while relabelling the day-before alarm.
     */
    public Calendar calendar = Calendar.getInstance();
    /**
     * Runs only when the user confirms the picker, so this is where the chosen date reaches
     * calendar, the button label and selectedDate.
     */
    public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            // DatePicker reports the month zero-based, as Calendar.MONTH expects, so it is stored
            // without adjustment.
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            Button startDate = (Button) findViewById(R.id.startDate);
            startDate.setText(DateFormatter.formatObject("yyyy.MM.dd", calendar.getTime()));
            // Only this field is read by the save and share paths; the button text is display
            // only.
            selectedDate = DateFormatter.formatObject("yyyyMMdd", calendar.getTime());
        }
    };
    /**
     * Stays empty unless an existing row's photo was decoded in onCreate; on update it names the
     * file that is renamed or deleted.
     */
    public String photoName = "";
    /**
     * The title as loaded, captured before any edit; alarm rows are found by comparing their text
     * with this value and with the "[하루 전] " prefix plus it.
     */
    public String originalTitle = null;
    public ContentResolver resolver;
    /**
     * Non-null means a photo was chosen in this session; only then does the save path write a new
     * JPEG.
     */
    public Bitmap croppedBitmap = null;
    /**
     * startAlarmService saves alarmSettings through this helper, so both must be set, and the
     * helper opened, before each call.
     */
    public AlarmDatabase dbHelper;
    public Alarm alarmSettings;
    /**
     * 1 tells onActivityResult to decode imageUri into the crop dialog; the gallery choice and
     * launchCamera both set it, and it is saved and restored with the instance state.
     */
    public int mode = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Kept for the image decoders in onActivityResult.
        resolver = getContentResolver();

        setContentView(R.layout.add);

        //Status Bar Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.brown));
        }

        AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));
        adInfo.setMaxRetryCountInSlot(-1);
        adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");        //애드몹 배너 사이즈 설정
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");        //캐울리 배너 사이즈 설정
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50"); //페이스북 배너 사이즈 설정

        // The ad view is paused and resumed with the activity in onPause and onResume.
        adView = (AdView) findViewById(R.id.ad);
        adView.setAdInfo(adInfo, this);
        adView.setAdViewListener(new AddAdListener(this));
        adView.setAlwaysShowAdView(true);

        //액션바에서 콤포넌트설정
        ((TextView) findViewById(R.id.top_txt)).setText("추가");
        ((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
        ((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.icon_share_nor);

        Intent intent = getIntent();
        // "getId" is needed only in update mode, where Integer.parseInt turns it into the row id;
        // a missing or non-numeric value throws NumberFormatException there.
        boolean isUpdate = intent.getBooleanExtra("isUpdate", false);
        String rowId = intent.getStringExtra("getId");

        // An optional "date" extra presets the form date; without it calendar stays at the current
        // time, and selectedDate is derived from calendar either way.
        if (intent.getStringExtra("date") != null) {
            calendar.setTime(DateFormatter.parseDate(intent.getStringExtra("date")));
        }
        selectedDate = DateFormatter.formatObject("yyyyMMdd", calendar.getTime());

        Button startDate = (Button) findViewById(R.id.startDate);
        startDate.setText(DateFormatter.formatObject("yyyy.MM.dd", calendar.getTime()));

        // 뒤로 가기
        ((LinearLayout) findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }

        });

        //해당 Item 정보 불러들이기
        if (isUpdate) {
            Context context = this;
            DateItem item = null;
            // The id is an int, so the selection string built below holds only digits.
            int idValue = Integer.parseInt(rowId);
            Context appContext = context.getApplicationContext();
            DayStore db = new DayStore(appContext);
            SQLiteDatabase rdb = db.openDatabase();
            // The read runs in a transaction that is marked successful only when a row came back;
            // endTransaction and close run in finally in both cases.
            rdb.beginTransaction();
            try {
                String selection = "_id=" + idValue;
                String colums[] = new String[]{"_id", "date", "title", "photo", "alarm", "memo", "type", "lunar"};
                Cursor cursor = rdb.query("dday", colums, selection, null, null, null, null);
                ArrayList<DateItem> items = db.readItems(cursor);

                // The row is expected to exist: the lines after this block dereference item
                // without a null check.
                if (items.size() < 1) {
                    item = null;
                } else {
                    item = items.get(0);
                    rdb.setTransactionSuccessful();
                }
            } finally {
                rdb.endTransaction();
                rdb.close();
            }
            ((TextView) findViewById(R.id.top_txt)).setText("수정");
            Button ok = (Button) findViewById(R.id.ok);
            ok.setText("수정");

            originalTitle = item.title;
            EditText title = (EditText) findViewById(R.id.title);
            title.setText(item.title);

            // The stored date replaces the intent date in the label, selectedDate and calendar, so
            // saving without touching the picker keeps the stored date.
            startDate.setText(DateFormatter.formatObject("yyyy.MM.dd", DateFormatter.parseDate(item.date)));
            selectedDate = item.date;
            calendar.setTime(DateFormatter.parseDate(item.date));

            // A failure here is swallowed, leaving the memo field empty.
            try {
                EditText memo = (EditText) findViewById(R.id.memo);
                memo.setText(item.description);
            } catch (Exception e) {
            }
            //사진 불러들이기
            try {
                ImageView sticker = (ImageView) findViewById(R.id.image);
                // The photo is read from CoupleDday/diary under external storage using the row's
                // photo name; loadScaledBitmap returns null when the file can't be opened, and
                // photoName is then left empty.
                File thumb = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary" + "/" + item.photo);
                Bitmap bitmap = loadScaledBitmap(thumb);
                if (bitmap != null) {
                    sticker.setImageBitmap(bitmap);
                    photoName = item.photo;
                }
            } catch (Exception e) {
            }

            //삭제 버튼
            ((Button) findViewById(R.id.delete)).setVisibility(View.VISIBLE);
            // The delete button and its separator are shown only in update mode.
            findViewById(R.id.deleteview).setVisibility(View.VISIBLE);

            //삭제 버튼
            ((Button) findViewById(R.id.delete)).setOnClickListener(new DeleteClickListener(this, item));
        }

        ((Button) findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {

            // The share button validates the title and memo like the save button, except for the
            // reserved titles and the "상태바 알림" check, then shares the date, title, day count and
            // memo as plain text.
            @Override
            public void onClick(View v) {
                //디데이명과 메모 입력값 체크
                if (((EditText) findViewById(R.id.title)).getText().toString().contains("&")) {
                    Toast.makeText(getApplicationContext(), "디데이명에 &을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (((EditText) findViewById(R.id.memo)).getText().toString().contains("&")) {
                    Toast.makeText(getApplicationContext(), "메모에 &을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "")) {
                    Toast.makeText(getApplicationContext(), "디데이명을 입력해주세요!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (AnniversaryChecker.textEquals((EditText) findViewById(R.id.memo), "")) {
                    Toast.makeText(getApplicationContext(), "메모를 입력해주세요!", Toast.LENGTH_SHORT).show();
                    return;
                }

                //디데이까지 남은 일수 계산
                long diferenciaDeDias = 0;
                try {
                    Date today = Calendar.getInstance().getTime();//현재 시간 가져오기
                    // Today comes first, so a future selectedDate gives a positive count; e.g. a
                    // date three days ahead gives 3 and the text ends "(3일전)". A parse failure is
                    // logged and the count stays 0, which shares as "today".
                    diferenciaDeDias = daysBetween(DateFormatter.formatObject("yyyyMMdd", today), selectedDate);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //기념일 공유하기
                Intent shareIntent = new Intent(Intent.ACTION_SEND);

                // Zero is labelled as today; a negative count is negated for display, so -5 is
                // shared as 5 with the "지남" suffix.
                if (diferenciaDeDias <= 0) {
                    shareIntent.setType("text/plain");
                    if ((int) diferenciaDeDias == 0) {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, DateFormatter.formatObject("yyyy.MM.dd", DateFormatter.parseDate(selectedDate)) + "\n" + ((EditText) findViewById(R.id.title)).getText().toString() + "(오늘!)\n" + ((EditText) findViewById(R.id.memo)).getText().toString());
                    } else {
                        shareIntent.putExtra(Intent.EXTRA_TEXT, DateFormatter.formatObject("yyyy.MM.dd", DateFormatter.parseDate(selectedDate)) + "\n" + ((EditText) findViewById(R.id.title)).getText().toString() + "(" + String.valueOf(diferenciaDeDias * -1) + "일 지남)\n" + ((EditText) findViewById(R.id.memo)).getText().toString());
                    }
                } else {
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_TEXT, DateFormatter.formatObject("yyyy.MM.dd", DateFormatter.parseDate(selectedDate)) + "\n" + ((EditText) findViewById(R.id.title)).getText().toString() + "(" + String.valueOf(diferenciaDeDias) + "일전)\n" + ((EditText) findViewById(R.id.memo)).getText().toString());
                }
                // The chooser lets the user pick the receiving app; the row is not saved by
                // sharing.
                startActivity(Intent.createChooser(shareIntent, "공유"));
            }
        });

        // 확인 버튼
        ((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            // Checks run in a fixed order and the first failure shows its toast and returns:
            // reserved anniversary titles, then '&' or "상태바 알림" in the title, '&' in the memo, an
            // empty title, an empty memo.
            @Override
            public void onClick(View v) {

                //기본 제공되고 있는 기념일 생성 막기
                if (AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "100일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "200일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "300일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "400일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "500일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "600일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "700일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "800일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "900일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1000일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1100일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1200일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1300일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1400일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1500일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1600일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1700일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1800일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "1900일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "2000일")
                        || AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "투투")) {
                    Toast.makeText(getApplicationContext(), "앱에서 기본적으로 제공하고 있는 기념일입니다.\n다른 이름으로 바꿔주세요~", Toast.LENGTH_SHORT).show();
                    return;
                }
                //디데이명에 &, '상태바 알림'이 들어갔는지 체크
                if (((EditText) findViewById(R.id.title)).getText().toString().contains("&")) {
                    Toast.makeText(getApplicationContext(), "디데이명에 &을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (((EditText) findViewById(R.id.title)).getText().toString().contains("상태바 알림")) {
                    Toast.makeText(getApplicationContext(), "디데이명에 '상태바 알림'을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (((EditText) findViewById(R.id.memo)).getText().toString().contains("&")) {
                    Toast.makeText(getApplicationContext(), "메모에 &을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    return;
                } else if (AnniversaryChecker.textEquals((EditText) findViewById(R.id.title), "")) {
                    Toast.makeText(getApplicationContext(), "디데이명을 입력해주세요!", Toast.LENGTH_SHORT).show();
                    return;
                } else if (AnniversaryChecker.textEquals((EditText) findViewById(R.id.memo), "")) {
                    Toast.makeText(getApplicationContext(), "메모를 입력해주세요!", Toast.LENGTH_SHORT).show();
                    return;
                }

                //사진 저장
                try {
                    // Only a newly picked image is written. The file name selectedDate + title +
                    // ".jpg" must match the name stored in the row below and the rename target on
                    // update. A photo that cannot be written saves nothing, so no row names it
                    // and the old photo stays.
                    if (croppedBitmap != null && !saveBitmap("", croppedBitmap, selectedDate + ((EditText) findViewById(R.id.title)).getText().toString() + ".jpg")) {
                        Toast.makeText(getApplicationContext(), "사진을 저장할 수 없습니다.", Toast.LENGTH_SHORT).show();
                        return;
                    }
                } catch (IOException e) {
                    // saveBitmap throws only when closing its stream fails; that is logged and the
                    // save goes on.
                    e.printStackTrace();
                }

                //해당 Item 정보 저장하기
                if (!isUpdate) {
                    // New row: type, lunar and alarm are fixed at 0, 0 and empty, and the photo
                    // column always gets selectedDate + title + ".jpg", even when no photo was
                    // chosen.
                    String date = DateFormatter.formatString("yyyyMMdd", selectedDate);
                    String title = ((EditText) findViewById(R.id.title)).getText().toString();
                    String photo = selectedDate + ((EditText) findViewById(R.id.title)).getText().toString() + ".jpg";
                    String alarm = "";
                    String memo = ((EditText) findViewById(R.id.memo)).getText().toString();
                    int type = 0;
                    int lunar = 0;

                    DateItem item = new DateItem();
                    item.date = date;
                    item.title = title;
                    item.photo = photo;
                    item.alarm = alarm;
                    item.description = memo;
                    item.type = type;
                    item.lunar = lunar;
                    Context appContext = getApplicationContext();
                    DayStore store = new DayStore(appContext);
                    // A negative insert result only shows "ERROR"; the alarm step below still
                    // runs.
                    boolean status = (store.insert(item) >= 0);
                    if (!status) {
                        Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
                    }

                    //디데이까지 남은 일수 계산
                    long diferenciaDeDias = 0;
                    try {
                        String dataInicial = DateFormatter.formatString("yyyyMMdd", selectedDate);
                        String dataFinal = DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime());
                        // The arguments are the reverse of the share path, so a future date gives
                        // a negative count; e.g. two days ahead gives -2.
                        diferenciaDeDias = daysBetween(dataInicial, dataFinal);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    //디데이가 아직 오지 않았으면 상태바 알림 설정
                    if (diferenciaDeDias < 0) {
                        dbHelper = new AlarmDatabase(Add.this);
                        dbHelper.open();
                        alarmSettings = new Alarm();
                        // More than one day ahead gets two alarms, the day before (label prefixed
                        // "[하루 전] ") and the day itself; exactly one day ahead gets only the
                        // day-of alarm, since its day before is today.
                        if ((int) diferenciaDeDias != -1) {
                            //디데이 전날 알람 추가
                            alarmSettings.entries.get("alarm_enabled").set(true);
                            alarmSettings.entries.get("alarm_year").set(calendar.get(Calendar.YEAR));
                            alarmSettings.entries.get("alarm_month").set(calendar.get(Calendar.MONTH));
                            // The day before is expressed by subtracting one from the day of
                            // month, while alarm_yyyymmdd below still holds the D-day itself.
                            alarmSettings.entries.get("alarm_date").set(calendar.get(Calendar.DATE) - 1);
                            alarmSettings.entries.get("alarm_hour").set(0);
                            alarmSettings.entries.get("alarm_minute").set(0);
                            alarmSettings.entries.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd", calendar.getTime()));
                            alarmSettings.entries.get("alarm_label").set("[하루 전] " + ((EditText) findViewById(R.id.title)).getText().toString());
                            //알람 서비스 가동시키기
                            startAlarmService(Add.this);
                            //디데이 당일 알람 추가
                            alarmSettings = new Alarm();
                            alarmSettings.entries.get("alarm_enabled").set(true);
                            alarmSettings.entries.get("alarm_year").set(calendar.get(Calendar.YEAR));
                            alarmSettings.entries.get("alarm_month").set(calendar.get(Calendar.MONTH));
                            alarmSettings.entries.get("alarm_date").set(calendar.get(Calendar.DATE));
                            alarmSettings.entries.get("alarm_hour").set(0);
                            alarmSettings.entries.get("alarm_minute").set(0);
                            alarmSettings.entries.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd", calendar.getTime()));
                            alarmSettings.entries.get("alarm_label").set(((EditText) findViewById(R.id.title)).getText().toString());
                            //알람 서비스 가동시키기
                            startAlarmService(Add.this);
                            // Leaves a blank Alarm in the field after the last save, so a later
                            // startAlarmService call cannot resave the same entries.
                            alarmSettings = new Alarm();
                        } else {
                            alarmSettings.entries.get("alarm_enabled").set(true);
                            alarmSettings.entries.get("alarm_year").set(calendar.get(Calendar.YEAR));
                            alarmSettings.entries.get("alarm_month").set(calendar.get(Calendar.MONTH));
                            alarmSettings.entries.get("alarm_date").set(calendar.get(Calendar.DATE));
                            alarmSettings.entries.get("alarm_hour").set(0);
                            alarmSettings.entries.get("alarm_minute").set(0);
                            alarmSettings.entries.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd", calendar.getTime()));
                            alarmSettings.entries.get("alarm_label").set(((EditText) findViewById(R.id.title)).getText().toString());
                            //알람 서비스 가동시키기
                            startAlarmService(Add.this);
                            alarmSettings = new Alarm();
                        }
                        // Closes the helper opened above; the insert path opens it only when a
                        // future date needs alarms.
                        dbHelper.helper.close();
                    }
                } else {
                    //해당 Item 정보 수정하기
                    updateDiary(Integer.parseInt(rowId), DateFormatter.formatString("yyyyMMdd", selectedDate), ((EditText) findViewById(R.id.title)).getText().toString(), selectedDate + ((EditText) findViewById(R.id.title)).getText().toString() + ".jpg", "", ((EditText) findViewById(R.id.memo)).getText().toString(), 0, 0);
                    // The photo on disk is renamed to match the name just written to the row.
                    // renameTo reports a missing source or a failed move as false, not as an
                    // exception. A newly picked photo is already saved under the new name, so the
                    // old file is dropped instead of moved over it.
                    try {
                        File oldPhoto = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary", photoName);
                        File newPhoto = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary", selectedDate + ((EditText) findViewById(R.id.title)).getText().toString() + ".jpg");
                        // With a new photo, or no old file, the old file is only deleted, and only
                        // when its name differs; an empty photoName points at the diary folder
                        // itself, which isFile rejects, so nothing is touched.
                        if (croppedBitmap != null || !oldPhoto.isFile()) {
                            if (oldPhoto.isFile() && !oldPhoto.equals(newPhoto)) oldPhoto.delete();
                        } else if (oldPhoto.renameTo(newPhoto)) {
                            Toast.makeText(getApplicationContext(), "변경 성공", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), "변경 실패", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                    }
                    //기존 디데이에 알람이 설정되어 있다면 재설정
                    try {
                        // Existing alarms are found by their text, not by a stored link, so the
                        // original title is the only key; any error in this block is swallowed.
                        dbHelper = new AlarmDatabase(Add.this);
                        dbHelper.open();
                        Cursor c = dbHelper.queryAll();
                        // The cursor is handed to the activity's cursor management and is also
                        // closed explicitly below.
                        startManagingCursor(c);
                        if (c != null && c.moveToFirst()) {
                            do {
                                // Column 18 is compared with the original title; only the first
                                // match is updated, moved to the new date at midnight and given
                                // the new title.
                                if (c.getString(18).equals(originalTitle)) {
                                    alarmSettings = dbHelper.findById(c.getInt(0));
                                    alarmSettings.entries.get("alarm_label").set(((EditText) findViewById(R.id.title)).getText().toString());
                                    alarmSettings.entries.get("alarm_enabled").set(true);
                                    alarmSettings.entries.get("alarm_year").set(calendar.get(Calendar.YEAR));
                                    alarmSettings.entries.get("alarm_month").set(calendar.get(Calendar.MONTH));
                                    alarmSettings.entries.get("alarm_date").set(calendar.get(Calendar.DATE));
                                    alarmSettings.entries.get("alarm_hour").set(0);
                                    alarmSettings.entries.get("alarm_minute").set(0);
                                    alarmSettings.entries.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd", calendar.getTime()));
                                    dbHelper.save(alarmSettings);
                                    break;
                                }
                            } while (c.moveToNext());
                        }
                        // The same cursor is rewound for a second pass. This pass must come after
                        // the first, because it moves the shared calendar back one day before
                        // filling the fields.
                        if (c != null && c.moveToFirst()) {
                            do {
                                if (c.getString(18).equals("[하루 전] " + originalTitle)) {
                                    alarmSettings = dbHelper.findById(c.getInt(0));
                                    alarmSettings.entries.get("alarm_label").set("[하루 전] " + ((EditText) findViewById(R.id.title)).getText().toString());
                                    alarmSettings.entries.get("alarm_enabled").set(true);
                                    // Only the day-before alarm gets the earlier date; the
                                    // calendar stays moved, and nothing after this reads it before
                                    // finish.
                                    calendar.add(Calendar.DATE, -1);
                                    alarmSettings.entries.get("alarm_year").set(calendar.get(Calendar.YEAR));
                                    alarmSettings.entries.get("alarm_month").set(calendar.get(Calendar.MONTH));
                                    alarmSettings.entries.get("alarm_date").set(calendar.get(Calendar.DATE));
                                    alarmSettings.entries.get("alarm_hour").set(0);
                                    alarmSettings.entries.get("alarm_minute").set(0);
                                    alarmSettings.entries.get("alarm_yyyymmdd").set(DateFormatter.formatObject("yyyyMMdd", calendar.getTime()));
                                    dbHelper.save(alarmSettings);
                                    break;
                                }
                            } while (c.moveToNext());
                        }
                        if (c != null) {
                            c.close();
                        }
                        dbHelper.helper.close();
                    } catch (Exception e) {
                    }
                }
                // Both insert and update end here with result code 7 and the saved title as
                // "dateOut"; the delete path uses the same code with an empty title.
                Intent returnIntent = new Intent();
                returnIntent.putExtra("dateOut", ((EditText) findViewById(R.id.title)).getText().toString());
                setResult(7, returnIntent);
                finish();
            }
        });
        // 취소 버튼
        ((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // 달력 열기 버튼
        ((Button) findViewById(R.id.startDate)).setOnClickListener(new View.OnClickListener() {
            // The picker dialog is non-blocking: show returns at once, so the next line stores the
            // date held before this pick, and dateSetListener overwrites it after the user
            // confirms.
            @Override
            public void onClick(View v) {
                new DatePickerDialog(Add.this, dateSetListener,
                        calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH)).show();

                selectedDate = DateFormatter.formatObject("yyyyMMdd", calendar.getTime());
            }
        });
        ((ImageView) findViewById(R.id.image)).setOnClickListener(new View.OnClickListener() {
            RelativeLayout choisir;
            Button annulation;

            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(Add.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // setupDialogView is given the crop-select layout and returns its camera row;
                // choisir is reused below for the gallery row.
                choisir = (RelativeLayout) AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_crop_select, R.id.camera_layout);
                choisir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The camera starts from a message handled 10 ms later; pendingAction is
                        // set first so a permission prompt can relaunch the same action
                        // afterwards.
                        Handler handler = new Handler() {

                            public void handleMessage(Message msg) {
                                pendingAction = 1;
                                launchCamera(1);
                                dialog.dismiss();
                            }
                        };
                        handler.sendEmptyMessageDelayed(0, 10);
                    }
                });
                choisir = (RelativeLayout) dialog.findViewById(R.id.gallery_layout);
                choisir.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        TextView textView = (TextView) dialog
                                .findViewById(R.id.txt_camera);
                        textView.setTextColor(Color.rgb(67, 67, 67));
                        // mode must be 1 before the picker opens so onActivityResult decodes the
                        // result; request code 1 matches the case there that takes the URI from
                        // data.
                        mode = 1;
                        Intent intent = new Intent(Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        startActivityForResult(intent, 1);
                        dialog.dismiss();
                    }
                });
                annulation = (Button) dialog.findViewById(R.id.cancel);
                annulation.setOnClickListener(new View.OnClickListener() {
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
     * Saves add.alarmSettings through add.dbHelper, then starts AalService with the
     * "set_silent_alarm" action; it is called once for each alarm entry.
     */
    public static void startAlarmService(Add add) {
        add.dbHelper.save(add.alarmSettings);

        Intent i = new Intent(add, AalService.class);
        i.setAction("set_silent_alarm");
        add.startService(i);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A cancelled camera or gallery returns here and leaves croppedBitmap unchanged.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {

            // Camera results carry no URI; launchCamera set imageUri to the output file before
            // starting the camera.
            case 0:
                break;

            case 1:
                Uri selectedImage = data.getData();
                imageUri = selectedImage;
                break;

            // Any other request code ends here without opening the crop dialog.
            default:
                return;
        }

        final Dialog cropDial = new Dialog(this, R.style.AnimWallPaper);
        cropDial.requestWindowFeature(Window.FEATURE_NO_TITLE);
        final CropImageView cropperView = (CropImageView) AnniversaryChecker.setupDialogView(0, cropDial.getWindow(), cropDial, R.layout.crop_main, R.id.CropImageView);

        if (mode == 1) {
            Uri selectedImage = imageUri;
            Bitmap sticker = null;
            try {
                // API levels above P decode through ImageDecoder; older ones use
                // MediaStore.Images.Media.getBitmap. An IOException leaves sticker null, which
                // clears croppedBitmap.
                if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.P) {
                    ImageDecoder.Source source = ImageDecoder.createSource(resolver, selectedImage);
                    sticker = ImageDecoder.decodeBitmap(source);
                } else {
                    sticker = MediaStore.Images.Media.getBitmap(resolver, selectedImage);
                }
            } catch (IOException e) {
            }
            // croppedBitmap holds the full decoded image before any crop, so cancelling the crop
            // dialog keeps it for the save path while the image view keeps its old picture.
            croppedBitmap = sticker;
            cropperView.setImageBitmap(sticker);
        }

        ((ImageButton) cropDial.findViewById(R.id.rotate)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropperView.rotateImage(90);
            }
        });

        // A 10:10 ratio fixes the crop frame to a square.
        cropperView.setAspectRatio(10, 10);
        ((ImageButton) cropDial.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropDial.dismiss();
            }
        });
        ((ImageButton) cropDial.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mode == 1) // from album
                {
                    // Confirming replaces the full image with the cropped region and shows it in
                    // the form.
                    croppedBitmap = cropperView.getCroppedImage();
                    ImageView stickerToUse = (ImageView) findViewById(R.id.image);
                    stickerToUse.setImageBitmap(croppedBitmap);
                }
                cropDial.dismiss();
            }
        });
        cropDial.show();
    }

    /**
     * Updates one "dday" row by _id in a transaction; status is true only when at least one row
     * changed, and the transaction is marked successful even when none matched.
     */
    public void updateDiary(int rowId, String tempDate, String tempDday, String tempPhoto, String tempAlarm, String tempMemo, int tempType, int tempLunar) {
        Context appContext = getApplicationContext();
        SQLiteDatabase wdb = new Cou_DB_Helper(appContext).getWritableDatabase();
        wdb.beginTransaction();
        boolean status = false;
        try {
            ContentValues values = new ContentValues();
            values.put("date", tempDate);
            values.put("title", tempDday);
            values.put("photo", tempPhoto);
            values.put("alarm", tempAlarm);
            values.put("memo", tempMemo);
            values.put("type", tempType);
            values.put("lunar", tempLunar);

            String where = "_id=" + rowId;
            int result = wdb.update("dday", values, where, null);
            status = (result > 0);
            wdb.setTransactionSuccessful();
        } finally {
            wdb.endTransaction();
            wdb.close();
        }
        // Toasts are shown after the database is closed, so a zero-row update reports "ERROR" with
        // no exception.
        if (!status) {
            Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getApplicationContext(), "수정되었습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Folders are made one level at a time with mkdir, which does not create parents, so
     * CoupleDday must come first. tempDate is appended to the diary path with no separator.
     * Returns false when the photo could not be written.
     */
    public static boolean saveBitmap(String tempDate, Bitmap bitmap, String filename)
            throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory() + "/CoupleDday");
        if (!folder.exists() || !folder.isDirectory()) {
            folder.mkdir();
        }
        File info_folder = new File(Environment.getExternalStorageDirectory() + "/CoupleDday/info");
        if (!info_folder.exists() || !info_folder.isDirectory()) {
            info_folder.mkdir();
        }
        File hidden = new File(Environment.getExternalStorageDirectory() + "/CoupleDday/.info");
        if (!hidden.exists() || !hidden.isDirectory()) {
            hidden.mkdir();
        }
        File diary_folder = new File(Environment.getExternalStorageDirectory() + "/CoupleDday/diary");
        if (!diary_folder.exists() || !diary_folder.isDirectory()) {
            diary_folder.mkdir();
        }
        BufferedOutputStream bufferedOutputStream = null;
        try {
            File sd_main = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary" + tempDate, filename);
            // createNewFile returns false for an existing file, which is ignored; the
            // FileOutputStream that follows truncates it, so the same name is overwritten.
            sd_main.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(sd_main);
            bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
            // Quality 100 is the highest JPEG setting; a false result from compress is not
            // checked, so true means only that no exception was thrown.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bufferedOutputStream);
            bufferedOutputStream.flush();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // An IOException from close is thrown to the caller even after the true return value
            // was chosen.
            if (bufferedOutputStream != null) bufferedOutputStream.close();
        }
    }

    /**
     * Both strings must be yyyyMMdd; the result is positive when fim is later than ini, and a
     * malformed string throws ParseException.
     */
    public long daysBetween(String ini, String fim) throws ParseException {
        SimpleDateFormat myFormat = new SimpleDateFormat("yyyyMMdd");
        java.util.Date date1 = myFormat.parse(ini);
        java.util.Date date2 = myFormat.parse(fim);
        long diff = date2.getTime() - date1.getTime();
        // 86,400,000 ms per day, rounded to the nearest day so that a daylight-saving hour loses
        // no day; e.g. 3 days apart gives 259,200,000 / 86,400,000 = 3.
        return Math.round(diff / (1000 * 60 * 60 * 24.0));
    }

    /**
     * Decodes in two passes: the first reads only the bounds, the second decodes at a power-of-two
     * sample size. Any IOException, including a missing file, returns null.
     */
    public final Bitmap loadScaledBitmap(File f) {
        Bitmap b = null;
        try {
            // Decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(f)) {
                BitmapFactory.decodeStream(in, null, o);
            }

            // The new size we want to scale to
            final int REQUIRED_SIZE = 400;

            // Find the correct scale value. It should be the power of 2.
            int scale = 1;
            // Halving continues while both halves stay at least 400; e.g. 1600x1200 halves once to
            // 800x600, then stops because 600/2 is below 400, giving scale 2. Failed bounds give
            // -1 and scale 1.
            int width_tmp = o.outWidth, height_tmp = o.outHeight;
            while (true) {
                if (width_tmp / 2 < REQUIRED_SIZE
                        || height_tmp / 2 < REQUIRED_SIZE) {
                    break;
                }
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }

            // Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(f)) {
                b = BitmapFactory.decodeStream(in, null, o2);
            }
        } catch (IOException e) {
        }
        return b;
    }

    /**
     * Without CAMERA permission it asks for both storage and camera under code 1 and returns; once
     * both are granted, onRequestPermissionsResult calls back here with pendingAction.
     */
    public final void launchCamera(int tempAction) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            // Permission is not granted
            if (ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                //Request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1);
            } else {
                //Request permission
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                        1);
            }
        } else {
            // Permission has already been granted
            mode = tempAction;
            // imageUri is set before the camera starts so onActivityResult can decode the written
            // file; the name uses the current time in milliseconds, giving each capture its own
            // file.
            final Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            imageUri = FileProvider.getUriForFile(this, "com.selvoza.couple.fileprovider", new File(Environment.getExternalStorageDirectory(),
                    AnniversaryChecker.newBuilder("pic_").append(System.currentTimeMillis())
                            .append(".jpg")
                            .toString()
            ));
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

            try {
                cameraIntent.putExtra("return-data", true);
                // Request code 0 routes the result to the camera case in onActivityResult; with no
                // camera app the exception is only logged.
                startActivityForResult(cameraIntent, 0);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Drops the bitmap reference when the activity is destroyed.
        croppedBitmap = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) adView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null) adView.onResume();
        super.onResume();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {

        // Only request code 1 is handled; other codes fall through with no effect.
        boolean storageAccepted;

        switch (requestCode) {
            case 1:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission was granted
                    storageAccepted = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                    boolean cameraAccepted = ContextCompat.checkSelfPermission(this,
                            Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

                    // Both permissions are rechecked because only the first result was examined
                    // above.
                    if (storageAccepted && cameraAccepted) {
                        launchCamera(pendingAction);
                    }

                } else {

                    // permission denied
                    Toast.makeText(this, "기능 사용을 위한 권한 동의가 필요합니다", Toast.LENGTH_SHORT).show();
                }
                return;

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the camera output URI and mode across recreation while the camera is in front, so
        // onActivityResult can still find and decode the file.
        if (imageUri != null) {
            outState.putString("cameraImageUri", imageUri.toString());
        }
        outState.putInt("mode", mode);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the camera output URI for onActivityResult, and the mode that makes it decode
        // the image.
        if (savedInstanceState.containsKey("cameraImageUri")) {
            imageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
        mode = savedInstanceState.getInt("mode", 0);
    }
}
