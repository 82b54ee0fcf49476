/*
 * Circular loading indicator. A blue ring is drawn and a white arc is animated around it. Sizes
 * come from onMeasure, which sets the centre and radii from the measured size. Attaching to a
 * window starts a Timer that moves the arc angles on a background thread and posts to the handler,
 * which calls invalidate, and onDraw then paints the circles and arc. Detaching cancels the timer.
 * The progress field is changed only by advanceProgress.
 */
package com.peltebex.halozhuge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingView extends View {
    /**
     * A fraction from 0 to 1, stepped by advanceProgress.
     */
    public float progress = 0;//进度
    public int outerRadius;//画的圆弧的外圆半径
    public int innerRadius;//画的圆弧的内圆半径
    /**
     * Also used as the gap between outer and inner radius, so it sets both the ring inset and its
     * thickness.
     */
    public int margin = 20;//画的圆弧的外圆与view的距离
    public float startAngle = -90f;//开始的角度
    public float sweepAngle = 0f;//扫过的角度
    public Paint paint;
    private Timer progressTimer;
    public int[] center = new int[2];//中心点

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public LoadingView(Context context) {
        super(context);
        initPaint();
    }


    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            invalidate();
        }
    };

    /**
     * 进度增加1%，超过100%时归零，然后重绘
     */
    public final void advanceProgress() {
        // Adds 0.01 per call and wraps to 0 only once the float sum passes 1.
        progress += 0.01;
        if (progress > 1) {
            progress = 0;
        }
        invalidate();
    }

    public final void initPaint() {
        paint = new Paint();
        //画笔颜色
        paint.setColor(Color.parseColor("#0C8EFF"));
        // 设置填充样式
        paint.setStyle(Paint.Style.STROKE);
        //画笔宽度
        paint.setStrokeWidth(10);
        //抗锯齿
        paint.setAntiAlias(true);

        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    /**
     * 这个方法是系统加载的时候会调用的，此方法适合于初始化定时器
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAnimation();
    }

    /**
     * 定时器
     */
    public void startAnimation() {
        // The timer starts after 100 ms and ticks every 5 ms on its own thread, moving 1 degree
        // per tick. A timer still running is cancelled first; detach cancels it.
        if (progressTimer != null) {
            progressTimer.cancel();
        }
        progressTimer = new Timer();
        progressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // One cycle is 360 ticks: from -90 to 0 the arc grows to 90 degrees; from 0 to 180
                // it stays at 90; past 180 it shrinks and reaches 0 at 270. The reset to -90 then
                // relies on exact whole-number float steps so that the value equals 270.
                startAngle += 1f;
                if (startAngle < 0) {
                    sweepAngle += 1;
                } else if (startAngle > 180) {
                    sweepAngle -= 1;
                    if (startAngle == 270f) {
                        startAngle = -90f;
                        sweepAngle = 0f;
                    }
                } else {
                    sweepAngle = 90f;
                }
                handler.obtainMessage(1).sendToTarget();
            }
        }, 100, 5);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Nulling the timer here lets startAnimation create a fresh one on the next attach.
        if (progressTimer != null) {
            progressTimer.cancel();
            progressTimer = null;
        }
    }

    /**
     * 这个方法就是实际画图方法了
     */
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int r = Math.min(getWidth() / 2, getHeight() / 2);//得到最小半径
        // Alpha 0 makes the inner circle invisible, so only the blue outer circle and the white
        // arc show.
        paint.setARGB(0, 0, 0, 0);
        canvas.drawCircle(center[0], center[1], innerRadius, paint);//用透明色画内圆
        paint.setColor(Color.parseColor("#0C8EFF"));
        canvas.drawCircle(center[0], center[1], outerRadius, paint);//画圆
        paint.setARGB(255, 255, 255, 255);
        // The oval starts at (margin, margin), so it lines up with the outer circle on a square
        // view: at 200x200 the centre is 100 and outerRadius is 80, giving an oval from 20 to 180.
        RectF oval = new RectF(margin, margin, outerRadius * 2 + margin, outerRadius * 2 + margin);//画圆弧的外接矩形
        canvas.drawArc(oval, startAngle, sweepAngle, false, paint);//画圆弧


    }

    /**
     * 这里是测量图形的方法
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        center[0] = w / 2;
        center[1] = h / 2;
        // The shorter side sets the radius; for a 300x200 view the centre is (150, 100),
        // outerRadius is 80 and innerRadius is 60.
        outerRadius = (w > h ? center[1] : center[0]) - margin;//判断长宽大小确定半径
        innerRadius = outerRadius - margin;//通过边距确定内圆半径
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
