/*
 * When a search result row is tapped, returns that row's DateItem title to the caller under the
 * extra "dateOut" with result code 7, then closes the Search screen.
 */
package app.core;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.selvoza.couple.Search;

import app.dday.core.data.DateItem;

public class SearchResultListener implements AdapterView.OnItemClickListener {
	public final Search search;

	public SearchResultListener(Search search) {
		this.search = search;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Expects the list's adapter to hold DateItem objects; any other item type throws
		// ClassCastException here.
		DateItem dateItem = (DateItem)parent.getItemAtPosition(position);
		Intent intent = new Intent().putExtra("dateOut", dateItem.title);
		this.search.setResult(7, intent);
		this.search.finish();
	}
}
