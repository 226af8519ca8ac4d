/*
 * Feeds a diary or anniversary list with rows built from DateItem records. Each row shows the
 * title, the date with its Korean weekday, the days until or since that date, the description, and
 * a thumbnail taken from a stored photo or from a title-based anniversary icon. Rows come from
 * items, which setItems installs. Check marks live in checkedStates, which toggleSelection flips
 * and getCheckedPositions reads back. In selection mode each row's check box mirrors that array,
 * and outside it the check box is hidden.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.dday.core.data.DateItem;
import app.core.util.DateFormatter;

import com.selvoza.couple.R;
import com.selvoza.couple.utils.SelectableRoundedImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * Silences the lint hint that suggests a SparseArray for the Integer-keyed toggledPositions map.
 */
@SuppressLint("UseSparseArrays")
public class DiaryAdapter extends BaseAdapter
{
	/**
	 * Holds one row's child views in the row's tag, so recycled rows skip the findViewById
	 * lookups.
	 */
	public static class ViewHolder
	{
		public CheckBox checkBox;
		public TextView dateView;
		public TextView detailView;
		public SelectableRoundedImageView thumbnailView;
		public TextView subtitleView;
		public TextView titleView;
	}

	public LayoutInflater inflater;
	/**
	 * Null until setItems is called; getCount treats null as an empty list, but getView and
	 * getItem need it set.
	 */
	public List<DateItem> items = null;
	public ArrayList<DateItem> entries = new ArrayList<>();
	/**
	 * Records every position ever toggled, stored as key and value alike; toggling a position
	 * twice leaves a single entry.
	 */
	public HashMap<Integer, Integer> toggledPositions = new HashMap<>();
	public boolean selectionMode;
	/**
	 * Indexed by row position and sized once from the constructor's list, so it does not grow when
	 * setItems supplies a longer list.
	 */
	public boolean[] checkedStates;

	public DiaryAdapter(Context context, ArrayList<DateItem> entries, boolean selectionMode)
	{
		inflater = LayoutInflater.from(context);
		this.entries = entries;
		checkedStates = new boolean[entries.size()];
		this.selectionMode = selectionMode;
	}

	/**
	 * Scans checkedStates in order, so positions come back ascending; for example, states {true,
	 * false, true} give [0, 2].
	 */
	public ArrayList<Integer> getCheckedPositions()
	{
		ArrayList<Integer> positions = new ArrayList<>();
		for (int i = 0; i < checkedStates.length; i++)
		{
			if (checkedStates[i])
			{
				positions.add(Integer.valueOf(i));
			}
		}

		return positions;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewholder;
		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item, null);
			viewholder = new ViewHolder();
			viewholder.titleView = (TextView) convertView.findViewById(R.id.title1);
			viewholder.subtitleView = (TextView) convertView.findViewById(R.id.title2);
			viewholder.dateView = (TextView) convertView.findViewById(R.id.date);
			viewholder.detailView = (TextView) convertView.findViewById(R.id.detail);
			viewholder.thumbnailView = (SelectableRoundedImageView) convertView.findViewById(R.id.image);
			viewholder.checkBox = (CheckBox) convertView.findViewById(R.id.check);

			convertView.setTag(viewholder);
		}
		else
		{
			viewholder = (ViewHolder) convertView.getTag();
		}

		// The check box is neither clickable nor focusable, so a tap falls through to the list's
		// item click handler, which toggles the state shown here.
		if (selectionMode)
		{
			viewholder.thumbnailView.setVisibility(View.INVISIBLE);
			viewholder.checkBox.setClickable(false);
			viewholder.checkBox.setFocusable(false);
			viewholder.checkBox.setChecked(checkedStates[position]);
		}
		else
		{
			viewholder.checkBox.setVisibility(View.GONE);
		}

		DateItem dateitem = items.get(position);

		// A recycled row still holds the previous item's image and text, so everything is cleared
		// before the new item fills it.
		viewholder.thumbnailView.setImageDrawable(null);
		viewholder.titleView.setText(null);
		viewholder.subtitleView.setText(null);
		viewholder.dateView.setText(null);
		viewholder.detailView.setText(null);

		// Selected state is what lets a TextView with marquee ellipsizing scroll its overflowing
		// text.
		viewholder.titleView.setSelected(true);
		viewholder.detailView.setSelected(true);

		long daysBetween = 0;

		try
		{
			// Both dates are reduced to yyyyMMdd and parsed back, which drops the time of day, so
			// the difference is in whole calendar days.
			String startDateString = DateFormatter.formatObject("yyyyMMdd", Calendar.getInstance().getTime());
			String endDateString = DateFormatter.formatString("yyyyMMdd", dateitem.date);

			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			Date startDate = sdf.parse(startDateString);
			Date endDate = sdf.parse(endDateString);

			long difference = endDate.getTime() - startDate.getTime();
			// Milliseconds are divided by 86,400,000 and rounded, so a day shortened or lengthened
			// by a DST shift still counts as one. For example, a date two days ahead gives
			// 172,800,000 ms, which is 2.
			daysBetween = Math.round(difference / (1000 * 60 * 60 * 24.0));
		}
		catch (Exception e)
		{

		}

		// Zero shows "(Today)", a negative count shows its absolute value as days passed, and a
		// positive count shows days remaining. If parsing fails, daysBetween stays 0 and the row
		// reads "(Today)".
		if (daysBetween <= 0)
		{
			if ((int) daysBetween == 0)
			{
				viewholder.subtitleView.setText("(Today)");
			}
			else
			{
				viewholder.subtitleView.setText("(" + String.valueOf(daysBetween * -1) + "일 지남)");
			}
		}
		else
		{
			viewholder.subtitleView.setText("(" + daysBetween + "일전)");
		}

		viewholder.titleView.setText(dateitem.title);

		String formattedDate = DateFormatter.formatString("yyyy년 M월 d일", dateitem.date);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(DateFormatter.parseDate(dateitem.date));
		String dayOfWeek;
		switch (calendar.get(Calendar.DAY_OF_WEEK))
		{
			case Calendar.SUNDAY:
				dayOfWeek = "(일)";
				break;
			case Calendar.MONDAY:
				dayOfWeek = "(월)";
				break;
			case Calendar.TUESDAY:
				dayOfWeek = "(화)";
				break;
			case Calendar.WEDNESDAY:
				dayOfWeek = "(수)";
				break;
			case Calendar.THURSDAY:
				dayOfWeek = "(목)";
				break;
			case Calendar.FRIDAY:
				dayOfWeek = "(금)";
				break;
			case Calendar.SATURDAY:
				dayOfWeek = "(토)";
				break;
			default:
				dayOfWeek = null;
				break;
		}
		viewholder.dateView.setText(formattedDate + dayOfWeek);
		viewholder.detailView.setText(dateitem.description);

		// Photos are looked up by file name, built from the item's date string followed directly
		// by its title, in the CoupleDday/diary folder on external storage.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary/" + dateitem.date
				+ dateitem.title + ".jpg");

		if (file.exists())
		{
			Bitmap bitmap = null;

			// Two streams are opened because the bounds-only decode consumes the first one, and
			// the pixel decode needs a fresh stream from the start.
			try (FileInputStream boundsIn = new FileInputStream(file); FileInputStream pixelsIn = new FileInputStream(file))
			{
				BitmapFactory.Options options = new BitmapFactory.Options();

				options.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(boundsIn, null, options);
				int widthTemp = options.outWidth;
				int heightTemp = options.outHeight;

				// width와 height 가 50미만 까지 /2 를 한다.
				while (true)
				{
					if (widthTemp / 2 < 50 || heightTemp / 2 < 50)
					{
						break;
					}
					widthTemp /= 2;
					heightTemp /= 2;
				}

				BitmapFactory.Options options2 = new BitmapFactory.Options();
				// A sample size of 4 decodes the photo at a quarter of its width and height, a
				// sixteenth of the pixels, to keep thumbnail memory small.
				options2.inSampleSize = 4;

				bitmap = BitmapFactory.decodeStream(pixelsIn, null, options2);
			}
			catch (IOException e)
			{

			}

			// If reading throws an IOException, bitmap stays null and the thumbnail is left empty.
			viewholder.thumbnailView.setImageBitmap(bitmap);
		}
		else
		{
			viewholder.thumbnailView.setImageResource(R.drawable.ic_launcher);
		}

		// These checks run after the photo is set and each match overrides earlier ones. "100일"
		// first matches "일" and then gets the 100-day icon; "생일" also contains "일" and ends with
		// the birthday icon. A matching title therefore replaces any stored photo.
		if (dateitem.title.contains("일"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_1000);
		}
		if (dateitem.title.equals("100일"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_100);
		}
		if (dateitem.title.contains("주년"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_beach);
		}
		if (dateitem.title.contains("생일"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_birth);
		}
		if (dateitem.title.equals("투투"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_22);
		}
		if (dateitem.title.equals("다이어리 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_diary);
		}
		if (dateitem.title.equals("발렌타인 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_valen);
		}
		if (dateitem.title.equals("화이트 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_white);
		}
		if (dateitem.title.equals("블랙 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_black);
		}
		if (dateitem.title.equals("로즈 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_rose);
		}
		if (dateitem.title.equals("키스 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_kiss);
		}
		if (dateitem.title.equals("실버 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_silver);
		}
		if (dateitem.title.equals("그린 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_green);
		}
		if (dateitem.title.equals("포토 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_photo);
		}
		if (dateitem.title.equals("와인 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_wine);
		}
		if (dateitem.title.equals("빼빼로 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_bbaebbae);
		}
		if (dateitem.title.equals("무비 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_movie);
		}
		if (dateitem.title.equals("허그 데이"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_hug);
		}
		if (dateitem.title.equals("크리스마스"))
		{
			viewholder.thumbnailView.setImageResource(R.drawable.anniversary_christmas);
		}

		return convertView;
	}

	public void toggleSelection(int position)
	{
		// Flips the stored state without refreshing; callers call notifyDataSetChanged so the
		// check box redraws.
		toggledPositions.put(position, position);
		checkedStates[position] = !checkedStates[position];
	}

	public void setItems(List<DateItem> list) {
		items = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// Counts items, not the constructor's entries list, so the list shows nothing until
		// setItems runs.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

}
