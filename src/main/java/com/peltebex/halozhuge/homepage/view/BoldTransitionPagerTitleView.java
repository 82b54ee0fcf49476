/*
 * Keeps the color blending of ColorTransitionPagerTitleView and also switches the typeface: bold
 * while a title enters and normal while it leaves. The weight change is immediate, not blended, so
 * it flips on the first enter or leave callback.
 */
package com.peltebex.halozhuge.homepage.view;

import android.content.Context;
import android.graphics.Typeface;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class BoldTransitionPagerTitleView extends ColorTransitionPagerTitleView {
    public BoldTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
        super.onEnter(index, totalCount, enterPercent, leftToRight);
        // Set on every onEnter call, whatever enterPercent is, so the title turns bold as soon as
        // it starts to enter, not when it is fully selected.
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        super.onLeave(index, totalCount, leavePercent, leftToRight);
        setTypeface(Typeface.DEFAULT);
    }
}
