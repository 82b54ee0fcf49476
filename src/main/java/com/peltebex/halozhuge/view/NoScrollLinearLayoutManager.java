/*
 * A linear RecyclerView layout manager that refuses scrolling on both axes, so touch drags and
 * flings on the list never move it.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.util.AttributeSet;

import com.peltebex.haloui.view.HLLinearLayoutManager;

/**
 * recylerview 不可滑动
 */

public class NoScrollLinearLayoutManager extends HLLinearLayoutManager {
    public NoScrollLinearLayoutManager(Context context) {
        super(context);
    }

    public NoScrollLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public NoScrollLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Returning false here and in canScrollHorizontally makes RecyclerView skip user scrolling on
     * both axes, whatever orientation was chosen.
     */
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }
}
