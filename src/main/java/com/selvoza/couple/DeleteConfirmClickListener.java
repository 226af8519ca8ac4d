package com.selvoza.couple;

import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import app.dday.core.data.store.DayStore;

import java.io.File;

/**
 * Deletes the long-pressed diary entry and its photo, then refreshes the pager.
 */
public class DeleteConfirmClickListener implements View.OnClickListener {

    public final DeleteLongClickListener longListener;
    public final Dialog dialog;

    public DeleteConfirmClickListener(DeleteLongClickListener listener, Dialog dialog) {
        longListener = listener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed first, so it closes even if a later step throws.
        dialog.dismiss();
        Main main = longListener.adapter.main;
        // dateKey must be a decimal integer. Otherwise parseInt throws here, before anything is
        // removed.
        int key = Integer.parseInt(longListener.dateKey);
        // The photo name joins the first two parts, so "x" and "y" give "xy.jpg". parts needs at
        // least two elements.
        String imageFilePath = longListener.parts[0]
            + longListener.parts[1]
            + ".jpg";
        // The photo is deleted only with its row, and any failure there is ignored.
        boolean deleteResult = new DayStore(main.getApplicationContext()).deleteItem(key);
        try {
			if (deleteResult) new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary", imageFilePath).delete();
		} catch (Exception ex) {
		}
        
        if (deleteResult) {
            Toast.makeText(main.getApplicationContext(), "삭제되었습니다.", Toast.LENGTH_SHORT).show();
            main.refreshDdays("");
            main.pager.getAdapter().notifyDataSetChanged();
        }
        
		    // A non-empty targetTitle is used once: the pager returns to foundIndex and targetTitle
		    // is reset. Otherwise the pager goes to todayIndex.
		    main.refreshDdays(main.targetTitle);
		    longListener.adapter.main.pager.getAdapter().notifyDataSetChanged();
			if(!longListener.adapter.main.targetTitle.equals("")) {
				main.pager.setCurrentItem(main.foundIndex);
				longListener.adapter.main.targetTitle = "";
			} else {
				main.pager.setCurrentItem(main.todayIndex);
			}
			longListener.adapter.main.pager.getAdapter().notifyDataSetChanged();
    	
    }
}
