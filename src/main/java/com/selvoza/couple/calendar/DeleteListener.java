/*
 * Opens a confirmation dialog before deleting one stored entry of a Schedules_Dialog_List. Cancel
 * only dismisses it; OK hands this listener and the dialog to ConfirmDeleteListener, which reads
 * list and id back from the public fields.
 */
package com.selvoza.couple.calendar;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.common.ui.helper.AnniversaryChecker;

import com.selvoza.couple.R;

public class DeleteListener implements View.OnClickListener {

    public final Schedules_Dialog_List list;

    public final int id;

    public DeleteListener(Schedules_Dialog_List list, int id) {
        this.list = list;
        this.id = id;
    }

    public void onClick(View view) {
        final Dialog dialog = new Dialog(list);
        // Window features must be requested before a dialog's content is set, so this comes before
        // setupDialogView and the view lookups.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ((TextView) AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt)).setText("삭제");
        ((TextView) dialog.findViewById(R.id.text)).setText("정말 삭제하시겠습니까?");
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new ConfirmDeleteListener(this, dialog));
        dialog.show();
    }
}
