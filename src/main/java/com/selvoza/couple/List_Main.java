/*
 * Shows an Android screen with four swipeable tabs: anniversaries computed from the stored start
 * and birth dates, the user's own rows from DayStore, a fixed list of yearly couple days, and a
 * web page loaded from the adUrl intent extra. onCreate reads settings from the "couple"
 * preferences and then wires the pager, tab strip and header buttons. DayPagerAdapter builds each
 * page on demand from the activity's current fields. Delete mode is a shared flag: the right
 * header button toggles it on the second tab, refresh() reloads the store and rebuilds every page,
 * and deleteSelectedDiary removes the checked rows. A successful deletion, or a child screen
 * returning code 77, sets resultPending, after which leaving the screen reports result code 7 to
 * the caller.
 */
package com.selvoza.couple;

import android.app.Activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.common.ui.helper.AnniversaryChecker;
import app.core.AllSelectClickListener;
import app.core.DiaryAdapter;
import app.core.ItemClickListener;
import app.core.ItemLongClickListener;
import app.core.ListAdListener;
import app.calendar.CalendarUtil;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.core.util.DateFormatter;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.selvoza.couple.utils.CustomViewPager;
import com.selvoza.couple.utils.PagerSlidingTabStrip;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class List_Main extends Activity {
	/**
	 * Index of the page last selected in the tab strip, from 0 to 3. The right header button reads
	 * it, and only index 1 turns that button into the delete toggle.
	 */
	public int currentTab = 0;
	/**
	 * Created inside the Runnable that onCreate posts, so it stays null until that Runnable has
	 * run on the UI thread.
	 */
	public DayPagerAdapter pagerAdapter;
	/**
	 * Points at the second page's adapter, which is replaced each time that page is instantiated.
	 * deleteSelectedDiary reads checked positions against its items, so the positions must index
	 * that same list.
	 */
	public DiaryAdapter listAdapter;
	
	/**
	 * onCreate overwrites all four values below from the "couple" preferences. Missing strings
	 * then become empty and a missing sdate becomes 1, so these initial values only hold until
	 * onCreate runs.
	 */
	public String startDate = "20120717";				//사귄 날짜
	public String birthDate = "19860717";
	public String personName= "연인";
	/**
	 * Passed to AnniversaryChecker with every day-count milestone, and shown at the start of the
	 * start-date item's title.
	 */
	public int startDay = 1;
	
	/**
	 * Its public scrollable flag is cleared when delete mode starts and set back on every path
	 * that leaves delete mode.
	 */
	public CustomViewPager viewPager;
    public com.selvoza.couple.utils.PagerSlidingTabStrip tabStrip;
    
    /**
     * Rows loaded from DayStore by onCreate and by refresh. The second page hands this list
     * directly to its adapter.
     */
    public ArrayList<DateItem> dayItems;
	public DiaryAdapter myDayAdapter;
	/**
	 * Assigned by both the first and the third page, so it holds the adapter of whichever of those
	 * two pages was instantiated last.
	 */
	public DiaryAdapter specialDayAdapter;
    
    /**
     * Visible only in delete mode. Every page built through setupListView replaces its click
     * listener, so the listener from the most recently built list page is the one in effect.
     */
    public CheckBox allCheckBox;
    /**
     * refresh reads this flag to pick the header appearance, and the second page passes it to its
     * adapter. The right button sets it, and every dialog exit clears it.
     */
    public boolean deleteMode = false;
    
    
    /**
     * Positions into listAdapter.items chosen for deletion. The field is reset to null each time
     * delete mode starts, and a null or empty value makes the second button press simply leave
     * delete mode.
     */
    public ArrayList<Integer> checkedPositions;
    /**
     * resultPending is set after a deletion here or when a child activity returns result code 77.
     */
    public boolean resultPending = false;
    /**
     * Read from the "isLunar" preference. When true, the first page converts the birthday from a
     * lunar month and day each year instead of reusing the solar month and day.
     */
    public boolean isLunar = false;
    /**
     * Intent extra loaded by the fourth page's WebView. getStringExtra returns null when the
     * launching intent has no such extra.
     */
    public String adUrl;
    public SharedPreferences prefs;
    
    /**
     * Attaches the adapter to this page's ListView and sets the page's empty view to show when the
     * adapter has no rows. Item clicks and long clicks go to listeners built with the activity and
     * this adapter, and the activity-level all-select checkbox gets a listener built with the
     * given mode.
     */
    public static void setupListView(List_Main activity, View view, DiaryAdapter adapter, int index, int mode) {
    	activity.allCheckBox.setOnClickListener(new AllSelectClickListener(activity, mode));
    	
    	((ListView) view.findViewById(R.id.listView)).setAdapter(adapter);
    	((ListView) view.findViewById(R.id.listView)).setEmptyView(view.findViewById(R.id.empty_list_view));
    	((ListView) view.findViewById(R.id.listView)).setOnItemClickListener(new ItemClickListener(activity, adapter));
    	((ListView) view.findViewById(R.id.listView)).setOnItemLongClickListener(new ItemLongClickListener(activity, adapter));
    	
    }
    /**
     * Bound from the layout in onCreate. onPause and onResume forward to it only once it is set.
     */
    public AdView adView;

    /**
     * Reloads the user's rows from DayStore, switches the header between its list and delete
     * appearance, then notifies the pager. Because getItemPosition returns POSITION_NONE, that
     * notification makes the pager destroy and re-instantiate its pages. That rebuild is how the
     * second page picks up the new dayItems and the current deleteMode, since its adapter is
     * created only in instantiateItem.
     */
    public final void refresh() {
    	Context ctx = getApplicationContext();
    	
    	DayStore store = new DayStore(ctx);
		dayItems = store.getAllItems();
    	
		if (!deleteMode) {
			allCheckBox.setVisibility(View.GONE);
			((ImageView) findViewById(R.id.img_left_ic)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
			((TextView) findViewById(R.id.top_txt)).setText("기념일 목록");
		} else {
			allCheckBox.setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.img_left_ic)).setVisibility(View.INVISIBLE);
			((TextView) findViewById(R.id.top_txt)).setText("기념일 삭제");
		}
		(viewPager.getAdapter()).notifyDataSetChanged();
    }
    
    /**
     * Reads settings and sets up the ad banner directly. The pager, tab strip and button wiring
     * run inside a Runnable posted to a Handler on the main thread, which starts a new thread that
     * hands the work straight back through runOnUiThread. The net effect is that this setup runs
     * on the UI thread after onCreate has returned. Until then pagerAdapter and the header button
     * listeners do not exist.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.list_main);

    	// 상단상태바 색상 설정 5.0
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			// On API 21 and later, the window must draw system bar backgrounds and must not use a
			// translucent status bar, or setStatusBarColor has no visible effect.
			Window window = getWindow();
			window.addFlags(LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	         window.clearFlags(LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.brown));
		}
    	
        // Banner settings for the AdMixer view. The unit id comes from resources, and each
        // setAdapterAdInfo call sets a size option for one ad network, keyed by network name.
        AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));

        adInfo.setMaxRetryCountInSlot(-1);
        adInfo.setAdapterAdInfo("admob","adSize"," BANNER");
        adInfo.setAdapterAdInfo("cauly","bannerHeight","Fixed_50");
        adInfo.setAdapterAdInfo("facebook","adSize","BANNER_HEIGHT_50");

        adView = (AdView) findViewById(R.id.ad);
        adView.setAdInfo(adInfo, this);

        adView.setAdViewListener(new ListAdListener(List_Main.this));
        adView.setAlwaysShowAdView(true);
        
        // Every setting comes from the private "couple" preferences. The first page parses
        // startDate and birthDate as yyyyMMdd strings, so it depends on these values holding that
        // format.
        prefs = getSharedPreferences("couple", MODE_PRIVATE);
        birthDate = prefs.getString("birth", "");
    	startDate = prefs.getString("start", "");
    	personName = prefs.getString("name", "");
		startDay = prefs.getInt("sdate", 1);
		isLunar = prefs.getBoolean("isLunar", false);
		// Only the fourth page reads this value, when it loads the WebView.
		adUrl =  getIntent().getStringExtra("adUrl");
		
		((TextView) findViewById(R.id.top_txt)).setText("기념일 목록");
		((ImageView) findViewById(R.id.img_left_ic)).setImageResource(R.drawable.icon_back_nor);
		((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.icon_search_nor);    

		Context ctx = getApplicationContext();
		
		DayStore store = new DayStore(ctx);
		// Initial load of the user's rows, so the second page has data when the adapter is first
		// attached to the pager.
		dayItems = store.getAllItems();    		
    	
    	tabStrip = (com.selvoza.couple.utils.PagerSlidingTabStrip) findViewById(R.id.tabs);
        viewPager = (CustomViewPager) findViewById(R.id.pager);
        
        allCheckBox = (CheckBox) findViewById(R.id.main_all_check_box);
        
        new Handler().post(new Runnable() {
            @Override
            public void run() {
            	new Thread(new Runnable() {

					@Override
					public void run() {
						 runOnUiThread(new Runnable() { 
             		    	@Override    
             		    	public void run() { 
		                        // 3. Pager adapter instance
		                        pagerAdapter = new DayPagerAdapter();
		                        // Attaching the adapter makes the pager instantiate the visible
		                        // page and its neighbours. Those pages read dayItems and the date
		                        // and name fields loaded above.
		                        viewPager.setAdapter(pagerAdapter);
		                        // 4. Pager change listener
		                        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
		                            @Override
		                            public void onPageSelected(int position) {
		                            	currentTab = position;
		                            	if (position != 1) 
		            		    			((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.icon_search_nor);    
		                            	else
		                            		((ImageView) findViewById(R.id.img_right)).setImageResource(R.drawable.icon_delete_nor);    
		                            	((Button) findViewById(R.id.btn_right)).setText(position != 1 ? "검색" : "삭제");
		                            }
									@Override
									public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
									
									}
									@Override
									public void onPageScrollStateChanged(int state) {
										
									
									}
		                        });

		                        // updateTabStyles is called after the typeface fields are
		                        // assigned, so the tab titles are restyled with them.
		                        Typeface typeface = Typeface.DEFAULT;
		                        // 5. set tab strip, and tab pager
		                        tabStrip.setViewPager(viewPager);
		                        tabStrip.setIndicatorColor(Color.WHITE);
		                        tabStrip.setDividerColor(getResources().getColor(R.color.brown));
		                        tabStrip.setUnderlineColor(0xffeeeeee);
		                        tabStrip.setTextColor(Color.WHITE);
		                        tabStrip.tabTypeface = typeface;
		                        tabStrip.tabTypefaceStyle = Typeface.NORMAL;
		                        tabStrip.updateTabStyles();
		                        tabStrip.setIndicatorHeight((int) getResources().getDimension(R.dimen.tab_indicator));
		                        
		                        // Acts according to the page. Outside the second page it opens
		                        // Search for a result. On the second page, the first press enters
		                        // delete mode, and the second press either asks for confirmation
		                        // before deleting the checked rows or, with nothing checked,
		                        // leaves delete mode.
		                        Button rightButton = (Button) findViewById(R.id.btn_right);
		                    	rightButton.setOnClickListener(new View.OnClickListener() {
		            				
		            				@Override
		            				public void onClick(View v) {
		            					
		            					if(currentTab != 1) {
		            						Intent intent = new Intent(getApplicationContext(), Search.class);
			        						startActivityForResult(intent, 0);
		            					} else {
		            					
		            						if(!deleteMode){						
		            							deleteMode = true;
		            							// Checks of a cancelled round are not carried over.
		            							checkedPositions = null;
		            							// The pager's scrollable flag stays false until one
		            							// of the exits below restores it.
		            							viewPager.scrollable = false;
		            							// refresh rebuilds the pages, so the second page's
		            							// adapter is recreated with deleteMode now true and
		            							// the header switches to its delete appearance.
		            							refresh();
		            						} else {
		            							// When checkedPositions is still null from the reset
		            							// above, size() throws. The catch then leaves delete
		            							// mode exactly as the empty-selection branch does.
		            							try{
			            							if(checkedPositions.size() > 0){/* 선택한 항목이 있을 때 */
			            								// A dialog with no title bar and a transparent
			            								// window background, so only the
			            								// dialog_common_notice layout is visible.
			            								final Dialog dialog = new Dialog(List_Main.this);
			            		
			            								dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			            								dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			            								dialog.setContentView(R.layout.dialog_common_notice);
			            		
			            								((TextView) dialog.findViewById(R.id.top_txt)).setText("내 기념일 삭제");
			            								((TextView) dialog.findViewById(R.id.text)).setText("정말 삭제하시겠습니까?");
			            								
			            								Button cancelBtn = (Button) dialog.findViewById(R.id.cancel);
			            		
			            		
			            								// Cancel, the back key (through onCancel) and OK all
			            								// clear deleteMode, restore the scrollable flag and
			            								// uncheck the all-select box. Only OK deletes
			            								// anything.
			            								cancelBtn.setOnClickListener(new View.OnClickListener() {
			            			
			            									@Override
			            									public void onClick(View v) {
			            										dialog.dismiss();
			            										deleteMode = false;
			            										viewPager.scrollable = true;
			            				
			            										refresh();
			            										allCheckBox.setChecked(false);
			            									}
			            								});
			            								Button okBtn = (Button) dialog.findViewById(R.id.ok);
			            								okBtn.setOnClickListener(new View.OnClickListener() {
			            			
			            									@Override
			            									public void onClick(View v) {
			            										// deleteMode is cleared before deleteSelectedDiary
			            										// runs, so the refresh that method ends with
			            										// rebuilds the pages in normal mode.
			            										dialog.dismiss();
			            										deleteMode = false;
			            										viewPager.scrollable = true;
			            										deleteSelectedDiary();
			            										allCheckBox.setChecked(false);
			            									}
			            								});
			            		
			            								dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			            		
			            									@Override
			            									public void onCancel(DialogInterface dialog) {
			            										dialog.dismiss();
			            										deleteMode = false;
			            										viewPager.scrollable = true;
			            										refresh();
			            										allCheckBox.setChecked(false);
			            		
			            									}
			            								});
			            		
			            								dialog.show();
			            							}
			            							else{
			            								// Nothing is checked, so the screen leaves delete
			            								// mode without touching the store.
			            								deleteMode = false;
			            								viewPager.scrollable = true;
			            								refresh();
			            								allCheckBox.setChecked(false);
			            							}
		            							} catch(Exception e) {
		            								deleteMode = false;
		            								viewPager.scrollable = true;
		            								refresh();
		            								allCheckBox.setChecked(false);
		            							}
		            						}
		            					}	
		            				}
		            			});
		                    	
		                        /**
		                         * close button
		                         */
		                    	Button closeButton = (Button) findViewById(R.id.alarm);
		                    	// With a pending deletion or a code-77 result, the caller receives
		                    	// result code 7 with an empty dateOut. Otherwise the activity
		                    	// finishes with no result set.
		                    	closeButton.setOnClickListener(new View.OnClickListener() {
		    						
		    						@Override
		    						public void onClick(View view) {
		    							if (resultPending) {
		        							Intent intent = new Intent();
		                                	intent.putExtra("dateOut", "");
		                                    setResult(7, intent);
		                            	}
		    							finish();
		                            }
		    					});
		                    				
		                        /**
		                         * add anniversary button
		                         */
		                    	Button addButton = (Button) findViewById(R.id.add);
		                    	// Add is started with the same request code as Search.
		                    	// onActivityResult ignores the request code and acts only on the
		                    	// result code the child returns.
		                    	addButton.setOnClickListener(new View.OnClickListener() {
		    						
		    						@Override
		    						public void onClick(View view) {
		    							Intent intent = new Intent(getApplicationContext(), Add.class);
		    							startActivityForResult(intent, 0);
		    							
		    						}
		    					});
		                    	
		                    	
		                    	LinearLayout upButton = (LinearLayout) findViewById(R.id.btn_left);
		                    	// Same exit as the close button, including the code-7 result when
		                    	// one is pending.
		                    	upButton.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View v) {
										if (resultPending) {
		        							Intent intent = new Intent();
		                                	intent.putExtra("dateOut", "");
		                                    setResult(7, intent);
		                            	}
		    							finish();
									}
								});
             		    	
		                    } 
		                });
					}
            	}).start();
            
            }
        });
        
    }
    
    /**
     * Builds each page's view on demand from the activity's current fields. The titles array fixes
     * the page count at four and the page order that the switch in instantiateItem depends on.
     */
    public class DayPagerAdapter extends PagerAdapter {
        public final String[] titles = {"커플기념일", "내 기념일", "특별기념일",
        		 "이벤트"};
        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
        @Override
        public int getCount() {
            return titles.length;
        }
        @Override
        public Object instantiateItem(View container, int position) {
        	// Each call inflates a fresh list_page layout, fills it according to position and adds
        	// it to the pager. Nothing is cached, so a rebuilt page always reflects the current
        	// fields.
        	View view = View.inflate(getApplicationContext(), R.layout.list_page, null);
        	Calendar calCurr;
        	
        	switch (position) {
        	// First page: the partner's next birthday, the start date, day-count milestones from
        	// 22 to 2000 days, and yearly anniversaries from 1 to 10 years, all measured from
        	// startDate.
        	case 0:
        		ArrayList<DateItem> dateItems = new ArrayList<DateItem>(0);
        		String todayYear = null;

    			// 현재 년도
    			todayYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
    			calCurr = Calendar.getInstance();
    			// calCurr starts at the stored start date and is reused as a scratch calendar for
    			// the items below.
    			calCurr.setTime(DateFormatter.parseDate(startDate));
        		
    			long daysBetween = 0;
    			// daysBetween(base, today) compares this year's birthday with today. Zero means
    			// today is the birthday, and positive means it has already passed this year, so
    			// the next one is shown. Negative means it is still ahead this year. If parsing
    			// fails, daysBetween keeps its initial 0 and the branch for a birthday on today
    			// runs.
    			if (isLunar) {
    				// Converts the birth date's lunar month and day, taken in the current year, to
    				// a solar yyyyMMdd string.
    				String birthCurrentYear = CalendarUtil.lunarToSolar(todayYear, DateFormatter.formatString("MM", birthDate), DateFormatter.formatString("dd", birthDate));

    				// 모든 기념일의 비교 대상이 될 기준 기념일 - 양력으로 구해놓는다.
    				String baseAnniversaryCurrentYear = birthCurrentYear;
    				int baseYearCurrentOrdinal = Integer.parseInt(DateFormatter.formatString("yyyy", baseAnniversaryCurrentYear));
    				int todayOrdinalCurrentCompare = Integer.parseInt(todayYear);
    				// A lunar date late in the lunar year can convert to a solar date in the next
    				// solar year. In that case the previous lunar year's conversion is the one
    				// that falls in the current solar year, so it becomes the comparison base.
    				if (baseYearCurrentOrdinal > todayOrdinalCurrentCompare) {
    					// 현재년도 음력 기념일에서 년정보만 전년도인 것으로 변경
    					baseAnniversaryCurrentYear = CalendarUtil.lunarToSolar(String.valueOf(todayOrdinalCurrentCompare - 1), DateFormatter.formatString("MM", birthDate), DateFormatter.formatString("dd", birthDate));
    				}
    				
    				try {
    					String todayVeryCurrent = DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime());
    					daysBetween = daysBetween(baseAnniversaryCurrentYear, todayVeryCurrent);
    				} catch (Exception e) {
    					e.printStackTrace();
    				}

    				if (daysBetween >= 0) {
    					DateItem dateItem = new DateItem();
    					String value = null;
    					if ((int) daysBetween != 0) {
    						Calendar cal = Calendar.getInstance();
    						// The next birthday comes from converting the lunar month and day for
    						// the lunar year after the one compared above. Adding one year to the
    						// solar date would not work, because lunar dates move against the solar
    						// calendar.
    						int nextOrdinal = (baseYearCurrentOrdinal > todayOrdinalCurrentCompare ? todayOrdinalCurrentCompare - 1 : todayOrdinalCurrentCompare) + 1;
    						cal.setTime(DateFormatter.parseDate(CalendarUtil.lunarToSolar(String.valueOf(nextOrdinal), DateFormatter.formatString("MM", getBirthDate(List_Main.this)), DateFormatter.formatString("dd", getBirthDate(List_Main.this)))));
    						// 오늘이 생일이 아니면 다음 해의 생일을 표시
    						dateItem.title = getPersonName(List_Main.this) + " 생일";
    						dateItem.date = DateFormatter.formatObject("yyyyMMdd", cal.getTime());
    						// The count is the solar year of the birthday minus the birth year
    						// plus one, so a birthday falling 30 years after the birth year reads
    						// as the 31st. The text in parentheses shows the lunar month and day
    						// of birthDate.
    						value = getPersonName(List_Main.this) + "의 " + (cal.get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", getBirthDate(List_Main.this))) + 1) + "번째 생일 (" + DateFormatter.formatString("음력 M월 d일", getBirthDate(List_Main.this)) + ")";
    					} else {
    						dateItem.title = getPersonName(List_Main.this) + " 생일";
    						// Today is the birthday, so the date is the current year joined to the
    						// base's month and day.
    						dateItem.date = DateFormatter.formatString(todayYear + "MMdd", baseAnniversaryCurrentYear);
    						value = "오늘은 " + getPersonName(List_Main.this) + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", getBirthDate(List_Main.this))) + 1) + "번째 생일 (" + DateFormatter.formatString("음력 M월 d일", getBirthDate(List_Main.this)) + ")";
    					}
    					dateItem.description = value;
    					
    					dateItems.add(dateItem);

    				} else {
    					// This year's birthday is still ahead, so the base date is shown with the
    					// count for the current year.
    					DateItem dateItem = new DateItem();
    					dateItem.title = getPersonName(List_Main.this) + " 생일";
    					dateItem.date = DateFormatter.formatString(todayYear + "MMdd", baseAnniversaryCurrentYear);
    					dateItem.description = getPersonName(List_Main.this) + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", getBirthDate(List_Main.this))) + 1) + "번째 생일 (" + DateFormatter.formatString("음력 M월 d일", getBirthDate(List_Main.this)) + ")";
    					
    					dateItems.add(dateItem);
    				}
    			} else {
    				try {
    					// Solar case: the birthday's month and day, placed in the current year,
    					// are compared with today. The pattern carries the year as literal digits
    					// and takes only the month and day from birthDate.
    					daysBetween = daysBetween(DateFormatter.formatString(todayYear + "MMdd", getBirthDate(List_Main.this)), DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
    				} catch (Exception e) {
    					e.printStackTrace();
    				}

    				if (daysBetween >= 0) {
    					DateItem dateItem = new DateItem();
    					String value = null;
    					if ((int) daysBetween != 0) {
    						// 올해 생일이 지났으면 1년을 더해 다음 생일을 표시
    						Calendar cal = Calendar.getInstance();
    						// This year's birthday has passed, so the same month and day one year
    						// later is shown.
    						cal.setTime(DateFormatter.parseDate(DateFormatter.formatString(todayYear + "MMdd", getBirthDate(List_Main.this))));
    						cal.add(Calendar.YEAR, 1);

    						dateItem.title = getPersonName(List_Main.this) + " 생일";
    						dateItem.date = DateFormatter.formatObject("yyyyMMdd", cal.getTime());
    						// The count uses the next birthday's year: for example, with a birth
    						// year 25 years before that year, it reads as the 26th.
    						value = getPersonName(List_Main.this) + "의 " + (cal.get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", getBirthDate(List_Main.this))) + 1) + "번째 생일. 잊으면 앙~돼요! ^^";
    						
    					} else {
    						// 오늘이 생일인 경우
    						dateItem.title = getPersonName(List_Main.this) + " 생일";
    						dateItem.date = DateFormatter.formatString(todayYear + "MMdd", getBirthDate(List_Main.this));
    						value = "오늘은 " + getPersonName(List_Main.this) + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", getBirthDate(List_Main.this))) + 1) + "번째 생일! 선물은 준비했죠? ^^";
    					}
    					dateItem.description = value;
    					
    					dateItems.add(dateItem);
    				} else {
    					// 올해 생일이 아직 오지 않은 경우
    					DateItem dateItem = new DateItem();
    					// Same values as the getter calls above; these lines read the fields
    					// directly.
    					dateItem.title = personName + " 생일";
    					dateItem.date = DateFormatter.formatString(todayYear + "MMdd", birthDate);
    					dateItem.description = personName + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", birthDate)) + 1) + "번째 생일. 잊으면 앙~돼요! ^^";
    					
    					dateItems.add(dateItem);
    				}
    			}

    			// The start date itself leads the couple items. Its title begins with the startDay
    			// value.
    			DateItem dateItem = new DateItem();
    			dateItem.title = startDay + "일♥";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리가 사귀기 시작한 날";
    			
    			dateItems.add(dateItem);

    			// No reset is needed before this first milestone because calCurr still holds the
    			// start date. Each item's date is read back from calCurr after the
    			// AnniversaryChecker call.
    			dateItem = AnniversaryChecker.newItemAfterDays(22, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "투투";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 22일째 되는 날";
    			dateItems.add(dateItem);
    			
    			// calCurr is reset to startDate before each later milestone, so every offset
    			// counts from the start date and not from the previous milestone.
    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(100, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "100일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 100일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(200, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "200일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 200일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(300, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "300일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 300일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(400, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "400일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 400일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(500, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "500일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 500일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(600, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "600일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 600일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(700, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "700일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 700일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(800, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "800일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 800일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(900, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "900일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 900일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			// The milestones continue in steps of 100 days up to 2000, with the same reset
    			// before each one.
    			dateItem = AnniversaryChecker.newItemAfterDays(1000, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1000일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1000일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1100, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1100일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1100일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1200, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1200일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1200일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1300, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1300일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1300일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1400, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1400일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1400일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1500, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1500일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1500일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1600, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1600일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1600일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1700, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1700일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1700일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1800, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1800일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1800일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(1900, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "1900일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1900일째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			dateItem = AnniversaryChecker.newItemAfterDays(2000, startDay, calCurr, Calendar.DAY_OF_MONTH);
    			dateItem.title = "2000일";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 2000일째 되는 날";
    			dateItems.add(dateItem);
    			
    			// Yearly anniversaries add whole years to a freshly parsed start date.
    			// Calendar.add keeps the month and day, except that a start date of 29 February
    			// falls on 28 February in years that are not leap years.
    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 1);
    			dateItem = new DateItem();
    			dateItem.title = "1주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 1년째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 2);
    			dateItem = new DateItem();
    			dateItem.title = "2주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 2년째 되는 날";
    			dateItems.add(dateItem);
    			
    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 3);
    			dateItem = new DateItem();
    			dateItem.title = "3주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 3년째 되는 날";
    			dateItems.add(dateItem);
    			
    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 4);
    			dateItem = new DateItem();
    			dateItem.title = "4주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 4년째 되는 날";
    			dateItems.add(dateItem);
    			
    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 5);
    			dateItem = new DateItem();
    			dateItem.title = "5주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 5년째 되는 날";
    			dateItems.add(dateItem);
    			
    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 6);
    			dateItem = new DateItem();
    			dateItem.title = "6주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 6년째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 7);
    			dateItem = new DateItem();
    			dateItem.title = "7주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 7년째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 8);
    			dateItem = new DateItem();
    			dateItem.title = "8주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 8년째 되는 날";
    			dateItems.add(dateItem);

    			calCurr.setTime(DateFormatter.parseDate(startDate));
    			calCurr.add(Calendar.YEAR, 9);
    			dateItem = new DateItem();
    			dateItem.title = "9주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 9년째 되는 날";
    			dateItems.add(dateItem);

    			// getStartDate returns the same startDate field used for the earlier years.
    			calCurr.setTime(DateFormatter.parseDate(getStartDate(List_Main.this)));
    			calCurr.add(Calendar.YEAR, 10);
    			dateItem = new DateItem();
    			dateItem.title = "10주년";
    			dateItem.date = DateFormatter.formatObject("yyyyMMdd", calCurr.getTime());
    			dateItem.description = "우리 만난지 10년째 되는 날";
    			dateItems.add(dateItem);
    			
    			// Built with false as the third argument, where the second page passes deleteMode.
    			// The adapter is stored in specialDayAdapter, the same field the third page
    			// assigns.
    			specialDayAdapter = new DiaryAdapter(getApplicationContext(), dateItems, false);
    			specialDayAdapter.setItems(dateItems);
    			setupListView(List_Main.this, view, specialDayAdapter, position, 0);
    			break;
        	case 1:
        		// Second page: the user's stored rows, in an adapter built with the current
        		// deleteMode. listAdapter is pointed at it, so deleteSelectedDiary reads checked
        		// positions against this same dayItems list.
        		myDayAdapter = new DiaryAdapter(getApplicationContext(), dayItems, deleteMode);
    			myDayAdapter.items = dayItems;
    			myDayAdapter.notifyDataSetChanged();
    			listAdapter = myDayAdapter;
    			setupListView(List_Main.this, view, myDayAdapter, position, 0);
    			break;
        	case 2:
        		// Third page: fixed yearly couple days in the current year. Each pattern carries
        		// the month and day as literal digits, so only the year comes from calCurr.
        		calCurr = Calendar.getInstance();
        		ArrayList<DateItem> dateSpecialItems = new ArrayList<DateItem>(0);
        		
        		dateItem = new DateItem();
        		dateItem.title = "다이어리 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0114", calCurr.getTime());
    			dateItem.description = "1년 동안 쓸 다이어리를 연인에게 선물하는 날";
    			dateSpecialItems.add(dateItem);
    			
    			dateItem = new DateItem();
        		dateItem.title = "발렌타인 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0214", calCurr.getTime());
    			dateItem.description = "여자가 남자에게 초콜렛 선물로 사랑 고백하는 날";
    			dateSpecialItems.add(dateItem);
    			
        		dateItem = new DateItem();
        		dateItem.title = "화이트 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0314", calCurr.getTime());
    			dateItem.description = "남자가 여자에게 사탕 선물로 마음을 전하는 날";
    			dateSpecialItems.add(dateItem);
    			
        		dateItem = new DateItem();
        		dateItem.title = "블랙 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0414", calCurr.getTime());
    			dateItem.description = "짝없는 남녀가 만나 위로의 짜장면을 먹는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "로즈 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0514", calCurr.getTime());
    			dateItem.description = "장미와 함께 연인의 사랑을 다시금 확인하는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "키스 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0614", calCurr.getTime());
    			dateItem.description = "연인끼리 입맞춤을 하는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "실버 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0714", calCurr.getTime());
    			dateItem.description = "연인끼리 은제품을 선물하는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "그린 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0814", calCurr.getTime());
    			dateItem.description = "연인과 시원하게 삼림욕하며 피서하는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "포토 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy0914", calCurr.getTime());
    			dateItem.description = "청명한 가을 하늘 아래 연인과 사진을 찍는 날";
    			dateSpecialItems.add(dateItem);		

    			dateItem = new DateItem();
        		dateItem.title = "와인 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy1014", calCurr.getTime());
    			dateItem.description = "깊어가는 가을에 연인과 와인을 마시는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "빼빼로 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy1111", calCurr.getTime());
    			dateItem.description = "연인끼리 빼빼로를 선물로 마음을 전하는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "무비 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy1114", calCurr.getTime());
    			dateItem.description = "연인끼리 영화 보는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "허그 데이";
    			dateItem.date = DateFormatter.formatObject("yyyy1214", calCurr.getTime());
    			dateItem.description = "연인끼리 껴안는 것이 허락되는 날";
    			dateSpecialItems.add(dateItem);		
    			
        		dateItem = new DateItem();
        		dateItem.title = "크리스마스";
    			dateItem.date = DateFormatter.formatObject("yyyy1225", calCurr.getTime());
    			dateItem.description = "예수 그리스도의 탄생기념일";
    			dateSpecialItems.add(dateItem);		
    			
    			// Replaces whatever adapter the first page left in specialDayAdapter.
    			specialDayAdapter = new DiaryAdapter(getApplicationContext(), dateSpecialItems, false);
    			specialDayAdapter.items = dateSpecialItems;
    			specialDayAdapter.notifyDataSetChanged();
    			setupListView(List_Main.this, view, specialDayAdapter, position, 0);
    			break;
        	case 3:
        		// Fourth page: a WebView showing adUrl with JavaScript and zoom enabled. Its
        		// alerts appear as native dialogs, and its loading progress drives this page's
        		// progress bar.
        		final WebView mWebview  = (WebView) view.findViewById(R.id.mWebivew);
        		final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
        		mWebview.setVisibility(View.VISIBLE);
        		mWebview.getSettings().setJavaScriptEnabled(true);
        		mWebview.setClickable(true);
                mWebview.setFocusable(true);
                mWebview.getSettings().setLightTouchEnabled(true);
                mWebview.getSettings().setBuiltInZoomControls(true);
                
                mWebview.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public boolean onJsAlert(WebView view, String url, String message, final JsResult result)
                    {
                        // The dialog cannot be cancelled, so OK is the only way out. OK confirms
                        // the JavaScript alert and lets the page continue, and returning true
                        // tells the WebView the alert was handled here.
                        new AlertDialog.Builder(List_Main.this)
                            .setTitle("알림")
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which)
                                {
                                    result.confirm();
                                }
                            })
                            .setCancelable(false)
                            .create()
                            .show();

                        return true;
                    }
                    
                    @Override
                    public void onProgressChanged(WebView view, int progress) {
                      // Below 100 the bar is shown, and at exactly 100 it is hidden. The value is
                      // set on every call, so the bar tracks each step.
                      if (progress < 100) {
                        progressBar.setVisibility(ProgressBar.VISIBLE);
                      }
                      if (progress == 100) {
                        progressBar.setVisibility(ProgressBar.GONE);
                      }
                      progressBar.setProgress(progress);
                    }
                    
                });
                
                mWebview.setWebViewClient (new WebViewClient(){
                	@Override 
                    public void doUpdateVisitedHistory(WebView view,String url,boolean isReload) { 
                        super.doUpdateVisitedHistory(view, url, isReload); 
                    }
                	
                	@Override 
                    public void onPageFinished(WebView view, String url) { 
                    } 
                    
                    @Override 
                    public void onPageStarted(WebView view,String url, Bitmap favicon) { 
                    } 
                    
                    /** 
                     * 새로운 url이 웹뷰를 통해 열릴 때 호출  
                     */  
                    @Override 
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    	
                    	// tel: links open the dialer with the number filled in instead of loading
                    	// in the WebView. Returning false lets the WebView load every other URL
                    	// itself.
                    	if( url.startsWith("tel:") ) { 
                		    //tel:으로 걸려오는 것은 기본 핸들러를 통해서 처리되도록 한다.
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url)); 
                		    startActivity(intent);
                		    return true; 
                		}
                    	
                    	return false;

                    } 
                    /** 특정 에러에 대해 웹뷰가 리소스를 로드하지 않음을 알림  	*/  
                    @Override 
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { 
                        super.onReceivedError(view, errorCode, description, failingUrl); 
                    } 
                    /**	SSL 오류는 기본 처리(요청 취소)를 따른다  */  
                    @Override 
                     public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) { 
                     super.onReceivedSslError(view, handler, error); 
                   } 
                    /**	리소스가 웹뷰의 컨텐츠에 로드될 때 호출  */
                    @Override 
                    public void onLoadResource(WebView view, String url) { 
                        super.onLoadResource(view, url);   
                    } 
                    @Override 
                    public void onFormResubmission(WebView view, Message dontResend, Message resend) { 
                    	// A page that asks to resend form data always gets it resent, without
                    	// asking the user.
                    	resend.sendToTarget(); 
                    } 
                });

                // Runs each time this page is instantiated, including every rebuild triggered by
                // refresh.
                mWebview.loadUrl(adUrl); 
                break;
        	}

        	((ViewPager) container).addView(view, 0);
            return view;
        }
        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }
        @Override
        public void startUpdate(View container) {
        }
		
		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
		@Override
		public int getItemPosition(Object object) {
			// Every page is reported as changed, so with four fixed positions each page is simply
			// rebuilt in place on notifyDataSetChanged.
			return POSITION_NONE;
		}
		@Override
		public void finishUpdate(View container) {

		}
		@Override
		public Parcelable saveState() {
			// No state is saved, so restoreState has nothing to apply and the pages are rebuilt
			// from the activity's fields.
			return null;
		}
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
			
		}
    }
    


	/**
	 * Removes one stored row by id, together with its photo file photoName, and reports the store
	 * result in a toast. A successful deletion sets resultPending, so leaving the screen later
	 * returns result code 7.
	 */
	public void deleteDiary(int id, String photoName){
		boolean deleteSuccessFlag = false;
		Context ctx = getApplicationContext();
		DayStore store = new DayStore(ctx);
		
		// The toast reflects only the store deletion result. The image file is deleted only with
		// its row, and a failure to delete it is ignored.
		deleteSuccessFlag = store.deleteItem(id);
		try {
			// The photo is looked up by name in a fixed diary folder under the external storage
			// root.
			File imageFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath()+"/CoupleDday/diary",photoName);
			if (deleteSuccessFlag) imageFile.delete();
		} catch (Exception e) {
		}
		
		if(!deleteSuccessFlag){
			Toast.makeText(getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
			
		} else {
			Toast.makeText(getApplicationContext(), "삭제되었습니다.", Toast.LENGTH_SHORT).show();
			resultPending = true;
		}
		
	}
	
	
	

	/**
	 * yyyyMMdd 형식의 두 날짜 사이의 차이를 일단위로 반환한다.
	 * 
	 * @param startTime 시작 날짜 (yyyyMMdd)
	 * @param endTime 끝 날짜 (yyyyMMdd)
	 * @return 두 날짜 사이의 일수
	 * @throws ParseException
	 */
	public static long daysBetween(String startTime, String endTime)
			throws ParseException {
		// Both strings are parsed as yyyyMMdd. The millisecond gap is divided by 86,400,000 and
		// rounded to whole days, so a daylight-saving hour loses no day. For example, "20120717"
		// to "20120727" gives 864,000,000 / 86,400,000 = 10, and the reverse order gives -10. A
		// string that does not parse throws ParseException to the caller.
		SimpleDateFormat myFormatter = new SimpleDateFormat("yyyyMMdd");
		Date currentDate = myFormatter.parse(startTime);
		Date nextDate = myFormatter.parse(endTime);
		return Math.round((nextDate.getTime() - currentDate.getTime()) / (24 * 60 * 60 * 1000.0));
	}
	/**
	 * Acts only on the result code, for both Search and Add. Code 77 marks the result pending and
	 * refreshes, then falls into the code-7 branch. That branch passes the child's dateOut back to
	 * this screen's caller with code 7 and finishes. Other codes change nothing.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (resultCode) {
		case 77:
			resultPending = true;
			refresh();
			// 결과 코드 7과 같이 날짜를 돌려주고 종료한다
		case 7:
			Intent intent = new Intent();
        	intent.putExtra("dateOut", data.getStringExtra("dateOut"));
            setResult(7, intent);
			finish();
		}
	}
	/**
	 * Deletes every checked row through deleteDiary, reading each row from listAdapter.items by
	 * position. deleteDiary touches only the store and the photo file, so the list does not change
	 * during the loop and later positions still point at the same rows. refresh then reloads the
	 * list. A null checkedPositions or listAdapter ends in the NullPointerException branch, which
	 * only refreshes.
	 */
	private void deleteSelectedDiary() {
		try{

			for(int i=0; i<checkedPositions.size(); i++){
				DiaryAdapter adapter = listAdapter;
				int pos = checkedPositions.get(i);
				DateItem dayItem = adapter.items.get(pos);
				deleteDiary(dayItem.id, dayItem.photo);
			}

			checkedPositions.clear();
			refresh();
		} catch(NullPointerException npe){
			refresh();
		}
	}
	
	/**
	 * Static accessors the first page's builder uses. Each returns the field as loaded from
	 * preferences in onCreate.
	 */
	public static String getStartDate(List_Main main){
		return main.startDate;
	}
	public static String getBirthDate(List_Main main){
		return main.birthDate;
	}
	public static String getPersonName(List_Main main){
		return main.personName;
	}
	@Override
	public void onPause() {
		// The ad view is paused before the activity's own pause and resumed before its own resume.
		if (adView != null) adView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) adView.onResume();
		super.onResume();
	}
	@Override
	public void onBackPressed() {
		// With a pending result, code 7 and an empty dateOut are set and finish is called.
		// super.onBackPressed runs in both cases, so without a pending result the activity closes
		// with no result set.
		if (resultPending) {
			Intent intent = new Intent();
	    	intent.putExtra("dateOut", "");
	        setResult(7, intent);
			finish();
		}
		super.onBackPressed();
	}
}
