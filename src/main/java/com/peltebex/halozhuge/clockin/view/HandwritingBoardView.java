/*
 * Signature-style drawing surface: each finger gesture becomes a smoothed Path that is drawn live
 * over a backing bitmap. On release the path is painted into that bitmap and recorded as a Stroke.
 * onSizeChanged creates the bitmap and its Canvas, which clear, undo and touchUp all draw into, so
 * those need the view to have been laid out first. undo rebuilds the bitmap by replaying the
 * remaining strokes, and getBitmap hands out the result only when at least one stroke exists.
 */
package com.peltebex.halozhuge.clockin.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * 手写画板View
 */
public class HandwritingBoardView extends View {
    //笔画
    public List<Stroke> strokes;
    //位图对象
    public Bitmap bitmap;
    //画笔对象
    public Paint bitmapPaint;
    //画笔宽度/粗细
    public int penSize = 10;
    //画布的颜色
    public int panelColor = Color.TRANSPARENT;
    //笔触颜色
    public int penColor = Color.BLACK;
    //画布对象
    public Canvas canvas;
    public Paint paint;
    //矢量路径
    public Path path;
    //最小移动距离
    public static final float touchTolerance = 4;
    //拖动坐标
    public float lastX, lastY;
    public int width;
    public int height;
    /**
     * Holds the path being drawn plus a copy of the pen paint taken at finger-down, so undo
     * replays it with the color and width it had then.
     */
    public Stroke currentStroke;

    public HandwritingBoardView(Context context) {
        super(context);
        initPaint();
    }

    public HandwritingBoardView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public HandwritingBoardView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public final void initPaint() {
        bitmapPaint = new Paint(Paint.DITHER_FLAG);
        paint = new Paint();
        paint.setAntiAlias(true);//抗锯齿
        paint.setStyle(Paint.Style.STROKE);//描边
        paint.setStrokeJoin(Paint.Join.ROUND);//边角
        paint.setStrokeCap(Paint.Cap.ROUND);//笔帽样式
        paint.setStrokeWidth(penSize);//线宽
        paint.setColor(penColor);//画笔颜色
        strokes = new ArrayList<>();
    }

    //清空画布的方法
    public void clear() {
        strokes.clear();
        // CLEAR mode sets every pixel transparent regardless of the color argument.
        canvas.drawColor(panelColor, PorterDuff.Mode.CLEAR);
        invalidate();
    }

    //移动笔
    public final void touchMove(float x, float y) {
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(lastY - y);

        // Moves under 4 px on both axes are skipped; from (10,10), a move to (12,13) is ignored,
        // while (16,10) adds a curve through control point (10,10) ending at the midpoint (13,10).
        if (dx >= touchTolerance || dy >= touchTolerance) {
            path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
        }
    }

    //下笔
    public final void touchDown(float x, float y) {
        path.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    //抬笔
    public final void touchUp() {
        // Curves end at midpoints, so this line extends the path to the last accepted point before
        // it is drawn into the bitmap.
        path.lineTo(lastX, lastY);
        canvas.drawPath(path, paint);
        strokes.add(currentStroke);
        path = null;
    }

    //操作行为：撤销
    public void undo() {
        // A fresh bitmap of the last measured size replaces the old one, and the remaining strokes
        // are redrawn into it with their own saved paints.
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        canvas.setBitmap(bitmap);
        if (strokes != null && strokes.size() > 0) {
            //找到点击的最后一个path
            int lastClickElementIndex = strokes.size() - 1;
            strokes.remove(lastClickElementIndex);
            for (Stroke stroke : strokes) {
                canvas.drawPath(stroke.path, stroke.paint);
            }
            invalidate();
        }
    }

    //获取bitmap
    public Bitmap getBitmap() {
        // Returns null when no stroke is recorded, so callers can tell an empty board from a
        // drawing.
        if (strokes == null || strokes.size() == 0) {
            return null;
        }
        return bitmap;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The panel color goes under the bitmap, then any unfinished path is drawn on top so the
        // stroke shows while the finger moves.
        canvas.drawColor(panelColor);
        canvas.drawBitmap(bitmap, 0, 0, bitmapPaint);

        if (path != null) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        //获取这个view的宽和高
        width = getWidth();
        height = getHeight();
        //根据这个view的宽和高创建一个bitmap,
        bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        //给画布填充背景色
        canvas.drawColor(panelColor);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                path = new Path();
                currentStroke = new Stroke();
                currentStroke.path = path;
                currentStroke.paint = new Paint(paint);
                touchDown(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_MOVE:
                touchMove(x, y);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                touchUp();
                invalidate();
                break;
        }
        // Returning true for every event keeps the view receiving the MOVE and UP events of the
        // gesture.
        return true;
    }

    //设置笔的颜色
    public void setPenColor(int color) {
        this.penColor = color;
        if (paint != null) {
            // Only the live paint changes; strokes already recorded keep their own copied paint.
            paint.setColor(color);
        }
    }

    //设置笔的宽度
    public void setPenSize(int penSize) {
        this.penSize = penSize;
        if (paint != null) {
            paint.setStrokeWidth(penSize);
        }
    }

    //类似路径类
    public static class Stroke {
        public Path path;
        public Paint paint;
    }

    public void setPanelColor(@ColorInt int panelColor) {
        // Stored only; it takes effect the next time onDraw runs.
        this.panelColor = panelColor;
    }


}
