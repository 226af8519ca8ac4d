/*
 * Builds one alarm's settings as a map of Column copies, kept in the order of the defaults array.
 * The source is the defaults alone, the current row of a database cursor, or "name=value" lines
 * from a text reader. Every constructor first copies the defaults, so a column missing from the
 * source keeps its default value.
 */
package app.alarm.data;

import android.database.Cursor;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The settings of one alarm, a Column per name. Every alarm holds its own copies of the columns it
 * starts from, so changing one alarm leaves the others and the defaults as they are. The map is
 * one map, read under the names columns, values, entries and fields.
 */
public class AlarmSettingsEditor
{
	public final Map<String, Column> columns = new LinkedHashMap<String, Column>();
	public final Map<String, Column> values = columns;
	public final Map<String, Column> entries = columns;
	public final Map<String, Column> fields = columns;

	public AlarmSettingsEditor(Column[] defaults) {
		for (Column col : defaults) {
			// A later default with the same name replaces the earlier entry.
			columns.put(col.name, col.copy());
		}
	}

	/**
	 * Reads each column from the cursor's current row by name; booleans are stored as 0 and 1.
	 */
	public AlarmSettingsEditor(Column[] cols, Cursor c) {
		this(cols);
		for (Column col : columns.values()) {
			int index = c.getColumnIndex(col.name);
			// A type other than 1, 2 or 3 leaves the default value in place.
			switch (col.type) {
				case 1:
					col.set(c.getInt(index));
					break;
				case 2:
					col.set(c.getInt(index) != 0);
					break;
				case 3:
					col.set(c.getString(index));
					break;
			}
		}
	}

	/**
	 * Reads "name=value" lines up to the end of the file or an empty line. Without readFirstLine
	 * the first line is a header and is skipped. The id column is not taken over, so the alarm is
	 * saved as a new row.
	 */
	public AlarmSettingsEditor(Column[] defaults, BufferedReader in, boolean readFirstLine, String idColumn) throws IOException {
		this(defaults);
		if (!readFirstLine) {
			in.readLine();
		}
		String line;
		while ((line = in.readLine()) != null && line.length() > 0) {
			int pos = line.indexOf('=');
			Column col = columns.get(line.substring(0, pos));
			if (col != null && !col.name.equals(idColumn)) {
				// The raw text after the first '=' is stored as a String, whatever type the
				// default had, and Column's readers convert it on use; for example, "volume=7"
				// sets that column's value to the String "7".
				col.value = line.substring(pos + 1);
			}
		}
	}

	/**
	 * Returns the names in the same order as cols.
	 */
	public static String[] columnNames(Column[] cols) {
		String[] names = new String[cols.length];
		for (int i = 0; i < cols.length; i++) {
			names[i] = cols[i].name;
		}
		return names;
	}
}
