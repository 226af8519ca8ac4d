/*
 * Handles taps on list rows. Outside delete mode it returns the tapped item's title to the calling
 * screen as "dateOut" with result code 7 and closes the list. In delete mode it flips that row's
 * check mark, redraws the list, and copies the new checked positions to the activity.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import app.dday.core.data.DateItem;

import com.selvoza.couple.List_Main;

public class ItemClickListener implements AdapterView.OnItemClickListener {
	public final List_Main activity;
	public final DiaryAdapter adapter;

	public ItemClickListener(List_Main activity, DiaryAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int position, long id) {
		DateItem dateItem = (DateItem) adapterview.getItemAtPosition(position);
		if (!activity.deleteMode) {
			Intent intent = new Intent();
			intent.putExtra("dateOut", dateItem.title);
			activity.setResult(7, intent);
			activity.finish();
		} else {
			adapter.toggleSelection(position);
			adapter.notifyDataSetChanged();

			activity.checkedPositions = adapter.getCheckedPositions();
			activity.listAdapter = adapter;
		}
	}
}
