/*
 * Maps DateItem objects to and from rows of the dday table through Cou_DB_Helper. Every method
 * opens a writable database and closes it in finally, so no connection outlives the call.
 * readItems takes over the cursor it is given and closes it even when a column lookup throws.
 */
package app.dday.core.data.store;

import java.util.ArrayList;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dday.core.data.DateItem;
import app.dday.core.data.db.local.Cou_DB_Helper;

/**
 * Reads and writes the rows of the dday table. Each call opens its own database and closes it.
 */
public class DayStore {

	public final Context context;

	public DayStore(Context context) {
		this.context = context;
	}

	/** A fresh writable database; the caller closes it. */
	public SQLiteDatabase openDatabase() {
		return new Cou_DB_Helper(context).getWritableDatabase();
	}

	/** Reads every row of the cursor by column name, then closes it. */
	public ArrayList<DateItem> readItems(Cursor cursor) {
		ArrayList<DateItem> items = new ArrayList<DateItem>();
		try {
			while (cursor.moveToNext()) {
				DateItem item = new DateItem();
				// getColumnIndexOrThrow makes a missing column fail with IllegalArgumentException
				// instead of reading index -1.
				item.id = cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
				item.date = cursor.getString(cursor.getColumnIndexOrThrow("date"));
				item.title = cursor.getString(cursor.getColumnIndexOrThrow("title"));
				item.photo = cursor.getString(cursor.getColumnIndexOrThrow("photo"));
				item.alarm = cursor.getString(cursor.getColumnIndexOrThrow("alarm"));
				item.description = cursor.getString(cursor.getColumnIndexOrThrow("memo"));
				item.type = cursor.getInt(cursor.getColumnIndexOrThrow("type"));
				item.lunar = cursor.getInt(cursor.getColumnIndexOrThrow("lunar"));
				items.add(item);
			}
		} finally {
			cursor.close();
		}
		return items;
	}

	/** Every row, in date order. */
	public ArrayList<DateItem> getAllItems() {
		SQLiteDatabase db = openDatabase();
		try {
			// Sorting the date text gives date order because dates are stored as yyyyMMdd, whose
			// text order matches calendar order.
			return readItems(db.query("dday", null, null, null, null, null, "date"));
		} finally {
			db.close();
		}
	}

	/** Returns the new row id, or -1 when the insert fails. */
	public int insert(DateItem item) {
		// id is not put, so SQLite assigns a new _id even when item.id is set.
		ContentValues values = new ContentValues();
		values.put("date", item.date);
		values.put("title", item.title);
		values.put("photo", item.photo);
		values.put("alarm", item.alarm);
		values.put("memo", item.description);
		values.put("type", item.type);
		values.put("lunar", item.lunar);
		SQLiteDatabase db = openDatabase();
		try {
			return (int) db.insert("dday", null, values);
		} finally {
			db.close();
		}
	}

	/** True when a row with this id was deleted. */
	public boolean deleteItem(int id) {
		SQLiteDatabase db = openDatabase();
		try {
			// The id is bound as a selection argument, and delete returns the number of rows
			// removed, so 0 means no row had that id.
			return db.delete("dday", "_id=?", new String[]{String.valueOf(id)}) > 0;
		} finally {
			db.close();
		}
	}
}
