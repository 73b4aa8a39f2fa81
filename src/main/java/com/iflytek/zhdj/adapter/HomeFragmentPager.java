package com.iflytek.zhdj.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The home pager. Swiping between pages can be switched off, so that only the tab bar changes
 * the page.
 */
public class HomeFragmentPager extends ViewPager {
    private boolean isCanScroll = true;

    public HomeFragmentPager(Context context) {
        super(context);
    }

    public HomeFragmentPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean isCanScroll) {
        this.isCanScroll = isCanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isCanScroll && super.onTouchEvent(ev);
    }
}
