/*
 * Extends ListView to pass every change of scroll position on to one ActionListener, after the
 * list has handled it.
 */
package base.couple.core.menu;

import android.content.Context;
import android.widget.ListView;

import app.core.component.action.ActionListener;

/**
 * The side menu's list; it tells its listener when it scrolls, so the menu can redraw the marker
 * of the active row.
 */
public class MenuListView extends ListView {
	public ActionListener scrollChangedListener;

	public MenuListView(Context context) {
		super(context);
	}

	public void setOnScrollChangedListener(ActionListener listener) {
		scrollChangedListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		// super runs first, so the list's scroll state is updated before the listener reacts; when
		// no listener is set, nothing is called.
		super.onScrollChanged(l, t, oldl, oldt);
		if (scrollChangedListener != null) {
			scrollChangedListener.onScrollChanged();
		}
	}
}
