package app.core;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import app.common.ui.helper.AnniversaryChecker;

import com.selvoza.couple.List_Main;
import com.selvoza.couple.R;

public class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	public final List_Main activity;
	public final DiaryAdapter adapter;

	public ItemLongClickListener(List_Main activity, DiaryAdapter adapter) {
		this.activity = activity;
		this.adapter = adapter;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapterview, View view, final int position,
			long id) {
		// A long press offers deletion only on tab 1, the stored items.
		if (activity.currentTab == 1) {
			final Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			TextView top = (TextView) AnniversaryChecker.setupDialogView(0,
					dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt);
			top.setText("삭제");

			((TextView) dialog.findViewById(R.id.text)).setText("정말 삭제하시겠습니까?");
			((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();

					// The item is looked up when OK is pressed, not when the dialog opened, and
					// the list is then refreshed.
					activity.deleteDiary(adapter.items.get(position).id, adapter.items.get(position).photo);
					activity.refresh();
				}
			});
			((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			dialog.show();
		}
		// A long press that opened the question is consumed, so its release is no item click
		// that would return the row's title and close the screen.
		return activity.currentTab == 1;
	}
}
