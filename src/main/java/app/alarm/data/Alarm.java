/*
 * Holds one alarm as a map of named columns inherited from AlarmSettingsEditor, and turns those
 * values into display text and scheduling times. defaultColumns gives the names and starting
 * values for a new alarm, and AlarmDatabase also builds its table schema from it.
 * projectionColumns is the narrower set that list queries read. The text methods read the hour,
 * minute, date and seven weekday flags. getRepeatValues rekeys the weekday flags by Calendar day
 * number, so getNextAlarmCalendar can step forward day by day until it reaches a selected weekday.
 */
package app.alarm.data;

import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.RingtoneManager;

import app.core.util.DateFormatter;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Calendar;

public class Alarm extends AlarmSettingsEditor
{
	/**
	 * AlarmDatabase.onCreate turns these entries, in this order, into table columns, so an entry
	 * added here becomes a column only in a freshly created table. alarm_month feeds
	 * Calendar.MONTH, which counts from zero, so the default 5 means June. The two timeout entries
	 * evaluate to 600 and 1200.
	 */
	public static final Column[] defaultColumns = { new Column("_id", 0),
			new Column("alarm_year", 2014),
			new Column("alarm_month", 5),
			new Column("alarm_date", 16),
			new Column("alarm_hour", 12), 
			new Column("alarm_minute", 0),
			new Column("alarm_yyyymmdd", ""),
			new Column("alarm_rpt_mon", false), 
			new Column("alarm_rpt_tues", false),
			new Column("alarm_rpt_wed", false), 
			new Column("alarm_rpt_thurs", false),
			new Column("alarm_rpt_fri", false), 
			new Column("alarm_rpt_sat", false),
			new Column("alarm_rpt_sun", false),
			new Column("backup_alarm", RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE).toString()), 
			new Column("alarm_enabled", false),
			new Column("alarm_net_test", false),
			new Column("alarm_net_test_url", "http://google.com"),
			new Column("alarm_backup_option", 0),
			new Column("alarm_package_name", ""),
			new Column("alarm_custom_action", ""),
			new Column("alarm_custom_data", ""),
			new Column("alarm_custom_type", ""),
			new Column("alarm_wifi", false),
			new Column("alarm_wl_timeout_batt", (int) (10.0 * 60.0)),
			new Column("alarm_wl_timeout_plug", (int) (20.0 * 60.0)),
			new Column("alarm_set_media_volume", false),
			new Column("alarm_media_volume", 15),
			new Column("alarm_dont_launch_call", true),
			new Column("alarm_wifi_wait_time", 300),
			new Column("alarm_wifi_failed_action" , 1),
			new Column("alarm_turn_off_wifi" , false),
			new Column("alarm_stop_app" , false),
			new Column("alarm_mute_snooze" , false),
			new Column("alarm_mute_snooze_time" , 300),
			new Column("alarm_force_restart", true),
			new Column("alarm_label", "")
	};
	
	// name, type (1 integer, 2 boolean, 3 text), value
	public static final Column[] projectionColumns = {
		new Column("_id", 1, 0),
		new Column("alarm_year", 1, 0),
		new Column("alarm_month", 1, 0),
		new Column("alarm_date", 1, 0),
		new Column("alarm_hour", 1, 0), 
		new Column("alarm_minute", 1, 0),
		new Column("alarm_yyyymmdd", 3, 0),
		new Column("alarm_rpt_mon", 2, 0), 
		new Column("alarm_rpt_tues", 2, 0),
		new Column("alarm_rpt_wed", 2, 0), 
		new Column("alarm_rpt_thurs", 2, 0),
		new Column("alarm_rpt_fri", 2, 0), 
		new Column("alarm_rpt_sat", 2, 0),
		new Column("alarm_rpt_sun", 2, 0),
		new Column("alarm_enabled", 2, 0),
		new Column("alarm_package_name", 3, 0),
		new Column("alarm_custom_action", 3, 0),
		new Column("alarm_custom_data", 3, 0),
		new Column("alarm_label", 3, 0)
	};
	public Alarm(BufferedReader file, boolean readFirstLine) throws IOException {
		super(Alarm.defaultColumns, file, readFirstLine, "_id");
	}
	public Alarm(Cursor c) {
		super(Alarm.defaultColumns, c);
	}
	public Alarm(Column[] cols, Cursor c) {
		super(cols, c);
	}
	public Alarm() {
		super(Alarm.defaultColumns);
	}
	
	
	/**
	 * Converts the stored 24-hour time to 12-hour text. Hours 13 to 23 drop by 12, hour 0 becomes
	 * 12, and minutes under 10 gain a leading zero, so 0:05 gives "12:05 AM", 12:00 gives "12:00
	 * PM" and 13:30 gives "1:30 PM".
	 */
	public String getTimeText() {
		int hour = columns.get("alarm_hour").asInt();
		int min = columns.get("alarm_minute").asInt();
		String hourText = "" + hour;
		String minText = "" + min;
		
		String timeOfDay = " PM";
		if (hour < 12) {
			timeOfDay = " AM";
		} else if (hour > 12) {
			hourText = "" + (hour - 12);
		}
		
		hourText = (hour == 0 ? "12" : hourText);
			
		minText = (min < 10 ? "0" + min : minText);
		
		return hourText + ":" + minText + timeOfDay;
	}
	
	public String getDateText() {
		
		// Only year, month and day are set, so the time fields keep the current clock, which the
		// date-only pattern below ignores.
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.YEAR, columns.get("alarm_year").asInt());
		cal.set(Calendar.MONTH, columns.get("alarm_month").asInt());
		cal.set(Calendar.DATE, columns.get("alarm_date").asInt());
		
		return DateFormatter.formatObject("yyyy년 M월 d일", cal.getTime());
	}
	
	
	/**
	 * Builds a comma-separated list of the selected weekdays in Monday-to-Sunday order through
	 * appendRepeatDay. For example, Monday and Friday give their two day characters joined by ",
	 * ", and with no day selected it returns the fixed text below.
	 */
	public String getRepeatText() {
		boolean mon, tues, wed, thurs, fri, sat, sun;
		
		mon = columns.get("alarm_rpt_mon").asBoolean();
		tues = columns.get("alarm_rpt_tues").asBoolean();
		wed = columns.get("alarm_rpt_wed").asBoolean();
		thurs = columns.get("alarm_rpt_thurs").asBoolean();
		fri = columns.get("alarm_rpt_fri").asBoolean();
		sat = columns.get("alarm_rpt_sat").asBoolean();
		sun = columns.get("alarm_rpt_sun").asBoolean();
		
		String text = "";
		
		if (mon) {
			text = appendRepeatDay(text, "월");
		}
		if (tues) {
			text = appendRepeatDay(text, "화");
		}
		if (wed) {
			text = appendRepeatDay(text, "수");
		}
		if (thurs) {
			text = appendRepeatDay(text, "목");
		}
		if (fri) {
			text = appendRepeatDay(text, "금");
		}
		if (sat) {
			text = appendRepeatDay(text, "토");
		}
		if (sun) {
			text = appendRepeatDay(text, "일");
		}

		if (text.contentEquals("")) {
			text = "반복 안함";
		}
		
		return text;
	}
	
	/**
	 * Adds the separator only when text already holds a day, so the first day never gets a leading
	 * comma.
	 */
	public static String appendRepeatDay(String text, String newDay) {
		String returned = text;
		if (!returned.contentEquals("")) {
			returned += ", ";
		}
		returned += newDay;
		return returned;
	}
	
	/**
	 * Keys are Calendar day-of-week numbers as strings, from SUNDAY as 1 to SATURDAY as 7,
	 * matching what getNextAlarmCalendar looks up from Calendar.DAY_OF_WEEK.
	 */
	public final ContentValues getRepeatValues() {
		ContentValues values = new ContentValues();
		
		values.put("" + Calendar.SUNDAY, columns.get("alarm_rpt_sun").asBoolean());
		values.put("" + Calendar.MONDAY, columns.get("alarm_rpt_mon").asBoolean());
		values.put("" + Calendar.TUESDAY, columns.get("alarm_rpt_tues").asBoolean());
		values.put("" + Calendar.WEDNESDAY, columns.get("alarm_rpt_wed").asBoolean());
		values.put("" + Calendar.THURSDAY, columns.get("alarm_rpt_thurs").asBoolean());
		values.put("" + Calendar.FRIDAY, columns.get("alarm_rpt_fri").asBoolean());
		values.put("" + Calendar.SATURDAY, columns.get("alarm_rpt_sat").asBoolean());
	
		return values;
	}
	
	/**
	 * True when a package name is set and it is not the "custom" marker that isCustomIntent
	 * checks.
	 */
	public boolean hasPackage() {
		return !(columns.get("alarm_package_name").asString() == null || columns.get("alarm_package_name").asString().equals("")) && !isCustomIntent();
	}
	
	public boolean hasRepeat() {
		return (columns.get("alarm_rpt_mon").asBoolean() || columns.get("alarm_rpt_tues").asBoolean()
				|| columns.get("alarm_rpt_wed").asBoolean() || columns.get("alarm_rpt_thurs").asBoolean()
				|| columns.get("alarm_rpt_fri").asBoolean() || columns.get("alarm_rpt_sat").asBoolean()
				|| columns.get("alarm_rpt_sun").asBoolean());
	}
	
	public boolean hasCustomIntent() {
		String data = columns.get("alarm_custom_data").asString();
		return data != null && !data.equals("");
	}

	public boolean isCustomIntent() {
		return columns.get("alarm_package_name").asString().equals("custom");
	}
	/**
	 * The check ignores letter case in alarm_custom_data and matches text that starts with
	 * "intent:" or contains "#intent" anywhere.
	 */
	public boolean isShortcutIntent() {
		String text = columns.get("alarm_custom_data").asString().toLowerCase();
		return (text.startsWith("intent:") || text.contains("#intent"));
	}
	
	public long getNextAlarmMillis() {
		return getNextAlarmCalendar().getTimeInMillis();
	}
	
	/**
	 * This debug summary calls getNextAlarmCalendar twice, once directly and once through
	 * getNextAlarmMillis, so the two values come from separate readings of the clock.
	 */
	@Override
	public String toString() {
		String string = "";
		
		string += "name : " + columns.get("alarm_label").asString();
		string += ", alarm text : " + getTimeText();
		string += ", Alarm text date : " + getDateText();
		string += ", repeat text : " + getRepeatText();
		string += ", has repeat : " + hasRepeat();
		string += ", rpt vals : " + getRepeatValues();
		string += ", next alarm calendar : " + getNextAlarmCalendar();
		string += ", next absolute time in millis : " + getNextAlarmMillis();
		string += ", is new : " + (columns.get("_id").asInt() == 0);
		string += ", is shortcut intent : " + isShortcutIntent();
		string += ", is custom intent : " + isCustomIntent();
		string += ", has package name : " + hasPackage();
		
		return string;
	}
	
	/**
	 * Starts from the stored date and time in the current time zone, at the start of its minute.
	 */
	public Calendar getNextAlarmCalendar() {
		Calendar now = Calendar.getInstance();
		now.setTimeInMillis(System.currentTimeMillis());
		
		Calendar alarmTime = Calendar.getInstance();
		alarmTime.setTimeInMillis(now.getTimeInMillis());
		
		alarmTime.set(Calendar.YEAR, columns.get("alarm_year").asInt());
		alarmTime.set(Calendar.MONTH, columns.get("alarm_month").asInt());
		alarmTime.set(Calendar.DATE, columns.get("alarm_date").asInt());
		alarmTime.set(Calendar.HOUR_OF_DAY, columns.get("alarm_hour").asInt());
		alarmTime.set(Calendar.MINUTE, columns.get("alarm_minute").asInt());
		alarmTime.set(Calendar.SECOND, 0);
		alarmTime.set(Calendar.MILLISECOND, 0);
		
		// compareTo returns 1 when now is later, so a time already passed moves one day ahead; for
		// example, a stored 07:00 today read at 08:00 becomes 07:00 tomorrow.
		if (now.compareTo(alarmTime) == 1) {
			// now is after alarmTime
			alarmTime.add(Calendar.DAY_OF_YEAR, 1);
		}
		
		// Walks forward one day at a time until the weekday is flagged in rptVals. hasRepeat
		// guarantees at least one flag, so the loop stops within seven steps; a Monday candidate
		// with only Friday selected advances four days to Friday.
		if (hasRepeat()) {
			int dayOfWeek = alarmTime.get(Calendar.DAY_OF_WEEK);
			ContentValues rptVals = getRepeatValues();
		
			while (true) {
				if (rptVals.getAsBoolean("" + dayOfWeek)) {
					break;
				} else {			
					alarmTime.add(Calendar.DAY_OF_YEAR, 1);
					dayOfWeek = alarmTime.get(Calendar.DAY_OF_WEEK);				
				}
			}
		}
		
		return alarmTime;
	}

	/**
	 * Picks a display name in this order: the stored label, then a fixed placeholder when no
	 * package is set, then the custom action for shortcut intents, then "Custom" for the custom
	 * marker. Otherwise it uses the installed app's label from PackageManager, with an error
	 * string if the lookup throws. The result is trimmed.
	 */
	public String getLabel(PackageManager pm) {
		String theName = columns.get("alarm_label").asString();
		if (theName == null || theName.equals("")) {		
			if (columns.get("alarm_package_name").asString() == null || columns.get("alarm_package_name").asString().equals("")) {
				theName = "제목이 없습니다.";
			} else {
					if (isShortcutIntent()) {
						theName = columns.get("alarm_custom_action").asString();
					} else if (isCustomIntent()) {
						theName = "Custom";
					} else {
					
					try {
						ApplicationInfo applicationInformation = pm.getApplicationInfo(columns.get("alarm_package_name").asString(), 0);
						
						theName = (String) applicationInformation.loadLabel(pm);
					} catch (Exception e) {
						e.printStackTrace();
						theName = "ERROR LOADING APP NAME";
					}
					
					}
				
				
			}
		}
		
		return theName.trim();
	}
	
	/**
	 * Format a time in seconds as a readable interval
	 */
	public static String formatDuration(int secsInterval) {
		// Picks the largest unit that divides evenly, then adds a plural "s" when the count is
		// above 1: 7200 gives "2 hours", 120 gives "2 minutes", 90 gives "90 seconds" and 3600
		// gives "1 hour".
		String intervalText = "" + secsInterval;
		int intervalSecs = secsInterval;
		
			if (intervalSecs % 3600 == 0) {
					intervalSecs = intervalSecs/3600;
					intervalText = "" + intervalSecs + " hour";
				} else if (intervalSecs % 60 == 0) {
					intervalSecs = intervalSecs/60;
					intervalText = "" + intervalSecs + " minute";
				} else {
					intervalText = "" + intervalSecs + " second";
				}
			if (intervalSecs > 1) {
				intervalText += "s";
			}
		
		
		return intervalText;
	}
	
	
}
