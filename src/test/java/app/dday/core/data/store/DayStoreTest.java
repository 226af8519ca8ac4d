/*
 * Runs DayStore through a full row life cycle on the Robolectric app database. insert returns ids,
 * getAllItems lists the rows, and an edit is written straight through Cou_DB_Helper to the dday
 * table. readItems maps a cursor back to DateItems, and deleteItem reports whether a row was
 * removed.
 */
package app.dday.core.data.store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import app.dday.core.data.DateItem;
import app.dday.core.data.db.local.Cou_DB_Helper;

@RunWith(RobolectricTestRunner.class)
public class DayStoreTest {

	/**
	 * Builds an item whose photo name joins date and title, so every item has a distinct photo
	 * value that can be checked. alarm is empty and the memo fills description.
	 */
	private static DateItem item(String date, String title, String memo) {
		DateItem item = new DateItem();
		item.date = date;
		item.title = title;
		item.photo = date + title + ".jpg";
		item.alarm = "";
		item.description = memo;
		return item;
	}

	@Test
	public void rowsInsertReadUpdateDelete() {
		Context context = RuntimeEnvironment.getApplication();
		DayStore store = new DayStore(context);
		int later = store.insert(item("20250301", "여행", "제주도"));
		int first = store.insert(item("20240214", "선물", "초콜렛"));
		// Ids grow with insertion order: the 2025 row was inserted first and has the smaller id.
		assertTrue(later >= 0 && first > later);

		List<DateItem> all = store.getAllItems();
		assertEquals(2, all.size());
		// The earlier date comes first although it was inserted second, so the list is not in
		// insertion order.
		assertEquals("선물", all.get(0).title);
		// The memo column comes back in the description field.
		assertEquals("초콜렛", all.get(0).description);
		assertEquals(first, all.get(0).id);
		assertEquals("20250301여행.jpg", all.get(1).photo);

		// Edit: Add writes through the helper by _id and reads the row back through readItems.
		SQLiteDatabase db = new Cou_DB_Helper(context).getWritableDatabase();
		// The helper connection is closed before the store opens its own, so the store reads the
		// committed change.
		ContentValues values = new ContentValues();
		values.put("title", "발렌타인");
		// update returns the number of changed rows; exactly one row matches this _id.
		assertEquals(1, db.update("dday", values, "_id=" + first, null));
		db.close();
		// The projection names every column, so readItems also gets type and lunar.
		db = store.openDatabase();
		List<DateItem> read = store.readItems(db.query("dday", new String[]{"_id", "date", "title", "photo", "alarm", "memo", "type", "lunar"}, "_id=" + first, null, null, null, null));
		db.close();
		assertEquals("발렌타인", read.get(0).title);
		assertEquals("20240214", read.get(0).date);

		assertTrue(store.deleteItem(first));
		// A second delete of the same id finds no row and returns false.
		assertFalse(store.deleteItem(first));
		assertEquals(1, store.getAllItems().size());
		// Only the 2025 row is left, with its original id.
		assertEquals(later, store.getAllItems().get(0).id);
	}
}
