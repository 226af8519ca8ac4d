/*
 * Home-screen widget that shows how many days have passed since a start date stored in the
 * "couple" preferences. onUpdate computes the count and pushes one RemoteViews to every instance
 * of this provider, and a tap on it opens Intro. onReceive redraws on a custom REFRESH action. On
 * each update broadcast it also sets a one-shot RTC alarm that sends the same intent again, so
 * updates keep repeating. The alarm, preferences and views live in static fields that are shared
 * by calls within one process.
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
import android.net.Uri;
import android.widget.RemoteViews;

import app.core.util.DateFormatter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Widget extends AppWidgetProvider
{	
	/**
	 * Static so that cancelAlarm, called from a later receiver instance, can reach the alarm set
	 * by an earlier one.
	 */
	public static AlarmManager alarmManager;
	public static PendingIntent alarmIntent;
	public static SharedPreferences prefs;
	public static int updateInterval;
	public static String startDate;
	public static RemoteViews views;
	public ComponentName componentName;
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
	{    
		// The views are rebuilt on each update, so text from an earlier run is not carried over.
		views = new RemoteViews(context.getPackageName(), R.layout.widget_1x1);        		
   		componentName = new ComponentName(context,Widget.class);

    	Intent launchWidgetIntent = new Intent();
    	launchWidgetIntent.addCategory(Intent.CATEGORY_BROWSABLE);
    	launchWidgetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	launchWidgetIntent.setComponent(new ComponentName("com.selvoza.couple", "com.selvoza.couple.Intro"));
    	launchWidgetIntent.setData(Uri.parse("goWidget"));
    	// Request code 0 with no flags gives the same PendingIntent on each update.
    	PendingIntent pending = PendingIntent.getActivity(context, 0, launchWidgetIntent, 0);
            views.setOnClickPendingIntent(R.id.widget, pending);
    		appWidgetManager.updateAppWidget(componentName, views);
    		ComponentName comp = new ComponentName(context,Widget.class);
		    int[] widgetIds = appWidgetManager.getAppWidgetIds(comp);
		    super.onUpdate(context, appWidgetManager, widgetIds);
		    // The ids passed in are replaced by every id of this provider, so both system updates
		    // and REFRESH redraw all instances.
		    appWidgetIds = widgetIds;
    
    for(int appWidgetId : appWidgetIds) 
    {
           try{
        	   prefs = context.getSharedPreferences("couple", Context.MODE_PRIVATE);	
               // With nothing saved, a built-in default start date is used, and "sdate" defaults
               // to 1.
               startDate = prefs.getString("start","20130717");
               int startDay = prefs.getInt("sdate",1);
            	
    	       // Today is formatted as yyyyMMdd and parsed back, so both Dates fall on local
    	       // midnight.
    	       String endD = DateFormatter.formatObject("yyyyMMdd",Calendar.getInstance().getTime());
    	       SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
    	       Date date1 = format.parse(startDate);
    	       Date date2 = format.parse(endD);

    	       // Whole days between two midnights, rounded at 86,400,000 ms per day so that a
    	       // daylight-saving hour loses no day. A start date equal to today gives 0; adding
    	       // "sdate" = 1 shows "1일".
    	       long diff = Math.round((date2.getTime() - date1.getTime()) / (60 * 60 * 24 * 1000.0));
    	       // Start and today 10 days apart with sdate 1 shows "11일".
    	       diff=diff+startDay;
    	
    	       views.setTextViewText(R.id.num,diff+"일");
    	       
          }catch(Exception e){}
	
    	appWidgetManager.updateAppWidget(appWidgetId, views);
      }
	}
	
	public void cancelAlarm() {
        if(alarmManager != null && alarmIntent != null) {
            // Both the PendingIntent and the alarm registered with it are cancelled.
            alarmIntent.cancel();
            alarmManager.cancel(alarmIntent);
        }
    }
	
	@Override
	public void onDisabled(Context context)
	{
	    // The static handles are empty after a process restart, so the alarm armed for the update
	    // broadcast is found again by the same intent.
	    alarmIntent = PendingIntent.getBroadcast(context, 0, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(new ComponentName(context, getClass())), 0);
	    alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    cancelAlarm();
	    super.onDisabled(context);
	}
	
	@Override
	public void onReceive( Context context, Intent intent )
	{
	    super.onReceive( context, intent );
	    String action = intent.getAction();

	    prefs = context.getSharedPreferences("couple", Context.MODE_PRIVATE);
	    // Without a saved value the interval is 1,000,000 ms, which is 16 minutes 40 seconds.
	    updateInterval = prefs.getInt( "WIDGET_UPDATE_INTERVAL", 1000000);
	
	    if ( action.equals( "com.selvoza.couple.REFRESH" ) )
        {
        	try{
        		AppWidgetManager appM = AppWidgetManager.getInstance(context);
        		ComponentName comp = new ComponentName(context, getClass());
        		int[] appWidgetIds = appM.getAppWidgetIds(comp);
        		// REFRESH goes through onUpdate, which reads the preferences again and redraws
        		// every instance.
        		onUpdate(context, appM, appWidgetIds);
        	}catch(Exception e){}
        }  
	    if ( action.equals( "android.appwidget.action.APPWIDGET_UPDATE" ) )
	    {
	        // super.onReceive has already routed this update to onUpdate. Cancelling first keeps a
	        // single pending alarm before the received intent is set to fire again after
	        // updateInterval.
	        cancelAlarm();

	        long now = System.currentTimeMillis();
	        long then = now + updateInterval;
	        alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
	        alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	        // RTC does not wake the device, so a repeat due while the device is asleep arrives
	        // when it next wakes.
	        alarmManager.set(AlarmManager.RTC, then, alarmIntent);
	    }
	    else if ( action.equals( "android.appwidget.action.APPWIDGET_DISABLED" ) )
	    {
	        // The disabled broadcast also reaches onDisabled through super.onReceive, and that
	        // method looks the alarm up again before cancelling it.
	        cancelAlarm();
	    }
	}

}
