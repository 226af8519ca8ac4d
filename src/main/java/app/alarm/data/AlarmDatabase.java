/*
 * Stores and loads Alarm objects in a single SQLite table named alarms. DatabaseHelper builds that
 * table from Alarm.defaultColumns and rebuilds it from scratch on upgrade, which drops any
 * existing rows. save writes every column except _id, then either updates the row matching the
 * alarm's _id or inserts a new row and writes the new row id back into the alarm. The remaining
 * methods delete, toggle or read rows by _id.
 */
package app.alarm.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

	/**
	 * Wraps the alarms table. Call open() before any query or write, because database (also named
	 * db) stays null until open() assigns it.
	 */
	public class AlarmDatabase {

		public DatabaseHelper helper;
		public SQLiteDatabase database;
		public SQLiteDatabase db;
		public final Context context;
		
		public static final String[] dropTableSql = {
			"DROP TABLE IF EXISTS alarms"		
		};
		
		public static class DatabaseHelper extends SQLiteOpenHelper {

			public DatabaseHelper(Context context) {
				// Raising this version number triggers onUpgrade, which deletes all stored alarms.
				super(context, "dbE6AlarmAppChooser", null, 12);
			}

			@Override
			public void onCreate(SQLiteDatabase database) {
				// Produces a statement like CREATE TABLE alarms (_id INTEGER PRIMARY KEY
				// AUTOINCREMENT, alarm_year INTEGER, ..., alarm_label TEXT), where only _id
				// becomes the key and a column whose type is not 1, 2 or 3 gets no declared type.
				String execString = "CREATE TABLE alarms (";
				
				Column[] cols = Alarm.defaultColumns;
				for (int i = 0; i < cols.length; i++) {
					Column col = cols[i];
					execString += (i > 0 ? ", " : "") + col.name;
					switch(col.type) {
					
						case 1: // integer
							execString += " INTEGER" + (col.name.equals("_id") ? " PRIMARY KEY AUTOINCREMENT" : "");
							break;
							
						case 3: // text
							execString += " TEXT";
							break;
							
						case 2: // boolean
							execString += " BOOLEAN";
							break;
							
					}
				}
				
				execString += ")";
				
				database.execSQL(execString);
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
				// on upgrade, don't try to create the old table. Instead, drop it and start over.
				for (int i = 0; i < dropTableSql.length; i++) {
					database.execSQL(dropTableSql[i]);
				}
				onCreate(database);
			}
			
		}
		
		public AlarmDatabase(Context context) {
			this.context = context;
		}
		
		public AlarmDatabase open() {
			try {
				helper = new DatabaseHelper(context);
				database = db = helper.getWritableDatabase();
			} catch (Exception e) {
				
			}
			return this;
		}
		
		public void close() {
			helper.close();
		}
		
		/**
		 * The _id column is read but left out of the values; a positive _id updates that row, and
		 * 0 or less inserts a new one.
		 */
		public void save(Alarm alarm) {
			SQLiteDatabase alarmsDB = database;
			String tableName = "alarms";
			int thisAlarmId = 0;
			ContentValues cv = new ContentValues();
			
				for (int i = 0, keys = alarm.columns.values().toArray().length; i < keys; i++) {
					Column col = (Column) alarm.columns.values().toArray()[i];
					String name;
					int asInt;
					
					Boolean asBool;	
					String asString;
					
				
					name = col.name;
					int type = col.type;
					
					
					if (name.equals("_id")) {
						thisAlarmId = col.asInt();
					} else {
						switch (type) {
							case 1: // integer
								asInt = col.asInt();
								cv.put(name, asInt);
								break;
							
							case 2: // boolean
								asBool = col.asBoolean();
								cv.put(name, asBool);
								break;
								
							case 3: // text
								asString = col.asString();
								cv.put(name, asString);
								break;
							default:
								break;
						}
					}
			}
			if (thisAlarmId > 0) {			
				alarmsDB.update(tableName, cv, "_id=" + thisAlarmId, null);


			} else {
				// After an insert the alarm takes the row id SQLite returned, so a second save of
				// the same object updates instead of inserting again.
				if (alarm.columns.containsKey("_id")) {
					alarm.columns.get("_id").setInt((int) alarmsDB.insert(tableName, null, cv));
				} else {
					Column c = new Column("_id", (int) alarmsDB.insert(tableName, null, cv));
					alarm.columns.put("_id", c);
					
				}


			}
		}
		
		public void setEnabled(long id, boolean enabled) {
			ContentValues updateCV = new ContentValues();
			updateCV.put("alarm_enabled", enabled);
			database.update("alarms", updateCV, "_id=" + id, null);
		}
		
		public void deleteAll() {
			// A null where clause removes every row.
			database.delete("alarms", null, null);
		}
		
		public void delete(long id) {
			database.delete("alarms", "_id=" + id, null);
		}
		
		public Cursor queryAll() {
			// Reads only projectionColumns, ordered ascending by the text column alarm_yyyymmdd.
			return database.query("alarms", AlarmSettingsEditor.columnNames(Alarm.projectionColumns), null, null, null, null, "alarm_yyyymmdd ASC");
		}
		
		public Alarm findById(long id) {
			// Id 0 marks an unsaved alarm, so both id 0 and an id with no matching row return a
			// new alarm with default values.
			if (id == 0) {
				return newAlarm();
			}
			Cursor cursor = database.query("alarms", AlarmSettingsEditor.columnNames(Alarm.defaultColumns), "_id=" + id, null, null, null, "alarm_yyyymmdd ASC");
			
			if (cursor != null) {
				cursor.moveToFirst();
				
				if (!cursor.isAfterLast()) {
					
					Alarm a = new Alarm(cursor);
					cursor.close();
					return a;
					
				} else {
					
					cursor.close();
					
				}
				
			}
			
			return newAlarm();
		}
		
		public Alarm newAlarm() {
			return new Alarm();
		}
	}
