/*
 * Draws a second 4x1 day-counter layout with two round photos. onUpdate reads the start date, a
 * day offset, a text color and two photo file names from the "couple" preferences, and shows the
 * day count followed by "일" with the heart in that color. It places both photos after downscaling
 * them and rasterizing them through a CircleBitmapDrawable. A tap on the widget opens the Intro
 * activity, and a tap on either photo opens the Join activity. onReceive redraws on a custom
 * REFRESH broadcast and, on every update broadcast, replaces a one-shot alarm that resends that
 * broadcast after the stored interval; onDisabled cancels it. The views, preferences, interval and
 * alarm handles are static fields shared by every call of this class in one process.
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
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.RemoteViews;

import app.core.util.CircleBitmapDrawable;
import app.core.util.DateFormatter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Widget_4x1_2 extends AppWidgetProvider {

    /**
     * Static and rebuilt at the start of each onUpdate; every widget id in the loop receives this
     * same object, so all instances show the same count, color and photos.
     */
    public static RemoteViews views;
    public static String startDate;
    public ComponentName componentName;
    public static SharedPreferences prefs;
    /**
     * Delay in milliseconds before the next update broadcast, read in onReceive; the default
     * 1000000 is 1000 seconds, about 16.7 minutes.
     */
    public static int updateInterval;

    /**
     * Static because Android hands each broadcast to a new provider instance, so an alarm armed
     * during one broadcast can only be reached in a later one through these fields.
     */
    public static PendingIntent alarmIntent;
    public static AlarmManager alarmManager;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		views = new RemoteViews(context.getPackageName(), R.layout.widget_4x1_2);
        componentName = new ComponentName(context, Widget_4x1_2.class);
    
        Intent intent = new Intent();
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.setComponent(new ComponentName("com.selvoza.couple", "com.selvoza.couple.Intro"));
        intent.setData(Uri.parse("goWidget"));
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent
                    , 0);
        views.setOnClickPendingIntent(R.id.widget, pIntent);

        // The Join intent differs from the Intro intent in component and data, so the two
        // PendingIntents stay distinct even though both use request code 0.
        Intent intent2 = new Intent();
        intent2.addCategory(Intent.CATEGORY_BROWSABLE);
        intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.setComponent(new ComponentName("com.selvoza.couple", "com.selvoza.couple.Join"));
        PendingIntent pIntent2 = PendingIntent.getActivity(context, 0, intent2
                    , PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.my_pic, pIntent2);
        // Same intent, request code and flag as pIntent2, so getActivity hands back a matching
        // PendingIntent and both photos open Join the same way.
        PendingIntent pIntent3 = PendingIntent.getActivity(context, 0, intent2
                    , PendingIntent.FLAG_UPDATE_CURRENT);
        views.setOnClickPendingIntent(R.id.you_pic, pIntent3);

        // Sends the click handlers to every instance at once; the loop below sends the same views
        // again per id after adding the count and photos.
        appWidgetManager.updateAppWidget(componentName, views);

	    ComponentName myWidget = new ComponentName(context, Widget_4x1_2.class);
		// The ids passed in are not used: the list is queried again, so every placed instance of
		// this class is redrawn whichever caller supplied the array.
		int[] widgetIds = appWidgetManager.getAppWidgetIds(myWidget);
		super.onUpdate(context, appWidgetManager, widgetIds);

        for(int appWidgetId : widgetIds) {
            try {
                prefs = context.getSharedPreferences("couple", Context.MODE_PRIVATE);
                startDate = prefs.getString("start", "20130717");
                int sdate = prefs.getInt("sdate", 1);
                // The color is stored as the decimal string of a signed ARGB int; the default "-1"
                // parses to 0xFFFFFFFF, opaque white.
                String i_txtColor = prefs.getString("widgetColor_invisible", "-1");

                // With no stored name, each fallback is built from the current time to the second,
                // such as me_20130720153000.jpg, so the exists checks below decide whether a photo
                // is shown.
                String getPicMe = prefs.getString("getPicMe", "me_"
                        + DateFormatter.formatObject("yyyyMMddHHmmss", Calendar.getInstance().getTime())
                        + ".jpg");

                String getPicYou = prefs.getString("getPicYou", "you_"
                        + DateFormatter.formatObject("yyyyMMddHHmmss", Calendar.getInstance().getTime())
                        + ".jpg");
    
                String today = DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime());

                SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");
                // A start date that does not match yyyyMMdd throws ParseException here; the outer
                // catch swallows it, and the id is still updated below with whatever the views
                // already hold.
                Date FirstDate = formatter.parse(startDate);
                Date SecondDate = formatter.parse(today);
                 
                // Both dates parse to local midnight, and the sign flip makes a past start
                // positive. For start 20130717 and today 20130720 the result is 3, shown as 4 with
                // the default sdate 1. Rounding to whole days keeps a daylight-saving hour from
                // losing one.
                long calDate = -Math.round((FirstDate.getTime() - SecondDate.getTime()) / (24 * 60 * 60 * 1000.0));
                 
                // sdate is added as an offset: a day difference of 3 with the default sdate 1
                // shows "4일".
                views.setTextViewText(R.id.num, (calDate + sdate) + "일");
                // A stored color that is not a plain integer throws NumberFormatException here,
                // which also skips both photos, because they sit later in the same outer try.
                views.setTextColor(R.id.num, Integer.parseInt(i_txtColor));
                views.setTextColor(R.id.heart, Integer.parseInt(i_txtColor));

                // One try covers both photos, so a failure on the partner's photo, handled first,
                // also skips the user's own.
                try {
                    File cdday = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", getPicYou);

                    if (cdday.exists()) {
                            Bitmap bitmap = loadBitmap(cdday);
                            // The downscaled bitmap is wrapped in a CircleBitmapDrawable and drawn
                            // back into a plain bitmap by toBitmap before it goes into the view.
                            bitmap = toBitmap(new CircleBitmapDrawable(bitmap));
                            if (bitmap != null) {
                                views.setImageViewBitmap(R.id.you_pic, bitmap);
                            }
                    }
                    cdday = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/.info/", getPicMe);

                    if (cdday.exists()) {
                            Bitmap bitmap = loadBitmap(cdday);
                            bitmap = toBitmap(new CircleBitmapDrawable(bitmap));
                            if (bitmap != null) {
                                views.setImageViewBitmap(R.id.my_pic, bitmap);
                            }
                    }
                    
                } catch (Exception e) {
                }
            } catch (Exception e) {
            }
            // Outside both try blocks, so every id is updated even when reading, parsing or
            // decoding failed.
            appWidgetManager.updateAppWidget(appWidgetId, views);
        }

	}

	/**
	 * Returns a BitmapDrawable's own bitmap directly; any other drawable is drawn at its intrinsic
	 * size onto a new ARGB_8888 bitmap, whose alpha channel keeps undrawn areas transparent.
	 * createBitmap throws IllegalArgumentException when the intrinsic width or height is not
	 * positive; onUpdate's inner catch absorbs it.
	 */
	public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable)drawable).getBitmap();
        }

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Decodes in two passes: the first reads only the size, then the sample size doubles while one
     * more halving still leaves both sides at 400 pixels or more. For 3000x2000 the steps are
     * 1500x1000 (scale 2) and 750x500 (scale 4); 375 would fall below 400, so it decodes at scale
     * 4. Returns null on an IOException.
     */
    public static Bitmap loadBitmap(File path) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (FileInputStream in = new FileInputStream(path)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            
            // If the bounds pass could not decode the file, both sizes are -1, the loop breaks at
            // once and the full decode runs with scale 1.
            int width_tmp = options.outWidth, height_tmp = options.outHeight;
            int scale = 1;
            
            while (true) {
                if (width_tmp / 2 < 400 || height_tmp / 2 < 400)
                    break;
                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            
            // A fresh Options object clears inJustDecodeBounds, so this pass returns pixels.
            options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            try (FileInputStream in = new FileInputStream(path)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException e) {
        }
        return null;
    }
	
    /**
     * These fields are static and set in onReceive. A process restart empties them, so onDisabled
     * sets them again before it cancels.
     */
    public void cancelAlarm() {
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
        // super.onReceive first dispatches the standard widget actions, so an update broadcast
        // runs onUpdate before the alarm below is rearmed.
        super.onReceive(context, intent);
        
        String action = intent.getAction();
        
        prefs = context.getSharedPreferences("couple", Context.MODE_PRIVATE);
        // Read on every broadcast, so a changed preference takes effect the next time the alarm is
        // armed.
        updateInterval = prefs.getInt("WIDGET_UPDATE_INTERVAL", 1000000);

        if (action.equals("com.selvoza.couple.REFRESH")) {
            try {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                int appWidgetIds[] = appWidgetManager.getAppWidgetIds(new ComponentName(context, this.getClass()));
                onUpdate(context, appWidgetManager, appWidgetIds);
            } catch (Exception e) {
            }
        }

        if (action.equals(AppWidgetManager.ACTION_APPWIDGET_UPDATE)) {
            cancelAlarm();
            
            long firstTime = System.currentTimeMillis();
            firstTime = firstTime + updateInterval;
            
            // Wraps the received broadcast itself, so the alarm delivers the same update action
            // again, which redraws and arms the next alarm in turn.
            alarmIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // RTC does not wake the device; a due alarm is delivered when the device is next
            // awake.
            alarmManager.set(AlarmManager.RTC, firstTime, alarmIntent);
        } else if (action.equals(AppWidgetManager.ACTION_APPWIDGET_DISABLED)) {
            cancelAlarm();
        }
    }

}
