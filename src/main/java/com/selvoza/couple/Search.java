/*
 * Shows a searchable list of a couple's anniversaries in an activity that also hosts a banner ad.
 * onCreate reads the couple's birth date, start date, start-day numbering, name and lunar flag
 * from the "couple" preferences. It then wires the search button and the keyboard's done action to
 * searchEvents. searchEvents rebuilds every candidate as an '&'-joined "date&title&description"
 * string in dateMessages and adds the events stored in DayStore. It orders them with
 * ReverseEntryValueComparator into sortedMessages and hands those containing the query to a
 * DiaryAdapter as DateItems. onPause and onResume forward to the ad view.
 */
package com.selvoza.couple;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.common.ui.helper.AnniversaryChecker;
import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.core.util.DateFormatter;
import app.core.DiaryAdapter;
import app.core.SearchAdListener;
import app.core.SearchResultListener;
import app.core.ReverseEntryValueComparator;
import app.calendar.CalendarUtil;

import com.admixer.ads.AdInfo;
import com.admixer.ads.AdView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Search extends Activity {
	public AdView adView;
	public SharedPreferences prefs;
	/**
	 * The defaults for birth and startDate are eight-digit year-month-day text; onCreate
	 * overwrites both with preference values before any search can run.
	 */
	public String birth = "19860717";
	public String startDate = "20120717";
	/**
	 * The day number given to the start date itself. With 1, the start date counts as day 1, so
	 * day N falls N-1 days later; with 0, day N falls N days later (see the offsets in
	 * searchEvents).
	 */
	public int startDay = 1;
	public String userName = "연인";
	public DiaryAdapter adapter;
	/**
	 * Keyed by a fixed slot: 0 is the birthday, 1–13 the monthly couple days, 14 the start date,
	 * 15–35 the day counts, 36–45 the yearly anniversaries, and 46 onward the stored events. Each
	 * value is the '&'-joined date, title and description, plus the id for stored events.
	 */
	public Map<Integer, String> dateMessages = new TreeMap<Integer, String>();
	/**
	 * Holds the same values re-keyed 0..n-1 in sorted order, so the filter loop can walk them by
	 * index.
	 */
	public Map<Integer, String> sortedMessages = new TreeMap<Integer, String>();
	public boolean lunar = false;
	/**
	 * Refilled from DayStore on every search.
	 */
	public ArrayList<DateItem> events;

	@Override
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.search);
		// setStatusBarColor exists only from Lollipop on, hence the version check around the
		// window changes.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();

			// draw the status bar background and clear FLAG_TRANSLUCENT_STATUS flag:
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			// finally change the color
			window.setStatusBarColor(getResources().getColor(R.color.brown));
		}
		/* 애드믹스 적용 시작 */

		AdInfo adInfo = new AdInfo(getString(R.string.admixerAdunitId));  // string.xml에 아이디 등록 필요
		adInfo.setMaxRetryCountInSlot(-1);
		adInfo.setAdapterAdInfo("admob", "adSize", " BANNER");
		adInfo.setAdapterAdInfo("cauly", "bannerHeight", "Fixed_50");
		adInfo.setAdapterAdInfo("facebook", "adSize", "BANNER_HEIGHT_50");
		adView = (AdView) this.findViewById(R.id.ad);
		adView.setAdInfo(adInfo, this);
		adView.setAdViewListener(new SearchAdListener(this));
		adView.setAlwaysShowAdView(true);	//광고종료 시 로드된 직후부터 항시 광고화면 노출.

		/* 애드믹스 적용 끝 */
		prefs = getSharedPreferences("couple", Context.MODE_PRIVATE);
		// The preferences are read only here, so a change made while this screen is open is not
		// seen by searches until the activity is created again.
		birth = prefs.getString("birth", "");
		startDate = prefs.getString("start", "");
		startDay = prefs.getInt("sdate", 1);
		userName = prefs.getString("name", "");
		lunar = prefs.getBoolean("isLunar", false);
		((TextView) findViewById(R.id.empty_txt)).setText("결과가 없네요.. 검색어를 입력해주세요~");
		((ListView) findViewById(R.id.listView)).setEmptyView(findViewById(R.id.empty_list_view));

		((Button) findViewById(R.id.btn_right)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Searches the edit text's current contents; an empty query matches every entry,
				// because String.contains("") is true.
				searchEvents(Search.this, ((EditText) findViewById(R.id.edt)).getText().toString());
			}
		});
		((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((EditText) findViewById(R.id.edt)).setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the done action triggers a search. Returning false leaves the event
				// unconsumed, so the keyboard's default handling still runs.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					searchEvents(Search.this, ((EditText) findViewById(R.id.edt)).getText().toString());
				}
				return false;
			}
		});

	}

	/**
	 * Static, but it writes the given activity's fields and views, so it must run on the UI thread
	 * after onCreate has set the layout. Each call clears and rebuilds both maps from scratch, so
	 * repeated searches never pile up entries.
	 */
	public static void searchEvents(Search search, String queryString) {
		search.dateMessages.clear();
		search.sortedMessages.clear();
		Calendar calendar = Calendar.getInstance();
		// calendar stays at the current time and is handed to each fixed-date entry. c is the one
		// moved to the start date and its day offsets.
		Calendar c = Calendar.getInstance();
		// The current year as text; it is read before c is moved to the start date.
		String thisYear = String.valueOf(c.get(Calendar.YEAR));
		c.setTime(DateFormatter.parseDate(search.startDate));
		/* 생일 */
		if (search.lunar) {
			// For a lunar birthday, this year's lunar month and day taken from birth are converted
			// to a solar date for the key-0 entry. The lunar month and day are appended to the
			// description.
			Calendar birthday = Calendar.getInstance();
			birthday.setTime(DateFormatter.parseDate(DateFormatter.extractField(
					AnniversaryChecker.yearPattern(thisYear, "MMdd"),
					search.birth)));
			String lunarString = CalendarUtil.lunarToSolar(thisYear, DateFormatter.extractField("MM", search.birth), DateFormatter.extractField("dd", search.birth));

			// The ordinal is the current year minus the birth year plus one; a birth year ten
			// years back gives 11.
			search.dateMessages.put(0, Integer.parseInt(DateFormatter.extractField(thisYear + "MMdd", lunarString)) + "&" + search.userName + " 생일&" + search.userName + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.extractField("yyyy", search.birth)) + 1) + "번째 생일"
					+
					" (" + DateFormatter.extractField("음력 M월 d일", search.birth) + ")"
			);
		} else {
			search.dateMessages.put(0, Integer.parseInt(DateFormatter.extractField(AnniversaryChecker.yearPattern(thisYear, "MMdd"), search.birth)) + "&" + search.userName + " 생일&" + search.userName + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.extractField("yyyy", search.birth)) + 1) + "번째 생일. 잊으면 앙~돼요! ^^");
		}
		// Each fixed-date call passes the current calendar, a pattern with a literal month and
		// day, the '&'-led title and description, and its own key from 1 to 13, so the key order
		// follows the calendar order of these days.
		AnniversaryChecker.addEntry(calendar, "yyyy0114", new StringBuilder(), "&다이어리 데이&1년 동안 쓸 다이어리를 연인에게 선물하는 날", search.dateMessages, 1);

		AnniversaryChecker.addEntry(calendar, "yyyy0214", new StringBuilder(), "&발렌타인 데이&여자가 남자에게 초콜렛 선물로 사랑 고백하는 날", search.dateMessages, 2);
		AnniversaryChecker.addEntry(calendar, "yyyy0314", new StringBuilder(), "&화이트 데이&남자가 여자에게 사탕 선물로 마음을 전하는 날", search.dateMessages, 3);
		AnniversaryChecker.addEntry(calendar, "yyyy0414", new StringBuilder(), "&블랙 데이&짝없는 남녀가 만나 위로의 짜장면을 먹는 날", search.dateMessages, 4);
		AnniversaryChecker.addEntry(calendar, "yyyy0514", new StringBuilder(), "&로즈 데이&장미와 함께 연인의 사랑을 다시금 확인하는 날", search.dateMessages, 5);
		AnniversaryChecker.addEntry(calendar, "yyyy0614", new StringBuilder(), "&키스 데이&연인끼리 입맞춤을 하는 날", search.dateMessages, 6);
		AnniversaryChecker.addEntry(calendar, "yyyy0714", new StringBuilder(), "&실버 데이&연인끼리 은제품을 선물하는 날", search.dateMessages, 7);
		AnniversaryChecker.addEntry(calendar, "yyyy0814", new StringBuilder(), "&그린 데이&연인과 시원하게 삼림욕하며 피서하는 날", search.dateMessages, 8);
		AnniversaryChecker.addEntry(calendar, "yyyy0914", new StringBuilder(), "&포토 데이&청명한 가을 하늘 아래 연인과 사진을 찍는 날", search.dateMessages, 9);
		AnniversaryChecker.addEntry(calendar, "yyyy1014", new StringBuilder(), "&와인 데이&깊어가는 가을에 연인과 와인을 마시는 날", search.dateMessages, 10);
		AnniversaryChecker.addEntry(calendar, "yyyy1111", new StringBuilder(), "&빼빼로 데이&여자가 남자에게 빼빼로를 선물로 마음을 전하는 날", search.dateMessages, 11);
		AnniversaryChecker.addEntry(calendar, "yyyy1114", new StringBuilder(), "&무비 데이&연인끼리 영화 보는 날", search.dateMessages, 12);
		AnniversaryChecker.addEntry(calendar, "yyyy1214", new StringBuilder(), "&허그 데이&연인끼리 껴안는 것이 허락되는 날", search.dateMessages, 13);
		// Key 14 is the start date itself, formatted as yyyyMMdd from c and labelled with startDay
		// as its day number.
		search.dateMessages.put(14, DateFormatter.formatObject("yyyyMMdd", c.getTime()) + "&" + search.startDay + "일♥&우리가 사귀기 시작한 날");

		// Offsets subtract startDay so the counting matches the start date's own number. With
		// startDay 1, 22 - 1 = 21 days after the start is day 22.
		c.add(Calendar.DATE, 22 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&투투&우리 만난지 22일째 되는 날", search.dateMessages, 15);

		// c is reset to the start date before each offset because Calendar.add accumulates.
		// Without the reset, the 200-day step would be measured from the 100-day date instead of
		// from the start.
		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 100 - search.startDay);
		// Keys 16 to 35 cover 100 to 2000 days in steps of 100, with key = 15 + days/100; for
		// example, 2000 days gives 15 + 20 = 35.
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&100일&우리 만난지 100일째 되는 날", search.dateMessages, 16);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 200 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&200일&우리 만난지 200일째 되는 날", search.dateMessages, 17);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 300 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&300일&우리 만난지 300일째 되는 날", search.dateMessages, 18);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 400 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&400일&우리 만난지 400일째 되는 날", search.dateMessages, 19);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 500 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&500일&우리 만난지 500일째 되는 날", search.dateMessages, 20);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 600 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&600일&우리 만난지 600일째 되는 날", search.dateMessages, 21);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 700 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&700일&우리 만난지 700일째 되는 날", search.dateMessages, 22);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 800 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&800일&우리 만난지 800일째 되는 날", search.dateMessages, 23);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 900 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&900일&우리 만난지 900일째 되는 날", search.dateMessages, 24);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1000 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1000일&우리 만난지 1000일째 되는 날", search.dateMessages, 25);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1100 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1100일&우리 만난지 1100일째 되는 날", search.dateMessages, 26);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1200 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1200일&우리 만난지 1200일째 되는 날", search.dateMessages, 27);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1300 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1300일&우리 만난지 1300일째 되는 날", search.dateMessages, 28);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1400 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1400일&우리 만난지 1400일째 되는 날", search.dateMessages, 29);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1500 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1500일&우리 만난지 1500일째 되는 날", search.dateMessages, 30);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1600 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1600일&우리 만난지 1600일째 되는 날", search.dateMessages, 31);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1700 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1700일&우리 만난지 1700일째 되는 날", search.dateMessages, 32);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1800 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1800일&우리 만난지 1800일째 되는 날", search.dateMessages, 33);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 1900 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1900일&우리 만난지 1900일째 되는 날", search.dateMessages, 34);

		c.setTime(DateFormatter.parseDate(search.startDate));
		c.add(Calendar.DATE, 2000 - search.startDay);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&2000일&우리 만난지 2000일째 되는 날", search.dateMessages, 35);

		/* 주년 */
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 1);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&1주년&우리 만난지 1년째 되는 날", search.dateMessages, 36);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 2);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&2주년&우리 만난지 2년째 되는 날", search.dateMessages, 37);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 3);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&3주년&우리 만난지 3년째 되는 날", search.dateMessages, 38);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 4);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&4주년&우리 만난지 4년째 되는 날", search.dateMessages, 39);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 5);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&5주년&우리 만난지 5년째 되는 날", search.dateMessages, 40);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 6);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&6주년&우리 만난지 6년째 되는 날", search.dateMessages, 41);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 7);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&7주년&우리 만난지 7년째 되는 날", search.dateMessages, 42);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 8);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&8주년&우리 만난지 8년째 되는 날", search.dateMessages, 43);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 9);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&9주년&우리 만난지 9년째 되는 날", search.dateMessages, 44);
		AnniversaryChecker.addRecurring(search.startDate, c, Calendar.YEAR, 10);
		AnniversaryChecker.addEntry(c, "yyyyMMdd", new StringBuilder(), "&10주년&우리 만난지 10년째 되는 날", search.dateMessages, 45);
		// Stored events are fetched again on every search, so events saved elsewhere show up in
		// the next search.
		search.events = new DayStore(search.getApplicationContext()).getAllItems();
		int eventsSize = search.events.size();
		// count starts at the last built-in key, so the pre-increment puts the first stored event
		// at key 46. These values carry the event id as a fourth '&' field.
		int count = 45;

		for (int i = 0; i < eventsSize; i++) {
			search.dateMessages.put(++count,
					search.events.get(i).date + "&" + search.events.get(i).title + "&" + search.events.get(i).description + "&" + search.events.get(i).id);
		}
		List<Map.Entry<Integer, String>> list = new LinkedList<Map.Entry<Integer, String>>(search.dateMessages.entrySet());

		// The whole entry list is reordered by ReverseEntryValueComparator(true), and the
		// resulting order is what the list shows.
		Collections.sort(list, new ReverseEntryValueComparator(true));

		// A LinkedHashMap keeps the comparator's order, which a TreeMap would undo by sorting on
		// the integer keys again.
		Map<Integer, String> sortedMap = new LinkedHashMap<Integer, String>();
		for (Map.Entry<Integer, String> entryValue : list) {
			sortedMap.put(entryValue.getKey(), entryValue.getValue());
		}
		search.dateMessages = sortedMap;
		// Re-keying to 0..n-1 in iteration order lets the loop below fetch entries by position
		// instead of by slot number.
		int i = 0;
		for (Integer key : sortedMap.keySet()) {
			search.sortedMessages.put(i++, search.dateMessages.get(key));
		}
		ArrayList<DateItem> result = new ArrayList<DateItem>(0);
		for (int j = 0, len = search.sortedMessages.size(); j < len; j++) {
			// The query is matched against the whole joined string, so it can hit the date digits,
			// the title, the description or a stored event's id, not only the title.
			if (search.sortedMessages.get(j).contains(queryString)) {
				// Only the first three fields are copied, so a stored event's id in the fourth
				// field is not carried onto the DateItem.
				String[] fields = search.sortedMessages.get(j).split("&");
				DateItem item = new DateItem();
				item.title = fields[1];
				item.date = fields[0];
				item.description = fields[2];
				result.add(item);
			}
		}
		// The toast reports how many entries matched, or that there were none; in both cases the
		// list below is replaced with the new result.
		if (result.size() != 0) {
			Toast.makeText(search.getApplicationContext(), String.valueOf(result.size()) + "건의 기념일이 검색되었습니다.", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(search.getApplicationContext(), "검색 결과가 없습니다. ㅠㅠ", Toast.LENGTH_SHORT).show();
		}
		// Each search builds a fresh adapter that replaces the list's previous one, and it
		// re-attaches a SearchResultListener bound to this activity.
		search.adapter = new DiaryAdapter(search.getApplicationContext(), result, false);
		search.adapter.items = result;
		search.adapter.notifyDataSetChanged();
		((ListView) search.findViewById(R.id.listView)).setAdapter(search.adapter);
		((ListView) search.findViewById(R.id.listView)).setOnItemClickListener(new SearchResultListener(search));
	}

	@Override
	public void onPause() {
		// The ad view follows the activity's pause and resume, and is handled before the
		// superclass call; the null check skips it if no ad view was assigned.
		if (adView != null) adView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		if (adView != null) adView.onResume();
		super.onResume();
	}
}
