/*
 * A View that strokes one dashed line from its top-left corner to its bottom-right corner. The
 * constructor reads the color and two dimensions from the DashedLine styled attributes into a
 * shared Paint. onDraw then builds the line in the Path field and strokes it with that Paint.
 */
package com.peltebex.halozhuge.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.peltebex.halozhuge.R;

/**
 * 自定义虚线
 */
public class DashedLineView extends View {
    public Paint paint;
    public Path path;

    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        path = new Path();
        // 获取自定义属性
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DashedLine);
        int color = a.getColor(0, Color.BLACK);
        // Index 2 supplies both the stroke width and the dash length, and index 1 supplies the
        // gap. The fallbacks of 5 and 3 are raw pixel values.
        float lineWidth = a.getDimension(2, 5);
        float lineHeight = a.getDimension(1, 3);

        // 设置paint属性
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(lineWidth);
        // The interval array is {dash, gap}, so with the defaults each dash is 5px long and each
        // gap is 3px, and the dash is as long as the stroke is thick.
        paint.setPathEffect(new DashPathEffect(new float[]{lineWidth, lineHeight}, 0));
        // 释放资源
        a.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For a view 200 wide and 2 high, the segment runs from (0,0) to (200,2), which is almost
        // horizontal.
        path.moveTo(0, 0);
        path.lineTo(getWidth(), getHeight());
        canvas.drawPath(path, paint);
    }
}
