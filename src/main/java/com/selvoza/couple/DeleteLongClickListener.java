/*
 * Shows a yes/no dialog when a diary view is long-pressed and keeps the adapter, date key and
 * photo path parts that DeleteConfirmClickListener reads to delete the entry. Cancel only
 * dismisses the dialog. OK hands this listener and the dialog to the confirm handler.
 */
package com.selvoza.couple;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.common.ui.helper.AnniversaryChecker;

public class DeleteLongClickListener implements View.OnLongClickListener {
	
	/**
	 * When deletion is confirmed, dateKey must parse as an int, and parts[0] and parts[1] are
	 * joined with ".jpg" to name the photo file.
	 */
	public final Main.DayPagerAdapter adapter;
    public final String dateKey;
    public final String[] parts;
    
    public DeleteLongClickListener(Main.DayPagerAdapter adapter, String dateKey, String[] parts) {
        this.adapter = adapter;
        this.dateKey = dateKey;
        this.parts = parts;
    }
    
    @Override
    public boolean onLongClick(View v) {
        final Dialog dialog = new Dialog(adapter.main);

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        TextView top_txt = (TextView) AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog,
            R.layout.dialog_common_notice, R.id.top_txt);

        top_txt.setText("삭제");
        TextView msg_but = (TextView) dialog.findViewById(R.id.text);
        msg_but.setText("정말 삭제하시겠습니까?");

        Button cancel_btn = (Button) dialog.findViewById(R.id.cancel);
        cancel_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	dialog.dismiss();
            }
        });
        
        Button ok_btn = (Button) dialog.findViewById(R.id.ok);
        // The dialog is passed on so the confirm handler can dismiss it before it deletes
        // anything.
        ok_btn.setOnClickListener(new DeleteConfirmClickListener(DeleteLongClickListener.this, dialog));

        dialog.show();
        
        // The long press is consumed, so its release is no click that would open the edit screen
        // under the delete question.
        return true;
    }
    
}
