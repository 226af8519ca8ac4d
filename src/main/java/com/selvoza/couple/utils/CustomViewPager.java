/*
 * Passes touches on to ViewPager only while scrollable is true.
 */
package com.selvoza.couple.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping is turned off while scrollable is false.
 */
public class CustomViewPager extends ViewPager {
	public boolean scrollable = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// When scrollable is false, super is not called, so the pager neither handles nor
		// intercepts touches and its children get them instead; pages can still change through
		// setCurrentItem.
		return scrollable && super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable && super.onInterceptTouchEvent(ev);
	}
}
