/*
 * A single no-argument callback, fired after every scroll of the list that holds it.
 */
package app.core.component.action;

/**
 * Told by MenuListView whenever the side menu list scrolls.
 */
public interface ActionListener {
	void onScrollChanged();
}
