/*
 * Shows months in an endless horizontal pager built from three full-width views in one row, for
 * the previous, current and next month. initPages builds the row once the pager has been measured.
 * A fling moves scrollState one page left or right with a smooth scroll. When the scroll lands
 * exactly on an outer page, onScrollChanged shifts currentPage, moves month content between the
 * views and posts a jump back to the middle view. The fling listener and the scroll callback share
 * scrollState, centerPage and currentPage.
 */
package app.calendar;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class LoopPager extends HorizontalScrollView {
	/**
	 * Page the pager is heading to: 0 is left, 1 is middle and 2 is right. It is set back to 1
	 * after each month shift.
	 */
	public int scrollState=1;
	public int centerPage=1;
	public int snapX;
	/**
	 * Month offset of the middle view from where the pager started. It goes down or up by one on
	 * each shift.
	 */
	public int currentPage=0;
	public LayoutCreator layoutCreator=null;
	public GestureDetector gestureDetector;
	public LoopPager(Context context) {
		super(context);
		
	}
	
	/**
	 * Must run after layout, since every size comes from the measured width and height.
	 * layoutCreator must be a CalendarView.CalendarAdapter or the casts fail. The row is three
	 * pages wide, so a 1080px pager gets a 3240px row.
	 */
	public static void initPages(LoopPager pager){
		int w=pager.getMeasuredWidth();
		int h=pager.getMeasuredHeight();
		CalendarView calendarView = ((CalendarView.CalendarAdapter)pager.layoutCreator).calendar;
		calendarView.width = w;
		calendarView.height = h;
		calendarView.theme = new CalendarTheme(CalendarView.appContext, w, h, calendarView.density);
		
		LinearLayout body = new LinearLayout(pager.getContext());
		body.setLayoutParams(new LayoutParams(w * 3, LayoutParams.MATCH_PARENT));
		body.setOrientation(LinearLayout.HORIZONTAL);
		pager.addView(body);
		for (int p = 0; p < 3; p++) {
			CalendarView.CalendarAdapter adapter = (CalendarView.CalendarAdapter)pager.layoutCreator;
			View child = new View(CalendarView.appContext);
			child.setLayoutParams(new FrameLayout.LayoutParams(adapter.calendar.width, adapter.calendar.height));
			// the tag carries the page's month offset (-1, 0, +1)
			CalendarView.MonthModel tag = new CalendarView.MonthModel(adapter.calendar, p - 1);
			adapter.loadEvents(tag);
			child.setTag(tag);
			adapter.renderMonth(child, -1);
			child.setOnTouchListener(new CalendarTouchListener(adapter));
			body.addView(child);
		}
		body.setVisibility(View.INVISIBLE);
		pager.post(new ScrollToLastPageRunnable(pager));
        pager.setOnTouchListener(new PagerTouchListener(pager));        
        pager.gestureDetector = new GestureDetector(pager.new FlingListener());
	}

	public LayoutCreator getLayoutCreator() {
		return layoutCreator;
	}

	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int w = getMeasuredWidth();
		// Acts only when the offset sits exactly on a page edge. With w=1080, l=540 during an
		// animation returns here, while l=2160 goes on.
		if (l % w != 0) {
			return;
		}
		// No shift is pending. If the pager still lands on an outer page, for example after a
		// drag, it snaps back to the middle view.
		if(scrollState == centerPage){
			if (l == 0 || l==w*2) {
				scrollTo(getMeasuredWidth(), 0);
			}
			return;
		}else if(scrollState==0){
			((CalendarView.CalendarAdapter)layoutCreator).setMonthOffset(currentPage,currentPage-1);
			currentPage--;
			scrollState=1;
			centerPage=scrollState;
			ViewGroup body = (ViewGroup)getChildAt(0);
			((CalendarView.CalendarAdapter)layoutCreator).clearSelection(body.getChildAt(1));
			((CalendarView.CalendarAdapter)layoutCreator).copyPage(body.getChildAt(1), body.getChildAt(2));
			((CalendarView.CalendarAdapter)layoutCreator).copyPage(body.getChildAt(0), body.getChildAt(1));
			// The jump back is posted, not run inside this scroll callback. currentPage has
			// already been decremented, so currentPage - 1 is the new left neighbour bound into
			// the emptied view.
			class ScrollTask implements Runnable{
				public void run() {
					scrollTo(getMeasuredWidth(), 0);
					ViewGroup body = (ViewGroup)getChildAt(0);
					((CalendarView.CalendarAdapter)layoutCreator).bindMonth(body.getChildAt(0), currentPage - 1, -1);
				}
			}
			post(new ScrollTask());
		}else if(scrollState==2){
			((CalendarView.CalendarAdapter)layoutCreator).setMonthOffset(currentPage,currentPage+1);
			currentPage++;
			scrollState=1;
			centerPage=scrollState;
			ViewGroup body = (ViewGroup)getChildAt(0);
			((CalendarView.CalendarAdapter)layoutCreator).clearSelection(body.getChildAt(1));
			((CalendarView.CalendarAdapter)layoutCreator).copyPage(body.getChildAt(1), body.getChildAt(0));
			((CalendarView.CalendarAdapter)layoutCreator).copyPage(body.getChildAt(2), body.getChildAt(1));
			class ScrollTask implements Runnable{
				public void run() {
					scrollTo(getMeasuredWidth(), 0);
					ViewGroup body = (ViewGroup)getChildAt(0);
					((CalendarView.CalendarAdapter)layoutCreator).bindMonth(body.getChildAt(2), currentPage + 1, -1);
				}
			}
			post(new ScrollTask());
			
		}else{
			return;
		}
		
	}
	
	public class FlingListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
			try {
				String log = "onFling "+e1+"/"+e2+"/"+velocityX+"/"+velocityY;
				// A negative velocity means the finger moved left, so the next page is shown. Only
				// speeds above 300 px/s count, and scrollState is kept within 0 to 2.
				if(velocityX<0 && Math.abs(velocityX)>300){
					int w=LoopPager.this.getMeasuredWidth();
					LoopPager.this.scrollState=(LoopPager.this.scrollState<2)?LoopPager.this.scrollState+1:2;
					LoopPager.this.smoothScrollTo(w*LoopPager.this.scrollState,0);
					return true;
				}else if(velocityX>0 && Math.abs(velocityX)>300){
					int w=LoopPager.this.getMeasuredWidth();
					LoopPager.this.scrollState=(LoopPager.this.scrollState>0)?LoopPager.this.scrollState-1:0;
					LoopPager.this.smoothScrollTo(w*LoopPager.this.scrollState,0);
					return true;
				}else{
					return false;
				}
			} catch (Exception e) {
			}
			return false;
		}
	}
	
	public void setLayoutCreator(LayoutCreator layoutCreator) {
		this.layoutCreator = layoutCreator;
	}

	public static interface LayoutCreator{
		void bindMonth(View gridView, int month, int selectedCell);
	}
	
}
