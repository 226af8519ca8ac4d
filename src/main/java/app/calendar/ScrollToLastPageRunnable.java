/*
 * Scrolls the pager one measured width to the right and then shows its first child.
 */
package app.calendar;

import android.view.View;

public class ScrollToLastPageRunnable implements Runnable {

    public final LoopPager pager;

    public ScrollToLastPageRunnable(LoopPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        // Before measurement, getMeasuredWidth returns 0, and this scroll goes nowhere.
        pager.scrollTo(pager.getMeasuredWidth(), 0);
        pager.getChildAt(0).setVisibility(View.VISIBLE);
    }
}
