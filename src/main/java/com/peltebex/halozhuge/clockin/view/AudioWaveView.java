/*
 * Draws five vertical bars of random height, anchored at the bottom, as a simple audio-level
 * animation. onMeasure derives the bar width from the measured width, and onDraw randomizes and
 * paints the bars. onDraw then posts a delayed message whose handler invalidates the view, so the
 * view keeps redrawing about every 200 ms for as long as it is drawn.
 */
package com.peltebex.halozhuge.clockin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 声音波纹view
 */
public class AudioWaveView extends View {
    //波纹个数
    public int barCount = 5;
    //波纹间距
    public final int barGap = 6;
    public Paint paint;
    public int width;
    public int height;
    public int barWidth;
    public RectF bar1, bar2, bar3, bar4, bar5;
    public Random random;
    public int lastRandom;
    /**
     * Created with no looper argument, so it posts to the looper of the thread that builds the
     * view.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            invalidate();
        }
    };

    public AudioWaveView(Context context) {
        super(context);
        initPaint();
    }

    public AudioWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
        paint.setColor(Color.parseColor("#C5E4FF"));
        paint.setStyle(Paint.Style.FILL);
        random = new Random();
        initBars();
    }

    //初始化波纹的形状
    public final void initBars() {
        bar1 = new RectF();
        bar2 = new RectF();
        bar3 = new RectF();
        bar4 = new RectF();
        bar5 = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // nextInt needs a positive bound, so nothing is drawn and no redraw is scheduled until a
        // height has been measured.
        if (height <= 0) {
            return;
        }
        int offset = barWidth + barGap;
        // Each top falls in 0..height-1, so every bar is at least one pixel tall.
        lastRandom = random.nextInt(height);
        bar1.set(0, lastRandom, barWidth, height);
        lastRandom = random.nextInt(height);
        bar2.set(offset, lastRandom, offset + barWidth, height);
        lastRandom = random.nextInt(height);
        bar3.set(offset * 2, lastRandom, offset * 2 + barWidth, height);
        lastRandom = random.nextInt(height);
        bar4.set(offset * 3, lastRandom, offset * 3 + barWidth, height);
        lastRandom = random.nextInt(height);
        bar5.set(offset * 4, lastRandom, offset * 4 + barWidth, height);

        canvas.drawRect(bar1, paint);
        canvas.drawRect(bar2, paint);
        canvas.drawRect(bar3, paint);
        canvas.drawRect(bar4, paint);
        canvas.drawRect(bar5, paint);

        handler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec); // 获取宽度
        height = MeasureSpec.getSize(heightMeasureSpec); // 获取高度

        // 计算每个矩形条形的宽度
        barWidth = (width - (barCount - 1) * barGap) / barCount; // 矩形条形宽度，允许间隔
    }
}
