/*
 * Draws a row of equal-sized dots as a MagicIndicator page navigator. Pager callbacks go to
 * NavigatorHelper, which calls back onEnter, onLeave, onSelected or onDeselected for each dot.
 * Those methods store a value from 0 to radius in circleScales, and onDraw turns value/radius into
 * a blend between the normal and selected colors, so only the color changes, never the size. Dot
 * centers are recomputed on layout and on data change. An optional tap handler reports the dot
 * nearest to the tap's x position.
 */
package com.peltebex.halozhuge.homepage.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.NavigatorHelper;
import net.lucode.hackware.magicindicator.abs.IPagerNavigator;
import net.lucode.hackware.magicindicator.buildins.ArgbEvaluatorHolder;
import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class CustomCircleNavigator extends View implements IPagerNavigator, NavigatorHelper.OnNavigatorScrollListener {
    /**
     * Dot centers, rebuilt from circleCount, radius, spacing and left padding by
     * computeCirclePoints.
     */
    public List<PointF> circlePoints = new ArrayList<PointF>();
    /**
     * Per-index value in the range 0 to radius. onDraw treats a missing index as radius, so a dot
     * with no stored value is drawn in the selected color.
     */
    public SparseArray<Float> circleScales = new SparseArray<Float>();

    public Paint paint;
    public int radius;
    public int normalCircleColor = 0xffcccccc;
    public int selectedCircleColor = 0xff888888;
    public int circleSpacing;
    public int circleCount;
    /**
     * True makes colors follow the scroll fraction through onEnter and onLeave; false makes them
     * snap through onSelected and onDeselected.
     */
    public boolean followTouch = true;

    public NavigatorHelper pagerHelper = new NavigatorHelper();
    public Interpolator interpolator = new LinearInterpolator();

    public CustomCircleNavigator(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        init(context);
    }

    public final void init(Context context) {
        // mTouchSlop is declared further down with the other touch fields; the slop limits how far
        // a tap may move and still count as a click.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        radius = UIUtil.dip2px(context, 3.0);
        circleSpacing = UIUtil.dip2px(context, 8.0);
        pagerHelper.setNavigatorScrollListener(this);
        pagerHelper.setSkimOver(true);
    }

    @Override
    public void notifyDataSetChanged() {
        // circleCount must be set first through setCircleCount. The points are rebuilt right away,
        // and requestLayout remeasures the width for the new count.
        computeCirclePoints();
        requestLayout();
    }

    @Override
    public void onAttachToMagicIndicator() { }

    @Override
    public void onDetachFromMagicIndicator() { }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }

    public final int measureWidth(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                if (circleCount <= 0) {
                    result = getPaddingLeft() + getPaddingRight();
                } else {
                    // Example: 5 dots with radius 9px and spacing 24px give 5*18 + 4*24 = 186px
                    // plus horizontal padding. Under AT_MOST this value is returned without being
                    // clamped to the given size.
                    result = circleCount * (2 * radius) + (circleCount - 1) * circleSpacing;
                    result += getPaddingLeft() + getPaddingRight();
                }
                break;
        }
        return result;
    }

    public final int measureHeight(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int val = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:
                result = val;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
                // Height is one dot diameter plus vertical padding.
                result = 2 * radius + getPaddingTop() + getPaddingBottom();
                break;
        }
        return result;
    }

    public final void computeCirclePoints() {
        circlePoints.clear();
        if (circleCount > 0) {
            // getHeight is 0 before the first layout, so points built earlier have y 0; onLayout
            // rebuilds them. onDraw ignores this y and centers the dots on getHeight()/2 itself.
            float y = Math.round(getHeight() / 2.0f);
            // Example: radius 9, spacing 24 and no padding give centers at x = 9, 51, 93.
            float xOffset = radius * 2 + circleSpacing;
            float startX = radius + getPaddingLeft();
            for (int i = 0; i < circleCount; i++, startX += xOffset) {
                PointF pointF = new PointF(startX, y);
                circlePoints.add(pointF);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        pagerHelper.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        pagerHelper.onPageSelected(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        pagerHelper.onPageScrollStateChanged(state);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int count = circlePoints.size();
        for (int i = 0; i < count; i++) {
            PointF pointF = circlePoints.get(i);
            float scale = circleScales.get(i, (float) radius);
            // Example: with radius 9, a stored value of 4.5 gives a fraction of 0.5, halfway
            // between the normal and selected colors; 0 gives pure normal and 9 gives pure
            // selected.
            paint.setColor(ArgbEvaluatorHolder.eval(scale / radius, normalCircleColor, selectedCircleColor));
            canvas.drawCircle(pointF.x, getHeight() / 2.0f,
                    radius, paint);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        computeCirclePoints();
    }

    @Override
    public void onDeselected(int index, int totalCount) {
        // These snap callbacks only act when followTouch is off; otherwise onEnter and onLeave
        // already drive the colors.
        if (!followTouch) {
            circleScales.put(index, 0.0f);
            invalidate();
        }
    }

    @Override
    public void onSelected(int index, int totalCount) {
        if (!followTouch) {
            circleScales.put(index, (float) radius);
            invalidate();
        }
    }

    @Override
    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
        if (followTouch) {
            // a leaving circle fades back to the normal color as leavePercent grows
            float distance = radius
                    * (1.0f - interpolator.getInterpolation(leavePercent));
            circleScales.put(index, distance);
            invalidate();
        }
    }

    @Override
    public void onEnter(int index, int totalCount, float enterPercent,
                  boolean leftToRight) {
        if (followTouch) {
            // Example: with the linear interpolator, radius 9 and enterPercent 0.5 store 4.5, the
            // mirror of onLeave.
            float distance = radius
                    * interpolator.getInterpolation(enterPercent);
            circleScales.put(index, distance);
            invalidate();
        }
    }

    public void setFollowTouch(boolean followTouch) {
        this.followTouch = followTouch;
    }

    public void setNormalCircleColor(int normalCircleColor) {
        this.normalCircleColor = normalCircleColor;
        invalidate();
    }

    public void setSelectedCircleColor(int selectedCircleColor) {
        this.selectedCircleColor = selectedCircleColor;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        computeCirclePoints();
        invalidate();
    }

    public void setCircleSpacing(int circleSpacing) {
        this.circleSpacing = circleSpacing;
        computeCirclePoints();
        invalidate();
    }

    public void setCircleCount(int count) {
        circleCount = count;
        // Only updates the count and the helper. The points and measured width stay unchanged
        // until notifyDataSetChanged is called.
        pagerHelper.setTotalCount(count);
    }

    public void setSkimOver(boolean skimOver) {
        pagerHelper.setSkimOver(skimOver);
    }

    public void setStartInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        // A null interpolator falls back to linear, so onEnter and onLeave never dereference null.
        if (interpolator == null) {
            this.interpolator = new LinearInterpolator();
        }
    }

    public boolean touchable;
    public float downX;
    public float downY;
    public int mTouchSlop;
    public OnCircleClickListener mListener;

    public interface OnCircleClickListener {
        void onCircleClick(int index);
    }

    public void setCircleClickListener(OnCircleClickListener listener) {
        // Setting a listener turns touch handling on; setTouchable(false) can still turn it off
        // afterwards.
        if (!touchable) {
            touchable = true;
        }

        mListener = listener;
    }

    public void setTouchable(boolean touchable) {
        this.touchable = touchable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX(), y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Returning true on down is what lets this view receive the matching up event;
                // when touchable is false the event goes to the default View handling.
                if (touchable) {
                    downX = x;
                    downY = y;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                // An up event counts as a click only if it moved no more than the touch slop on
                // both axes from the last recorded down point.
                if (mListener != null &&
                        Math.abs(x - downX) <= mTouchSlop &&
                        Math.abs(y - downY) <= mTouchSlop) {
                    int index = 0;
                    float minDis = Float.MAX_VALUE;
                    // Only horizontal distance matters. Example: centers 9, 51, 93 and a tap at x
                    // = 60 pick index 1. With no points the loop never runs and index 0 is
                    // reported.
                    for (int i = 0; i < circlePoints.size(); i++) {
                        float distance = Math.abs(circlePoints.get(i).x - x);
                        if (distance < minDis) {
                            index = i;
                            minDis = distance;
                        }
                    }

                    mListener.onCircleClick(index);
                }
                break;
        }

        // Reached for every action except a touchable down, so the default View handling still
        // sees the up and move events.
        return super.onTouchEvent(event);
    }
}
