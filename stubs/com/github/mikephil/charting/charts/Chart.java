// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * Base of every chart view: holds the data and settings, draws "no data" or the chart, the marker
 * at the selected value, and reports taps on values to the listener.
 */
public abstract class Chart<T extends ChartData<? extends IDataSet<? extends Entry>>> extends View {
    protected T mData;
    protected final Description description = new Description();
    /**
     * The legend is only held for its settings and is never drawn in this stub, while the library
     * draws it by default.
     */
    protected final Legend legend = new Legend();
    protected final XAxis xAxis = new XAxis();
    protected boolean touchEnabled = true;
    protected boolean highlightPerDrag = true;
    /**
     * The value is stored only: this stub has no fling, while in the library it slows the chart
     * after a fling.
     */
    protected float dragDecelerationFrictionCoef = 0.9f;
    protected IMarker marker;
    protected OnChartValueSelectedListener selectionListener;
    protected Highlight highlighted;
    protected float phaseX = 1f;
    protected float phaseY = 1f;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Chart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setData(T data) {
        this.mData = data;
        this.highlighted = null;
        invalidate();
    }

    public T getData() {
        return mData;
    }

    /** Call after the data or settings changed; recomputes on the next draw. */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public void setTouchEnabled(boolean enabled) {
        this.touchEnabled = enabled;
    }

    public void setHighlightPerDragEnabled(boolean enabled) {
        this.highlightPerDrag = enabled;
    }

    /** Deceleration after a fling, 0 (stops at once) to below 1. */
    public void setDragDecelerationFrictionCoef(float coef) {
        this.dragDecelerationFrictionCoef = Math.max(0f, Math.min(0.999f, coef));
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
        invalidate();
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.selectionListener = listener;
    }

    /** Highlights the first of these values, or clears the highlight for null/empty; no callback. */
    public void highlightValues(Highlight[] highlights) {
        // The library keeps every highlight in the array and draws a marker for each.
        highlighted = highlights == null || highlights.length == 0 ? null : highlights[0];
        invalidate();
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null ? null : getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (callListener && selectionListener != null) {
            if (highlighted == null) {
                selectionListener.onNothingSelected();
            } else {
                selectionListener.onValueSelected(e, h);
            }
        }
        invalidate();
    }

    /** Animates the drawing in along x and y over the given milliseconds. */
    public void animateXY(int durationX, int durationY, Easing.EasingFunction easing) {
        ValueAnimator ax = ValueAnimator.ofFloat(0f, 1f);
        ax.setDuration(durationX);
        ax.setInterpolator(easing);
        ax.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                phaseX = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        ValueAnimator ay = ValueAnimator.ofFloat(0f, 1f);
        ay.setDuration(durationY);
        ay.setInterpolator(easing);
        ay.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                phaseY = (Float) a.getAnimatedValue();
                invalidate();
            }
        });
        ax.start();
        ay.start();
    }

    protected float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The entry a highlight points at, or null. */
    protected Entry getEntryForHighlight(Highlight h) {
        if (mData == null) {
            return null;
        }
        IDataSet<? extends Entry> set = mData.getDataSetByIndex(h.getDataSetIndex());
        if (set == null) {
            return null;
        }
        for (int i = 0; i < set.getEntryCount(); i++) {
            Entry e = set.getEntryForIndex(i);
            if (e.getX() == h.getX() && e.getY() == h.getY()) {
                return e;
            }
        }
        return null;
    }

    /** The value under a touch point, or null. */
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        return null;
    }

    /** Where the marker of a highlight is drawn, in view pixels. */
    protected float[] getMarkerPosition(Highlight h) {
        return new float[]{getWidth() / 2f, getHeight() / 2f};
    }

    protected abstract void drawChart(Canvas canvas);

    /** As the library: 50dp where the layout leaves the size open (wrap_content). */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
        setMeasuredDimension(Math.max(getSuggestedMinimumWidth(), resolveSize(size, widthMeasureSpec)),
                Math.max(getSuggestedMinimumHeight(), resolveSize(size, heightMeasureSpec)));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextSize(dp(12));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(canvas);
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setColor(description.getTextColor());
            textPaint.setTextSize(dp(description.getTextSize()));
            textPaint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - dp(5), getHeight() - dp(5), textPaint);
        }
        if (highlighted != null && marker != null) {
            Entry e = getEntryForHighlight(highlighted);
            if (e != null) {
                float[] pos = getMarkerPosition(highlighted);
                marker.refreshContent(e, highlighted);
                marker.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || mData == null) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP
                || (action == MotionEvent.ACTION_MOVE && highlightPerDrag)) {
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(action != MotionEvent.ACTION_UP);
            }
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            // A tap on the value that is already highlighted keeps it highlighted here, while the
            // library clears the highlight in that case.
            boolean changed = h == null ? highlighted != null
                    : highlighted == null || highlighted.getX() != h.getX() || highlighted.getDataSetIndex() != h.getDataSetIndex();
            if (changed) {
                highlightValue(h, true);
            }
        }
        return true;
    }
}
