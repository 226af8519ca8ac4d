/*
 * Builds the month view off the UI thread with buildMonthView, using the first argument passed to
 * execute. Back on the UI thread it adds the built monthScrollView into part_inner, posts its
 * starting scroll, sets the title from the date parsed from scheduleKey and hides the loading
 * text.
 */
package app.calendar;

import android.os.AsyncTask;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvoza.couple.R;
import com.selvoza.couple.calendar.Schedules_Month;

import app.core.util.DateFormatter;

public class MonthLoadTask extends AsyncTask<String, Integer, Void>{
	public final Schedules_Month calendar;
	public final String scheduleKey;
	
	public MonthLoadTask(Schedules_Month calendar,String scheduleKey) {
		this.calendar = calendar;
		this.scheduleKey = scheduleKey;
	}

	@Override
	public void onPreExecute() {
	}
	
	@Override
	public Void doInBackground(String... params) {
		// execute must be given at least one argument, or params[0] throws.
		Schedules_Month.buildMonthView(calendar,params[0]);
		return null;
	}
	
	@Override
	public void onPostExecute(Void result) {
		// Runs on the UI thread. Any failure here is printed and goes no further, so that the
		// cancel calls below still run.
		try {
			RelativeLayout parent = (RelativeLayout)calendar.findViewById(R.id.part_inner);
			parent.addView(calendar.monthScrollView);
			calendar.monthScrollView.post(new ScrollStartRunnable(calendar.monthScrollView));
			calendar.updateTitle(DateFormatter.parseDate(scheduleKey));
			TextView text_nowloading = (TextView)calendar.findViewById(R.id.nowLoading);
			text_nowloading.setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Once the view is placed, both the calendar's stored loadTask and this task are
		// cancelled.
		calendar.loadTask.cancel(true);			
		this.cancel(true);
	}

}
