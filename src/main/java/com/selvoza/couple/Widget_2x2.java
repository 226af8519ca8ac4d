/*
 * Builds a home-screen widget that shows the nearest upcoming anniversary, birthday or stored
 * event. onUpdate reads the start date, birthday, name and day offset from the "couple" shared
 * preferences. It turns them and the DayStore items into "yyyyMMdd&title&description" strings,
 * sorts them by value, and shows the first one dated today or later with a D-day count and a
 * picture. onReceive calls onUpdate for a custom refresh action and, on each update broadcast,
 * re-arms a one-shot alarm that sends that broadcast again; cancelAlarm and onDisabled stop that
 * chain. The views, prefs and alarm handles are static, so every call and widget instance shares
 * them.
 */
package com.selvoza.couple;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;
import app.core.util.DateFormatter;
import app.calendar.CalendarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class Widget_2x2 extends AppWidgetProvider {
	
	/**
	 * Rebuilt on each onUpdate; the one instance is pushed to every widget id in the loop, so all
	 * instances show the same event.
	 */
	public static RemoteViews views;
	public static SharedPreferences prefs;
	public ComponentName componentName;
	/**
	 * Start date as yyyyMMdd text, default "20130717". It is parsed again before each milestone
	 * because the Calendar is changed in place by add.
	 */
	public static String startDate;
	
	public static PendingIntent alarmIntent;
	public static AlarmManager alarmManager;
	/**
	 * Milliseconds added to the current time for the next alarm. The default 1000000 gives about
	 * 16 minutes 40 seconds.
	 */
	public static int updateInterval;	
	
	/**
	 * Every stored item is returned; onUpdate appends each one to the event map from key 33
	 * upward.
	 */
	public static ArrayList<DateItem> getWidgetItems(Context c){
		DayStore db = new DayStore(c);
		
		return db.getAllItems();
	}

	@Override
	public void onUpdate(final Context context,  AppWidgetManager appWidgetManager , int[] appWidgetIds ) {
		// The layout and tap target are set and pushed to all instances before any event text is
		// filled in, so a failure later still leaves a widget that opens the app.
		views = new RemoteViews(context.getPackageName(), R.layout.widget_2x2);
    	componentName = new ComponentName(context, Widget_2x2.class);
    	
    	Intent intent = new Intent();
    	intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(new ComponentName(
        		"com.selvoza.couple", "com.selvoza.couple.Intro"));
        intent.setData(Uri.parse("goWidget"));
        
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        views.setOnClickPendingIntent(R.id.widget, pendingIntent);
        appWidgetManager.updateAppWidget(componentName, views);
        
        // Get all ids
       int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_2x2.class));
      // The loop walks every id of this provider rather than the appWidgetIds passed in, so a call
      // for one id refreshes all instances.
      super.onUpdate(context, appWidgetManager, allWidgetIds);
      for (int i=0; i<allWidgetIds.length; i=i+1) 
      {
         int widgetId = allWidgetIds[i];
         // Any exception (a bad date string, a failed conversion, a non-numeric item date) skips
         // the remaining steps; the widget is still pushed below with the views as set so far.
         try {
        	 prefs = context.getSharedPreferences("couple", Context.MODE_PRIVATE);        
        	 startDate = prefs.getString("start", "20130717");
        	 // Day number given to the start date, default 1. Milestone N lands at start + (N -
        	 // sdate) days: with sdate 1 and start 20130717, day 100 is +99 days, which is
        	 // 20131024.
        	 int sdate = prefs.getInt("sdate", 1);
        	 boolean isLunar = prefs.getBoolean("isLunar", false);
        	 String birth = prefs.getString("birth", "19860717");
        	 String name = prefs.getString("name", "연인");
        	 
        	 Calendar cal = Calendar.getInstance();
        	 // Taken before cal is moved to the start date, so it is the current year.
        	 String curYear = String.valueOf(cal.get(Calendar.YEAR));      	 
        	 cal.setTime(DateFormatter.parseDate(startDate));  
         
        	 Map<Integer, String> timesMap = new TreeMap<Integer, String>();        
        	 
        	 if(isLunar){
    			// The stored birth month and day are read as a lunar date and converted to a solar
    			// date in the current year. If that result falls in a later year, the previous
    			// year's lunar date is converted instead.
    			String lunarBirth = CalendarUtil.lunarToSolar(curYear, DateFormatter.formatString("MM", birth), DateFormatter.formatString("dd", birth));
    			if(Integer.parseInt(DateFormatter.formatString("yyyy", lunarBirth)) > Integer.parseInt(curYear))
    							lunarBirth = CalendarUtil.lunarToSolar(String.valueOf(Integer.parseInt(curYear) - 1), DateFormatter.formatString("MM", birth), DateFormatter.formatString("dd", birth));    				
    				
    			// The digits of curYear are literal text in the pattern, so the date field becomes
    			// the current year followed by the converted month and day. The age counts the
    			// birth year as the first: born 1986, shown in 2024 as 39.
    			timesMap.put(0, String.valueOf(Integer.parseInt(DateFormatter.formatString(curYear + "MMdd", lunarBirth))) + "&" + name + " 생일&" + name + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", birth)) + 1)  + "번째 생일 (" + DateFormatter.formatString("음력 M월 d일", birth) + ")");    			
    		}else{
    			// The birthday is only ever placed in the current year, so once it has passed it
    			// is filtered out until the year changes.
    			timesMap.put(0, String.valueOf(Integer.parseInt(DateFormatter.formatString(curYear + "MMdd", birth))) + "&" + name + " 생일&" + name + "의 " + (Calendar.getInstance().get(Calendar.YEAR) - Integer.parseInt(DateFormatter.formatString("yyyy", birth)) + 1)  + "번째 생일. 잊으면 앙~돼요! ^^");
    		}        
	         // Key 1 is the start date itself, labelled with the sdate day number.
	         timesMap.put(1, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&" + sdate + "일♥&우리가 사귀기 시작한 날");
	        //22days
	         cal.add(Calendar.DAY_OF_MONTH, 22 - sdate);      
	         timesMap.put(2, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&투투&우리 만난지 22일째 되는 날");
	        
	        //100days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 100 - sdate);      
	        timesMap.put(3, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&100일&우리 만난지 100일째 되는 날");
	
	        //200days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 200 - sdate);      
	        timesMap.put(4, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&200일&우리 만난지 200일째 되는 날");    
	
	        //300days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 300 - sdate);      
	        timesMap.put(5, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&300일&우리 만난지 300일째 되는 날");	  
	        
	        //400days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 400 - sdate);      
	        timesMap.put(6, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&400일&우리 만난지 400일째 되는 날");	  
	        
	        //500days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 500 - sdate);      
	        timesMap.put(7, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&500일&우리 만난지 500일째 되는 날");
	
	        //600days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 600 - sdate);      
	        timesMap.put(8, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&600일&우리 만난지 600일째 되는 날");	 
	        
	        //700days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 700 - sdate);      
	        timesMap.put(9, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&700일&우리 만난지 700일째 되는 날");
	      
	        //800days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 800 - sdate);      
	        timesMap.put(10, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&800일&우리 만난지 800일째 되는 날");	 
	        
	        //900days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 900 - sdate);      
	        timesMap.put(11, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&900일&우리 만난지 900일째 되는 날");
	      
	        //1000days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1000 - sdate);      
	        timesMap.put(12, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1000일&우리 만난지 1000일째 되는 날");	 
	        
	        //1100days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1100 - sdate);      
	        timesMap.put(13, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1100일&우리 만난지 1100일째 되는 날");	  
	        
	        //1200days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1200 - sdate);      
	        timesMap.put(14, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1200일&우리 만난지 1200일째 되는 날");
	
	        //1300days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1300 - sdate);      
	        timesMap.put(15, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1300일&우리 만난지 1300일째 되는 날");	
	        
	        //1400days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1400 - sdate);      
	        timesMap.put(16, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1400일&우리 만난지 1400일째 되는 날");	 
	        
	        //1500days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1500 - sdate);      
	        timesMap.put(17, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1500일&우리 만난지 1500일째 되는 날");
	      
	        //1600days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1600 - sdate);      
	        timesMap.put(18, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1600일&우리 만난지 1600일째 되는 날");	 
	        
	        //1700days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1700 - sdate);      
	        timesMap.put(19, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1700일&우리 만난지 1700일째 되는 날");
	      
	        //1800days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1800 - sdate);      
	        timesMap.put(20, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1800일&우리 만난지 1800일째 되는 날");	 
	        
	        //1900days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 1900 - sdate);      
	        timesMap.put(21, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1900일&우리 만난지 1900일째 되는 날");
	      
	        //2000days
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.DAY_OF_MONTH, 2000 - sdate);      
	        timesMap.put(22, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&2000일&우리 만난지 2000일째 되는 날");	 
	        
	        //1주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        // Yearly anniversaries add whole years and ignore sdate. A February 29 start falls on
	        // February 28 in non-leap years, because Calendar clamps the day.
	        cal.add(Calendar.YEAR, 1);
	        timesMap.put(23, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&1주년&우리 만난지 1년째 되는 날");	 
	        
	        //2주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 2);
	        timesMap.put(24, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&2주년&우리 만난지 2년째 되는 날");	 
	        
	        //3주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 3);
	        timesMap.put(25, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&3주년&우리 만난지 3년째 되는 날");	 
	        
	        //4주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 4);
	        timesMap.put(26, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&4주년&우리 만난지 4년째 되는 날");	 
	        
	        //5주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 5);
	        timesMap.put(27, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&5주년&우리 만난지 5년째 되는 날");	 
	        
	        //6주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 6);
	        timesMap.put(28, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&6주년&우리 만난지 6년째 되는 날");	 
	        
	        //7주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 7);
	        timesMap.put(29, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&7주년&우리 만난지 7년째 되는 날");	 
	         
	        //8주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 8);
	        timesMap.put(30, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&8주년&우리 만난지 8년째 되는 날");	 
	        
	        //9주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 9);
	        timesMap.put(31, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&9주년&우리 만난지 9년째 되는 날");	 
	        
	        //10주년
	        cal.setTime(DateFormatter.parseDate(startDate));
	        cal.add(Calendar.YEAR, 10);
	        timesMap.put(32, DateFormatter.formatObject("yyyyMMdd", cal.getTime()) + "&10주년&우리 만난지 10년째 되는 날");	 
	        
	        // Reads user events from the DayStore on every widget update.
	        ArrayList<DateItem> dateItems = getWidgetItems(context);
	        
	        for(int j=0, size = dateItems.size(); j<size; j++){
	        	// These values carry a fourth field, the item id. The first field must be numeric,
	        	// because it is parsed as an int below.
	        	timesMap.put(33+j, dateItems.get(j).date + "&" + dateItems.get(j).title + "&" + dateItems.get(j).description+ "&" + dateItems.get(j).id);
	        }
	        
	        // Sorting by the whole string orders entries by date, since each value begins with an
	        // 8-digit yyyyMMdd; equal dates are then ordered by title text. The cast holds because
	        // sortByValue builds a LinkedHashMap.
	        LinkedHashMap<Integer, String> sorted_map  = (LinkedHashMap<Integer, String>) sortByValue(timesMap, true);     
	        
	        // show the first event that is today or later
	    	for(Iterator<Integer> iterator = sorted_map.keySet().iterator(); iterator.hasNext();) {
		        int key = iterator.next();
		        String[] fields = sorted_map.get(key).split("&");
		        	        		
				// Dates are compared as yyyyMMdd integers. Only the sign of the gap is used,
				// because the difference is not a day count.
				int today = Integer.parseInt(DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
				int eventDate = Integer.parseInt(fields[0]);				
				
				int dayGap = today - eventDate;
				
				if(dayGap > 0)
					continue;
				
				// fields[1] is the title part of the event string.
				views.setTextViewText(R.id.title, (fields[1]));
				
				// The birthday and anniversary checks scan the whole entry, so a user item whose
				// title or description contains those words also gets that picture.
				if(sorted_map.get(key).contains("생일"))
					views.setImageViewResource(R.id.pic, R.drawable.anniversary_birth);
				else if(sorted_map.get(key).contains("주년"))
					views.setImageViewResource(R.id.pic, R.drawable.anniversary_beach);
				else if(fields[1].equals("100일"))
					views.setImageViewResource(R.id.pic, R.drawable.anniversary_100);
				else
					views.setImageViewResource(R.id.pic, R.drawable.anniversary_1000);
				
				// The result is today minus the event date, so an upcoming event gives a negative
				// number: an event on 20240110 seen on 20240105 gives -5, shown as "D-5".
				long dday = daysBetween(fields[0],  DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime()));
				
				views.setTextViewText(R.id.num, (int)dday != 0 ? "D" + dday : "Today");				
				 					 
				// An image saved under external storage at CoupleDday/diary/<date><title>.jpg
				// replaces the icon if it decodes.
				File outFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary/" + fields[0] + fields[1] + ".jpg");
				
				Bitmap bitmap = decodeSampledBitmap(outFile);		
				if(bitmap != null){
					views.setImageViewBitmap(R.id.pic, bitmap);
				}
				
				// Only the earliest event that is today or later is shown. If all events are past,
				// the title and picture keep whatever the layout defines.
				break;
		    }      	
         
        } catch (Exception e) {
        }
        // Every id receives the same shared views object.
        appWidgetManager.updateAppWidget(widgetId, views);
     }
	}
	
	/**
	 * Returns date2 minus date1 in whole days. The division rounds to the nearest day, so a
	 * daylight-saving hour loses no day.
	 */
	public static long daysBetween(String date1, String date2) throws ParseException{
		// Both strings are parsed in the default time zone, so each Date is local midnight; a
		// ParseException goes to the caller, which onUpdate catches.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
		Date d1 = formatter.parse(date1);
		Date d2 = formatter.parse(date2);
		
		return Math.round((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24.0));		
	}
	
	/**
	 * Decodes in two passes: the first reads only the size, and the second decodes at a sample
	 * size that keeps both sides at least 400 pixels.
	 */
	public static Bitmap decodeSampledBitmap(File file){
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// With this flag set, decodeStream reads only the header and fills outWidth and
			// outHeight without building pixels.
			options.inJustDecodeBounds = true;
			try (FileInputStream in = new FileInputStream(file)) {
				BitmapFactory.decodeStream(in, null, options);
			}
			
			int width = options.outWidth;
			int height = options.outHeight;
			int inSampleSize = 1;			
			
			// A 1600x1200 image halves once to 800x600; another halving would give 300 high, below
			// 400, so inSampleSize stays 2. If the bounds pass failed, the sizes are negative and
			// the loop does not run.
			while ((width / 2) >= 400 && (height / 2) >= 400) {
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}
			// A fresh Options clears inJustDecodeBounds so the second pass builds a real bitmap;
			// the stream is reopened because the first one was read and closed.
			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;			
			try (FileInputStream in = new FileInputStream(file)) {
				return BitmapFactory.decodeStream(in, null, options);
			}
		} catch (IOException e) {
			// if it not existed
			return null;
		}
	}
	
	/**
	 * Entries are copied into a list, sorted on their String values, and copied into a
	 * LinkedHashMap, which keeps that order. Collections.sort is stable, so equal values keep the
	 * key order of the input map. With ascending false, the comparison is reversed.
	 */
	public static Map<Integer, String> sortByValue(final Map<Integer, String> map, final boolean ascending) {
   	 
	    List<Map.Entry<Integer, String>> list = new LinkedList<Map.Entry<Integer, String>>(map.entrySet());
	 
	    Collections.sort(list, new Comparator() {
	        public int compare(Object o1, Object o2) {
	            if (ascending)
	                return ((Comparable) ((Map.Entry) (o1)).getValue()).compareTo(
	                        ((Map.Entry) (o2)).getValue());
	            else
	                return ((Comparable) ((Map.Entry) (o2)).getValue()).compareTo(
	                        ((Map.Entry) (o1)).getValue());
	        }
	    });
	 
	    Map<Integer, String> result = new LinkedHashMap<Integer, String>();
	    for (Iterator<Map.Entry<Integer, String>> it = list.iterator(); it.hasNext();) {
	        Map.Entry<Integer, String> entry = it.next();
	        result.put(entry.getKey(), entry.getValue());
	    }
	    return result;
    }

	/**
	 * Both the PendingIntent and the pending alarm are cancelled. The handles are static and a
	 * process restart empties them, so onDisabled sets them again before it cancels.
	 */
	public void cancelAlarm() {
		// Both handles stay null until onReceive or onDisabled assigns them, so an early call does
		// nothing.
		if (alarmManager != null && alarmIntent != null) {			
			alarmIntent.cancel();
			alarmManager.cancel(alarmIntent);
		}
	}
	
	@Override
	public void onDisabled(Context context) {
		// The static handles are empty after a process restart, so the alarm armed for the update
		// broadcast is found again by the same intent.
		alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(context, getClass())), 0);
		alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		cancelAlarm();
		super.onDisabled(context);
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// super.onReceive sends update and disable broadcasts to onUpdate and onDisabled first, so
		// the widget is redrawn before the alarm is re-armed.
		super.onReceive(context, intent);
		String action = intent.getAction();
		
		prefs = context.getSharedPreferences("couple", Context.MODE_PRIVATE);
		// The interval is read on each broadcast, so a changed preference applies from the next
		// re-arm.
		updateInterval = prefs.getInt("WIDGET_UPDATE_INTERVAL", 1000000);

		// The custom refresh action redraws all instances directly and arms no alarm.
		if (action.equals("com.selvoza.couple.REFRESH")){
			try {
				AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
				int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, getClass()));
				onUpdate(context, appWidgetManager, ids);
			} catch (Exception e) {}
		}

		// Each update broadcast cancels the last alarm and arms a one-shot RTC alarm at now plus
		// the interval. Its PendingIntent wraps the received intent, so when the alarm fires the
		// same update arrives again and arms the next one. RTC alarms do not wake the device.
		if (action.equals("android.appwidget.action.APPWIDGET_UPDATE")) {
			cancelAlarm();
			long timeNow = System.currentTimeMillis();
			long next = timeNow + updateInterval;

			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC, next, alarmIntent);
		} 
		else if (action.equals("android.appwidget.action.APPWIDGET_DISABLED")) {
			// Runs after super.onReceive has already called onDisabled for this broadcast.
			cancelAlarm();
		}
	}
}
