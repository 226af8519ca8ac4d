/*
 * Positions an interstitial's close button once a layout pass has given sizes, then shows it
 * through a runnable posted to the view's handler. The button's size comes from the watched image
 * and the container's size from layout. view.closePosition picks a placement made of
 * RelativeLayout rules and pixel margins, applied through view.ruledParams. The button becomes
 * visible 10 ms later.
 */
package ad.interstitial.internal;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dorretec.android.view.InterstitialView;

public class CloseButtonLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final InterstitialView view;
    public final ImageView image;
    public final RelativeLayout layout;

    public CloseButtonLayoutListener(final InterstitialView view, final ImageView image, final RelativeLayout layout) {
        this.view = view;
        this.image = image;
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        // Removed first so positioning runs once. width and height come from the listened image,
        // not from view.closeButton, which is positioned below.
        image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = image.getMeasuredWidth();
        int height = image.getMeasuredHeight();
        ImageView image = view.closeButton;
        int closeButtonPos = view.closePosition;

        // These are the defaults before the switch, and each case overrides only some of them.
        int horizontalRule = RelativeLayout.ALIGN_PARENT_RIGHT;
        int verticalRule = RelativeLayout.ALIGN_TOP;
        int rightMargin = 0;

        // With a layout 1000 wide and a button 60 wide, leftMargin is 500 - 30 = 470.
        int leftMargin = (layout.getWidth() / 0x2) - width / 0x2;
        // centerY is the top margin that centers the button vertically. With a layout 1600 high
        // and a button 60 high, it is 800 - 30 = 770.
        int centerY = (layout.getHeight() / 0x2) - height / 0x2;
        // With a layout 1600 high and a button 60 high, topMargin is 1600 - 60 - 30 = 1510.
        int topMargin = layout.getHeight() - height - 0x1e;

        // Unlisted positions, including 3, take the default: rules ALIGN_PARENT_RIGHT and
        // ALIGN_TOP with 30 as the top and right margins. Cases 5 and 8 also use a right margin of 30.
        switch (closeButtonPos) {
            // Position 1 is top left, 30 in from the left and top edges.
            case 0x1:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                leftMargin = 0x1e;
                topMargin = 0x1e;
                break;
            // Position 2 keeps the centering leftMargin under ALIGN_PARENT_LEFT, so the button
            // sits centered at the top, 30 down.
            case 0x2:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                topMargin = 0x1e;
                break;
            // Position 4 is on the left edge, 30 in, and centered vertically.
            case 0x4:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                leftMargin = 0x1e;
                topMargin = centerY;
                break;
            // Position 5 keeps the right rule with a right margin of 30 and centers the button
            // vertically.
            case 0x5:
                leftMargin = 0;
                topMargin = centerY;
                rightMargin = 0x1e;
                break;
            // Positions 6 to 8 switch to ALIGN_BOTTOM and keep the bottom-based topMargin.
            // Position 6 uses a left margin of 30, 7 the centering left margin, and 8 a right
            // margin of 30.
            case 0x6:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                leftMargin = 0x1e;
                verticalRule = RelativeLayout.ALIGN_BOTTOM;
                break;
            case 0x7:
                horizontalRule = RelativeLayout.ALIGN_PARENT_LEFT;
                verticalRule = RelativeLayout.ALIGN_BOTTOM;
                break;
            case 0x8:
                leftMargin = 0;
                verticalRule = RelativeLayout.ALIGN_BOTTOM;
                rightMargin = 0x1e;
                break;
            default:
                leftMargin = 0;
                topMargin = 0x1e;
                rightMargin = 0x1e;
                break;
        }
        // The local image here is view.closeButton, so the params land on the button and not on
        // the measured image.
        image.setLayoutParams(view.ruledParams(horizontalRule, verticalRule, leftMargin, topMargin, rightMargin, 0));

        // After showing the button, the runnable removes itself from the handler and nulls
        // view.closeButtonRunnable, so nothing is left pending.
        view.closeButtonRunnable = new Runnable() {
            @Override
            public void run() {
                view.closeButton.setVisibility(View.VISIBLE);
                if (view.closeButtonRunnable != null) {
                    view.handler.removeCallbacks(view.closeButtonRunnable);
                    view.closeButtonRunnable = null;
                }
            }
        };
        // Showing is put off by 10 ms through view.handler, so the button appears only after these
        // params are set.
        view.handler.postDelayed(view.closeButtonRunnable, 10L);
    }

}
