/*
 * Builds one equal-width TextView tab for each page of the pager's adapter and draws an underline,
 * an indicator and dividers over them. setViewPager must come after the pager has its adapter,
 * because it builds the tabs at once. From then on, the pager's scroll callbacks record
 * currentPosition and currentPositionOffset and scroll the strip, and onDraw reads those two
 * fields to place the indicator. Callers who need the pager's events register them with
 * setOnPageChangeListener, since the strip installs its own listener and forwards each event.
 */
package com.selvoza.couple.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.core.util.DensityUtils;
import app.core.util.TabStripLayoutListener;

/**
 * One tab per page title of a ViewPager, with an indicator under the current tab that follows the
 * pager's scrolling. A tap on a tab shows its page.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
	public ViewPager pager;
	/**
	 * Receives every pager event after the strip has handled it; it may stay null.
	 */
	public ViewPager.OnPageChangeListener delegatePageListener;
	public LinearLayout tabsContainer;
	public int currentPosition;
	/**
	 * Written by onPageScrolled and read by onDraw: this is the fraction, from 0 to 1, of the way
	 * toward the tab at currentPosition + 1.
	 */
	public float currentPositionOffset;
	public Typeface tabTypeface;
	public int tabTypefaceStyle;
	public int indicatorColor = 0xff666666;
	/**
	 * 0x1a000000 is black at alpha 26 of 255, about 10%, a faint line over any background.
	 */
	public int underlineColor = 0x1a000000;
	public int dividerColor = 0x1a000000;
	public int tabTextColor = 0xff666666;
	public int indicatorHeight;
	public int underlineHeight;
	public int dividerPadding;
	public Paint rectPaint = new Paint();
	public Paint dividerPaint = new Paint();

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The content is stretched to the strip's width, so the weighted tabs fill it when they
		// fit.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default; without this, no indicator, underline or dividers
		// would be drawn.
		setWillNotDraw(false);
		tabsContainer = new LinearLayout(context);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// These sizes are given in dp and converted to pixels for this screen's density.
		indicatorHeight = DensityUtils.dpToPx(context, 3);
		underlineHeight = DensityUtils.dpToPx(context, 2);
		dividerPadding = DensityUtils.dpToPx(context, 12);
		dividerPaint.setStrokeWidth(DensityUtils.dpToPx(context, 1));
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				// The strip scrolls by the same fraction of the current tab's width. Example:
				// position 1, offset 0.5 and a 200 px tab give tab 1's left edge + 100.
				scrollToTab(PagerSlidingTabStrip.this, position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
				invalidate();
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
				}
			}

			@Override
			public void onPageSelected(int position) {
				if (delegatePageListener != null) {
					delegatePageListener.onPageSelected(position);
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					// When scrolling stops, the strip snaps to the left edge of the selected tab.
					scrollToTab(PagerSlidingTabStrip.this, PagerSlidingTabStrip.this.pager.getCurrentItem(), 0);
				}
				if (delegatePageListener != null) {
					delegatePageListener.onPageScrollStateChanged(state);
				}
			}
		});
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		delegatePageListener = listener;
	}

	public void notifyDataSetChanged() {
		// The old tabs are removed first, so calling this again rebuilds the strip instead of
		// adding to it.
		tabsContainer.removeAllViews();
		int count = pager.getAdapter().getCount();
		for (int i = 0; i < count; i++) {
			// The loop index is copied into a final local so each click listener keeps its own
			// page.
			final int position = i;
			TextView tab = new TextView(getContext());
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab an equal share of the container.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
		}
		updateTabStyles();
		getViewTreeObserver().addOnGlobalLayoutListener(new TabStripLayoutListener(this));
	}

	public void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			TextView tab = (TextView) tabsContainer.getChildAt(i);
			// A null tabTypeface with a style picks the default family in that style.
			tab.setTypeface(tabTypeface, tabTypefaceStyle);
			tab.setTextColor(tabTextColor);
		}
	}

	public static void scrollToTab(PagerSlidingTabStrip strip, int position, int offset) {
		// Before any tabs exist there is no child to scroll to.
		if (strip.tabsContainer.getChildCount() == 0) {
			return;
		}
		// HorizontalScrollView clamps scrollTo to the content, so on the last tabs the strip stops
		// at its end.
		strip.scrollTo(strip.tabsContainer.getChildAt(position).getLeft() + offset, 0);
	}

	public void setIndicatorColor(int color) {
		indicatorColor = color;
		invalidate();
	}

	public void setDividerColor(int color) {
		dividerColor = color;
		invalidate();
	}

	public void setUnderlineColor(int color) {
		underlineColor = color;
		invalidate();
	}

	public void setTextColor(int color) {
		tabTextColor = color;
		// The text colour belongs to the child TextViews, so they are restyled; invalidating the
		// strip would not change them.
		updateTabStyles();
	}

	public void setIndicatorHeight(int height) {
		indicatorHeight = height;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// The bars are drawn from the bottom edge up, so their heights are subtracted from the
		// view height.
		int height = getHeight();

		// The indicator slides from the current tab toward the next one as the pager scrolls.
		View tab = tabsContainer.getChildAt(currentPosition);
		float left = tab.getLeft();
		float right = tab.getRight();
		// On the last tab there is no next tab, so the indicator stays where it is.
		if (currentPositionOffset > 0f && currentPosition < tabsContainer.getChildCount() - 1) {
			View next = tabsContainer.getChildAt(currentPosition + 1);
			// Linear interpolation of both edges: with tab 0 at 0–100, tab 1 at 100–250 and offset
			// 0.4, left = 0 + 0.4·100 = 40 and right = 100 + 0.4·150 = 160.
			left += currentPositionOffset * (next.getLeft() - left);
			right += currentPositionOffset * (next.getRight() - right);
		}
		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);
		rectPaint.setColor(indicatorColor);
		// The indicator is drawn after the full-width underline, so it covers it.
		canvas.drawRect(left, height - indicatorHeight, right, height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// There are only count − 1 dividers, one at each tab's right edge except the last, inset
		// by dividerPadding at the top and bottom.
		for (int i = 0; i < tabsContainer.getChildCount() - 1; i++) {
			View t = tabsContainer.getChildAt(i);
			canvas.drawLine(t.getRight(), dividerPadding, t.getRight(), height - dividerPadding, dividerPaint);
		}
	}
}
