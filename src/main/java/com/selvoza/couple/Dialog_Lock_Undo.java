/*
 * Checks the typed PIN against the stored "currentPassword2" and, on a match, clears the lock
 * flag, the PIN and the recovery question and answer in the "couple" prefs, then finishes with
 * result 78; a wrong PIN only shows a toast and leaves the screen open.
 */
package com.selvoza.couple;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Clears the lock after the current PIN is entered. Settings reads result 78.
 */
public class Dialog_Lock_Undo extends Activity {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_undo);

		final SharedPreferences prefs = getSharedPreferences("couple", MODE_PRIVATE);

		((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comparison is an exact string match, so extra spaces or digits fail; when no
				// PIN is stored, the built-in default is what must be typed.
				if (((EditText) findViewById(R.id.edit_kg)).getText().toString().equals(prefs.getString("currentPassword2", "0000"))) {
					// 잠금 해제 저장
					SharedPreferences.Editor ed = prefs.edit();
					ed.putInt("checkLock", 0);
					ed.remove("currentPassword2");
					ed.putString("question", "");
					ed.putString("answer", "");
					// commit writes synchronously, so the screen that reads result 78 already sees
					// the cleared lock.
					ed.commit();
					setResult(78);
					finish();
				} else {
					Toast.makeText(getApplicationContext(), "비밀번호가 틀립니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel finishes without setResult, so the caller gets the canceled result and
				// the lock stays as it was.
				finish();
			}
		});
	}
}
