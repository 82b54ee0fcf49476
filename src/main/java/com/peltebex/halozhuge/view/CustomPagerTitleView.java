/*
 * Title view for a MagicIndicator tab strip. It keeps the library's color transition between the
 * normal and selected states, sets a fixed text size and right-hand spacing, and measures its
 * width as exactly the text plus padding.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.peltebex.halozhuge.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

public class CustomPagerTitleView extends ColorTransitionPagerTitleView {
    public CustomPagerTitleView(Context context) {
        super(context);
        // getDimension already returns pixels, so the size is applied in COMPLEX_UNIT_PX and is
        // not scaled a second time.
        setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dp_15));
        setPadding(0, 0, (int) context.getResources().getDimension(R.dimen.dp_20), 0);
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        super.onDeselected(index, totalCount);
        // Both selection states use Typeface.DEFAULT, so only the color changes and the measured
        // width stays the same.
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onSelected(int index, int totalCount) {
        super.onSelected(index, totalCount);
        setTypeface(Typeface.DEFAULT);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = getPaint().measureText(getText().toString());
        int width = (int) Math.ceil(textWidth + getPaddingLeft() + getPaddingRight());
        // EXACTLY forces the width to text plus padding; e.g. 60.7px text + 0 left + 40 right is
        // rounded up to 101px.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
