package app.dday.core.data;

/**
 * One row of the dday table (date as yyyyMMdd). subtitle, location and repeat have no column and
 * are not stored.
 */
public class DateItem {

	public int id;
	public String date;
	public String title;
	public String photo;
	public String alarm;
	public String memo;
	public int type;
	public int lunar;

	public String subtitle;
	public String location;
	public int repeat;

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
