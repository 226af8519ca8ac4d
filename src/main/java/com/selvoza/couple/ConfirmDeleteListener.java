/*
 * Performs the confirmed delete of the entry that Add loaded: it removes the row by id through
 * DayStore, deletes its photo only when the row delete succeeded, and removes the first alarm
 * whose text is the original title and the first carrying the "[하루 전] " prefix. Success sets
 * result code 7 with an empty "dateOut"; failure shows "ERROR".
 */
package com.selvoza.couple;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import app.common.ui.helper.AnniversaryChecker;
import app.alarm.data.AlarmDatabase;
import app.dday.core.data.store.DayStore;

import java.io.File;

public class ConfirmDeleteListener implements View.OnClickListener {
    public final DeleteClickListener clickListener;
    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteClickListener clickListener, Dialog dialog) {
        this.clickListener = clickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();

        // The activity and the item come through the DeleteClickListener that built the dialog, so
        // item.id and item.photo are the values loaded in onCreate.
        Add owner = clickListener.owner;
        int idValue = clickListener.item.id;
        String photoName = clickListener.item.photo;
        Context context = owner.getApplicationContext();
        DayStore db = new DayStore(context);
        boolean status = db.deleteItem(idValue);

        try { /* 사진 삭제 */
            // Only a deleted row loses its photo. The delete() result is ignored, so a missing
            // file is skipped silently.
            File photoFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CoupleDday/diary", photoName);
            if (status) photoFile.delete();
        } catch (Exception e) {
        }

        if (!status) {
            Toast.makeText(owner.getApplicationContext(), "ERROR", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(owner.getApplicationContext(), "삭제되었습니다.", Toast.LENGTH_SHORT).show();
            // Reuses the activity's dbHelper field, so alarm deletes use the same helper type that
            // Add saves alarms with.
            owner.dbHelper = new AlarmDatabase(owner);
            owner.dbHelper.open();
            Cursor c = owner.dbHelper.queryAll();

            if (c != null && c.moveToFirst()) {
                do {

                    // Alarms are matched by the text in column 18 against the title captured
                    // before editing, so edits made on the form are ignored here.
                    if (c.getString(18).equals(clickListener.owner.originalTitle)) {
                        owner.dbHelper.delete(c.getInt(0));
                        break;
                    }
                } while (c.moveToNext());
            }

            if (c != null && c.moveToFirst()) {
                do {
                    if (c.getString(18).equals(AnniversaryChecker.newBuilder("[하루 전] ").append(owner.originalTitle).toString())) {
                        owner.dbHelper.delete(c.getInt(0));
                        break;
                    }
                } while (c.moveToNext());
            }

            if (c != null) c.close();
            owner.dbHelper.helper.close();
            Intent returnIntent = new Intent();
            returnIntent.putExtra("dateOut", "");
            owner.setResult(7, returnIntent);

            owner.finish();
        }
        // Runs on both outcomes, so the screen closes even when the row delete failed.
        clickListener.owner.finish();
    }
}
