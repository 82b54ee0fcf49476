/*
 * Nested-scroll RecyclerView whose touch handling can be switched off at run time with
 * setCanTouch. While it is off, both dispatchTouchEvent and onTouchEvent report every event as
 * consumed without passing it on, so neither the list nor its children react to touches.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.peltebex.haloui.view.NestScrollRecyclerView;

/**
 * 可以禁用滑动的HLRecyclerView
 */
public class HLRecyclerView extends NestScrollRecyclerView {

    /**
     * Starts true; while false, this view swallows all touch input, including taps on its child
     * views.
     */
    public boolean touchEnabled = true;

    public HLRecyclerView(@NonNull Context context) {
        super(context);
    }

    /**
     * 供外界调用
     * @return 是否启用滑动
     */
    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 禁用返回true, 启用才touch
        return touchEnabled ?
                super.dispatchTouchEvent(ev) : true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Returning true while disabled keeps the event from going back to parent views.
        return touchEnabled ?
                super.onTouchEvent(e) : true;
    }

    public HLRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HLRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // 设置是否启用滑动
    public void setCanTouch(boolean canTouch) {
        touchEnabled = canTouch;
    }
}
