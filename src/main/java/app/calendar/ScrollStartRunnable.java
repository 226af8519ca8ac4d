/*
 * Calls LoopPager.initPages on its pager when run, so the call can be posted and made later.
 */
package app.calendar;

public class ScrollStartRunnable implements Runnable {
    public final LoopPager pager;

    public ScrollStartRunnable(LoopPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        LoopPager.initPages(pager);
    }
}
