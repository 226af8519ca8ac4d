/*
 * Shows a scrollable month calendar whose title bar shows the year and month, and which labels a
 * tapped day as a lunar holiday, a fixed-date day, the stored birthday, the stored start date, or
 * a day or year anniversary counted from that start date. The "couple" preferences supply lunar
 * mode, week start, start date, birthday and name, and an intent extra can pick the first date
 * shown. The static buildMonthView and loadMonth both build a LoopPager around a new CalendarView
 * and register this activity as its listeners, so taps reach onCalendarClick and page changes
 * reach onDateChange. The date picker, the today button and child-activity results all feed
 * loadMonth, and result code 7 reports a change back to the caller. A banner ad is set up in
 * onCreate and paused and resumed with the activity.
 */
package com.selvoza.couple.calendar;

import android.annotation.TargetApi;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.common.ui.helper.AnniversaryChecker;
import app.core.util.DateFormatter;
import app.calendar.CalendarUtil;
import app.calendar.CalendarView;
import app.calendar.CalendarListeners;
import app.calendar.LocaleActivity;
import app.calendar.LoopPager;
import app.calendar.MonthAdListener;
import app.calendar.MonthLoadTask;
import app.calendar.ScrollStartRunnable;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.R;

import java.util.Calendar;
import java.util.Date;

public class Schedules_Month extends LocaleActivity implements CalendarListeners.OnDateChangeListener, CalendarListeners.OnCalendarClickListener{

	/**
	 * Declared as the listener interface but always assigned a CalendarView here, which loadMonth
	 * relies on when it casts it back to reach monthListener and cellRenderer.
	 */
	public CalendarListeners calendarView = null;
	public boolean startOnMonday = false;
	/**
	 * Replaced by a fresh pager on every loadMonth call, so any reference to an older pager goes
	 * stale after a reload.
	 */
	public LoopPager monthScrollView = null;
	public AsyncTask<String, Integer, Void> loadTask = null;
	/**
	 * Starts as the moment the activity is created and is replaced only by the "date" intent extra
	 * in onCreate; the first month load formats it as yyyyMMdd.
	 */
	public Date selectedDate = Calendar.getInstance().getTime();
	/**
	 * Set by either result branch in onActivityResult and read by onBackPressed to decide whether
	 * to send result code 7 to the caller.
	 */
	public boolean dateChanged = false;
	public boolean lunarMode = false;
	/**
	 * Shared by the date picker, which reads it for its initial values and writes the picked date
	 * into it, and by onActivityResult; both then pass it to loadMonth.
	 */
	public Calendar calendar = Calendar.getInstance();
	/**
	 * Read from the "sdate" preference with a default of 1 and passed as the second argument to
	 * every day-anniversary check.
	 */
	public int startDay = 1;
	public AdView adView;
	/**
	 * Opened in onCreate, so onCalendarClick must not run before onCreate has assigned it.
	 */
	public SharedPreferences preferences;

	// Builds the month pager for the given date without attaching it to the layout
	public static boolean buildMonthView(Schedules_Month activity, String date) {
		// Scale is the shorter screen side divided by 480, so the pager looks the same in either
		// orientation; a 1080 by 1920 screen gives 1080 / 480 = 2.25.
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		float scale = (screenWidth > screenHeight ? screenHeight : screenWidth) / 480.0F;

		activity.monthScrollView = new LoopPager(activity.getApplicationContext());
		activity.monthScrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		activity.monthScrollView.setScrollbarFadingEnabled(false);
		activity.monthScrollView.setFadingEdgeLength(0);
		activity.monthScrollView.setHorizontalFadingEdgeEnabled(false);
		activity.monthScrollView.setHorizontalScrollBarEnabled(false);

		CalendarView view;
		// The third CalendarView argument is the negation of startOnMonday, so the default (false)
		// passes true.
		if (!activity.startOnMonday) {
			view = new CalendarView(activity, DateFormatter.parseDate(date), true, scale, true, activity.lunarMode);
		} else {
			view = new CalendarView(activity, DateFormatter.parseDate(date), false, scale, true, activity.lunarMode);
		}
		activity.calendarView = view;
		view.monthListener = activity;
		// clickListener is a static field on CalendarView, shared by every instance, so whichever
		// activity assigns it last receives all clicks.
		CalendarView.clickListener = activity;
		// The pager takes its cells from this view's renderer, which is how month pages are
		// produced as the user scrolls.
		activity.monthScrollView.setLayoutCreator(view.cellRenderer);
		return false;
	}

	/**
	 * Order matters: the content view is set first because every findViewById below depends on it,
	 * and preferences must be loaded before the delayed month load reads lunarMode and
	 * startOnMonday.
	 */
	@Override
	@TargetApi(21)
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.month);

		//statusbar color
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Colours the status bar only on API 21 and later; the system-bar flag must be set and
			// the translucent flag cleared for setStatusBarColor to take effect.
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.brown));
		}

		//admixer
		AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));
		adInfo.setMaxRetryCountInSlot(-1);  // infinity loading
		// Per-network adapter settings that fix the banner to a standard 50 dp height.
		adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
		// The listener gets this activity so it can act on it when ad events arrive.
		adView = (AdView) findViewById(R.id.ad);
		adView.setAdInfo(adInfo, this);
		adView.setAdViewListener(new MonthAdListener(this));
		adView.setAlwaysShowAdView(true);

		// The loading label uses a bundled font resource, resolved through ResourcesCompat so it
		// also works on older API levels.
		Typeface typeface = ResourcesCompat.getFont(this, R.font.blackc);
		((TextView)findViewById(R.id.nowLoading)).setTypeface(typeface);

		((ImageView)findViewById(R.id.img_right)).setVisibility(View.GONE);
		((ImageView)findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_d_nor);

		  // Private "couple" preferences: isLunar defaults to false, sdate to 1 and
		  // isCalStartMonDay to false, so a fresh install shows a solar calendar that starts on
		  // Sunday.
		  preferences = this.getSharedPreferences("couple", MODE_PRIVATE);
		  lunarMode = preferences.getBoolean("isLunar", false);
		  preferences.getString("start","");
		  startDay = preferences.getInt("sdate",1);
		  startOnMonday = preferences.getBoolean("isCalStartMonDay", false);

		// Without a "date" extra, selectedDate keeps the creation time, so the screen opens on the
		// current month.
		Intent in = getIntent();
		if(in.getStringExtra("date")!=null) {
			 selectedDate = DateFormatter.parseDate(in.getStringExtra("date"));
		}

		((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy\uB144 M\uC6D4", selectedDate));

		// The Handler is created on the main thread, so the load task starts there once onCreate
		// has returned and at least 100 ms have passed; by then the layout and preferences are in
		// place.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				String currentDateStr = DateFormatter.formatObject("yyyyMMdd", selectedDate);
				loadTask = new MonthLoadTask(Schedules_Month.this, currentDateStr);
				loadTask.execute(new String[]{currentDateStr});
			}
		}.sendEmptyMessageDelayed(0,100);

		((Button) findViewById(R.id.btn_right)).setText("\uC624\uB298");
		((Button) findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Rebuilds the pager around the current moment, jumping back to this month from
				// wherever the user has scrolled.
				showMonth(Schedules_Month.this,  Calendar.getInstance());
			}
		});



		((LinearLayout)findViewById(R.id.btn_left)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				  // Calendar.MONTH is zero-based, as DatePickerDialog expects, so the value passes
				  // straight through; the picker opens on whatever date was last loaded through
				  // the shared calendar field.
				  new DatePickerDialog(Schedules_Month.this, dateSetListener, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
	}

	/**
	 * Rebuilds the whole month view for the given date rather than scrolling the existing one: it
	 * sets the title, shows the loading label, replaces the pager and calendar view, and hides the
	 * label again after 500 ms.
	 */
	public final void loadMonth(Calendar cal) {
		updateTitle(cal.getTime());
		((TextView)findViewById(R.id.nowLoading)).setVisibility(View.VISIBLE);
		((Button)findViewById(R.id.btn_right)).setEnabled(false);
		// Re-enables the today button 2000 ms later, which keeps repeated taps from starting
		// overlapping rebuilds during that window.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				((Button)findViewById(R.id.btn_right)).setEnabled(true);
			}
		}.sendEmptyMessageDelayed(0, 2000);

		// Same shorter-side / 480 scale as buildMonthView, so both builders produce identical
		// sizing.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels; 
		float smallest = (screenWidth > screenHeight ? screenHeight : screenWidth);
		float targetSize = 480;
		float scale = smallest / targetSize;

		// Both the old pager's children and the container are cleared before a new pager is made,
		// so only one pager is ever inside part_inner.
		monthScrollView.removeAllViews();
		((RelativeLayout)findViewById(R.id.part_inner)).removeAllViews();
		monthScrollView = new LoopPager(getApplicationContext());
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
		monthScrollView.setLayoutParams(params);
		monthScrollView.setScrollbarFadingEnabled(false);
		monthScrollView.setFadingEdgeLength(0);
		monthScrollView.setHorizontalFadingEdgeEnabled(false);
		monthScrollView.setHorizontalScrollBarEnabled(false);

		// The third argument is again the negation of startOnMonday, matching buildMonthView.
		if (!startOnMonday) {
			calendarView = new CalendarView(this, cal.getTime(), true, scale, true, lunarMode);
		} else {
			calendarView = new CalendarView(this, cal.getTime(), false, scale, true, lunarMode);
		}
		((CalendarView)calendarView).monthListener = this;
		CalendarView.clickListener = this;
		monthScrollView.setLayoutCreator(((CalendarView)calendarView).cellRenderer);
		// View.post queues the runnable until the pager is attached, so the scroll starts only
		// after the addView below has run.
		monthScrollView.post(new ScrollStartRunnable(monthScrollView));

		((RelativeLayout)findViewById(R.id.part_inner)).addView(monthScrollView);

		// Hides the loading label after a fixed 500 ms whether or not the pager has finished
		// laying out.
		new Handler(){
			@Override
			public void handleMessage(Message msg) {
				((TextView)findViewById(R.id.nowLoading)).setVisibility(View.GONE);
			}
		}.sendEmptyMessageDelayed(0, 500);
	}

	/**
	 * Static entry point for code that holds the activity but not a direct call to loadMonth; it
	 * only forwards.
	 */
	public static void showMonth(Schedules_Month context, Calendar cal) {
		context.loadMonth(cal);
	}

	/**
	 * Each branch sets the title label, and the lunar checks run first. Birthday, start-date and
	 * anniversary labels are evaluated only inside the final else, so none of them can appear on a
	 * day that matched a lunar holiday.
	 */
	@Override
	public void onCalendarClick(CalendarListeners view, Calendar cal) {
		 
    	// The lunar string has its first four characters dropped, and the rest is searched for
    	// month-day digit groups, so the match works whatever lunar year is involved.
    	if(CalendarUtil.toLunar(cal).substring(4).contains("1230")){

			((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 설날", cal.getTime()));
    		
    		
    	}else if(CalendarUtil.toLunar(cal).substring(4).contains("0101")||CalendarUtil.toLunar(cal).substring(4).contains("0102")){

			((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 설날", cal.getTime()));
      	  
        }else if(CalendarUtil.toLunar(cal).substring(4).contains("0408")){
			((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 석가탄신일", cal.getTime()));
		}else if(CalendarUtil.toLunar(cal).substring(4).contains("0814")||CalendarUtil.toLunar(cal).substring(4).contains("0815")||CalendarUtil.toLunar(cal).substring(4).contains("0816")){

			((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 추석", cal.getTime()));

        }else{
        // The pattern Mdd has no leading zero on the month and always two digits for the day, so
        // each date maps to a unique integer: January 1 gives "101", which is 101, and December 25
        // gives 1225.
        switch (Integer.parseInt(DateFormatter.formatObject("Mdd", cal.getTime()))) {
		case 101: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 신년", cal.getTime())); break;
		case 114: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 다이어리 데이", cal.getTime())); break;
		case 214: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 발렌타인 데이", cal.getTime())); break;
		case 301: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 3.1절", cal.getTime())); break;
		case 314: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 화이트 데이", cal.getTime())); break;
		case 414: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 블랙 데이", cal.getTime())); break;
		case 505: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 어린이날", cal.getTime())); break;
		case 514: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 로즈 데이", cal.getTime())); break;
		case 606: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 현충일", cal.getTime())); break;
		case 614: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 키스 데이", cal.getTime())); break;
		case 714: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 실버 데이", cal.getTime())); break;
		case 717: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 제헌절", cal.getTime())); break;
		case 814: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 그린 데이", cal.getTime())); break;
		case 815: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 광복절", cal.getTime())); break;
		case 914: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 포토 데이", cal.getTime())); break;
		case 1003: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 개천절", cal.getTime())); break;
		case 1009: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 한글날", cal.getTime())); break;
		case 1014: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 와인 데이", cal.getTime())); break;
		case 1111: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 빼빼로 데이", cal.getTime())); break;
		case 1114: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 무비 데이", cal.getTime())); break;
		case 1214: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 허그 데이", cal.getTime())); break;
		case 1224: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 이브", cal.getTime())); break;
		case 1225: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 크리스마스", cal.getTime())); break;
	    // Any day with no fixed-date label falls back to the plain year and month title; the
	    // checks below can still overwrite it.
	    default: ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월", cal.getTime()));break;
		}

		// The round trip through yyyyMMdd keeps only the date. Both clicked and works come from
		// Calendar.getInstance() and the same parse, so equals() matches on equal days.
		Calendar clicked = Calendar.getInstance();
		clicked.setTime(DateFormatter.parseDate(DateFormatter.formatObject("yyyyMMdd", cal.getTime())));
		// If no birthday is stored, the default is today, so the birthday label then appears on
		// today's date.
		String birth = preferences.getString("birth", DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance()));

		Calendar works = Calendar.getInstance();
		// Moves the birthday into the clicked year; for example, a birth value of 19950310 with a
		// click in 2024 gives 2024-03-10.
		works.setTime(DateFormatter.parseDate(birth));
		works.set(Calendar.YEAR, clicked.get(Calendar.YEAR));

		if(lunarMode){
			works.setTime(DateFormatter.parseDate(birth));
			works.set(Calendar.YEAR, clicked.get(Calendar.YEAR));
			// In lunar mode, the stored month and day are treated as a lunar date in the clicked
			// year and converted to a solar date.
			String lunar = CalendarUtil.lunarToSolar(String.valueOf(clicked.get(Calendar.YEAR)), DateFormatter.formatObject("MM",birth), DateFormatter.formatObject("dd",birth));
			// A lunar date near the end of the year can convert to a solar date in the next year;
			// when that happens, the previous lunar year is used instead so the result lands in
			// the clicked solar year.
			if(Integer.parseInt(DateFormatter.formatObject("yyyy",lunar)) > clicked.get(Calendar.YEAR))
				lunar = CalendarUtil.lunarToSolar(String.valueOf(clicked.get(Calendar.YEAR)-1), DateFormatter.formatObject("MM",birth), DateFormatter.formatObject("dd",birth));
			works.setTime(DateFormatter.parseDate(lunar));
		}else{
			works.setTime(DateFormatter.parseDate(birth));
			works.set(Calendar.YEAR, clicked.get(Calendar.YEAR));
		}

		// Because clicked and works were both built the same way, equal calendar days compare
		// equal here.
		if(works.equals(clicked)){
			((TextView) findViewById(R.id.top_txt)).setText(preferences.getString("name", "연인")+" 생일");
		}
 // If no start date is stored, the default is today, so the start-date and anniversary checks then
 // count from today.
 String start = preferences.getString("start", DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance()));

 works.setTime(DateFormatter.parseDate(start));

 // There is no return here, so a later day or year anniversary match can still replace this label.
 if(clicked.equals(works)){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 사귄날", cal.getTime()));
 }

 // works is reloaded from start before every check, so no check depends on what the previous
 // call left in it.
 works.setTime(DateFormatter.parseDate(start));

 // The first argument is the day count being tested. Each check that succeeds sets the title and
 // returns, so the smallest matching count wins and the later checks are skipped.
 if(AnniversaryChecker.isDayAnniversary(22, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 투투", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(100, startDay, works, 5, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 100일", cal.getTime()));
	 return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(200, startDay, works, 5, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 200일", cal.getTime()));
	 return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(300, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 300일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(400, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 400일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(500, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 500일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(600, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 600일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(700, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 700일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(800, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 800일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(900, startDay, works, 5, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 900일", cal.getTime()));
	 return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1000, startDay, works, 5, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1000일", cal.getTime()));
	 return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1100, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1100일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1200, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1200일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1300, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1300일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1400, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1400일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1500, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1500일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1600, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1600일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1700, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1700일", cal.getTime()));
     return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1800, startDay, works, 5, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1800일", cal.getTime()));
	 return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(1900, startDay, works, 5, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1900일", cal.getTime()));
	 return;
 }
 works.setTime(DateFormatter.parseDate(start));

 if(AnniversaryChecker.isDayAnniversary(2000, startDay, works, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 2000일", cal.getTime()));
     return;
 }

 // The year checks form an else-if chain over 1 to 10 years, so at most one of these labels is
 // set, and only when no day-count check returned earlier.
 if(AnniversaryChecker.isYearAnniversary(start, works, 1, 1, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 1주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 2, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 2주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 3, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 3주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 4, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 4주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 5, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 5주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 6, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 6주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 7, clicked, works) == true){
	 ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 7주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 8, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 8주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 9, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 9주년", cal.getTime()));
 }else if(AnniversaryChecker.isYearAnniversary(start, works, 1, 10, clicked, works) == true){
     ((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy년 M월 10주년", cal.getTime()));
 }

        }
	}
	 
	/**
	 * Called by the calendar view whose monthListener is this activity, so the title tracks the
	 * month the pager is showing.
	 */
	@Override
	public void onDateChange(CalendarListeners view, Date date) {
		updateTitle(date);
	}

	/**
	 * Shared by loadMonth and onDateChange; the title shows the year and month only, dropping any
	 * holiday or anniversary suffix set by a click.
	 */
	public final void updateTitle(Date date) {
		((TextView) findViewById(R.id.top_txt)).setText(DateFormatter.formatDate("yyyy\uB144 M\uC6D4", date));
	}

	/**
	 * Writes the picked date into the shared calendar field before loading, so the next picker
	 * opens on that same date.
	 */
	public DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
			calendar.set(calendar.YEAR, year);
			calendar.set(calendar.MONTH,  monthOfYear);
			calendar.set(calendar.DAY_OF_MONTH,  dayOfMonth);
			loadMonth(calendar);
		}
	};

	/**
	 * Result code 1 reloads this screen at the returned date; code 33 forwards the returned date
	 * to this activity's caller as result 7 and closes this screen.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (resultCode == 1) {
			dateChanged = true;
			try {
				// An exception from the parse or the reload is caught here, leaving the current
				// month on screen.
				calendar.setTime(DateFormatter.parseDate(intent.getStringExtra("dateOut")));
				loadMonth(calendar);
			} catch (Exception e) {
			}
		} else if (resultCode == 33) {
			dateChanged = true;
			Intent in = new Intent();
			in.putExtra("dateOut", intent.getStringExtra("dateOut"));
			// The caller receives the child's "dateOut" value unchanged, under result code 7.
			setResult(7, in);
			finish();
		}

	}

	@Override
	public void onBackPressed() {
		// When a child result has been handled, the caller receives result 7 with an empty
		// "dateOut" value.
		if (dateChanged) {
			Intent in = new Intent();
			in.putExtra("dateOut", "");
			setResult(7, in);
			finish();
		}
		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// Requests a garbage collection before the activity is torn down.
		System.gc();
		super.onDestroy();
	}

	/**
	 * adview pause resume setting
	 */
	@Override
	public void onPause() {
		// The null check covers a pause that arrives before onCreate has assigned the ad view.
		if(adView != null)
			adView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		// The ad view resumes before the superclass, which is the reverse of the order used in
		// onPause.
		if(adView != null)
			adView.onResume();
		super.onResume();
	}

}
