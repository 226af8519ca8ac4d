/*
 * Creates the dday table the first time version 1 of the database is opened. AUTOINCREMENT keeps
 * SQLite from reusing an _id after a delete.
 */
package app.dday.core.data.db.local;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens dday.db, the store of the user's own d-days (table dday). Settings backs this file up
 * and restores it by name.
 */
public class Cou_DB_Helper extends SQLiteOpenHelper {

	public Cou_DB_Helper(Context context) {
		super(context, "dday.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// These column names are the ones DayStore reads and writes by name.
		db.execSQL("CREATE TABLE dday (_id INTEGER PRIMARY KEY AUTOINCREMENT, date TEXT, title TEXT, photo TEXT, alarm TEXT, memo TEXT, type INTEGER, lunar INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
