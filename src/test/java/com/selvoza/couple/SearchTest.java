/*
 * Seeds the couple prefs and one user entry, searches for part of its title in Search, and checks
 * the row found and the result handed back. Main uses result code 7 and dateOut to move its pager
 * to that page, as MainTest shows.
 */
package com.selvoza.couple;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dday.core.data.DateItem;
import app.dday.core.data.store.DayStore;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void searchFindsAnEntryByTitleAndReturnsIt() {
		Application app = RuntimeEnvironment.getApplication();
		app.getSharedPreferences("couple", 0).edit().putString("start", "20200101").putString("birth", "19950310")
				.putString("name", "민지").commit();
		DateItem item = new DateItem();
		item.date = "20300101";
		item.title = "제주 여행";
		item.description = "비행기";
		new DayStore(app).insert(item);

		// A partial title is typed. Only the user entry matches, so the list holds exactly one
		// row.
		Search search = Robolectric.buildActivity(Search.class).setup().get();
		((EditText) search.findViewById(R.id.edt)).setText("제주");
		search.findViewById(R.id.btn_right).performClick();
		ListView list = search.findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("비행기", ((DateItem) list.getAdapter().getItem(0)).description);

		// Clicking the row finishes with result code 7 and the entry's title as dateOut.
		list.performItemClick(null, 0, 0);
		assertEquals(7, shadowOf(search).getResultCode());
		assertEquals("제주 여행", shadowOf(search).getResultIntent().getStringExtra("dateOut"));
	}
}
