/*
 * Touch handling for LoopPager. Each event goes to the pager's gesture detector first. If the
 * detector does not consume it, a release or cancel snaps the pager to the nearest whole page,
 * recording the page index and its target x before the smooth scroll starts.
 */
package app.calendar;

import android.view.MotionEvent;
import android.view.View;

public class PagerTouchListener implements View.OnTouchListener {

    public final LoopPager scrollView;

    public PagerTouchListener(LoopPager scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // When the detector consumes the event, no snapping happens for it.
        if (scrollView.gestureDetector.onTouchEvent(event)) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            int scrollX = scrollView.getScrollX();
            int measuredWidth = v.getMeasuredWidth();
            // Snap to the nearest page
            int page = (measuredWidth / 2 + scrollX) / measuredWidth;
            scrollView.scrollState = page;
            scrollView.snapX = page * measuredWidth;
            scrollView.smoothScrollTo(page * measuredWidth, 0);
            return true;
        }
        return false;
    }
}
