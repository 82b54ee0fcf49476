/*
 * Drawing layer over an image. Touches add freehand strokes, or in text mode place a pending
 * string where the finger lifts. Each stroke gets a fresh Path and Paint from init. It is stored
 * under its stroke number in an insertion-ordered map, with a matching paint map. onDraw paints
 * text stamps first, then every stroke with its own paint. Touches and edits post a SpareBeanK2
 * event on the default EventBus.
 */
package com.peltebex.halozhuge.execute.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import app.bean.SpareBeanK2;

import app.util2.CollectionUtils;

import log.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class MouseMat extends AppCompatImageView {
    /**
     * extendStroke skips moves shorter than this on both axes.
     */
    public static final float MIN_DISTANCE = 10f;

    /**
     * A placed string with its position and the paint that was current when it was placed.
     */
    public class TextStamp {
        public String text;
        public float x;
        public float y;
        public Paint paint;

        public TextStamp(String text, float x, float y, Paint paint) {
            this.text = text;
            this.x = x;
            this.y = y;
            this.paint = paint;
        }
    }

    /**
     * 当前笔画
     */
    public Path currentPath = new Path();
    /**
     * 历史笔画
     */
    public List<Path> paths = new ArrayList<>();
    /**
     * 历史画笔
     */
    public List<Paint> paints = new ArrayList<>();
    /**
     * 当前画笔
     */
    public Paint currentPaint = new Paint();
    /**
     * 历史文字
     */
    public List<TextStamp> texts = new ArrayList<>();
    /**
     * 画笔颜色
     */
    public int color = Color.RED;
    /**
     * 上一刻的x
     */
    public float lastX;
    /**
     * 上一刻的y
     */
    public float lastY;
    /**
     * 是否输入文本模式
     */
    public boolean textMode;
    /**
     * 待输入文本
     */
    public String pendingText;
    /**
     * 监听事件
     */
    public MouseTouchListener touchListener;
    /**
     * 记录每次笔画的路径
     */
    public LinkedHashMap<Integer, ArrayList> strokes = new LinkedHashMap<>();
    /**
     * 每一笔对应的画笔
     */
    private final LinkedHashMap<Integer, Paint> strokePaints = new LinkedHashMap<>();
    /**
     * 第几笔
     */
    public int strokeCount;
    /**
     * 画布
     */
    public Canvas bitmapCanvas;

    public MouseMat(Context context) {
        super(context);
    }

    public MouseMat(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
        setClickable(true);
    }

    public MouseMat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
        setClickable(true);
    }


    /**
     * Each stroke gets its own Path and Paint, so strokes already stored keep their shape and
     * color. The color field is read here.
     */
    private void init() {
        currentPath = new Path();
        currentPaint = new Paint();
        currentPaint.setColor(color);
        currentPaint.setStyle(Paint.Style.STROKE);
        currentPaint.setTypeface(Typeface.DEFAULT);
        currentPaint.setAntiAlias(true);
        currentPaint.setTextSize(40);
        currentPaint.setStrokeWidth(10);
    }

    /**
     * The next ACTION_UP places this text instead of drawing.
     */
    public void setTextMode(String text) {
        pendingText = text;
        textMode = true;
    }

    /**
     * Takes effect at the next startStroke, when init reads the field.
     */
    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 撤销笔画最后一笔
     */
    public void undo() {
        if (strokes.size() > 0) {
            try {
                removeLastEntry(strokes);
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
        }
        // Posted even when there was nothing to undo.
        EventBus.getDefault().post(new SpareBeanK2());
    }

    /**
     * 删除最后一个文本
     */
    public void removeText() {
        if (texts.size() > 0) {
            try {
                // Stamps are inserted at index 0, so index 0 is the newest one.
                texts.remove(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            invalidate();
            EventBus.getDefault().post(new SpareBeanK2());
        }
    }

    /**
     * Walks to the final entry and removes it through the iterator. In a LinkedHashMap that is the
     * newest inserted key, and putting an existing key again keeps its place. Returns null on an
     * empty map.
     */
    public static <K, V> Map.Entry<K, V> removeLastEntry(LinkedHashMap<K, V> linkedHashMap) {
        Iterator<Map.Entry<K, V>> it = linkedHashMap.entrySet().iterator();
        Map.Entry<K, V> tail = null;
        if (!it.hasNext()) {
            return null;
        }
        do {
            tail = it.next();
        } while (it.hasNext());
        it.remove();
        return tail;
    }

    public boolean hasStrokes() {
        return strokes.size() > 0;
    }

    public void clear() {
        strokes.clear();
        // Stroke keys start again at 0 after a clear.
        strokeCount = 0;
        paths.clear();
        texts.clear();
        invalidate();
        EventBus.getDefault().post(new SpareBeanK2());
    }

    /**
     * 设置监听
     */
    public void setMouseTouchListener(MouseTouchListener l) {
        touchListener = l;
    }

    public interface MouseTouchListener {
        void onTouch(MotionEvent ev);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Stamps are drawn first, so strokes appear over them.
        for (TextStamp stamp : texts) {
            canvas.drawText(stamp.text, stamp.x, stamp.y, stamp.paint);
        }
        if (strokes == null || strokes.size() == 0) return;
        Logger.d("map size--" + strokes.size());
        Logger.d("mapIndex--" + strokeCount);

        // Every stroke is drawn with the paint it was made with.
        for (Map.Entry<Integer, ArrayList> entry : strokes.entrySet()) {
            paths = entry.getValue();
            Paint strokePaint = strokePaints.get(entry.getKey());
            // Falls back to the current paint when no paint was recorded for a key.
            if (strokePaint == null) strokePaint = currentPaint;
            if (CollectionUtils.isEmpty(paths)) continue;
            for (int i = 0; i < paths.size(); i++) {
                try {
                    Logger.d("paint--" + i);
                    canvas.drawPath(paths.get(i), strokePaint);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A bitmap can't be created with a zero size, so such sizes are skipped.
        if (w > 0 && h > 0) {
            Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
            bitmapCanvas = new Canvas(bitmap);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(final MotionEvent event) {
        if (!textMode) {
            float x = event.getX();
            float y = event.getY();
            // ACTION_UP is not handled in drawing mode; the stroke was already stored by its last
            // move.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    startStroke(x, y);
                    break;
                case MotionEvent.ACTION_MOVE:
                    extendStroke(x, y);
                    break;
            }

        } else {
            // Only the lift places the text. textMode ends on that lift even when pendingText is
            // null.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (pendingText != null)
                    texts.add(0, new TextStamp(pendingText, event.getX(), event.getY(), currentPaint));
                textMode = false;
            }
        }
        invalidate();
        EventBus.getDefault().post(new SpareBeanK2());
        if (touchListener != null) touchListener.onTouch(event);
        // Returning true keeps this view receiving the rest of the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * 延长笔画
     */
    public final void extendStroke(float x, float y) {
        // Example: last point (100,100), new point (105,112): dy 12 is at least 10, so quadTo uses
        // control (100,100) and ends at the midpoint (102.5,106).
        float dx = Math.abs(x - lastX);
        float dy = Math.abs(y - lastY);
        if (dx >= MIN_DISTANCE || dy >= MIN_DISTANCE) {
            //选用二次曲线，笔画更圆滑
            currentPath.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
            lastX = x;
            lastY = y;
            // The same Path is wrapped on every move and put under key strokeCount - 1, so a
            // stroke replaces its own entry. A tap with no long enough move stores nothing, though
            // strokeCount still went up.
            ArrayList<Path> pathList = new ArrayList<>();
            pathList.add(0, currentPath);
            Logger.d("-mapIndex-" + strokeCount);
            strokes.put(strokeCount - 1, pathList);
            strokePaints.put(strokeCount - 1, currentPaint);
        }
    }

    /**
     * 开始绘制新的一笔
     */
    public final void startStroke(float x, float y) {
        // init runs first so the increment and moveTo act on a fresh path; the first stroke uses
        // key 0.
        init();
        strokeCount++;
        currentPath.moveTo(x, y);
        lastX = x;
        lastY = y;
    }

    /**
     * 保存当前笔迹
     */
    public final void saveCurrentPath() {
        // The newest path and paint go to the front of their lists.
        paths.add(0, currentPath);
        paints.add(0, currentPaint);
    }
}
