/*
 * Static helpers that convert between dp and px using the display density, read the default
 * display's size, and scale or measure a colour's brightness.
 */
package com.admixer.common.util;

import android.content.Context;
import android.graphics.Color;
import android.view.Display;
import android.view.WindowManager;

public class DisplayUtils {
   
	/**
	 * At density 2.0, 300 px gives 150 dp.
	 */
	public static float pxToDp(Context context, int px) {
        return px / context.getResources().getDisplayMetrics().density;
    }
	
	/**
	 * The cast truncates toward zero: 10 dp at density 1.5 gives 15 px, and 1 dp at 1.5 gives 1.
	 */
	public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density);
    }
	
	  public static int getDisplayHeight(Context context) {
	    return getDisplayHeight(context, false);
	  }
	  
	  public static int getDisplayHeight(Context context, boolean min) {
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display dm = wm.getDefaultDisplay();
	    int height = dm.getHeight();
	    // With min set, a 1080x1920 portrait display gives 1080 instead of 1920, whatever the
	    // orientation.
	    if(min) {
	      int w = dm.getWidth();
	      if(height > w) {
	        height = w;
	      }
	    }
	    return height;
	  }
	  public static int getDisplayWidth(Context context) {
		    return getDisplayWidth(context, false);
		  }
	  
	/**
	 * With min set, this returns the shorter side of the display; a 1920x1080 landscape display
	 * gives 1080.
	 */
	public static int getDisplayWidth(Context context, boolean min) {
	    WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
	    Display dm = wm.getDefaultDisplay();
	    int width = dm.getWidth();
	    if(min) {
	      int h = dm.getHeight();
	      if(width > h) {
	        width = h;
	      }
	    }
	    return width; 
	  }
	
	public static int scaleBrightness(int color, float ratio){
		float[] hsv = new float[3];
		// colorToHSV yields value in the range 0 to 1; alpha is dropped here, and HSVToColor
		// returns an opaque colour.
		Color.colorToHSV(color, hsv);
		// Only brightness is scaled, and it is capped at 1, so a ratio above 1 lightens the colour
		// until full value.
		hsv[2] *= ratio;
		// For example, value 0.5 with ratio 1.5 gives 0.75, while ratio 3 gives 1.5, which is
		// capped to 1.
		if(hsv[2] > 1) hsv[2] = 1;
	    return Color.HSVToColor(hsv);
	}
	
	public static float getLuminance(int color) {
		// Alpha is ignored; pure red 0xffff0000, for example, gives 0.3.
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		// The weights sum to 1, so the result runs from 0 for black to 1 for white.
		return (float) (0.3*((double)red/255) + 0.59*((double)green/255) + 0.11*((double)blue/255));
	}
	
	
}
