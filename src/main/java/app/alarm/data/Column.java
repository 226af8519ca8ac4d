/*
 * Holds one named, typed setting whose value can be stored as an Integer, Boolean or String and
 * read back in any of the three forms, converting on each read. The typed constructors pick type
 * 1, 2 or 3, while set replaces the value without changing type.
 */
package app.alarm.data;

/**
 * One named setting of an alarm. type is 1 for integer, 2 for boolean and 3 for text, as the table
 * schema in AlarmDatabase uses it. A value is read in any of the three forms.
 */
public class Column
{
	public final String name;
	public final int type;
	public Object value;

	public Column(String name, int value) {
		this(name, 1, value);
	}

	public Column(String name, boolean value) {
		this(name, 2, value);
	}

	public Column(String name, String value) {
		this(name, 3, value);
	}

	public Column(String name, int type, Object value) {
		this.name = name;
		this.type = type;
		this.value = value;
	}

	public Column copy() {
		return new Column(name, type, value);
	}

	public int asInt() {
		// true reads as 1 and false as 0; a String goes through Integer.parseInt, so "7" gives 7
		// and non-numeric text throws NumberFormatException.
		if (value instanceof Boolean) {
			return ((Boolean) value) ? 1 : 0;
		}
		if (value instanceof String) {
			return Integer.parseInt((String) value);
		}
		return (Integer) value;
	}

	public boolean asBoolean() {
		// Any non-zero Integer is true; a String is true only for "true" in any letter case, so
		// "1" reads as false.
		if (value instanceof Integer) {
			return (Integer) value != 0;
		}
		if (value instanceof String) {
			return Boolean.parseBoolean((String) value);
		}
		return (Boolean) value;
	}

	public String asString() {
		return value == null ? null : String.valueOf(value);
	}

	public int getInt() {
		return asInt();
	}

	public boolean getBoolean() {
		return asBoolean();
	}

	public String getString() {
		return asString();
	}

	public void set(int value) {
		this.value = value;
	}

	public void set(boolean value) {
		this.value = value;
	}

	public void set(String value) {
		this.value = value;
	}

	public void setInt(int value) {
		set(value);
	}

	public void setBoolean(boolean value) {
		set(value);
	}

	public void setString(String value) {
		set(value);
	}
}
