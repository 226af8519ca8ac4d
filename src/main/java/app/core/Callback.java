package app.core;

/**
 * Called by CloseDialog's exit button.
 */
public interface Callback {
	void callback();
}
