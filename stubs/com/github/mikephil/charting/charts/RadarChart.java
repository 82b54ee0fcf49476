// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/** Draws a web with one spoke per entry and each data set as a polygon over it. */
public class RadarChart extends Chart<RadarData> {
    private final YAxis yAxis = new YAxis(YAxis.AxisDependency.LEFT);
    private float webLineWidth = 1.5f;
    private float innerWebLineWidth = 0.75f;
    private int webColor = Color.rgb(122, 122, 122);
    private int innerWebColor = Color.rgb(122, 122, 122);
    private int webAlpha = 150;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setWebLineWidth(float width) {
        this.webLineWidth = width;
    }

    public void setWebLineWidthInner(float width) {
        this.innerWebLineWidth = width;
    }

    public void setWebColor(int color) {
        this.webColor = color;
    }

    public void setWebColorInner(int color) {
        this.innerWebColor = color;
    }

    /** Alpha of the web lines, 0 to 255. */
    public void setWebAlpha(int alpha) {
        this.webAlpha = alpha;
    }

    /**
     * This stub never draws y-axis labels or data set value text, while the library draws them on
     * a radar chart when they are enabled.
     */
    @Override
    protected void drawChart(Canvas canvas) {
        int spokes = 0;
        float dataMax = 0f;
        for (IRadarDataSet set : mData.getDataSets()) {
            spokes = Math.max(spokes, set.getEntryCount());
            for (int i = 0; i < set.getEntryCount(); i++) {
                dataMax = Math.max(dataMax, set.getEntryForIndex(i).getValue());
            }
        }
        if (spokes < 3) {
            return;
        }
        float[] range = yAxis.resolveRange(0f, dataMax);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 2f - dp(xAxis.isEnabled() ? 20 : 5);
        if (radius <= 0f) {
            return;
        }
        float slice = 360f / spokes;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(dp(webLineWidth));
        paint.setColor(webColor);
        paint.setAlpha(webAlpha);
        for (int i = 0; i < spokes; i++) {
            float[] p = point(cx, cy, radius, slice * i);
            canvas.drawLine(cx, cy, p[0], p[1], paint);
        }
        paint.setStrokeWidth(dp(innerWebLineWidth));
        paint.setColor(innerWebColor);
        paint.setAlpha(webAlpha);
        int rings = Math.max(1, yAxis.getLabelCount() - 1);
        for (int r = 1; r <= rings; r++) {
            canvas.drawPath(polygon(cx, cy, radius * r / rings, spokes, slice, null, range), paint);
        }
        for (IRadarDataSet set : mData.getDataSets()) {
            Path path = polygon(cx, cy, radius * phaseY, set.getEntryCount(), slice, set, range);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(set.getLineWidth()));
            paint.setColor(set.getColor(0));
            canvas.drawPath(path, paint);
        }
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(dp(xAxis.getTextSize()));
            textPaint.setColor(xAxis.getTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            for (int i = 0; i < spokes; i++) {
                float[] p = point(cx, cy, radius + dp(10), slice * i);
                canvas.drawText(xAxis.getFormattedLabel(i), p[0], p[1] + textPaint.getTextSize() / 3f, textPaint);
            }
        }
    }

    /** The web ring (set null) or a data set's outline. */
    private Path polygon(float cx, float cy, float radius, int count, float slice, IRadarDataSet set, float[] range) {
        Path path = new Path();
        for (int i = 0; i < count; i++) {
            float factor = 1f;
            if (set != null) {
                RadarEntry e = set.getEntryForIndex(i);
                factor = Math.max(0f, Math.min(1f, (e.getValue() - range[0]) / (range[1] - range[0])));
            }
            float[] p = point(cx, cy, radius * factor, slice * i);
            if (i == 0) {
                path.moveTo(p[0], p[1]);
            } else {
                path.lineTo(p[0], p[1]);
            }
        }
        path.close();
        return path;
    }

    private static float[] point(float cx, float cy, float distance, float angle) {
        double rad = Math.toRadians(angle - 90f);
        return new float[]{cx + (float) (distance * Math.cos(rad)), cy + (float) (distance * Math.sin(rad))};
    }
}
