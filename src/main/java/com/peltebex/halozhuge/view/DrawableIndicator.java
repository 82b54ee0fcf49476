/*
 * Draws a drawable as the tab indicator and moves it while the pager scrolls. The navigator hands
 * over each title's PositionData through onPositionDataProvide. onPageScrolled then blends the
 * current and next title's edges, chosen by mode, into drawLeft and drawRight and invalidates.
 * onDraw places the drawable between those edges, resting on the bottom less yOffset. Nothing is
 * drawn until a scroll event has set a positive width.
 */
package com.peltebex.halozhuge.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * A tab indicator for the MagicIndicator navigator that draws a drawable under the selected title
 * and slides it to the next title while the pager scrolls.
 */
public class DrawableIndicator extends View implements IPagerIndicator {

    /** The drawable spans the whole title cell. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The drawable spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The drawable has the width set by {@link #setDrawableWidth(float)}, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private int mode = MODE_MATCH_EDGE;
    private Drawable indicatorDrawable;
    private float drawableWidth;
    private float drawableHeight;
    private int yOffset;
    private final Interpolator interpolator = new LinearInterpolator();
    private List<PositionData> positionDataList;
    private float drawLeft;
    private float drawRight;

    public DrawableIndicator(Context context) {
        super(context);
    }

    /**
     * Neither the mode nor the width, height and offset setters redraw; the new values show at the
     * next onPageScrolled or draw.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setIndicatorDrawable(Drawable indicatorDrawable) {
        this.indicatorDrawable = indicatorDrawable;
        invalidate();
    }

    public void setDrawableWidth(float drawableWidth) {
        this.drawableWidth = drawableWidth;
    }

    public void setDrawableHeight(float drawableHeight) {
        this.drawableHeight = drawableHeight;
    }

    /** Distance of the drawable's bottom from the bottom of the navigator. */
    public void setYOffset(int yOffset) {
        this.yOffset = yOffset;
    }

    public int getYOffset() {
        return yOffset;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (indicatorDrawable == null || drawRight <= drawLeft) {
            return;
        }
        // A height of 0 or less falls back to the drawable's intrinsic height.
        float height = drawableHeight > 0 ? drawableHeight : indicatorDrawable.getIntrinsicHeight();
        int bottom = getHeight() - yOffset;
        indicatorDrawable.setBounds((int) drawLeft, (int) (bottom - height), (int) drawRight, bottom);
        indicatorDrawable.draw(canvas);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (positionDataList == null || positionDataList.isEmpty()) {
            return;
        }
        // positionAt clamps the index, so on the last page next equals current and the indicator
        // stays put.
        PositionData current = positionAt(position);
        PositionData next = positionAt(position + 1);
        float fraction = interpolator.getInterpolation(positionOffset);
        // Linear blend: on page 0 at offset 0.5, with titles spanning 0..100 and 100..220 in
        // MATCH_EDGE mode, drawLeft is 50 and drawRight is 160.
        drawLeft = left(current) + (left(next) - left(current)) * fraction;
        drawRight = right(current) + (right(next) - right(current)) * fraction;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The list is only stored; the indicator moves with the next scroll event.
        positionDataList = dataList;
    }

    private PositionData positionAt(int index) {
        int last = positionDataList.size() - 1;
        // Clamps the index to 0..size-1; the caller has already returned on an empty list.
        return positionDataList.get(Math.max(0, Math.min(index, last)));
    }

    private float left(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentLeft;
            case MODE_EXACTLY:
                // Centres drawableWidth in the cell: a cell at 100 with width 120 and a
                // drawableWidth of 40 gives 140..180.
                return data.mLeft + (data.width() - drawableWidth) / 2f;
            default:
                return data.mLeft;
        }
    }

    private float right(PositionData data) {
        switch (mode) {
            case MODE_WRAP_CONTENT:
                return data.mContentRight;
            case MODE_EXACTLY:
                return data.mLeft + (data.width() + drawableWidth) / 2f;
            default:
                return data.mRight;
        }
    }
}
