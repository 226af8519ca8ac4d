/*
 * Collects a new PIN twice, plus a recovery question and answer. When the two PINs match, it
 * stores them in the "couple" preferences, turns the lock flag on and finishes with result 77. An
 * empty or mismatched PIN only shows a toast and keeps the screen open. Cancel finishes without
 * setting a result, so the caller receives RESULT_CANCELED.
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
 * Sets the lock that Intro and Dialog_Lock check: the PIN, and the question and answer that
 * Dialog_Lock's "비밀번호 찾기" asks. Settings reads result 77.
 */
public class Dialog_Lock_Create extends Activity {

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lock_create);

		((Button) findViewById(R.id.ok)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String pass = ((EditText) findViewById(R.id.edit_kg)).getText().toString();
				if (pass.equals("")) {
					Toast.makeText(getApplicationContext(), "비밀번호를 입력해주세요", Toast.LENGTH_SHORT).show();
				} else if (!pass.equals(((EditText) findViewById(R.id.edit_kg2)).getText().toString())) {
					Toast.makeText(getApplicationContext(), "비밀번호가 서로 다릅니다", Toast.LENGTH_SHORT).show();
				} else {
					// 잠금 설정 저장
					SharedPreferences.Editor ed = getSharedPreferences("couple", MODE_PRIVATE).edit();
					ed.putInt("checkLock", 1);
					ed.putString("currentPassword2", pass);
					// The question and answer are stored as typed, even when empty.
					ed.putString("question", ((EditText) findViewById(R.id.qe)).getText().toString());
					ed.putString("answer", ((EditText) findViewById(R.id.an)).getText().toString());
					// commit writes synchronously, so the values are saved before the caller
					// receives result 77.
					ed.commit();
					setResult(77);
					finish();
				}
			}
		});

		((Button) findViewById(R.id.cancel)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
