/*
 * A single callback that receives the colour a picker confirms.
 */
package app.couple.core.color;

public interface ColorPickerListener {
	void onColorPicked(int color);
}
