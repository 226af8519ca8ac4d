/*
 * Handles the OK button of the delete confirmation: it flags the list as changed, closes the
 * dialog, deletes the entry with DeleteListener's id, reports the outcome in a toast and rebuilds
 * the rows.
 */
package com.selvoza.couple.calendar;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.dday.core.data.store.DayStore;

public class ConfirmDeleteListener implements View.OnClickListener {

    public final DeleteListener deleteListener;

    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteListener deleteListener, Dialog dialog) {
        this.deleteListener = deleteListener;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Set before the delete is attempted, so back or cancel reports a change whether
        // deleteItem succeeds or not.
        deleteListener.list.dataChanged = true;
        dialog.dismiss();

        Schedules_Dialog_List list = deleteListener.list;
        int id = deleteListener.id;

        Context applicationContext = list.getApplicationContext();
        String message;

        if (new DayStore(applicationContext).deleteItem(id)) {
            applicationContext = list.getApplicationContext();
            message = "삭제되었습니다.";
        } else {
            applicationContext = list.getApplicationContext();
            message = "ERROR";
        }

        Toast.makeText(applicationContext, message, Toast.LENGTH_SHORT).show();
        list.refresh();
    }
}
