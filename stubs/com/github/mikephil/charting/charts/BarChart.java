// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

/** Draws one bar per entry, centred on its x, from zero up to its y. */
public class BarChart extends BarLineChartBase<BarData> {
    private boolean drawBarShadow;
    private boolean drawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawBarShadow(boolean enabled) {
        this.drawBarShadow = enabled;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        this.drawValueAboveBar = enabled;
    }

    @Override
    protected float getXSpace() {
        return mData == null ? 0.5f : mData.getBarWidth() / 2f;
    }

    @Override
    protected void drawData(Canvas canvas) {
        float half = mData.getBarWidth() / 2f;
        boolean drawValues = mData.getEntryCount() < maxVisibleValueCount;
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            IBarDataSet set = mData.getDataSetByIndex(s);
            YAxis.AxisDependency axis = set.getAxisDependency();
            // Every entry is drawn at once, while the library reveals bars as the x phase of
            // animateXY grows.
            for (int i = 0; i < set.getEntryCount(); i++) {
                BarEntry e = set.getEntryForIndex(i);
                float left = pixelX(e.getX() - half);
                float right = pixelX(e.getX() + half);
                if (drawBarShadow) {
                    paint.setStyle(Paint.Style.FILL);
                    // The grey is fixed here, while the library takes the data set's bar shadow
                    // colour, which defaults to this grey.
                    paint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(left, content.top, right, content.bottom, paint);
                }
                float zero = pixelY(0f, axis);
                float top = pixelY(e.getY(), axis);
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getColor(i));
                canvas.drawRect(left, Math.min(zero, top), right, Math.max(zero, top), paint);
                if (drawValues && set.isDrawValuesEnabled()) {
                    textPaint.setTextSize(dp(set.getValueTextSize()));
                    textPaint.setColor(set.getValueTextColor());
                    textPaint.setTextAlign(Paint.Align.CENTER);
                    String text = set.getValueFormatter() != null ? set.getValueFormatter().getFormattedValue(e.getY())
                            : axisLeft.getFormattedLabel(e.getY());
                    // Negative values get this same offset here, while the library flips it so
                    // that their text sits past the bar's end.
                    float y = drawValueAboveBar ? top - dp(4) : top + textPaint.getTextSize() + dp(2);
                    canvas.drawText(text, (left + right) / 2f, y, textPaint);
                }
            }
        }
    }
}
