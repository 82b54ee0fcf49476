/*
 * Staggered grid layout manager whose vertical scrolling can be turned off. The flag is checked on
 * every canScrollVertically call, and the setter returns this for chaining.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class MyStaggeredGridLayoutManager extends StaggeredGridLayoutManager {
    public MyStaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public MyStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    // 是否允许滚动
    public boolean scrollEnabled = true;

    /**
     * With the flag off, vertical scrolling is refused; horizontal scrolling is not affected.
     */
    @Override
    public boolean canScrollVertically() {
        // 允许滚动时才交给父类判断
        return scrollEnabled && super.canScrollVertically();
    }

    // 设置状态
    public MyStaggeredGridLayoutManager setScrollEnabled(boolean flag) {
        this.scrollEnabled = flag;
        return this;
    }
}
