/*
 * Shows a confirmation dialog for deleting the entry Add loaded, built from the shared notice
 * layout with a delete title and question. Cancel only dismisses the dialog; OK hands this
 * listener and the dialog to ConfirmDeleteListener, which reads owner and item from it.
 */
package com.selvoza.couple;

import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.common.ui.helper.AnniversaryChecker;
import app.dday.core.data.DateItem;

public class DeleteClickListener implements View.OnClickListener {
    public final Add owner;
    public final DateItem item;

    public DeleteClickListener(Add owner, DateItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        final Dialog dialog = new Dialog(owner);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        ((TextView) AnniversaryChecker.setupDialogView(0, dialog.getWindow(), dialog, R.layout.dialog_common_notice, R.id.top_txt)).setText("삭제");
        ((TextView) dialog.findViewById(R.id.text)).setText("정말 삭제하시겠습니까?");
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        ((Button) dialog.findViewById(R.id.ok)).setOnClickListener(new ConfirmDeleteListener(DeleteClickListener.this, dialog));

        dialog.show();
    }
}
