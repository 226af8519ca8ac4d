/*
 * Opens a dialog-style screen with a title and one text field. OK returns the edited text under
 * the same key the caller used for the starting text; Cancel returns a canceled result with no
 * data.
 */
package com.selvoza.couple.alarm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.selvoza.couple.R;

/**
 * Text input in a dialog. It shows the string resource "extra_title" and the text
 * "extra_init_value", and on OK returns the edited text under "extra_init_value".
 */
public class StringInputDialog extends Activity {

	public EditText value;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.string_input_dialog);

		((TextView) findViewById(R.id.sid_title)).setText(getIntent().getIntExtra("extra_title", R.string.ea_ti_label));
		value = (EditText) findViewById(R.id.sid_value);
		// A missing "extra_init_value" gives null, which TextView shows as an empty field.
		value.setText(getIntent().getStringExtra("extra_init_value"));

		findViewById(R.id.sid_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent result = new Intent();
				// The same key is used in both directions, so the caller reads the result under
				// the key it sent.
				result.putExtra("extra_init_value", value.getText().toString());
				setResult(RESULT_OK, result);
				finish();
			}
		});
		findViewById(R.id.sid_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}
}
