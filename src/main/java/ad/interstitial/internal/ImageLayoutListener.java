/*
 * Places the interstitial's logo once layout has given the container its size, then makes the logo
 * visible. The logo is w by h, each taken from ch1.a with 20. view.logoPosition picks a placement
 * made of RelativeLayout rules and pixel margins, applied with that size through
 * view.sizedRuledParams. ImageLoadHandler registers this listener before adding the logo to the
 * container.
 */
package ad.interstitial.internal;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import b.d.b.a.g.a.ch1;

import com.dorretec.android.view.InterstitialView;

public class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InterstitialView view;
    public final ImageView image;
    public final ViewGroup container;

    public ImageLayoutListener(final InterstitialView view, final ImageView image, final ViewGroup container) {
        this.view = view;
        this.image = image;
        this.container = container;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first keeps later layout passes from placing the logo again.
        image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // From here on, image means view.logoView; the field named image is only the view whose
        // observer was watched.
        ImageView image = view.logoView;
        int layoutPos = view.logoPosition;
        int w = ch1.a(view.getApplicationContext(), 0x14 /* 20 */);
        int h = ch1.a(view.getApplicationContext(), 0x14 /* 20 */);
        // Centering offsets: with a parent 720 wide and w of 40, leftMargin is 360 - 20 = 340.
        int leftMargin = (container.getWidth() / 0x2) - w / 0x2;
        // centery is the top margin that centers the logo vertically. With a container 1280 high
        // and h of 40, it is 640 - 20 = 620.
        int centery = (container.getHeight() / 0x2) - h / 0x2;
        // By default topMargin puts the logo 25 above the bottom edge. With a height of 1280 and h
        // of 40, it is 1280 - 40 - 25 = 1215.
        int topMargin = container.getHeight() - h - 0x19 /* 25 */;

        int horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        int verticalRule = RelativeLayout.ALIGN_TOP;
        int rightMargin = 0x19;

        // Each case sets only what it needs, and the rest keep the values above. Position 3 and
        // unknown values take the default: rules ALIGN_PARENT_RIGHT and ALIGN_TOP with 25 as
        // the top and right margins.
        switch (layoutPos) {
            // Position 1 is top left, 25 in from both edges.
            case 0x1:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                verticalRule = RelativeLayout.ALIGN_TOP;
                leftMargin = 0x19;
                topMargin = 0x19;
                rightMargin = 0;
                break;
            // Position 2 keeps the centering leftMargin under ALIGN_PARENT_LEFT, so the logo is
            // centered at the top, 25 down.
            case 0x2:
                centery = 0x19;
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                rightMargin = 0;
                topMargin = centery;
                break;
            // Position 4 is on the left edge, 25 in, and centered vertically.
            case 0x4:
                leftMargin = 0x19;
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                rightMargin = 0;
                topMargin = centery;
                break;
            // Position 5 keeps the right rule with a right margin of 25 and centers the logo
            // vertically.
            case 0x5:
                leftMargin = 0;
                topMargin = centery;
                break;
            case 0x6:
                // Case 6 only sets leftMargin, then shares case 7's rules.
                leftMargin = 0x19;
                // falls through
            case 0x7:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                rightMargin = 0;
                verticalRule = RelativeLayout.ALIGN_BOTTOM;
                break;
            // Position 8 keeps the right rule and right margin of 25, and switches to ALIGN_BOTTOM
            // with the bottom-based topMargin.
            case 0x8:
                leftMargin = 0;
                verticalRule = RelativeLayout.ALIGN_BOTTOM;
                break;
            default:
                horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
                verticalRule = RelativeLayout.ALIGN_TOP;
                leftMargin = 0;
                topMargin = 0x19;
                rightMargin = 0x19;
                break;
        }

        // Passing w and h fixes the logo's size, and the bottom margin is 0.
        image.setLayoutParams(view.sizedRuledParams(horizontalRule, verticalRule, leftMargin, topMargin, rightMargin, 0, w, h));
        // The logo becomes visible only after its params are set, since ImageLoadHandler left it
        // GONE.
        view.logoView.setVisibility(View.VISIBLE);
    }
}
