/*
 * Checks that separate Alarm objects do not share column values, that a fresh alarm has the
 * expected defaults, and that saving, finding, listing, disabling and deleting through
 * AlarmDatabase all read back correctly.
 */
package app.alarm.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AlarmModelTest {

	@Test
	public void eachAlarmKeepsItsOwnColumnsAndReadsBackFromTheDatabase() {
		Alarm first = new Alarm();
		Alarm second = new Alarm();
		first.entries.get("alarm_label").set("100일");
		first.fields.get("alarm_hour").set(7);
		first.values.get("alarm_enabled").setBoolean(true);
		first.values.get("alarm_rpt_fri").set(true);
		// Writing to first must not reach second: a fresh alarm has an empty label, hour 12 and is
		// disabled.
		assertEquals("", second.columns.get("alarm_label").asString());
		assertEquals(12, second.columns.get("alarm_hour").asInt());
		assertFalse(second.columns.get("alarm_enabled").asBoolean());
		assertEquals(12, new Alarm().values.get("alarm_hour").getInt());

		AlarmDatabase database = new AlarmDatabase(RuntimeEnvironment.getApplication()).open();
		database.save(first);
		database.save(second);
		// save gives first its row id, which must be positive.
		long id = first.columns.get("_id").asInt();
		assertTrue(id > 0);

		Alarm read = database.findById(id);
		assertEquals("100일", read.values.get("alarm_label").getString());
		assertEquals(7, read.values.get("alarm_hour").getInt());
		assertTrue(read.values.get("alarm_enabled").getBoolean());
		// Only the Friday flag is set, so the repeat text is just the Korean short name for
		// Friday.
		assertEquals("금", read.getRepeatText());

		// queryAll gives the 19 projection columns, the label at index 18, read as an Alarm too
		Cursor c = database.queryAll();
		// Both saved alarms come back as rows, second included, even though it was never changed
		// from its defaults.
		assertEquals(2, c.getCount());
		c.moveToFirst();
		Alarm listed = new Alarm(Alarm.projectionColumns, c);
		assertEquals(c.getString(18), listed.columns.get("alarm_label").asString());
		c.close();

		database.setEnabled(id, false);
		// setEnabled changes the stored row, so a fresh findById shows the alarm turned off.
		assertFalse(database.findById(id).columns.get("alarm_enabled").asBoolean());
		database.delete(id);
		// After the delete, findById still returns an alarm, only with the default empty label, so
		// callers get no null.
		assertEquals("", database.findById(id).columns.get("alarm_label").asString());
		database.db.close();
	}
}
