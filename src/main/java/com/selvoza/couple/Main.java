/*
 * Runs the app's main screen: a swipeable pager of dated pages, plus a menu list, bottom buttons
 * and ad banners. The pages cover the couple's day count, a birthday, fixed monthly couple days,
 * day and year milestones, and days the user saved. refreshDdays reads settings from the "couple"
 * preferences and the DayStore, builds each page as an "&"-joined string of date, title, memo and
 * an optional id, sorts the strings, fills pageMap by pager position, and records todayIndex and
 * foundIndex. DayPagerAdapter turns each pageMap string into a page view; after any later refresh
 * the callers call notifyDataSetChanged and then setCurrentItem, in that order. The couple photo
 * comes from the camera or gallery, passes through onActivityResult into a crop dialog, and is
 * saved under a file name kept in preferences.
 */
package com.selvoza.couple;

import androidx.core.content.res.ResourcesCompat;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.Html;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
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
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.Callback;
import app.core.CloseDialog;
import app.core.EntryValueComparator;
import app.core.MainCallbackListener;
import app.core.MainLongClickListener;
import app.apps.list.AppListAdapter;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.calendar.CalendarUtil;
import base.couple.core.menu.MenuListView;
import base.couple.core.menu.PagerHolder;
import base.couple.core.menu.TabStrip;
import app.core.util.DateFormatter;
import app.core.util.DensityUtils;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;
import com.admixer.ads.AdViewListener;
import com.admixer.ads.InterstitialAd;
import com.admixer.ads.InterstitialAdListener;
import com.selvoza.couple.alarm.AlarmList;
import com.selvoza.couple.apps.AppSetters;
import com.selvoza.couple.calendar.Schedules_Month;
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
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Main extends Activity {

    /**
     * Set in onCreate from the package manager and later compared as a number with the version
     * listed for this package in appList; it stays null if the lookup fails.
     */
    public static String versionName;

    /**
     * The "couple" preference file, opened in onCreate before the first refreshDdays call.
     * refreshDdays and the memo, title and photo handlers all read or write it, so it must be set
     * before any of them run.
     */
    public SharedPreferences prefs;

    /**
     * App entries passed in the starting intent under "listContents"; onCreate scans them for this
     * package's listed version, and the field is null when the extra is absent.
     */
    public ArrayList<AppSetters> appList;

    /**
     * User-saved days loaded from the DayStore by refreshDdays, only while user days are switched
     * on.
     */
    public ArrayList<DateItem> dateItems;

    /**
     * Taken from the starting intent and forwarded to the list screen under "adUrl".
     */
    public String adUrl = "";

    /**
     * Supplies the year for the fixed monthly couple days and today's yyyyMMdd string for the
     * todayIndex search in refreshDdays; onCreate resets it to the current instant just before the
     * first refresh.
     */
    public Calendar currentDate = Calendar.getInstance();

    /**
     * Pager position of the first page dated today or later in sorted order; the arrows, the
     * delete handler and onActivityResult jump here. refreshDdays does not reset it first, so when
     * no page qualifies it keeps its earlier value, starting at 0.
     */
    public int todayIndex = 0;

    /**
     * Pager position of the last page whose title equals the title passed to refreshDdays; it
     * keeps its earlier value when nothing matches.
     */
    public int foundIndex = 0;

    /**
     * 정렬시켜서 리스트 담기
     */
    public Map<Integer, String> ddayMap = new TreeMap<>();

    /**
     * 오늘과 비교해 차이가 작은 시간부터, 순서대로 담기
     */
    public Map<Integer, String> pageMap = new TreeMap<>();

    /**
     * Assigned in onCreate only after refreshDdays has run once, so every handler that calls pager
     * methods runs after that point.
     */
    public ViewPager pager = null;

    public DayPagerAdapter pagerAdapter = null;

    /**
     * Position last reported by onPageSelected; the touch handlers and arrow clicks read it to
     * decide what to show or where to jump.
     */
    public int currentPage = 0;

    /**
     * The menu list and its adapter are both set in onCreate; menuClickListener reads
     * menuAdapter.items by the clicked position, so the two must stay in step.
     */
    public MenuListView menuListView;

    public MenuAdapter menuAdapter;

    /**
     * Menu position drawn as active by the tab strip; -1 means no row is active, and both getView
     * and menuClickListener update it.
     */
    public int activeMenuPosition = -1;

    /**
     * Holds the sliding layout parts used here: the tab strip, the content and menu containers,
     * and the drag mode that onCreate branches on.
     */
    public PagerHolder pagerHolder;

    /**
     * Title to jump to after a refresh. An empty string means go to todayIndex instead of
     * foundIndex, and the handlers clear it back to empty after a jump.
     */
    public String targetTitle = "";

    /**
     * Birth date as yyyyMMdd; refreshDdays replaces this default with the "birth" preference
     * before using it.
     */
    public String birth = "19860717";

    /**
     * Start of the relationship as yyyyMMdd; replaced with the "start" preference before any day
     * count is made.
     */
    public String startDate = "20120717";

    /**
     * Partner name put into the birthday page's title and memo.
     */
    public String partnerName = "연인";

    /**
     * When true, the birth date is read as a lunar date and converted to a solar date in the
     * current year.
     */
    public boolean isLunar = false;

    /**
     * These three flags come from chk_days, chk_14 and chk_user, and each one switches off one
     * group of pages in refreshDdays.
     */
    public boolean showDays = true;

    public boolean show14Days = true;

    public boolean showUserDays = true;

    /**
     * Added to every elapsed-day count and subtracted from each day milestone's offset, so the
     * start date itself counts as day startOffset. With 1, the start date is day 1 and the 100일
     * page falls 99 days after it.
     */
    public int startOffset = 1;

    /**
     * Set and stored as true when the review button of the update dialog is used.
     */
    public boolean isStarOk;

    /**
     * From the starting intent; when true, onCreate clears the "first" preference and shows the
     * help overlay.
     */
    public boolean fromJoin = false;

    /**
     * File name of the couple photo inside the hidden .info folder. When no name is stored yet, a
     * fresh us_ timestamp name is used, and that name is stored only once a photo has been
     * written.
     */
    public String picFileName = "";

    /**
     * Couple page memo and title, loaded from getMemoUs and getTitleUs and saved back by the edit
     * dialogs. The memo also becomes the third field of the couple page string, which is why the
     * memo editor rejects "&".
     */
    public String memo = "";

    public String title = "";

    /**
     * Read from the starting intent under "adId".
     */
    public int adId = 0;

    /**
     * Views of the couple page, stored each time that page is built, so they point at the most
     * recently built couple page. The crop dialog and both edit dialogs write through them.
     */
    public ImageView photoView;

    public TextView memoView;

    public TextView titleView;

    /**
     * Font loaded in onCreate and applied to the since-line and to the today label of the pages.
     */
    public Typeface typeface;

    /**
     * Read from "keytoday"; a value of 0 together with an earlier keytoday_date starts the
     * installed-package check in onCreate.
     */
    public int keyToday;

    /**
     * A yyyyMMdd integer keeps year, month and day in falling significance, so comparing it as a
     * number with today's yyyyMMdd orders the two by date.
     */
    public int keyTodayDate;

    /**
     * Banner view looked up by setupAd; onResume and onPause forward to it once it is set.
     */
    public AdView adView;

    /**
     * Exit confirmation: the first back press shows it, and its callback sends a refresh broadcast
     * and finishes.
     */
    public CloseDialog closeDialog;

    /**
     * Full-screen ad started in onCreate and stopped in onDestroy.
     */
    public InterstitialAd interstitialAd;

    /**
     * A tappable menu row. The click handler matches the title text, so the label is also the
     * action key. When hasPhoto is true, getView shows an image from external storage named after
     * the title in place of the icon.
     */
    public static final class MenuItem {
        public String title;
        public int iconRes;
        public boolean hasPhoto;

        public MenuItem(String _title, int _iconRes, boolean _hasPhoto) {
            title = _title;
            iconRes = _iconRes;
            hasPhoto = _hasPhoto;
        }
    }

    /**
     * A heading row of the menu; the adapter reports it as disabled, so it cannot be tapped.
     */
    public static final class CategoryItem {
        public String label;

        public CategoryItem(String _label) {
            label = _label;
        }
    }

    /**
     * Menu adapter over a mixed list of CategoryItem and MenuItem. Headings are reported as
     * disabled, which keeps ListView from delivering clicks for them, so menuClickListener can
     * cast every clicked row to MenuItem.
     */
    public class MenuAdapter extends BaseAdapter {
        public List<Object> items;

        public MenuAdapter(List<Object> _items) {
            items = _items;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Returning false makes the list ask isEnabled for each row, and that is what turns
            // the headings off.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return items.get(position) instanceof MenuItem;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 0 marks menu rows and type 1 marks headings. With getViewTypeCount at 2, the
            // list recycles a row only into a row of the same type, so the casts in getView hold.
            return (items.get(position) instanceof MenuItem) ? 0 : 1;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object item = items.get(position);

            if (item instanceof CategoryItem) {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.menu_row_category, parent, false);
                }

                ((TextView)convertView).setText(((CategoryItem)item).label);
            } else {
                if (convertView == null) {
                    convertView = getLayoutInflater().inflate(R.layout.menu_row_item, parent, false);
                }

                LinearLayout row = ((LinearLayout)convertView);
                // A recycled row still holds the children added for its previous item, so they are
                // removed before new ones are added.
                row.removeAllViews();
                TextView txt = new TextView(getApplicationContext());
                txt.setGravity(Gravity.CENTER_VERTICAL);
                txt.setTextColor(-12369085);
                txt.setTextSize(16);
                txt.setText(((MenuItem) item).title);
                txt.setPadding(25,0,0,0);

                if(((MenuItem) item).hasPhoto) {
                    ImageView img = new ImageView(getApplicationContext());
                    // Photo rows load a jpg named after the item title from a hidden folder. A
                    // missing or unreadable file decodes to null, and the launcher icon is shown
                    // instead with smaller padding.
                    Bitmap bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().getAbsolutePath() + "/.CoupleDday/" + ((MenuItem) item).title +".jpg");
                    if(bm == null) {
                        img.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
                        img.setPadding(12,0,0,0);
                    }
                    else {
                        img.setImageBitmap(bm);
                        img.setPadding(27,0,0,0);
                    }

                    row.addView(img);
                }
                else {
                    // Rows without a photo show their icon drawable to the left of the text.
                    txt.setCompoundDrawablesWithIntrinsicBounds(((MenuItem) item).iconRes, 0, 0, 0);
                }

                row.addView(txt);
            }

            // Tags the row with its position so the tab strip can relate a view back to its row.
            convertView.setTag(R.id.mdActiveViewPosition, position);

            // The active row can be rebuilt while the list scrolls, so the tab strip is pointed at
            // the new view to keep its highlight on the right row.
            if (position == activeMenuPosition) {
                TabStrip tabStrip = pagerHolder.tabStrip;
                tabStrip.activeView = convertView;
                tabStrip.activePosition = position;
                tabStrip.invalidate();
            }

            return convertView;
        }
    }

    /**
     * Rows with a photo become the active row and close the menu. Other rows are dispatched by
     * exact title text to another screen, an email draft, a share chooser or the store page. Each
     * title check is separate, so a row whose title matches none of them does nothing.
     */
    public AdapterView.OnItemClickListener menuClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(((MenuItem) menuAdapter.items.get(position)).hasPhoto) {
                activeMenuPosition = position;
                TabStrip tabStrip = pagerHolder.tabStrip;
                tabStrip.activeView = view;
                tabStrip.activePosition = position;
                tabStrip.invalidate();

                pagerHolder.tabStrip.closeMenu();
            } else {

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("어떻게 써요?")) {
                    Intent intent = new Intent(getApplicationContext(), Help_Main.class);
                    startActivity(intent);
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("커플 프로필 설정")) {
                    Intent intent = new Intent(getApplicationContext(), Join.class);
                    startActivity(intent);
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("상단바 테마 설정")) {
                    Intent intent = new Intent(getApplicationContext(), Settings_bar.class);
                    startActivity(intent);
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("알람 설정")) {
                    Intent intent = new Intent(getApplicationContext(), AlarmList.class);
                    startActivity(intent);
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("오늘의 커플명언")) {
                    Intent intent = new Intent(getApplicationContext(), Saying.class);
                    startActivity(intent);
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("의견 보내기")) {
                    // Opens an email draft whose body names the device model.
                    Uri uri = Uri.parse("mailto:feedback@app.example");
                    Intent it = new Intent(Intent.ACTION_SENDTO, uri);
                    it.putExtra(Intent.EXTRA_TEXT, new StringBuilder()
                            .append("커플디데이에서 보냄 (")
                            .append(Build.DEVICE)
                            .append(") \n\n")
                            .toString());
                    startActivity(it);
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("커플디데이 어플 추천하기")) {
                    Intent share_intent = new Intent();

                    share_intent.setAction(Intent.ACTION_SEND);
                    share_intent.putExtra(Intent.EXTRA_TEXT
                            , "커플디데이는 연인과의 기념일, 디데이 등을 관리해주는 환상적인 앱입니다."
                               +"\n"+"아래 링크에서 다운받으실 수 있습니다."
                               +"\n"+"https://play.google.com/store/apps/details?id="+"com.selvoza.couple");
                    share_intent.setType("text/plain");

                    // Wrapping the share intent in a chooser lets the user pick the receiving app
                    // each time.
                    startActivity(Intent.createChooser(share_intent, "Share to"));
                }

                if(((MenuItem) menuAdapter.items.get(position)).title.equals("앱 평가하기")) {

                    // Opens the store listing through the market scheme.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.selvoza.couple"));
                    startActivity(intent);

                }
            }
        }
    };

    /**
     * Uri of the image to crop. openCamera sets it for a camera shot, a gallery result replaces it
     * with the picked Uri, and onSaveInstanceState keeps it across recreation of the activity.
     */
    public Uri cameraImageUri;

    /**
     * Cached in onCreate for the image decoding in onActivityResult.
     */
    public ContentResolver contentResolver;

    /**
     * Last decoded or cropped image; the OK button of the crop dialog replaces it with the crop
     * and saves it.
     */
    public Bitmap croppedBitmap = null;

    /**
     * Builds one page per pageMap entry. Each page string is date&title&memo, with &id added for
     * user days, and having that fourth field is what marks a page as editable and deletable.
     */
    public class DayPagerAdapter extends PagerAdapter {
        public final Main main = Main.this;

        public DayPagerAdapter(){
        }

        /**
         * dday 리스트 갯수 반환
         */
        @Override
        public int getCount() {
            // refreshDdays rebuilds pageMap in place, so the count follows the latest refresh once
            // notifyDataSetChanged is called.
            return pageMap.size();
        }

        /**
         * 페이지뷰 초기화
         * @param container : viewpager
         * @param position : 선택된 페이지 위치
         * @return 생성된 페이지뷰 객체
         */
        @Override
        public Object instantiateItem(View container, final int position) {
            // Inflated without a parent; it is added to the pager at the end of this method.
            View v = View.inflate(getApplicationContext(), R.layout.main_page2, null);
            // stringSets: 0(date), 1(title), 2(memo), 3(id, 사용자 기념일만)
            final String[] stringSets = pageMap.get(position).split("&");

            //STYPE 이미지 setting
            try {
                // Built-in pages have only three fields, so this index throws for them. The catch
                // then gives those pages the plain frame background and leaves out the click,
                // long-press and touch handlers.
                final String id = stringSets[3];
                //STYPE이미지 클릭유도
                ((LinearLayout) v.findViewById(R.id.pic_main)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getApplicationContext(), Add.class);
                        intent.putExtra("isUpdate",true);
                        intent.putExtra("getId",id);
                        // Opens the add screen in edit mode for this id; request code 0 brings its
                        // result back to onActivityResult.
                        startActivityForResult(intent, 0);
                    }
                });
                //STYPE 롱클릭 삭제
                ((LinearLayout) v.findViewById(R.id.pic_main)).setOnLongClickListener(new com.selvoza.couple.DeleteLongClickListener(DayPagerAdapter.this,id,stringSets));

                //STYPE 좌우버튼 show/hide
                ((LinearLayout) v.findViewById(R.id.pic_main)).setOnTouchListener(new View.OnTouchListener() {//사귄지 이미지를 터치하면
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        // Both arrows hide while a finger is down. On release they reappear
                        // according to currentPage: the left arrow stays hidden on the first page
                        // and the right one on the last. Returning false lets the click and
                        // long-press handlers still receive the touch.
                        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                            (findViewById(R.id.arrow_left)).setVisibility(View.INVISIBLE);
                            (findViewById(R.id.arrow_right)).setVisibility(View.INVISIBLE);
                        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            int count = pageMap.size();
                            if (currentPage == 0) {
                                (findViewById(R.id.arrow_left)).setVisibility(View.INVISIBLE);
                            } else {
                                (findViewById(R.id.arrow_left)).setVisibility(View.VISIBLE);
                            }

                            if (currentPage != count - 1) {
                                (findViewById(R.id.arrow_right)).setVisibility(View.VISIBLE);
                            } else {
                                (findViewById(R.id.arrow_right)).setVisibility(View.INVISIBLE);
                            }

                        }
                        return false;
                    }
                });
            } catch (Exception e) {
                (((LinearLayout) v.findViewById(R.id.pic_main))).setBackgroundResource(R.drawable.frame_bg_pic);
            }

            //STYPE 날짜요일 setting
            try{
                Calendar cal = Calendar.getInstance();
                // The page date is turned into a weekday so that the matching weekday name can go
                // into the date pattern; Calendar numbers Sunday as 1 through Saturday as 7.
                cal.setTime(DateFormatter.parseDate(stringSets[0]));
                int dayNum = cal.get(Calendar.DAY_OF_WEEK);
                switch (dayNum){
                    case 1:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (일)", stringSets[0]));
                        break;
                    case 2:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (월)", stringSets[0]));
                        break;

                    case 3:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (화)", stringSets[0]));
                        break;
                    case 4:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (수)", stringSets[0]));
                        break;
                    case 5:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (목)", stringSets[0]));
                        break;
                    case 6:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (금)", stringSets[0]));
                        break;
                    case 7:
                        ((TextView) v.findViewById(R.id.txt_date)).setText(DateFormatter.formatString( "yyyy.MM.dd (토)", stringSets[0]));
                        break;
                }

                ((TextView) v.findViewById(R.id.txt_dday)).setText(stringSets[1]);
                ((TextView) v.findViewById(R.id.txt_memo)).setText(stringSets[2]);
            }
            catch (Exception ignored){}


            ((TextView) v.findViewById(R.id.txt_since)).setTypeface(typeface);

                // These checks run in order and none stops at a match, so the last matching title
                // decides the image. For example "100일" first matches "일" and then the exact
                // "100일" test, ending on the 100-day image; "연인 생일" matches "일" and then "생일",
                // ending on the birthday image.
                if(stringSets[1].contains("일")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_1000);
                }
                if(stringSets[1].equals("100일")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_100);
                }
                if(stringSets[1].contains("주년")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_beach);
                }
                if(stringSets[1].contains("다이어리 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_diary);
                }
                if(stringSets[1].contains("발렌타인 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_valen);
                }
                if(stringSets[1].contains("화이트 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_white);
                }
                if(stringSets[1].contains("블랙 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_black);
                }
                if(stringSets[1].contains("로즈 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_rose);
                }
                if(stringSets[1].contains("키스 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_kiss);
                }
                if(stringSets[1].contains("실버 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_silver);
                }
                if(stringSets[1].contains("그린 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_green);
                }
                if(stringSets[1].contains("포토 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_photo);
                }
                if(stringSets[1].contains("와인 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_wine);
                }
                if(stringSets[1].contains("빼빼로")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_bbaebbae);
                }
                if(stringSets[1].contains("무비 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_movie);
                }
                if(stringSets[1].contains("허그 데이")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_hug);
                }
                if(stringSets[1].contains("크리스마스")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_christmas);
                }
                if(stringSets[1].contains("생일")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_birth);
                }
                if(stringSets[1].contains("투투")) {
                    ((ImageView)v.findViewById(R.id.image)).setImageResource(R.drawable.anniversary_22);
                }

            //STYPE 실제 내용들 setting
            try {
                // id가 있는 사용자 기념일만 사진을 불러온다
                final String id = stringSets[3];
                // A user day may have a photo saved under its date plus title; if it decodes, it
                // replaces the title-based image. Built-in pages throw on the id lookup above and
                // keep their image.
                File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary/", stringSets[0] + stringSets[1] + ".jpg");

                Bitmap picture = loadScaledBitmap(Main.this, photoFile);
                if (picture != null) {
                    ((ImageView) v.findViewById(R.id.image)).setImageBitmap(picture);
                }
            } catch (Exception ignored) {}

            // This marker title identifies the couple page that refreshDdays adds; only that page
            // gets the day count, the couple photo and the tap-to-edit memo and title.
            if(stringSets[1].equals("사랑한지#$%#")) {

                try {
                    //하트 메시지 설정
                    photoView = ((ImageView) v.findViewById(R.id.image));
                    memoView = ((TextView) v.findViewById(R.id.txt_memo));
                    titleView = ((TextView) v.findViewById(R.id.txt_dday));
                    titleView.setText(title);

                    // The day count is the elapsed days plus startOffset: from a start of 20120717
                    // to 20121025 that is 100 + 1, shown as 101일째.
                    long days = daysBetween(startDate, DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
                    ((TextView) v.findViewById(R.id.main_txt_number)).setText(String.valueOf(days + startOffset));
                    ((TextView) v.findViewById(R.id.main_txt_day)).setText("일째");
                    ((TextView) v.findViewById(R.id.txt_since)).setText("(since "  + DateFormatter.formatObject("yyyy.MM.dd", DateFormatter.parseDate(startDate)) + ")");

                    // The couple photo lives in the hidden .info folder under picFileName; when no
                    // such file exists, the memo line invites the user to add a photo.
                    File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", picFileName);

                    try {
                        if(photoFile.exists()) {
                            Bitmap picture = loadScaledBitmap(Main.this, photoFile);
                            if (picture != null) {
                                photoView.setImageBitmap(picture);
                                memoView.setText(memo);

                            }
                        } else {
                            memoView.setText("커플 사진을 등록해봐요 (사진 터치)");
                        }
                    } catch (Exception ignored) {
                    }

                    // Tapping the photo offers camera, gallery or cancel; both choices lead to
                    // onActivityResult, which opens the crop dialog.
                    photoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog = new Dialog(Main.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.dialog_crop_select);
                            RelativeLayout cameraLayout = (RelativeLayout) dialog.findViewById(R.id.camera_layout);
                            cameraLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    // The camera is started from a handler message posted with a
                                    // 10 ms delay, so it starts after this click handler has
                                    // returned.
                                    Handler handler = new Handler() {
                                        @Override
                                        public void handleMessage(Message msg) {
                                            startCamera(Main.this);
                                            dialog.dismiss();
                                        }
                                    };
                                    handler.sendEmptyMessageDelayed(0, 10);

                                }
                            });
                            RelativeLayout galleryLayout = (RelativeLayout) dialog.findViewById(R.id.gallery_layout);
                            galleryLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ((TextView) dialog.findViewById(R.id.txt_camera)).setTextColor(0xff434343);
                                    // A gallery pick uses request code 1, and onActivityResult
                                    // takes the picked Uri from the result data for that code.
                                    pickImage(Main.this);
                                    dialog.dismiss();
                                }
                            });
                            Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });
                            dialog.show();
                        }
                    });

                    // Tapping the memo opens a multi-line editor filled with the current memo.
                    memoView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog = new Dialog(Main.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.d_edt);
                            TextView titleText = (TextView) dialog.findViewById(R.id.top_txt);
                            titleText.setText("메모 설정");

                            ((EditText) dialog.findViewById(R.id.edt)).setText(memo);
                            ((EditText) dialog.findViewById(R.id.edt)).setSingleLine(false);

                            Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            Button okButton = (Button) dialog.findViewById(R.id.ok);
                            okButton.setText("설정");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The memo is the couple page's third "&" field, as in Add.
                                    if (((EditText) dialog.findViewById(R.id.edt)).getText().toString().contains("&")) {
                                        Toast.makeText(getApplicationContext(), "메모에 &을 포함할 수 없습니다.", Toast.LENGTH_SHORT).show();
                                        return;
                                    }

                                    dialog.dismiss();

                                    // The field, the stored preference and the shown text are all
                                    // updated, so the couple page string built by the next refresh
                                    // carries the new memo.
                                    memo =  ((EditText) dialog.findViewById(R.id.edt)).getText().toString();

                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("getMemoUs", ((EditText) dialog.findViewById(R.id.edt)).getText().toString());
                                    editor.commit();

                                    memoView.setText(((EditText) dialog.findViewById(R.id.edt)).getText().toString());
                                }
                            });
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            // Asks for the keyboard and keeps it visible while the dialog is
                            // shown.
                            imm.showSoftInputFromInputMethod(((EditText) dialog.findViewById(R.id.edt)).getWindowToken(), InputMethodManager.SHOW_FORCED);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            dialog.show();
                        }
                    });

                    // Tapping the title opens the same editor for the couple page title. The title
                    // is not part of the page string (the marker is), so this editor makes no "&"
                    // check.
                    titleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Dialog dialog = new Dialog(Main.this);
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            dialog.setContentView(R.layout.d_edt);
                            TextView titleText = (TextView) dialog.findViewById(R.id.top_txt);
                            titleText.setText("타이틀 설정");

                            ((EditText) dialog.findViewById(R.id.edt)).setText(title);

                            Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();
                                }
                            });

                            Button okButton = (Button) dialog.findViewById(R.id.ok);
                            okButton.setText("설정");
                            okButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialog.dismiss();

                                    // Stored under getTitleUs; instantiateItem shows this field on
                                    // the couple page in place of the marker.
                                    title = ((EditText) dialog.findViewById(R.id.edt)).getText().toString();
                                    SharedPreferences.Editor editor = prefs.edit();
                                    editor.putString("getTitleUs", ((EditText) dialog.findViewById(R.id.edt)).getText().toString());
                                    editor.commit();

                                    titleView.setText(((EditText) dialog.findViewById(R.id.edt)).getText().toString());
                                }
                            });
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.showSoftInputFromInputMethod(((EditText) dialog.findViewById(R.id.edt)).getWindowToken(), InputMethodManager.SHOW_FORCED);
                            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                            dialog.show();

                        }
                    });

                } catch (Exception ignored) {}
            }
            else {
                //DATE와 현재 날짜 비교하여, 일수 세팅하기
                Calendar cal = Calendar.getInstance();
                // For every other page, the day gap runs from today to the page date: positive for
                // days ahead, 0 for today, negative for past days.
                cal.setTime(DateFormatter.parseDate(stringSets[0]));
                long comparision = 0;
                try {
                    // If formatting or parsing fails, the gap stays 0 and the page is shown as
                    // today.
                    comparision = daysBetween(DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()), DateFormatter.formatObject("yyyyMMdd", cal.getTime()));
                } catch (Exception ignored) {
                }

                // Example: a page dated three days ago gives -3 and shows 3 with 일 지남; a page
                // three days ahead gives 3 and shows 3 with 일전.
                if (comparision <= 0) {
                    if((int)comparision != 0){ // 지난 날

                        ((TextView) v.findViewById(R.id.main_txt_number)).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.main_txt_day)).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.main_now)).setVisibility(View.GONE);

                        ((TextView) v.findViewById(R.id.main_txt_number)).setText(String.valueOf(comparision * -1));
                        ((TextView) v.findViewById(R.id.main_txt_day)).setText("일 지남");

                        ((TextView) v.findViewById(R.id.txt_since)).setText(new StringBuilder()
                                .append("(since ")
                                .append(DateFormatter.formatString("yyyy.MM.dd", stringSets[0]))
                                .append(")")
                                .toString());

                    }
                    else{ // 오늘
                        ((TextView) v.findViewById(R.id.main_txt_number)).setVisibility(View.GONE);
                        ((TextView) v.findViewById(R.id.main_txt_day)).setVisibility(View.GONE);
                        ((TextView) v.findViewById(R.id.main_now)).setVisibility(View.VISIBLE);
                        ((TextView) v.findViewById(R.id.main_now)).setTypeface(typeface);

                        ((TextView) v.findViewById(R.id.main_txt_number)).setText(new StringBuilder()
                                .append("-")
                                .append(String.valueOf(comparision))
                                .toString());

                        ((TextView) v.findViewById(R.id.txt_since)).setText(new StringBuilder()
                                .append("(")
                                .append(DateFormatter.formatString("yyyy.MM.dd", stringSets[0]))
                                .append(")")
                                .toString());
                    }

                }else{ // 다가오는 날

                    ((TextView) v.findViewById(R.id.main_txt_number)).setText(String.valueOf(comparision));
                    ((TextView) v.findViewById(R.id.main_txt_day)).setText("일전");
                    ((TextView) v.findViewById(R.id.txt_since)).setText(new StringBuilder()
                            .append("(")
                            .append(DateFormatter.formatString("yyyy.MM.dd", stringSets[0]))
                            .append(")")
                            .toString());
                }
            }

            ((ViewPager)container).addView(v,0);
            return v;
        }

        /**
         * 페이지뷰 제거
         * @param container : viewpager
         * @param position : 선택된 페이지 위치
         * @param object : 위치에 있는 페이지뷰 객체
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager)container).removeView((View)object);
        }

        /**
         * View와 Object를 비교해 Key값이 동일한지 반환
         * @param v : 페이지 View
         * @param object : 페이지 Object
         * @return 동일한지 여부(true:동일 , false:!동일)
         */
        @Override
        public boolean isViewFromObject(View v, Object object) {
            // Pages are keyed by their own view, because instantiateItem returns the same view it
            // adds to the pager.
            return v == object;
        }


        /**
         * No pager state is saved or restored; positions come from refreshDdays each time.
         */
        @Override public void restoreState(Parcelable state, ClassLoader loader) {
        }
        @Override public Parcelable saveState() {return null;}
        @Override public void startUpdate(View container) {}
        @Override public void finishUpdate(View container) {}

        @Override
        public int getItemPosition(Object object) {
            // Every page is reported as gone after notifyDataSetChanged, so all pages are rebuilt
            // from the new pageMap. Keeping old pages would leave them showing strings from before
            // the refresh.
            return POSITION_NONE;
        }

        // 사용자 기념일을 길게 눌러 삭제
        private class DeleteLongClickListener implements View.OnLongClickListener{

            String id;

            public DeleteLongClickListener(String id, String[] stringSets){
                this.id=id;
            }

            /**
             * Shows a delete prompt. Confirming removes the DayStore row with this id, clears
             * targetTitle, rebuilds the pages and returns to todayIndex.
             */
            @Override
            public boolean onLongClick(View v) {
                final Dialog dialog = new Dialog(Main.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setContentView(R.layout.dialog_pick_delete);
                RelativeLayout deleteLayout = (RelativeLayout) dialog.findViewById(R.id.delete_layout);
                deleteLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        dialog.dismiss();
                        DayStore dayStore = new DayStore(Main.this);

                        // The id must parse as an integer; otherwise Integer.parseInt throws
                        // NumberFormatException.
                        dayStore.deleteItem(Integer.parseInt(id));

                        targetTitle = "";
                        // Refresh comes before notifyDataSetChanged so the pager reads the new
                        // pageMap, and then the pager moves to the todayIndex computed by that
                        // refresh.
                        refreshDdays(targetTitle);
                        pager.getAdapter().notifyDataSetChanged();
                        pager.setCurrentItem(todayIndex);
                    }
                });

                Button cancelButton = (Button) dialog.findViewById(R.id.cancel);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View vv) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                // The long press is consumed, so its release is no click that would open the edit
                // screen under the delete question.
                return true;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Setup order matters. The layout and preferences come before refreshDdays, which reads
        // prefs and the header and arrow views. refreshDdays comes before the adapter and
        // setCurrentItem, so pageMap and todayIndex are already filled.
        super.onCreate(savedInstanceState);
        contentResolver = getContentResolver();
        setContentView(R.layout.main);

        // The full-screen ad is configured and started here; none of its listener callbacks acts
        // on anything.
        AdInfo adInfo = new AdInfo("ADMIXER_INTERSTITIAL_UNIT_ID");
        adInfo.setInterstitialTimeout(3);
        adInfo.setMaxRetryCountInSlot(-1);

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdInfo(adInfo, this);
        interstitialAd.setInterstitialAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialAdClosed(InterstitialAd interstitialAd) {

            }

            @Override
            public void onInterstitialAdFailedToReceive(int errorCode, String errorMessage, InterstitialAd interstitialAd) {

            }

            @Override
            public void onInterstitialAdReceived(String adapterName, InterstitialAd interstitialAd) {

            }

            @Override
            public void onInterstitialAdShown(String adapterName, InterstitialAd interstitialAd) {

            }

            @Override
            public void onLeftClicked(String adapterName, InterstitialAd interstitialAd) {

            }

            @Override
            public void onRightClicked(String adapterName, InterstitialAd interstitialAd) {

            }
        });
        interstitialAd.startInterstitial();


        typeface = ResourcesCompat.getFont(this,R.font.blackc);
        // From API 21 the window draws the status bar background itself, so its color can be set.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(getResources().getColor(R.color.brown));
        }
        // PagerHolder sets up the sliding layout: with mode 0 the main layout goes into its
        // content container, and with mode 1 it is set again as the whole content.
        pagerHolder = new PagerHolder(this, 0);
        int dragMode = pagerHolder.dragMode;
        if (dragMode != 0) {
            if (dragMode == 1) {
                pagerHolder.activity.setContentView(R.layout.main);
            }
        } else {
            pagerHolder.contentContainer.removeAllViews();
            pagerHolder.activity.getLayoutInflater().inflate(R.layout.main, pagerHolder.contentContainer, true);
        }
        setupAd();

        Intent startIntent = getIntent();
        // The list is null when the extra is absent; the version check further down runs inside a
        // catch.
        appList = startIntent.getParcelableArrayListExtra("listContents");
        startIntent.getStringExtra("cutomAdBottom");
        adUrl = startIntent.getStringExtra("cutomAdUrl");
        adId = startIntent.getIntExtra("adId",0);
        boolean isUpdate = startIntent.getBooleanExtra("isUpdate",false);

        new AppListAdapter(getApplicationContext());
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException ignored) {
        }

        //상단바
        LinearLayout btn_left = (LinearLayout) findViewById(R.id.btn_left);
        // The left top button moves the tab strip from its current position to position 0 with
        // animation.
        btn_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final TabStrip tabStrip = pagerHolder.tabStrip;
                tabStrip.moveTo(tabStrip.currentPosition, 0, true);
            }
        });
        Button btn_right = (Button) findViewById(R.id.btn_right);
        btn_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), Search.class);
                // Every top and bottom button screen starts with request code 0, and its result is
                // handled in onActivityResult.
                startActivityForResult(intent, 0);
            }
        });
        //하단바
        (findViewById(R.id.add)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Add.class);
                startActivityForResult(intent, 0);
            }
        });

        (findViewById(R.id.calculator)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Calculator.class);
                startActivityForResult(intent, 0);
            }
        });

        (findViewById(R.id.calendar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Schedules_Month.class);
                startActivityForResult(intent, 0);
            }
        });

        (findViewById(R.id.setting)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), Settings.class);
                startActivityForResult(intent, 0);
            }
        });

        (findViewById(R.id.list)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), List_Main.class);
                // The list screen receives the ad url taken from the starting intent.
                intent.putExtra("adUrl",adUrl);
                startActivityForResult(intent, 0);
            }
        });


        //리스트뷰 할당
        List<Object> items = new ArrayList<Object>();


        // Menu rows in display order; every row here has hasPhoto false, so each tap is dispatched
        // by title in menuClickListener.
        items.add(new CategoryItem("전체메뉴"));
        items.add(new MenuItem("커플 프로필 설정", R.drawable.ic_invisible,false));
        items.add(new MenuItem("상단바 테마 설정", R.drawable.ic_invisible,false));
        items.add(new MenuItem("알람 설정", R.drawable.ic_invisible,false));
        items.add(new MenuItem("오늘의 커플명언", R.drawable.ic_invisible,false));
        items.add(new MenuItem("어떻게 써요?", R.drawable.ic_invisible,false));

        items.add(new CategoryItem("기타"));
        items.add(new MenuItem("의견 보내기", R.drawable.ic_invisible,false));
        items.add(new MenuItem("앱 평가하기", R.drawable.ic_invisible,false));


        menuListView = new MenuListView(this);
        menuAdapter = new MenuAdapter(items);
        menuListView.setAdapter(menuAdapter);
        menuListView.setOnItemClickListener(menuClickListener);
        menuListView.setOnItemLongClickListener(new MainLongClickListener(this));
        menuListView.setOnScrollChangedListener(new MainCallbackListener(this));

        ViewGroup.LayoutParams menuParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        pagerHolder.menuView = menuListView;
        // The menu container is cleared before the list is added, so the list is never added
        // twice.
        pagerHolder.menuContainer.removeAllViews();
        pagerHolder.menuContainer.addView(menuListView, menuParams);



        // Preferences are loaded here before refreshDdays; several of these values are read again
        // there on every refresh.
        prefs = getSharedPreferences("couple", MODE_PRIVATE);
        birth = prefs.getString("birth", "");
        startDate = prefs.getString("start", "");
        partnerName = prefs.getString("name", "연인");
        prefs.getString("name_me", "나");
        isLunar = prefs.getBoolean("isLunar", false);
        prefs.getBoolean("ppuser", false);
        prefs.getBoolean("onepushnoti", false);
        startOffset = prefs.getInt("sdate", 1);
        keyToday = prefs.getInt("keytoday", 1);
        // The default keytoday_date is today as a yyyyMMdd integer, so a missing value never
        // counts as an earlier date.
        keyTodayDate = prefs.getInt("keytoday_date", Integer.parseInt(DateFormatter.formatObject("yyyyMMdd",Calendar.getInstance().getTime())));
        prefs.getBoolean("isStarOk", false);
        fromJoin = startIntent.getBooleanExtra("fromJoin",false);
        picFileName = prefs.getString("getPicUs", new StringBuilder()
                .append("us_")
                .append(DateFormatter.formatObject("yyyyMMddHHmmss", Calendar.getInstance().getTime()))
                .append(".jpg")
                .toString()
        );

        memo = prefs.getString("getMemoUs", "간단한 메모를 남겨봐요 (메모 터치)");
        title = prefs.getString("getTitleUs", "사랑한지");
        // When keytoday is 0 and its date is before today, installed apps are scanned for one
        // specific package. If that package is absent, keytoday is set back to 1, so later
        // launches skip the scan.
        if (keyToday == 0 && keyTodayDate <Integer.parseInt(DateFormatter.formatObject("yyyyMMdd",Calendar.getInstance().getTime()))) {
            boolean installed = false;

            List<ApplicationInfo> packs = getApplicationContext().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
            for (ApplicationInfo app : packs) {

                if (app.packageName.equals("kr.co.nsmg21.bom_keyboard.CoupleDday")) {
                    installed = true;
                    break;
                }
            }
            if (!installed) {
                SharedPreferences.Editor edit = prefs.edit();
                edit.putInt("keytoday", 1);
                edit.commit();
                keyToday = prefs.getInt("keytoday", 1);
            }
        }

        if(fromJoin) {
            // Arriving from the join screen clears the "first" flag and shows the help overlay;
            // tapping the overlay hides it.
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("first",false);
            edit.commit();

            (findViewById(R.id.faq_R)).setVisibility(View.VISIBLE);
            Paint paint = new Paint();
            paint.setColor(Color.BLACK);
            // Black with alpha 70 out of 255 gives a translucent dimming layer.
            paint.setAlpha(70);
            (findViewById(R.id.faq_R)).setBackgroundColor(paint.getColor());
            (findViewById(R.id.faq_R)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    (findViewById(R.id.faq_R)).setVisibility(View.GONE);
                }
            });
        }

        // An isUpdate extra shows the update notes dialog; its review button stores isStarOk and
        // opens the store listing.
        if(isUpdate) {
            final Dialog dialog = new Dialog(Main.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.d_update);
            TextView top = (TextView) dialog.findViewById(R.id.top_txt);
            top.setText("업데이트 사항");

            ((TextView) dialog.findViewById(R.id.content)).setText(Html.fromHtml("안녕하세요 유저 여러분, 새로운 업데이트가 있습니다~" +
                    "<br><br>" +
                    "<b>※ 업데이트 사항</b>" +
                    "<br><br>" +
                    "<b>☆ <font color=#434343>오늘의 팁</font></b>" +
                    "<br><br>"+
                    "- 설정이나 메인화면 메뉴에서 상단바 테마 화면으로 가실 수 있습니다. 예쁜 배경과 하트 아이콘, 사용자 커스텀 색상 설정을 할 수 있습니다. ^^" +
                    "<br><br>"+
                    "- 상태바 고정을 하시려면 설정-상태바 알림 고정/해제를 눌러주세요~" +
                    "<br><br>"+
                    "<b>☆ 제작자의 한마디</b>"+
                    "<br><br>"+
                    "-추가되었으면 하는 기능이 생각나시면 언제든지 제작자 메일로 제보 주세요! " +
                    "유저분들이 기획자입니다~!" +
                    "<br><br>"+
                    "좋은 리뷰는 앱의 발전에 도움이 되고 " +
                    "<font color=#e9007e>좋은 평점(5점)은 제작자에게 힘</font>이 됩니다. ^^"));

            Button reviewButton = (Button) dialog.findViewById(R.id.review);
            reviewButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isStarOk = true;

                    SharedPreferences.Editor edit = prefs.edit();
                    edit.putBoolean("isStarOk", true);
                    edit.commit();

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.selvoza.couple"));
                    startActivity(intent);
                    dialog.dismiss();
                }
            });

            Button okButton = (Button) dialog.findViewById(R.id.ok);
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    dialog.dismiss();
                }
            });
            dialog.show();
        }


        setupAd();


        currentDate.get(Calendar.MONTH);
        if(14 - currentDate.get(Calendar.DAY_OF_MONTH) > 0) {
            currentDate.get(Calendar.DAY_OF_MONTH);
        }
        if(14 - currentDate.get(Calendar.DAY_OF_MONTH) == 0) {
            currentDate.get(Calendar.DAY_OF_MONTH);
        }
        if(14 - currentDate.get(Calendar.DAY_OF_MONTH) < 0) {
            currentDate.get(Calendar.DAY_OF_MONTH);
        }

        // Reset to the current instant immediately before the first refresh.
        currentDate = Calendar.getInstance();
        // An empty target title means no page is searched for, so only todayIndex is used here.
        refreshDdays(targetTitle);
        pagerAdapter = new DayPagerAdapter();
        pager = ((ViewPager)findViewById(R.id.vp_main));
        pager.setAdapter(pagerAdapter);
        // 좌우 페이지가 조금씩 보이도록 음수 margin 적용
        pager.setPageMargin(getResources().getDisplayMetrics().widthPixels / -8);
        // Keeps two pages on each side built, so neighbours that show through the negative margin
        // are already in place.
        pager.setOffscreenPageLimit(2);
        // Same arrow behavior as the page touch handler: both arrows hide while touching, then
        // each is set from currentPage on release.
        pager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if(motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    (findViewById(R.id.arrow_left)).setVisibility(View.INVISIBLE);
                    (findViewById(R.id.arrow_right)).setVisibility(View.INVISIBLE);
                }else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    int count = pageMap.size();
                    if(currentPage == 0) {
                        (findViewById(R.id.arrow_left)).setVisibility(View.INVISIBLE);
                    } else {
                        (findViewById(R.id.arrow_left)).setVisibility(View.VISIBLE);
                    }

                    if(currentPage != count-1) {
                        (findViewById(R.id.arrow_right)).setVisibility(View.VISIBLE);
                    } else {
                        (findViewById(R.id.arrow_right)).setVisibility(View.INVISIBLE);
                    }

                }
                return false;
            }
        });
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // currentPage is updated before the arrow visibility is decided, so the touch
                // handlers and arrow clicks see the new position.
                currentPage = position;
                int count = pageMap.size();
                if(position == 0) {
                    (findViewById(R.id.arrow_left)).setVisibility(View.INVISIBLE);
                } else {
                    (findViewById(R.id.arrow_left)).setVisibility(View.VISIBLE);
                }
                if(position == count-1) {
                    (findViewById(R.id.arrow_right)).setVisibility(View.INVISIBLE);
                } else {
                    (findViewById(R.id.arrow_right)).setVisibility(View.VISIBLE);
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        // Starts on the first page dated today or later.
        pager.setCurrentItem(todayIndex);


        try {
            // versionName and each listed version are compared as double numbers. An entry for
            // this package with a larger version shows the update prompt, whose update button
            // opens the store and finishes this activity. A null list or an unparsable version
            // ends the loop through the catch.
            int size = appList.size();
            for (int index = 0; index < size; index++) {
                // 새 버전 알림
                if(appList.get(index).packageName.equals("com.selvoza.couple") &&
                        Double.parseDouble(versionName) < Double.parseDouble(appList.get(index).version)){
                    final Dialog dialog = new Dialog(Main.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_common_notice);

                    TextView titleText = (TextView) dialog.findViewById(R.id.top_txt);
                    titleText.setText("업데이트 알림");
                    ((TextView) dialog.findViewById(R.id.text)).setText("최신 버전이 업데이트 되었습니다.\n\n마켓에서 업데이트 해주세요!");

                    ((Button) dialog.findViewById(R.id.cancel)).setText("싫어요");
                    ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((Button) dialog.findViewById(R.id.ok)).setText("업데이트");
                    ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.selvoza.couple"));
                            startActivity(intent);
                            finish();
                        }
                    });

                    dialog.show();
                }
            }
        } catch (Exception ignored) {}
        closeDialog = new CloseDialog(Main.this);
        // The exit dialog is created up front only from API 21.
        if(android.os.Build.VERSION.SDK_INT>=android.os.Build.VERSION_CODES.LOLLIPOP){
            closeDialog.create();
        }
        closeDialog.callback = new Callback(){
            @Override
            public void callback() {
                // The refresh broadcast is limited to this package before the activity finishes.
                sendBroadcast(new Intent("com.selvoza.couple.REFRESH").setPackage(getPackageName()));
                finish();
            }
        };

    }

    /**
     * Rebuilds every page from preferences, the DayStore and today's date, writes the day count
     * into the header, and sets todayIndex and foundIndex. value is the title to search for; pass
     * an empty string when no jump is wanted. Callers must call notifyDataSetChanged afterwards
     * for the pager to show the new pages.
     */
    public final void refreshDdays(String value) {
        // Settings are read again on every call, so changes made on other screens show up after
        // returning here.
        startDate = prefs.getString("start", "");
        startOffset = prefs.getInt("sdate", 1);
        birth = prefs.getString("birth", "");
        partnerName = prefs.getString("name", "");
        isLunar = prefs.getBoolean("isLunar", false);
        showDays = prefs.getBoolean("chk_days", true);
        show14Days = prefs.getBoolean("chk_14", true);
        showUserDays = prefs.getBoolean("chk_user", true);

        try {
            // The header uses the same count as the couple page; a missing or malformed start date
            // throws, and the header text is left as it was.
            long interval = daysBetween(startDate, DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
            ((TextView) findViewById(R.id.top_txt)).setText(new StringBuilder()
                    .append(interval + startOffset)
                    .append("일째")
                    .toString());
        } catch (Exception ignored) {
        }

        Calendar milestone = Calendar.getInstance();
        // nowYear is taken before milestone is moved to the start date.
        String nowYear = String.valueOf(milestone.get(Calendar.YEAR));
        // milestone starts at the start date, and the first two day milestones rely on that.
        milestone.setTime(DateFormatter.parseDate(startDate));
        // Insertion keys count up from 0 and only keep the entries distinct; the final order is
        // set later by sorting on the values.
        int nextKey = 0;

        // Both maps are cleared so a refresh never mixes in pages from an earlier call.
        ddayMap.clear();
        pageMap.clear();

        if (isLunar) {
            // Converts the lunar birth month and day in the current lunar year to a solar date.
            String nowLunarToSolar = CalendarUtil.lunarToSolar(nowYear, DateFormatter.formatString("MM", birth), DateFormatter.formatString("dd", birth));

            // 올해 음력 생일이 양력으로 내년이면 작년 음력 기준으로 계산
            if (Integer.parseInt(DateFormatter.formatString("yyyy", nowLunarToSolar)) > Integer.parseInt(nowYear)) {
                nowLunarToSolar = CalendarUtil.lunarToSolar(String.valueOf(Integer.parseInt(nowYear) - 1), DateFormatter.formatString("MM", birth), DateFormatter.formatString("dd", birth));
            }

            // The birthday is placed in the current year by the nowYear+MMdd pattern. Its ordinal
            // is the current year minus the birth year plus one, so a birth year of 1990 seen in
            // 2020 gives 31번째.
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(Integer.parseInt(DateFormatter.formatString(nowYear + "MMdd", nowLunarToSolar)))
                    .append("&")
                    .append(partnerName)
                    .append(" 생일")
                    .append("&")
                    .append(partnerName)
                    .append("의 ")
                    .append(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", birth)) + 1)
                    .append("번째 생일 (")
                    .append(DateFormatter.formatString("음력 M월 d일", birth))
                    .append(")")
                    .toString()
            );
        } else {
            // Solar birthday: the same current-year date and ordinal, with a fixed reminder line
            // as the memo.
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(Integer.parseInt(DateFormatter.formatString(new StringBuilder().append(nowYear).append("MMdd").toString(), birth)))
                    .append("&")
                    .append(partnerName)
                    .append(" 생일")
                    .append("&")
                    .append(partnerName)
                    .append("의 ")
                    .append(Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", birth)) + 1)
                    .append("번째 생일. 잊으면 앙~돼요! ^^")
                    .toString()
            );
        }

        // Fixed couple days take currentDate's year with a fixed month and day, so the ones
        // already past this year show as past days and do not move on to next year.
        if (show14Days) {
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0114", currentDate.getTime()))
                    .append("&다이어리 데이&1년 동안 쓸 다이어리를 연인에게 선물하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0214", currentDate.getTime()))
                    .append("&발렌타인 데이&여자가 남자에게 초콜렛 선물로 사랑 고백하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0314", currentDate.getTime()))
                    .append("&화이트 데이&남자가 여자에게 사탕 선물로 마음을 전하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0414", currentDate.getTime()))
                    .append("&블랙 데이&짝없는 남녀가 만나 위로의 짜장면을 먹는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0514", currentDate.getTime()))
                    .append("&로즈 데이&장미와 함께 연인의 사랑을 다시금 확인하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0614", currentDate.getTime()))
                    .append("&키스 데이&연인끼리 입맞춤을 하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0714", currentDate.getTime()))
                    .append("&실버 데이&연인끼리 은제품을 선물하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0814", currentDate.getTime()))
                    .append("&그린 데이&연인과 시원하게 삼림욕하며 피서하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy0914", currentDate.getTime()))
                    .append("&포토 데이&청명한 가을 하늘 아래 연인과 사진을 찍는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy1014", currentDate.getTime()))
                    .append("&와인 데이&깊어가는 가을에 연인과 와인을 마시는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy1111", currentDate.getTime()))
                    .append("&빼빼로 데이&연인끼리 빼빼로를 선물로 마음을 전하는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy1114", currentDate.getTime()))
                    .append("&무비 데이&연인끼리 영화 보는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy1214", currentDate.getTime()))
                    .append("&허그 데이&연인끼리 껴안는 것이 허락되는 날")
                    .toString());
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyy1225", currentDate.getTime()))
                    .append("&크리스마스&예수 그리스도의 탄생기념일")
                    .toString());
        }

        // Day milestones count the start date as day startOffset, so day N lies N - startOffset
        // days later. With startOffset 1 and a start of 20120717, the 100일 page is 99 days on, at
        // 20121024.
        if (showDays) {

            // The start date itself is the first milestone, titled with startOffset.
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&").append(startOffset).append("일♥&우리가 사귀기 시작한 날")
                    .toString());

            // No reset is needed before this add, because milestone still holds the start date.
            milestone.add(Calendar.DATE, (22 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&투투&우리 만난지 22일째 되는 날")
                    .toString());

            // The previous add moved milestone, so every milestone first resets it to startDate and
            // then adds its own offset. Dropping this reset would stack the offsets.
            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (100 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&100일&우리 만난지 100일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (200 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&200일&우리 만난지 200일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (300 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&300일&우리 만난지 300일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (400 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&400일&우리 만난지 400일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (500 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&500일&우리 만난지 500일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (600 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&600일&우리 만난지 600일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (700 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&700일&우리 만난지 700일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (800 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&800일&우리 만난지 800일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (900 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&900일&우리 만난지 900일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1000 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1000일&우리 만난지 1000일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1100 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1100일&우리 만난지 1100일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1200 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1200일&우리 만난지 1200일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1300 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1300일&우리 만난지 1300일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1400 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1400일&우리 만난지 1400일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1500 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1500일&우리 만난지 1500일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1600 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1600일&우리 만난지 1600일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1700 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1700일&우리 만난지 1700일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1800 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1800일&우리 만난지 1800일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (1900 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1900일&우리 만난지 1900일째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.DATE, (2000 - startOffset));
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&2000일&우리 만난지 2000일째 되는 날")
                    .toString());

            // Yearly anniversaries add whole years to the start date; Calendar keeps the month and
            // clamps a day that does not exist, so a start on 29 February gives 28 February in
            // common years.
            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 1);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&1주년&우리 만난지 1년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 2);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&2주년&우리 만난지 2년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 3);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&3주년&우리 만난지 3년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 4);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&4주년&우리 만난지 4년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 5);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&5주년&우리 만난지 5년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 6);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&6주년&우리 만난지 6년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 7);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&7주년&우리 만난지 7년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 8);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&8주년&우리 만난지 8년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 9);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&9주년&우리 만난지 9년째 되는 날")
                    .toString());

            milestone.setTime(DateFormatter.parseDate(startDate));
            milestone.add(Calendar.YEAR, 10);
            ddayMap.put(nextKey++, new StringBuilder()
                    .append(DateFormatter.formatObject("yyyyMMdd", milestone.getTime()))
                    .append("&10주년&우리 만난지 10년째 되는 날")
                    .toString());
        }

        // The couple page is always added and is dated today, so it sorts among today's pages. Its
        // marker title is what instantiateItem checks, and the memo follows as its third field.
        ddayMap.put(nextKey++, new StringBuilder()
                .append(DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()))
                .append("&사랑한지#$%#")
                .append("&")
                .append(memo)
                .toString());

        // User days get a fourth field, their DayStore id, and that field is how a page knows it
        // can be edited and deleted.
        if (showUserDays) {
            final Context applicationContext = getApplicationContext();
            final DayStore dayStore = new DayStore(applicationContext);
            dateItems = dayStore.getAllItems();
            final int size = dateItems.size();
            for (int index = 0; index < size; index++) {
                ddayMap.put(nextKey++, new StringBuilder().append(dateItems.get(index).date).append("&")
                        .append(dateItems.get(index).title).append("&")
                        .append(dateItems.get(index).description).append("&")
                        .append(dateItems.get(index).id)
                        .toString());
            }
        }

        // Entries are sorted on their string values with EntryValueComparator(true) and copied
        // into a LinkedHashMap, which keeps that sorted order; pager positions follow this order.
        List<Map.Entry<Integer, String>> entryList = new LinkedList<>(ddayMap.entrySet());
        Collections.sort(entryList, new EntryValueComparator(true));
        Map<Integer, String> sortedMap = new LinkedHashMap<>();
        for (Map.Entry<Integer, String> entry : entryList) {
            sortedMap.put(entry.getKey(), entry.getValue());
        }
        ddayMap = sortedMap;

        // Walks the sorted entries and gives each one a pager position, counting from 0, in
        // pageMap.
        Iterator<Integer> it = sortedMap.keySet().iterator();
        String date = DateFormatter.formatObject("yyyyMMdd", currentDate.getTime());
        int position = 0;
        // todayFound stops todayIndex at the first page whose date, compared as a yyyyMMdd
        // integer, is today or later.
        boolean todayFound = false;

        while (it.hasNext()) {
            Integer next = it.next();
            pageMap.put(position, ddayMap.get(next));

            String[] split = ddayMap.get(next).split("&");

            // The last page with a matching title wins, because later matches overwrite
            // foundIndex.
            if (split[1].equals(value)) foundIndex = position;
            // 오늘 이후의 첫 기념일 위치
            if (!todayFound && Integer.parseInt(date) - Integer.parseInt(split[0]) <= 0) {
                todayIndex = position;
                todayFound = true;
            }
            position++;
        }

        (findViewById(R.id.arrow_left)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // From beyond today the left arrow jumps back to today; otherwise it goes to the
                // first page.
                if(currentPage > todayIndex) {
                    pager.setCurrentItem(todayIndex);
                } else {
                    pager.setCurrentItem(0);
                }
            }
        });
        (findViewById(R.id.arrow_right)).setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // From before today the right arrow jumps ahead to today; otherwise it goes to the
                // last page.
                if(currentPage < todayIndex) {
                    pager.setCurrentItem(todayIndex);
                } else {
                    pager.setCurrentItem(pageMap.size()-1);
                }
            }
        });

    }

    /**
     * Returns whole days from sDate to eDate. Both are "yyyyMMdd" strings read as local midnight,
     * and the result is negative when eDate is earlier. The gap is rounded to whole days, so a
     * daylight-saving hour loses no day. Example: "20120717" to "20121025" gives 100. A malformed
     * string throws ParseException, and every caller in this class catches it.
     */
    public static long daysBetween(String sDate, String eDate) throws ParseException{
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date start = format.parse(sDate);
        Date end = format.parse(eDate);
        long diffTime = end.getTime() - start.getTime();
        return Math.round(diffTime / (1000 * 60 * 60 * 24.0));
    }

    public static void pickImage(Main main) {
        // Request code 1 marks a gallery pick; onActivityResult reads the chosen image Uri from
        // the result data for that code.
        main.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restores the pending camera Uri, so a result that arrives after the activity was
        // recreated can still be decoded.
        if(savedInstanceState.containsKey("cameraImageUri")) {
            cameraImageUri = Uri.parse(savedInstanceState.getString("cameraImageUri"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if(cameraImageUri != null) {
            savedInstanceState.putString("cameraImageUri", cameraImageUri.toString());
        }
    }


    public static void startCamera(Main main) {
        main.openCamera();
    }

    public final void openCamera() {
        // Both storage and camera permission are needed. If either is missing, both are requested
        // with code 1, and onRequestPermissionsResult calls back here once both are granted.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA},
                    1);
        } else {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            // 촬영된 사진을 저장할 파일의 Uri
            cameraImageUri = FileProvider.getUriForFile(this,
                    "com.selvoza.couple.fileprovider",
                    new File(Environment.getExternalStorageDirectory(), "pic_" + System.currentTimeMillis() + ".jpg"));
            // The camera app writes the full picture to this Uri, and onActivityResult decodes it
            // for request code 0.
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);

            try {
                cameraIntent.putExtra("return-data", true);
                // When no camera app can take the intent, ActivityNotFoundException is caught and
                // only printed.
                startActivityForResult(cameraIntent, 0);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 1 is the permission request made by openCamera; any other code is ignored.
        if (requestCode != 1) {
            return;
        }
        boolean grant = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
        if(!grant) {
            Toast.makeText(this, "기능 사용을 위한 권한 동의가 필요합니다", Toast.LENGTH_SHORT).show();
        } else {
            boolean checkStorageAccess = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            boolean checkCameraAccess = ContextCompat.checkSelfPermission(this,
                    Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;

            if(checkStorageAccess && checkCameraAccess) { // 모든 권한 확인
                openCamera();
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Result codes 7 and 33 from other screens carry a title under dateOut. Either one leads
        // to a refresh, then notifyDataSetChanged, then a jump to today for an empty title or to
        // foundIndex otherwise, after which targetTitle is cleared. For 7, a null title skips all
        // of this.
        if (resultCode != 7) {
            if (resultCode == 33) {
                targetTitle = data.getStringExtra("dateOut");
                refreshDdays(targetTitle);
                pager.getAdapter().notifyDataSetChanged();
                if(targetTitle.equals("")) {
                    pager.setCurrentItem(todayIndex);
                } else {
                    pager.setCurrentItem(foundIndex);
                    targetTitle ="";
                }
            }
        } else {
            targetTitle = data.getStringExtra("dateOut");
            data.getBooleanExtra("ppuser",false);
            if(targetTitle != null) {

                refreshDdays(targetTitle);
                pager.getAdapter().notifyDataSetChanged();
                if(targetTitle.equals("")) {
                    pager.setCurrentItem(todayIndex);
                } else {
                    pager.setCurrentItem(foundIndex);
                    targetTitle ="";
                }
            }
        }

        // Separately, a RESULT_OK for request code 1 or 0 opens the square crop dialog on
        // cameraImageUri.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    // Case 1 has no break: the picked Uri replaces the camera Uri, and the crop
                    // steps of case 0 then run on it.
                    cameraImageUri = data.getData();
                case 0:

                    final Dialog dialog = new Dialog(this, R.style.AnimWallPaper);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    dialog.setContentView(R.layout.crop_main);
                    final CropImageView cropImageView = (CropImageView) dialog.findViewById(R.id.CropImageView);

                    cropImageView.setFixedAspectRatio(true);

                    Bitmap bitmap = null;
                    try {
                        // ImageDecoder is used above API 28 and the older MediaStore call below
                        // it; a failed read leaves the bitmap null.
                        if(Build.VERSION.SDK_INT>Build.VERSION_CODES.P) {
                            ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, cameraImageUri);
                            bitmap = ImageDecoder.decodeBitmap(source);
                        } else {
                            bitmap = MediaStore.Images.Media.getBitmap(contentResolver, cameraImageUri);
                        }
                    } catch (IOException ignored) {
                    }
                    croppedBitmap = bitmap;
                    cropImageView.setImageBitmap(bitmap);
                    ((ImageButton) dialog.findViewById(R.id.rotate)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cropImageView.rotate(90);
                        }
                    });
                    // The fixed 10:10 ratio keeps the crop square.
                    cropImageView.setAspectRatio(10, 10);
                    ((ImageButton) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    ((ImageButton) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // OK shows the crop on the couple page at once and then stores it.
                            croppedBitmap = cropImageView.getCroppedImage();
                            photoView.setImageBitmap(croppedBitmap);
                            memoView.setText(memo);

                            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", picFileName); // 기존 커플 사진
                            String newFileName = new StringBuilder()
                                    .append("us_").append(DateFormatter.formatObject("yyyyMMddHHmmss", Calendar.getInstance().getTime())).append(".jpg").toString();

                            File newFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", newFileName); // 새 커플 사진
                            try {
                                if(file.exists()) {
                                    // An existing photo is renamed to a new timestamped name and
                                    // then overwritten with the crop, so one photo file remains,
                                    // and picFileName and the preference follow the new name.
                                    if (file.renameTo(newFile)) {
                                        picFileName = newFileName;

                                        SharedPreferences.Editor edit = prefs.edit();
                                        edit.putString("getPicUs" ,newFileName);
                                        edit.commit();


                                        Toast.makeText(getApplicationContext(), "변경 성공", Toast.LENGTH_SHORT).show();
                                        saveBitmap(croppedBitmap,newFileName);
                                    } else {
                                        Toast.makeText(getApplicationContext(), "변경 실패", Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // With no earlier file, the crop is written directly; a null
                                    // crop writes nothing, and the preference names it only once written.
                                    if(croppedBitmap != null && saveBitmap(croppedBitmap,newFileName)) {
                                        picFileName = newFileName;
                                        SharedPreferences.Editor edit = prefs.edit();
                                        edit.putString("getPicUs" ,newFileName);
                                        edit.commit();

                                    }
                                }
                            } catch (Exception ignored) {}
                            dialog.dismiss();

                        }
                    });
                    dialog.show();
                    break;
            }
        }
    }
    /**
     * Writes bitmap as a full-quality JPEG into the hidden .info folder under filename, replacing
     * any file with that name. The folders are made one level at a time, parent first, because
     * mkdir does not create missing parents; write errors are caught inside.
     */
    public static boolean saveBitmap(Bitmap bitmap, String filename) {
        File coupleDir = new File(Environment.getExternalStorageDirectory()+"/CoupleDday");
        if (!coupleDir.exists() || !coupleDir.isDirectory()) {
            coupleDir.mkdir();
        }

        File infoDir = new File(Environment.getExternalStorageDirectory()+"/CoupleDday/info");
        if(!infoDir.exists() || !infoDir.isDirectory()) {
            infoDir.mkdir();
        }

        File hiddenInfoDir = new File(Environment.getExternalStorageDirectory()+"/CoupleDday/.info");
        if(!hiddenInfoDir.exists() || !hiddenInfoDir.isDirectory()) {
            hiddenInfoDir.mkdir();
        }

        try {
            File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", filename);

            file.createNewFile();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(file));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
            bos.close();
        } catch (Exception ignored) {
        }
        return  true;
    }

    @Override
    public void onBackPressed() {
        // Back while the exit dialog is showing finishes normally; otherwise the back press only
        // shows the dialog.
        if (closeDialog.isShowing()) {
            super.onBackPressed();
        } else {
            closeDialog.show();
        }
    }

    /**
     * Decodes file downsampled by a power of two. The first stream reads only the size, and a
     * second stream is opened because the first one's position has moved. Halving goes on while
     * both halves stay at least 400 pixels: 3000 by 2000 becomes 1500 by 1000 and then 750 by 500,
     * stops because 375 is under 400, and decodes with inSampleSize 4. A missing file gives null.
     */
    public static Bitmap loadScaledBitmap(Main main, final File file) {
        Bitmap bitmap = null;
        try (FileInputStream boundsIn = new FileInputStream(file); FileInputStream pixelsIn = new FileInputStream(file)) {
            BitmapFactory.Options boundsOptions = new BitmapFactory.Options();
            boundsOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(boundsIn, null, boundsOptions);

            int width = boundsOptions.outWidth;
            int height = boundsOptions.outHeight;
            int scale = 1;
            while (true) {
                // If the size could not be read, width is -1, and half of it is 0, which is under
                // 400; the loop stops at once and the image is decoded with scale 1.
                if (width / 2 < 400 || height / 2 < 400)
                    break;
                width /= 2;
                height /= 2;
                scale *= 2;
            }
            BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
            decodeOptions.inSampleSize = scale;
            bitmap = BitmapFactory.decodeStream(pixelsIn, null, decodeOptions);
        } catch (IOException ignored) {
        }
        return bitmap;
    }

    @Override
    public void onDestroy() {
        // Drops the bitmap reference and stops the full-screen ad before the activity goes away.
        croppedBitmap = null;
        if(interstitialAd!=null){
            interstitialAd.stopInterstitial();
            interstitialAd=null;
        }
        super.onDestroy();
    }
    /**
     * Configures the banner, which hides when an ad fails and shows when one arrives. For one
     * specific adapter type the banner gets 4 dp top and bottom margins; every other type gets
     * none.
     */
    public void setupAd() {
        AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));
        adInfo.setMaxRetryCountInSlot(-1);
        adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
        adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
        adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
        adView = (AdView) findViewById(R.id.ad);
        adView.setAdInfo(adInfo, this);
        adView.setAdViewListener(new AdViewListener() {
            @Override
            public void onClickedAd(String adType, AdView adView) {}
            @Override
            public void onFailedToReceiveAd(int errorCode, String errorMsg, AdView adView) {
                adView.setVisibility(View.GONE);
            }
            @Override
            public void onReceivedAd(String adType, AdView adView) {
                if(adType != null) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) adView.getLayoutParams();
                    if("adfit".equals(adType.toLowerCase())) {
                        layoutParams.topMargin = DensityUtils.dpToPx(Main.this, 4.0);
                        layoutParams.bottomMargin = layoutParams.topMargin;
                    } else {
                        layoutParams.topMargin = 0;
                        layoutParams.bottomMargin = 0;
                    }
                }
                adView.setVisibility(View.VISIBLE);
            }
        });
        adView.setAlwaysShowAdView(true);
    }

    @Override
    public void onResume() {
        // The banner pauses and resumes with the activity whenever it exists.
        if(adView!=null){
        adView.onResume();
    }
        super.onResume();
    }

    @Override
    public void onPause() {
        if(adView!=null){
        adView.onPause();
    }
        super.onPause();
    }

}
