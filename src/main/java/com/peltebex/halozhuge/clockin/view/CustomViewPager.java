/*
 * A ViewPager whose swipe paging is off until setScrollable(true) is called; only touch handling
 * changes, so pages can still be switched from code.
 */
package com.peltebex.halozhuge.clockin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class CustomViewPager extends ViewPager {
    /**
     * Defaults to false, so a new pager ignores swipes.
     */
    public boolean scrollable = false;

    public CustomViewPager(Context context) {
        super(context);
    }

    public boolean isScrollable() {
        return scrollable;
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Not intercepting lets child views receive the touches.
        if (!this.scrollable) {
            return false; // 禁用滑动时不拦截事件
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!scrollable) {
            return true; // 禁用滑动时消耗掉事件，不允许传给子View
        }
        return super.onTouchEvent(ev);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
