/*
 * Answers a long press on any list item with a short toast carrying a fixed message, using the
 * application context.
 */
package app.core;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.selvoza.couple.Main;

public class MainLongClickListener implements AdapterView.OnItemLongClickListener {
	public final Main activity;

	public MainLongClickListener(Main activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Toast.makeText(this.activity.getApplicationContext(), "롱클릭!", Toast.LENGTH_SHORT).show();
		// Returning false leaves the long press unconsumed, so the item's normal click handling
		// can still fire.
		return false;
	}
}
