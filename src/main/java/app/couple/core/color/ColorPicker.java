/*
 * The constructor builds and wires the whole dialog. The pad, each palette swatch and the OK
 * button all work through select, which keeps selectedColor and the preview in step. OK hands
 * selectedColor to the listener and dismisses the dialog; Cancel only dismisses it.
 */
package app.couple.core.color;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.selvoza.couple.R;
import com.selvoza.couple.colorpicker.GWLatticeBackgroundImageView;
import com.selvoza.couple.colorpicker.SVPicker;

import java.util.ArrayList;

import app.couple.core.colorpicker.OnSVChangeListener;

/**
 * The colour picker dialog: a saturation x value pad in the hue of the shown colour, a row of
 * palette swatches (a tap takes the swatch colour and puts its hue on the pad) and a preview. OK
 * hands the chosen ARGB colour to the listener.
 */
public class ColorPicker {
	public Dialog dialog;
	public SVPicker svPicker;
	public GWLatticeBackgroundImageView preview;
	public int selectedColor;

	public ColorPicker(Activity activity, int initialColor, final ColorPickerListener listener, ArrayList<Integer> palette) {
		dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_color_picker);
		svPicker = (SVPicker) dialog.findViewById(R.id.sv_picker);
		preview = (GWLatticeBackgroundImageView) dialog.findViewById(R.id.color_preview);
		svPicker.setInitialColor(initialColor);
		// select runs once before any listener is set, so pressing OK with no change returns
		// initialColor.
		select(initialColor);
		svPicker.setOnSVChangeListener(new OnSVChangeListener() {
			@Override
			public void onSVChanged(int color, boolean fromUser) {
				select(color);
			}
		});

		LinearLayout paletteRow = (LinearLayout) dialog.findViewById(R.id.palette);
		for (final int color : palette) {
			GWLatticeBackgroundImageView swatch = new GWLatticeBackgroundImageView(activity);
			swatch.setBackgroundColor(color);
			swatch.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					svPicker.setInitialColor(color);
					svPicker.onSizeChanged(svPicker.width, svPicker.height, svPicker.width, svPicker.height);
					select(color);
				}
			});
			// Width 0 with weight 1 gives every swatch an equal share of the row; the 4-pixel side
			// margins are raw pixels, not dp.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
			params.setMargins(4, 0, 4, 0);
			paletteRow.addView(swatch, params);
		}

		dialog.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reached only through OK, and passes the colour most recently given to select.
				listener.onColorPicked(selectedColor);
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	/**
	 * The only place selectedColor changes: the constructor, pad moves and swatch taps all pass
	 * through here.
	 */
	public void select(int color) {
		selectedColor = color;
		preview.setBackgroundColor(color);
		preview.invalidate();
	}
}
