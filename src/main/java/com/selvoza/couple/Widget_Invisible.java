/*
 * Keeps a 1x1 home-screen widget that shows a day count from a stored start date and opens the
 * Intro activity when tapped. onUpdate reads the "couple" preferences, works out the count and
 * pushes one shared RemoteViews to every instance of this provider. onReceive first lets the base
 * class dispatch to onUpdate or onDisabled. It then handles a custom refresh action and, on each
 * update broadcast, arms a one-shot alarm that resends that same broadcast, so updates repeat as a
 * chain. The static alarm fields link the scheduling in onReceive with the cancelling in
 * onDisabled.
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

public class Widget_Invisible extends AppWidgetProvider {

	/**
	 * Static because the system makes a new provider object for each broadcast, so these handles
	 * carry over between broadcasts only while the process lives.
	 */
	public static RemoteViews remoteViews;
	public ComponentName componentName;
	public static SharedPreferences preferences;
	public static String startDate;
	public static AlarmManager alarmManager;
	public static PendingIntent alarmIntent;
	public static int alarmInterval;
	

	public Widget_Invisible()
	{
	}
	
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget_1x1_invisible);
		componentName = new ComponentName(context, Widget_Invisible.class);

		
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_BROWSABLE);
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setComponent(new ComponentName("com.selvoza.couple", "com.selvoza.couple.Intro"));
		intent.setData(Uri.parse("goWidget"));
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,  intent, 0); 
		remoteViews.setOnClickPendingIntent(R.id.widget, pendingIntent);
		// Pushed by component, so every instance gets the tap target before the per-id loop below
		// fills in the text.
		appWidgetManager.updateAppWidget(componentName, remoteViews);
		
		// Fetched again rather than taken from appWidgetIds, so a call made for some ids still
		// refreshes every instance.
		int widgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, Widget_Invisible.class));

		super.onUpdate(context, appWidgetManager, widgetIds);

		for (int widgetId : widgetIds) {
			try {
				preferences = context.getSharedPreferences("couple", Context.MODE_PRIVATE);
				startDate = preferences.getString("start", "20130717");
				
				int sdate = preferences.getInt("sdate", 1);
				
				
				// Stored as a decimal string; the default "-1" parses to the int 0xFFFFFFFF, which
				// as an ARGB colour is opaque white.
				String widgetColor = preferences.getString("widgetColor_invisible", "-1");
				
				String today = DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime());
				SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
				Date firstDate = sdf.parse(startDate);
				Date secondDate = sdf.parse(today);
				// Whole days, by rounding the millisecond difference, so a daylight-saving hour
				// loses no day. Two days after the start gives 2, and with the default sdate of 1
				// the widget shows "3일♡".
				long diffDate = Math.round((secondDate.getTime() - firstDate.getTime())/(24 * 60 * 60 * 1000.0));
				
				remoteViews.setTextViewText(R.id.num, String.valueOf(diffDate+sdate)+"일♡");
				// A start string or colour that fails to parse lands in the empty catch, and the
				// views are still pushed below with whatever they held before.
				remoteViews.setTextColor(R.id.num, Integer.parseInt(widgetColor));
				
				
				
			} catch (Exception e) {
			}
			
			appWidgetManager.updateAppWidget(widgetId, remoteViews);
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
	
	
	public void cancelAlarm() 
	{
		// These fields are static and empty again after a process restart, so onDisabled sets them
		// again before it cancels.
		if (alarmManager != null && alarmIntent != null) 
		{
			alarmIntent.cancel();
			alarmManager.cancel(alarmIntent);
		}
	}
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		super.onReceive(context, intent);
		final String action = intent.getAction();
		
		preferences = context.getSharedPreferences("couple", Context.MODE_PRIVATE);
		// Milliseconds; the default 1000 * 1000 is 1,000,000 ms, about 16.7 minutes between
		// updates.
		alarmInterval = preferences.getInt("WIDGET_UPDATE_INTERVAL", (1000 * 1000));
		
		if (action.equals("com.selvoza.couple.REFRESH")) 
		{
			try
			{
				AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
				ComponentName widgetComponent = new ComponentName(context, this.getClass());
				int[] widgetIds = widgetManager.getAppWidgetIds(widgetComponent);
				onUpdate(context, widgetManager, widgetIds);
			}
			catch (Exception e) 
			{
			}
		} 
		else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) 
		{
			// Cancelled first, so a new update broadcast replaces the pending alarm instead of
			// adding another.
			cancelAlarm();
			
			long schedule = System.currentTimeMillis() + alarmInterval;
			// Wraps the intent just received, so when the alarm fires the same update broadcast
			// comes back here and arms the next one; RTC does not wake a sleeping device, so a due
			// alarm waits until the device is awake.
			alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
	    	alarmManager.set(AlarmManager.RTC, schedule, alarmIntent);
		}
		else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED))
		{
			// super.onReceive has already run onDisabled for this action, and onDisabled rebuilt
			// and cancelled the handles.
			cancelAlarm();
		}
	}
}
