package ad.interstitial.internal;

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
        // not from iv.closeButton, which is positioned below.
        image.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int width = image.getMeasuredWidth();
        int height = image.getMeasuredHeight();
        InterstitialView iv = view;
        ImageView image = iv.closeButton;
        RelativeLayout container = this.layout;
        int closeButtonPos = iv.closePosition;

        // 0x9 / 0xb align to the parent's left / right, 0x6 / 0x8 to its top / bottom
        int top = 0xb;
        int layoutRule = 0x6;
        int margin = 0;

        // With a container 1000 wide and a button 60 wide, centerX is 500 - 30 = 470.
        int centerX = (container.getWidth() / 0x2) - width / 0x2;
        int centerY = (container.getHeight() / 0x2) - height / 0x2;
        // With a container 1600 high and a button 60 high, right is 1600 - 60 - 30 = 1510.
        int right = container.getHeight() - height - 0x1e;

        // Unlisted positions, including 3, take the default: rules 0xb and 0x6 with 30 in the
        // right and margin slots. Cases 5 and 8 also use margin 30.
        switch (closeButtonPos) {
            case 0x1:
                top = 0x9;
                centerX = 0x1e;
                right = 0x1e;
                break;
            case 0x2:
                top = 0x9;
                right = 0x1e;
                break;
            case 0x4:
                top = 0x9;
                centerX = 0x1e;
                right = centerY;
                break;
            case 0x5:
                centerX = 0;
                right = centerY;
                margin = 0x1e;
                break;
            case 0x6:
                top = 0x9;
                centerX = 0x1e;
                layoutRule = 0x8;
                break;
            case 0x7:
                top = 0x9;
                layoutRule = 0x8;
                break;
            case 0x8:
                centerX = 0;
                layoutRule = 0x8;
                margin = 0x1e;
                break;
            default:
                centerX = 0;
                right = 0x1e;
                margin = 0x1e;
                break;
        }
        image.setLayoutParams(iv.ruledParams(top, layoutRule, centerX, right, margin, 0));

        view.timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                view.closeButton.setVisibility(0);
                if (view.timeoutRunnable != null) {
                    view.handler.removeCallbacks(view.timeoutRunnable);
                    view.timeoutRunnable = null;
                }
            }
        };
        // The button appears 10 ms later, and the runnable drops its own reference after showing
        // it.
        view.handler.postDelayed(view.timeoutRunnable, 10L);
    }

}
