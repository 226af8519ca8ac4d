/*
 * A single-method callback carrying a colour and a boolean flag; ColorPicker reacts to every call
 * and ignores the flag.
 */
package app.couple.core.colorpicker;

/**
 * Told the colour under SVPicker's thumb whenever the thumb moves.
 */
public interface OnSVChangeListener {
	void onSVChanged(int color, boolean fromUser);
}
