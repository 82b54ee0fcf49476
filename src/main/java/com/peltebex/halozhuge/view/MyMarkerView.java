/*
 * Fills a chart marker popup with a time, a title, a value with its unit and a colored dot, then
 * places it centered above the highlighted point. A caller picks bindValues or
 * bindValuesWithFormat for each highlight. Each one writes the text views found in the constructor
 * and then hands off to the chart library's refreshContent, which sizes the view for the new text.
 * getOffset then uses that measured size to place the popup.
 */
package com.peltebex.halozhuge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.peltebex.halozhuge.R;

import app.util2.DateUtils2;
import log.Logger;

import java.text.DecimalFormat;

/**
 * bar chart的点击显示自定义的view
 */

public class MyMarkerView extends MarkerView {
    public final int highlightColor = 0xFF9966FF;
    public final int smallOffset = dpToPx(5);
    public final int largeOffset = dpToPx(10);
    public final float cornerRadius = dpToPx(2);
    public final float dotSpacing = dpToPx(2);
    public int pointWidth;
    public int pointHeight;
    public TextView dateView;
    public TextView contentView;
    public TextView titleView;
    public CardView dotView;
    public Bitmap pointBitmap;
    public DecimalFormat format = new DecimalFormat("##0");

    public MyMarkerView(Context context) {
        super(context, R.layout.layout_markerview);
        dateView = (TextView)findViewById(R.id.tv_date);
        contentView = (TextView)findViewById(R.id.tv_content);
        titleView = (TextView)findViewById(R.id.tv_title);
        dotView = (CardView)findViewById(R.id.cv_dot);
        // The icon is turned into a bitmap once, here. If the result is null, pointWidth and
        // pointHeight stay 0.
        pointBitmap = drawableToBitmap(context, R.drawable.ic_brightness_curve_point);
        // 图标的宽高
        if (pointBitmap != null) {
            pointWidth = pointBitmap.getWidth();
            pointHeight = pointBitmap.getHeight();
        }
    }

    /**
     * drawable转化为bitmap
     *
     * @param context
     * @param drawableId
     * @return
     */
    public static Bitmap drawableToBitmap(Context context, int drawableId) {
        // The bitmap takes the drawable's intrinsic size, so the resource must report a positive
        // width and height, because createBitmap rejects sizes of zero or less.
        Drawable drawable = context.getDrawable(drawableId);
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    public final int dpToPx(int dp) {
        return (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    @SuppressLint("SetTextI18n")
    public void bindValues(Entry e, Highlight highlight, String time, String title, String unit, String color) {
        dateView.setText(time);
        titleView.setText(title + ": ");
        // The raw float is concatenated, so a y of 12 with unit "%" shows as 12.0%.
        String s = e.getY() + unit;
        contentView.setText(s);
        // parseColor accepts strings such as #RRGGBB and throws IllegalArgumentException on
        // anything it cannot parse.
        dotView.setCardBackgroundColor(Color.parseColor(color));
        // This call comes last so the chart measures the popup with the text just set.
        super.refreshContent(e, highlight);
    }

    @SuppressLint("SetTextI18n")
    public void bindValuesWithFormat(Entry e, Highlight highlight, String time, String title, String unit, String color, String value_format) {
        dateView.setText(time);
        titleView.setText(title + ": ");
        String s = e.getY() + unit;
        Logger.log("--text-" + s);
        Logger.log("--value_format-" + value_format);
        // Only whether value_format is empty matters; its content is never read. A non-empty one
        // replaces the number with a duration, after y is truncated toward zero, so 90.7 becomes
        // 90.
        if (!TextUtils.isEmpty(value_format)) {
            s = DateUtils2.formatChineseDuration((long) (int) e.getY());
        }
        contentView.setText(s);
        dotView.setCardBackgroundColor(Color.parseColor(color));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Shifts the popup left by half its width and up by its full height, so its bottom center
        // sits on the point; a 200 by 80 view gives (-100, -80).
        return new MPPointF(-(getMeasuredWidth() / 2), -getMeasuredHeight());
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        super.refreshContent(e, highlight);
    }
}
