/*
 * A pager that keeps CustomViewPager's swipe lock and makes page changes instant by replacing
 * ViewPager's internal Scroller with one that always scrolls in zero time. replaceScroller runs
 * after super() in each constructor, so it overwrites the scroller the base class set up.
 */
package com.peltebex.halozhuge.clockin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class NoAnimationViewPager extends CustomViewPager {

    public NoAnimationViewPager(Context context) {
        super(context);
        replaceScroller();
    }

    public NoAnimationViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        replaceScroller();
    }

    public final void replaceScroller() {
        try {
            // The scroller is swapped through ViewPager's private field "mScroller". If the lookup
            // fails, the error is printed and the default animated scroller stays.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // Whatever duration ViewPager requests, the scroll completes at once, so the
            // interpolator has no visible effect.
            field.set(this, new Scroller(getContext(), new DecelerateInterpolator()) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    // 强制duration为0，实现瞬时切换
                    super.startScroll(startX, startY, dx, dy, 0);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
