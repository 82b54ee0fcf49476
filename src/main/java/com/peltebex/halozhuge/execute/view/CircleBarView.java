/*
 * Draws an arc gauge made of a track arc, a gradient progress arc that grows through an animation,
 * and a dot at the progress end. The arc size comes from the width and height attributes, not from
 * the layout. onMeasure treats width as a chord and height as the rise of a circular segment, and
 * derives startAngle, arcAngle, xOffset and arcRect from them. animateProgress stores the target
 * and starts ProgressAnimation, whose frames set sweepAngle and optionally valueTextView's text.
 * onDraw reads these shared fields, so it needs onMeasure to have run first.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.peltebex.halozhuge.R;

import log.Logger;

/**
 * 自定义动画圆弧仪表盘  进度条支持动画
 * 注意：修改控件宽高 和 inset
 */
public class CircleBarView extends View {
    public static final String TAG = "circle_bar";

    public TextView valueTextView; //设定值的TextView
    public ProgressFormatter formatter; //进度格式化
    public ProgressAnimation progressAnimation;

    /**
     * Four colours to match the four SweepGradient stops in onDraw; initAttrs makes the first two
     * equal, so the lead-in before the arc start is one flat colour.
     */
    public int[] gradientColors; // 进度条渐变数组
    public int trackColor; // 进度条底色
    public float width; // 控件宽度
    public float height; // 控件高度
    public float ringWidth; // 圆环宽度
    public int defaultSize; // 默认控件大小 单位px
    public float anchorRadius; // 锚点半径
    /**
     * Space between each view edge and the ring centreline; the 8.5 dp default exceeds both half
     * the 10 dp ring and the 5 dp dot, so neither is clipped.
     */
    public float inset;  // 圆环区域 到 控件四边的处理
    public int startAngle; // 弧线开始的角度
    public float arcAngle; // 弧线圈角度
    public RectF arcRect;
    public Paint anchorPaint; // 锚点画笔
    public Paint progressPaint; // 进度画笔
    public Paint anchorDotPaint; // 锚点画笔
    public Paint anchorBgPaint; // 锚点背景画笔
    public Paint trackPaint; // 画轨
    public float progress; // 进度
    public float maxValue; // 最大值
    public SweepGradient sweepGradient;
    public float sweepAngle; //扫描角度
    public int anchorColor; // 锚点颜色
    public int anchorBgColor; // 锚点背景颜色
    public LinearGradient linearGradient;

    /**
     * Horizontal shift equal to the circle radius minus half the width; it centres the circle,
     * which is wider than the chord, in the view.
     */
    public float xOffset;

    public CircleBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    public static int pxToDp(Context context, float px) {
        return (int) ((px / context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    /**
     * 获取锚点的x轴坐标
     */
    public float getAnchorX(float coeff, int anchorRadius) {
        // Returns x for the point at fraction coeff of the arc (0 at its start, 1 at its end),
        // placed beyond the ring's outer edge by anchorRadius. This parameter is in dp and
        // converted here, unlike the px field of the same name. Since cos(a - 180) = -cos(a), the
        // subtraction gives the centre plus the radial offset.
        float radius = arcRect.width() / 2 + ringWidth / 2;
        double cos = Math.cos(Math.toRadians((startAngle - 180) + (coeff * arcAngle)));
        return (float) ((inset - ringWidth / 2 + radius) - (radius + dpToPx(getContext(), anchorRadius)) * cos - xOffset);
    }

    /**
     * 获取锚点的y轴坐标
     */
    public float getAnchorY(float coeff, int anchorRadius) {
        // Same point as getAnchorX, but for y; tempR works out to inset plus the centreline
        // radius, which is the circle centre's y.
        float radius = arcRect.width() / 2 + ringWidth / 2; //外圆形半径
        float tempR = (inset - ringWidth / 2) + radius; //加上这个坐标从左边切换到了右边
        float coordA = (startAngle - 180) + (coeff * arcAngle); //负数时是负半轴
        Logger.log(TAG, "coordA=" + coordA);
        float coordY = (float) Math.sin(Math.toRadians(coordA)) * (dpToPx(getContext(), anchorRadius) + radius);
        Logger.log(TAG, "coordY=" + coordY);
        float anchorY = tempR - coordY;
        Logger.log(TAG, "tempR=" + tempR + ",=" + width);
        Logger.log(TAG, "mRectF.width()/2=" + arcRect.width() / 2);
        return anchorY;
    }

    public final void initAttrs(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleBarView);

        // 设置默认的进度条渐变颜色
        gradientColors = new int[4];
        int color = a.getColor(8, Color.RED);
        gradientColors[0] = color;
        gradientColors[1] = color;
        gradientColors[2] = a.getColor(9, color);
        // Each missing later colour falls back to the one before it, so a single colour gives a
        // flat bar.
        gradientColors[3] = a.getColor(10, gradientColors[2]);

        trackColor = a.getColor(5, Color.GRAY);

        // 此处自定义宽度
        width = a.getDimension(7, dpToPx(context, 200));
        // Defaults are converted from dp: 200 by 80 for chord and rise, a 10 dp ring, a 5 dp dot
        // and an 8.5 dp inset.
        height = a.getDimension(6, dpToPx(context, 80));
        // 圆环宽度
        ringWidth = a.getDimension(4, dpToPx(context, 10));
        // 锚点半径
        anchorRadius = a.getDimension(3, dpToPx(context, 5));
        // 针对锚点是否过大而进一步调整弧线：用于避免锚点超出布局边界
        inset = a.getDimension(1, dpToPx(context, 8.5f));

        // 锚点颜色
        anchorColor = a.getColor(2, Color.RED);
        // 锚点内圆背景颜色
        anchorBgColor = a.getColor(0, Color.GREEN);

        // maxValue divides progress in both the sweep and the gradient math, so a zero maximum
        // yields infinite or NaN angles.
        maxValue = a.getInt(11, 100);

        a.recycle();

        // 锚点画笔初始化
        anchorPaint = new Paint();
        anchorPaint.setStyle(Paint.Style.STROKE);
        anchorPaint.setColor(Color.RED);

        progressPaint = new Paint();
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setAntiAlias(true);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);

        // 画笔锚点
        anchorDotPaint = new Paint();
        anchorDotPaint.setAntiAlias(true);
        anchorDotPaint.setColor(anchorColor);

        // 画笔背景
        anchorBgPaint = new Paint();
        anchorBgPaint.setAntiAlias(true);
        int A = (anchorBgColor >> 24) & 0xff;
        int R = (anchorBgColor >> 16) & 0xff;
        int G = (anchorBgColor >> 8) & 0xff;
        int B = anchorBgColor & 0xff;
        Logger.log(TAG, "a=" + A + ",r=" + R + ",g=" + G + ",b=" + B);
        anchorBgPaint.setColor(Color.rgb(R, G, B));
        anchorBgPaint.setAlpha(A);

        progressAnimation = new ProgressAnimation();
        trackPaint = new Paint();
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(trackColor);
        trackPaint.setStrokeWidth(ringWidth);
        trackPaint.setAntiAlias(true);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        arcRect = new RectF();

        // 默认布局宽度
        defaultSize = dpToPx(context, 200);
    }

    /**
     * EXACTLY takes the spec size, AT_MOST the smaller of size and spec, and UNSPECIFIED keeps
     * size; e.g. size 550 under AT_MOST 400 gives 400.
     */
    public final int measureSize(int size, int measureSpec) {
        int finalSize = size;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        switch (mode) {
            case MeasureSpec.EXACTLY:// 精确大小：MATCH_PARENT或确切数值
                finalSize = specSize;
                Logger.log(TAG, "=EXACTLY");
                break;
            case MeasureSpec.AT_MOST:// 最大值限制：一般为WRAP_CONTENT
                finalSize = Math.min(size, specSize);
                Logger.log(TAG, "=AT_MOST");
                break;
            default:// UNSPECIFIED：保持传入的默认值
                Logger.log(TAG, "=defaultSize");
                break;
        }
        return finalSize;
    }

    // 设置动画 速度
    public void animateProgress(float progress, int duration) {
        // Every frame reads progress as its target, and each call restarts from a zero sweep.
        progressAnimation.setDuration(duration);
        startAnimation(progressAnimation);
        this.progress = progress;
        // The gradient's end position follows the progress, so the next draw rebuilds it.
        sweepGradient = null;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 底框
        canvas.drawArc(arcRect, startAngle, arcAngle, false, trackPaint);

        // 计算圆弧的中心点坐标及半径
        float radius = arcRect.width() / 2;

        // 绘制进度条 渐变
        if (sweepGradient == null) {
            // 起始位置
            float sweepCenterX = (arcRect.left + arcRect.right) / 2;
            float sweepCenterY = (arcRect.top + arcRect.bottom) / 2;

            // The gradient starts 30 degrees before the arc, so the round cap reaching back past
            // startAngle falls in the flat first-colour band rather than at the seam where the
            // last colour meets the first.
            float before = 30 * 1.0f;
            // 获得渐变的起始位置
            float beforeP = before / 360;
            // 获得终点位置
            float sweepEndPosition = ((before + arcAngle * progress / maxValue * 1.0f) / 360);
            Logger.log(TAG, "startAngle=" + startAngle + ",sweepEndPosition=" + sweepEndPosition);
            // Positions stay ascending while progress lies between 0 and maxValue. For example,
            // arc 154, progress 50 and max 100 give an end of (30 + 77) / 360, about 0.297, so the
            // stops are 0, 0.083, 0.297 and 1.
            float[] positions = new float[]{0f, beforeP, sweepEndPosition, 1f};
            sweepGradient = new SweepGradient(sweepCenterX, sweepCenterY, gradientColors, positions);
            Matrix matrix = new Matrix();
            // SweepGradient's position 0 sits at 3 o'clock, so this rotation puts position 0
            // thirty degrees before the arc start and beforeP at the start itself.
            matrix.setRotate(startAngle - 30, sweepCenterX, sweepCenterY);// 控制：锚点显示不在轨道范围上空白显示问题
            sweepGradient.setLocalMatrix(matrix);
            progressPaint.setShader(sweepGradient);
        }
        // 绘制进度条
        canvas.drawArc(arcRect, startAngle, sweepAngle, false, progressPaint);

        // 绘制锚点：位于进度弧线的末端
        double cosValue = Math.cos(Math.toRadians(sweepAngle + (startAngle - 180)));
        double sinValue = Math.sin(Math.toRadians(sweepAngle + (startAngle - 180)));
        // The -180 shift and subtraction equal the centre plus radius times cos/sin of startAngle
        // + sweepAngle, which is the current end of the progress arc on the ring's middle line;
        // xOffset matches the shift of arcRect.
        float pointX = (float) ((radius - radius * cosValue) + inset);
        float pointY = (float) ((radius - radius * sinValue) + inset);
        canvas.drawCircle(pointX - xOffset, pointY, anchorRadius, anchorDotPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 弧形起点x/y坐标可以根据x平方与4y平方等于一个定值，建立方程从而求出x和y。
        float x = width;
        float y = height;
        // r is the distance from the circle centre to the chord, and y + r is the radius. Width
        // 200 and height 80 give r = (40000 - 25600) / 640 = 22.5 and a radius of 102.5. asin(100
        // / 102.5), about 77.3, truncates to 77, so startAngle is 193 and arcAngle 154, centred on
        // the top. asin never exceeds 90, so the arc spans at most 180 degrees.
        float r = (x * x - 4 * y * y) / (8 * y);
        //根据弦长和半径，求出角度
        int angle = (int) Math.toDegrees(Math.asin(x / 2 / (y + r)));
        //求出起点角度
        startAngle = 270 - angle;
        //弧线圈角度为两倍的angle
        arcAngle = 2 * angle;

        //起始x
        double x2 = Math.sqrt(Math.pow((y + r + inset), 2) - Math.pow(r, 2));
        //注意实际的半径 控件的宽/2
        int measuredWidth = (int) (((width / 2 + inset) * 2 + 0.5f));
        // The measured size is the attribute size plus inset on each side, e.g. 217 by 97 for the
        // defaults at density 1; the layout's requested size is overridden.
        int measuredHeight = (int) (height + inset + 0.5f + inset);
        // The circle's diameter 2(y + r) is wider than width, so arcRect moves left by xDiff
        // (102.5 - 100 = 2.5 above). The rect's top sits at inset, and its chord ends land at
        // inset + height, so the arc fills the box between the insets. Under twice the ring width,
        // the rect keeps its previous bounds, which start out empty.
        float xDiff = (y + r) - width / 2;
        Logger.log(TAG, "xDiff=" + xDiff);
        xOffset = xDiff;
        setMeasuredDimension(measuredWidth, measuredHeight);

        // 对应父容器：要求：上下左右的间距为圆环半径的宽度的2倍 否则 圆弧显示不完全 空白出不来
        if (Math.min(measuredWidth, measuredHeight) >= 2 * ringWidth) {
            // 此处（inset - mRingWidth / 2 + mRingWidth / 2 ,inset - mRingWidth / 2 + mRingWidth / 2）则为 如同底部盒子一样
            arcRect.set(inset - ringWidth / 2 + ringWidth / 2 - xDiff, inset - ringWidth / 2 + ringWidth / 2, inset - ringWidth / 2 + ringWidth / 2 + 2 * (y + r) - xDiff, inset - ringWidth / 2 + ringWidth / 2 + 2 * (y + r));
        }
    }

    public void setAnchorColor(int anchorColor) {
        this.anchorColor = anchorColor;
        // Both paints take the new colour; it appears on the next draw, as nothing is invalidated
        // here.
        anchorPaint.setColor(anchorColor);
        anchorDotPaint.setColor(anchorColor);
    }

    public void setAnchorBgColor(int anchorBgColor) {
        this.anchorBgColor = anchorBgColor;
    }

    public void setProgressColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
        // Clearing the cache makes onDraw rebuild the gradient; the array must hold four colours
        // to match the four stops, or SweepGradient rejects it.
        sweepGradient = null;
    }

    public void setTextView(TextView valueTextView) {
        this.valueTextView = valueTextView;
    }

    // 每一次运动的经过距离
    public class ProgressAnimation extends Animation {
        /**
         * Each frame scales the full arc by the elapsed fraction and progress / maxValue, requests
         * a redraw, and updates valueTextView only when both it and formatter are set.
         */
        @Override
        public void applyTransformation(float interpolatedTime, Transformation transformation) {
            super.applyTransformation(interpolatedTime, transformation);
            // 设置圆环 运动的角度
            sweepAngle = arcAngle * interpolatedTime * progress / maxValue;
            postInvalidate();
            if (valueTextView != null) {
                if (formatter != null) {
                    valueTextView.setText(formatter.format(interpolatedTime, progress, maxValue));
                }
            }
        }
    }

    /**
     * Receives the animation fraction, the target progress and the maximum, and returns
     * valueTextView's text; it is assigned through the public formatter field.
     */
    public interface ProgressFormatter {
        String format(float coeff, float progress, float max);
    }
}
