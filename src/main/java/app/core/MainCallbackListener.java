package app.core;

import com.selvoza.couple.Main;

import app.core.component.action.ActionListener;

/**
 * Redraws the side menu's active-row marker when the menu list scrolls.
 */
public class MainCallbackListener implements ActionListener {
	public final Main activity;

	public MainCallbackListener(Main activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onScrollChanged() {
		activity.pagerHolder.tabStrip.invalidate();
	}
}
