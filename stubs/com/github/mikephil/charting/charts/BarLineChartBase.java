// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

/** Charts on an x/y grid with a left and a right y axis: maps values to pixels and draws axes. */
public abstract class BarLineChartBase<T extends ChartData<? extends IDataSet<? extends Entry>>> extends Chart<T> {
    protected final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    protected final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    protected boolean drawGridBackground;
    protected boolean pinchZoom;
    protected boolean dragEnabled = true;
    protected boolean scaleEnabled = true;
    protected int maxVisibleValueCount = 100;
    protected final RectF content = new RectF();
    protected float xMin;
    protected float xMax;
    private final float[] leftRange = new float[2];
    private final float[] rightRange = new float[2];

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /**
     * These only store flags: nothing in this stub zooms or drags, while the library lets the user
     * pinch, scale and drag the chart.
     */
    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        this.dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        this.scaleEnabled = enabled;
    }

    /** Values are drawn only while fewer entries than this are shown. */
    public void setMaxVisibleValueCount(int count) {
        this.maxVisibleValueCount = count;
    }

    /** Extra x room on each side of the data (bars need half a bar). */
    protected float getXSpace() {
        return 0f;
    }

    private void calcRanges() {
        float[] all = mData.getRange(null);
        xMin = all[0] - getXSpace();
        xMax = all[1] + getXSpace();
        if (xMax <= xMin) {
            xMax = xMin + 1f;
        }
        resolve(axisLeft, mData.getRange(YAxis.AxisDependency.LEFT), leftRange);
        resolve(axisRight, mData.getRange(YAxis.AxisDependency.RIGHT), rightRange);
    }

    private static void resolve(YAxis axis, float[] data, float[] out) {
        float space = Math.max(Math.abs(data[3] - data[2]), 1f) * 0.1f;
        float[] r = axis.resolveRange(data[2] - space, data[3] + space);
        out[0] = r[0];
        out[1] = r[1];
    }

    protected float pixelX(float x) {
        return content.left + (x - xMin) / (xMax - xMin) * content.width();
    }

    protected float pixelY(float y, YAxis.AxisDependency axis) {
        float[] r = axis == YAxis.AxisDependency.RIGHT ? rightRange : leftRange;
        return content.bottom - (y - r[0]) / (r[1] - r[0]) * content.height() * phaseY;
    }

    private float labelWidth(YAxis axis, float[] range) {
        if (!axis.isEnabled() || !axis.isDrawLabelsEnabled()) {
            return 0f;
        }
        textPaint.setTextSize(dp(axis.getTextSize()));
        float w = Math.max(textPaint.measureText(axis.getFormattedLabel(range[0])),
                textPaint.measureText(axis.getFormattedLabel(range[1])));
        return w + dp(5);
    }

    @Override
    protected void drawChart(Canvas canvas) {
        calcRanges();
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        float xLabelHeight = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? textPaint.getTextSize() + dp(5) : 0f;
        boolean xTop = xAxis.getPosition() == XAxis.XAxisPosition.TOP || xAxis.getPosition() == XAxis.XAxisPosition.BOTH_SIDED;
        content.set(getPaddingLeft() + dp(5) + labelWidth(axisLeft, leftRange),
                getPaddingTop() + dp(5) + (xTop ? xLabelHeight : 0f),
                getWidth() - getPaddingRight() - dp(5) - labelWidth(axisRight, rightRange),
                getHeight() - getPaddingBottom() - dp(5) - (xTop ? 0f : xLabelHeight));
        if (content.width() <= 0 || content.height() <= 0) {
            return;
        }
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, leftRange, true);
        drawYAxis(canvas, axisRight, rightRange, false);
        drawXAxis(canvas, xTop);
        int save = canvas.save();
        canvas.clipRect(content.left, content.top - dp(5), content.right, content.bottom + dp(1));
        drawData(canvas);
        canvas.restoreToCount(save);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, float[] range, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        int count = axis.getLabelCount();
        textPaint.setTextSize(dp(axis.getTextSize()));
        textPaint.setColor(axis.getTextColor());
        textPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        for (int i = 0; i < count; i++) {
            // Labels are spaced evenly over the exact range here, while the library rounds the
            // interval to a readable step unless label counts are forced.
            float value = range[0] + (range[1] - range[0]) * i / (count - 1);
            float y = content.bottom - (value - range[0]) / (range[1] - range[0]) * content.height();
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                float x = left ? content.left - dp(5) : content.right + dp(5);
                canvas.drawText(axis.getFormattedLabel(value), x, y + textPaint.getTextSize() / 3f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            // The colour is fixed grey here, while the library uses the axis line colour, which
            // defaults to grey.
            paint.setColor(Color.GRAY);
            float x = left ? content.left : content.right;
            canvas.drawLine(x, content.top, x, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas, boolean top) {
        if (!xAxis.isEnabled()) {
            return;
        }
        float step = (xMax - xMin) / Math.max(1, xAxis.getLabelCount() - 1);
        float granularity = xAxis.getGranularity();
        if (granularity > 0f && !xAxis.isForceLabelsEnabled()) {
            step = Math.max(granularity, (float) Math.ceil(step / granularity) * granularity);
        }
        if (step <= 0f) {
            return;
        }
        float start = xAxis.isForceLabelsEnabled() ? xMin : (float) Math.ceil(xMin / step) * step;
        textPaint.setTextSize(dp(xAxis.getTextSize()));
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(1));
        paint.setColor(xAxis.getGridColor());
        float labelY = top ? content.top - dp(5) : content.bottom + dp(5) + textPaint.getTextSize();
        for (float value = start; value <= xMax + step / 1000f; value += step) {
            float x = pixelX(value);
            if (xAxis.isDrawGridLinesEnabled()) {
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (xAxis.isDrawLabelsEnabled()) {
                String label = xAxis.getFormattedLabel(value);
                float half = textPaint.measureText(label) / 2f;
                if (xAxis.isAvoidFirstLastClippingEnabled()) {
                    x = Math.max(half, Math.min(getWidth() - half, x));
                }
                canvas.drawText(label, x, labelY, textPaint);
            }
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            float y = top ? content.top : content.bottom;
            // The x axis line takes the grid colour here, while the library draws it in the axis
            // line colour, grey by default.
            canvas.drawLine(content.left, y, content.right, y, paint);
        }
    }

    /** Draws the data sets inside the content rectangle. */
    protected abstract void drawData(Canvas canvas);

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (content.width() <= 0 || !content.contains(x, y)) {
            return null;
        }
        Highlight best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IDataSet<? extends Entry> set = mData.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float dx = Math.abs(pixelX(e.getX()) - x);
                float dy = Math.abs(pixelY(e.getY(), set.getAxisDependency()) - y);
                float distance = dx * 1000f + dy;
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = new Highlight(e.getX(), e.getY(), s, set.getAxisDependency());
                }
            }
        }
        return best;
    }

    @Override
    protected float[] getMarkerPosition(Highlight h) {
        return new float[]{pixelX(h.getX()), pixelY(h.getY(), h.getAxis())};
    }
}
