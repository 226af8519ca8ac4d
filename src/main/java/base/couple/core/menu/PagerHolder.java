/*
 * Creates the TabStrip for an activity and exposes its two containers; the constructor does all
 * the work.
 */
package base.couple.core.menu;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Puts the side menu (a TabStrip) into an activity. With dragMode 0 the TabStrip takes the place
 * of the activity's content view, and the caller fills contentContainer and menuContainer.
 */
public class PagerHolder {
	public int dragMode;
	public Activity activity;
	public TabStrip tabStrip;
	public ViewGroup contentContainer;
	public ViewGroup menuContainer;
	public View menuView;

	public PagerHolder(Activity activity, int dragMode) {
		this.activity = activity;
		this.dragMode = dragMode;
		tabStrip = new TabStrip(activity);
		contentContainer = tabStrip.contentContainer;
		menuContainer = tabStrip.menuContainer;
		if (dragMode == 0) {
			// Views already set as the activity's content are removed here, so they have to be
			// added again into contentContainer; any other dragMode leaves the content untouched
			// and tabStrip unattached.
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.removeAllViews();
			content.addView(tabStrip, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
	}
}
