/*
 * Scrolls a tab strip to the pager's current page once its layout has finished, then stops
 * listening.
 */
package app.core.util;

import android.annotation.SuppressLint;
import android.view.ViewTreeObserver;

import com.selvoza.couple.utils.PagerSlidingTabStrip;

public class TabStripLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final PagerSlidingTabStrip tabStrip;

    public TabStripLayoutListener(PagerSlidingTabStrip pagerSlidingTabStrip) {
        tabStrip = pagerSlidingTabStrip;
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // Removing itself first makes the scroll run only after the first layout pass; this
        // removal method needs API 16, hence the lint suppression.
        tabStrip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The strip's position is synced from the pager before scrolling to it with zero offset.
        tabStrip.currentPosition = tabStrip.pager.getCurrentItem();
        PagerSlidingTabStrip.scrollToTab(tabStrip, tabStrip.currentPosition, 0);
    }
}
