/*
 * A RecyclerView whose fling caps each axis velocity to plus or minus 3000 before handing it to
 * RecyclerView, while the static switch is on.
 */
package com.peltebex.convenientbanner.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 自定义RecyclerView实现循环ViewPager
 */
public class CBLoopViewPager extends RecyclerView {
    /**
     * Static, so one switch governs every instance; when false, fling passes velocities through
     * unchanged.
     */
    public static boolean clampFlingEnabled = true;
    public static final int maxFlingVelocity = 3000;
    public static final float halfRatio = .5f;

    public CBLoopViewPager(Context context) {
        super(context);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CBLoopViewPager(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 计算在MaxFlingVelocity范围内的速度值
     *
     * @param velocity 当前指定的速度值
     * @return 在范围内速度值
     */
    public final int clampVelocity(int velocity) {
        // For example, 5000 becomes 3000 and -5000 becomes -3000; zero takes the max branch and
        // stays 0.
        if (velocity > 0) {
            return Math.min(velocity, maxFlingVelocity);
        }
        return Math.max(velocity, -maxFlingVelocity);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Clamping happens before super.fling, so RecyclerView never sees more than 3000 on either
        // axis.
        if (clampFlingEnabled) {
            velocityX = clampVelocity(velocityX);
            velocityY = clampVelocity(velocityY);
        }
        return super.fling(velocityX, velocityY);
    }
}
