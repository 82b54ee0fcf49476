package com.peltebex.halozhuge.homepage.view;

import android.content.Context;
import android.graphics.Typeface;

/**
 * A tab title that grows from minScale to full size and turns bold as its page comes in, and
 * shrinks back and turns regular as it leaves.
 */
public class ScaleBoldTransitionPagerTitleView extends ScaleTransitionPagerTitleView {

    public ScaleBoldTransitionPagerTitleView(Context context) {
        super(context);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT_BOLD);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }
}
