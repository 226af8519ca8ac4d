/*
 * Click handler for the list screen. In mode 0 it flips the check mark of every row in the
 * activity's diary adapter and copies the new checked positions back to the activity. Any other
 * mode does nothing.
 */
package app.core;

import android.view.View;

import com.selvoza.couple.List_Main;

public class AllSelectClickListener implements View.OnClickListener {
	public final List_Main activity;
	public final int mode;

	public AllSelectClickListener(List_Main activity, int mode) {
		this.activity = activity;
		this.mode = mode;
	}

	@Override
	public void onClick(View v) {
		// Each row is toggled, not set, so rows that were already checked end up unchecked.
		if (mode == 0) {
			DiaryAdapter adapter = activity.listAdapter;
			int count = adapter.getCount();
			for (int i = 0; i < count; i++) {
				adapter.toggleSelection(i);
				adapter.notifyDataSetChanged();

				activity.checkedPositions = adapter.getCheckedPositions();
				activity.listAdapter = adapter;
			}
		}
	}
}
