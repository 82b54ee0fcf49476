// Stand-in for MPAndroidChart 3.1 (com.github.mikephil.charting), not served: only the members the app calls.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/** Draws each data set as a line through its entries, with circles and an optional fill. */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LineData getLineData() {
        return mData;
    }

    /**
     * Unlike the library, which also draws each point's value text when a set's values are
     * enabled, this stub draws no value text for line charts and always joins points with straight
     * segments.
     */
    @Override
    protected void drawData(Canvas canvas) {
        for (int s = 0; s < mData.getDataSetCount(); s++) {
            LineDataSet set = mData.getDataSetByIndex(s);
            int count = (int) Math.ceil(set.getEntryCount() * phaseX);
            if (count == 0) {
                continue;
            }
            Path line = new Path();
            for (int i = 0; i < count; i++) {
                Entry e = set.getEntryForIndex(i);
                float x = pixelX(e.getX());
                float y = pixelY(e.getY(), set.getAxisDependency());
                if (i == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                // The fill is closed along the bottom of the content area here, while the
                // library's default fill formatter closes it at zero or at the axis minimum.
                fill.lineTo(pixelX(set.getEntryForIndex(count - 1).getX()), content.bottom);
                fill.lineTo(pixelX(set.getEntryForIndex(0).getX()), content.bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(dp(set.getLineWidth()));
            canvas.drawPath(line, paint);
            if (set.isDrawCirclesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                for (int i = 0; i < count; i++) {
                    Entry e = set.getEntryForIndex(i);
                    float x = pixelX(e.getX());
                    float y = pixelY(e.getY(), set.getAxisDependency());
                    paint.setColor(set.getCircleColor());
                    canvas.drawCircle(x, y, dp(set.getCircleRadius()), paint);
                    if (set.isDrawCircleHoleEnabled()) {
                        paint.setColor(Color.WHITE);
                        canvas.drawCircle(x, y, dp(set.getCircleRadius()) / 2f, paint);
                    }
                }
            }
            // Only a vertical highlight line is drawn here; the library by default also draws a
            // horizontal one through the selected value.
            if (highlighted != null && highlighted.getDataSetIndex() == s) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(0.5f));
                paint.setColor(set.getHighLightColor());
                float hx = pixelX(highlighted.getX());
                canvas.drawLine(hx, content.top, hx, content.bottom, paint);
            }
        }
    }
}
