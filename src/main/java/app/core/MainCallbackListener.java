package app.core;

import com.selvoza.couple.Main;

import app.core.component.action.ActionListener;

/**
 * Keeps the Main activity for callbacks; declares no ActionListener methods of its own.
 */
public class MainCallbackListener implements ActionListener {
	public final Main activity;

	public MainCallbackListener(Main activity) {
		super();
		this.activity = activity;
	}
}
