/*
 * Holds only the design type of one status-bar background option.
 */
package app.core.model;

/**
 * One status-bar background choice; type picks the design (0, 2 to 17; 1 is the custom colour).
 */
public class BarItem {

	public int type;
}
