// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

/** Draws each entry as a slice sized by its share of the total, with an optional hole. */
public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private int holeColor = Color.WHITE;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private boolean drawEntryLabels = true;
    private boolean usePercentValues;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        this.drawHole = enabled;
    }

    public void setHoleColor(int color) {
        this.holeColor = color;
    }

    /** Hole radius in percent of the chart radius. */
    public void setHoleRadius(float percent) {
        this.holeRadius = percent;
    }

    /** Radius, in percent, of the half-transparent ring drawn around the hole. */
    public void setTransparentCircleRadius(float percent) {
        this.transparentCircleRadius = percent;
    }

    public void setDrawEntryLabels(boolean enabled) {
        this.drawEntryLabels = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        this.usePercentValues = enabled;
    }

    public boolean isUsePercentValuesEnabled() {
        return usePercentValues;
    }

    @Override
    protected void drawChart(Canvas canvas) {
        PieDataSet set = mData.getDataSet();
        if (set == null) {
            return;
        }
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += Math.abs(set.getEntryForIndex(i).getValue());
        }
        if (total <= 0f) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 2f - dp(2);
        if (radius <= 0f) {
            return;
        }
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        float angle = 270f;
        float space = set.getSliceSpace() > 0f ? (float) Math.toDegrees(dp(set.getSliceSpace()) / radius) : 0f;
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getValue()) / total * 360f * phaseY;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle + space / 2f, Math.max(0f, sweep - space), true, paint);
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float lr = radius * (drawHole ? (1f + holeRadius / 100f) / 2f : 0.7f);
            float lx = cx + (float) Math.cos(mid) * lr;
            float ly = cy + (float) Math.sin(mid) * lr;
            if (set.isDrawValuesEnabled() && set.getValueTextSize() > 0f) {
                float value = usePercentValues ? Math.abs(e.getValue()) / total * 100f : e.getValue();
                String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(value) : String.valueOf(value);
                textPaint.setTextSize(dp(set.getValueTextSize()));
                textPaint.setColor(set.getValueTextColor());
                canvas.drawText(text, lx, ly, textPaint);
                ly += textPaint.getTextSize();
            }
            if (drawEntryLabels && e.getLabel() != null) {
                // Entry labels are fixed at white and 13 dp here, which are the library's
                // defaults; the library also lets them be changed, and this stub has no setters
                // for that.
                textPaint.setTextSize(dp(13));
                textPaint.setColor(Color.WHITE);
                canvas.drawText(e.getLabel(), lx, ly, textPaint);
            }
            angle += sweep;
        }
        if (drawHole) {
            if (transparentCircleRadius > holeRadius) {
                paint.setColor(holeColor);
                paint.setAlpha(100);
                canvas.drawCircle(cx, cy, radius * transparentCircleRadius / 100f, paint);
            }
            paint.setColor(holeColor);
            canvas.drawCircle(cx, cy, radius * holeRadius / 100f, paint);
        }
    }
}
