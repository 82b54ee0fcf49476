// Stand-in for material's SideSheetBehavior (com.google.android.material.sidesheet, material >= 1.8;
// the served material 1.4.0 lacks it): only the members the app's sheet delegates call.
package com.google.android.material.sidesheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

/**
 * Behavior of a sheet along a side of a CoordinatorLayout. It measures the sheet and its parent on
 * each layout; the sheet delegates compute the sheet's positions from these sizes.
 */
public class SideSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    private static final float HIDE_FRICTION = 0.1f;
    private static final float HIDE_THRESHOLD = 0.5f;

    private int childWidth;
    private int parentWidth;
    private int parentInnerEdge;
    private int innerMargin;
    private int significantVelocityThreshold;

    public SideSheetBehavior() {
    }

    public SideSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        significantVelocityThreshold = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        childWidth = child.getWidth();
        parentWidth = parent.getWidth();
        parentInnerEdge = parent.getPaddingLeft();
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        innerMargin = lp instanceof ViewGroup.MarginLayoutParams
                ? Math.max(((ViewGroup.MarginLayoutParams) lp).leftMargin, ((ViewGroup.MarginLayoutParams) lp).rightMargin) : 0;
        if (significantVelocityThreshold == 0) {
            significantVelocityThreshold = ViewConfiguration.get(child.getContext()).getScaledMinimumFlingVelocity();
        }
        return true;
    }

    /** Width of the sheet. */
    public int getChildWidth() {
        return childWidth;
    }

    /** Width of the parent, where a right sheet is hidden. */
    public int getParentWidth() {
        return parentWidth;
    }

    /** The parent's inner (start) edge. */
    public int getParentInnerEdge() {
        return parentInnerEdge;
    }

    /** Margin between the expanded sheet and the parent's edge. */
    public int getInnerMargin() {
        return innerMargin;
    }

    /** Slower flings than this do not count as a swipe. */
    public int getSignificantVelocityThreshold() {
        return significantVelocityThreshold;
    }

    /** Scales a fling's velocity when projecting where the sheet would come to rest. */
    public float getHideFriction() {
        return HIDE_FRICTION;
    }

    /** Past this projected distance the sheet hides. */
    public float getHideThreshold() {
        return HIDE_THRESHOLD * childWidth;
    }
}
