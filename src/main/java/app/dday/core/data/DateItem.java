/*
 * Carries one d-day's values between DayStore and the screens as plain public fields, with no
 * checks.
 */
package app.dday.core.data;

/**
 * One row of the dday table (date as yyyyMMdd; description is the memo column). subtitle,
 * location and repeat have no column and are not stored.
 */
public class DateItem {

	public int id;
	public String date;
	public String title;
	public String photo;
	public String alarm;
	public String description;
	public int type;
	public int lunar;

	public String subtitle;
	public String location;
	public int repeat;
}
