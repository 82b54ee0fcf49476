/*
 * Draws up to two circles behind a TextView's text: a filled disc with a horizontal gradient and a
 * stroked ring with a diagonal gradient. initAttrs reads colours, gap and stroke width from the
 * CircleTextView styleable into the two paints. onDraw sizes both circles from the view width,
 * builds each gradient once and draws the text last. Both circles stay hidden until setBgShow or
 * setRingShow turns them on.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.peltebex.halozhuge.R;

/**
 * 自定义圆形文本
 * 介绍：TextView控件， 圆环为渐变色
 */

public class CircleBarTextView extends AppCompatTextView {

    public boolean bgShown;
    public boolean ringShown;
    public Paint fillPaint; //实心圆的画笔
    public Paint ringPaint; //圆环的画笔
    public LinearGradient ringGradient; //圆环的渐变色
    public LinearGradient fillGradient; //实心圆的渐变色
    public int[] ringColors; //圆环渐变色数组
    public int[] fillColors; //圆形渐变色数组
    public float ringRadius; //圆环的半径
    public float bgRadius; //实心圆的半径
    public float strokeWidth; //圆环线的宽度
    public float gap; //圆和圆环的间距

    public CircleBarTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Rounds to the nearest pixel, e.g. 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public static int dpToPx(Context context, float dp) {
        return (int) ((dp * context.getResources().getDisplayMetrics().density) + 0.5f);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        // Attributes are read by position in the CircleTextView styleable, so indices 0 to 5
        // follow that declaration's order.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleTextView);
        fillColors = new int[2];
        int fillColor = a.getColor(0, Color.RED);
        fillColors[0] = fillColor;
        // An unset second colour repeats the first, giving a flat gradient.
        fillColors[1] = a.getColor(1, fillColor);
        gap = a.getDimension(2, 0f);
        strokeWidth = a.getDimension(5, 0f);

        fillPaint = new Paint();
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        ringColors = new int[2];

        //圆环渐变色
        int ringColor = a.getColor(3, Color.RED);
        ringColors[0] = ringColor;
        ringColors[1] = a.getColor(4, ringColor);
        a.recycle();

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        //圆环线的宽度
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setAntiAlias(true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        //(x,y)为画布的中心坐标(圆心) 半径为：控件宽度/2 - 线的宽度/2
        float x = getWidth() / 2;
        float y = getHeight() / 2;
        // The ring keeps half its stroke inside the edge so its outer edge touches the view, and
        // the disc sits gap inside the ring's inner edge. For example, width 100, stroke 4 and gap
        // 2 give ringRadius 48 and bgRadius 44. Only the width is used.
        ringRadius = (getWidth() / 2) - (strokeWidth / 2);
        bgRadius = ringRadius - gap - (strokeWidth / 2);


        // Built on the first draw and reused afterwards; r equals half the width, so the endpoints
        // lie on the outer circle at 45 degrees below-left and above-right of centre.
        if (ringGradient == null) {
            float r = ringRadius + strokeWidth / 2;
            //渐变色方向：从左下渐变到右上
            ringGradient = new LinearGradient((float) (r - r / Math.sqrt(2)), (float) (y + r / Math.sqrt(2)), (float) (r + r / Math.sqrt(2)), (float) (y - r / Math.sqrt(2)), ringColors, null, Shader.TileMode.CLAMP);
            ringPaint.setShader(ringGradient);
        }

        // A horizontal gradient spanning exactly the disc's diameter; its y value has no effect on
        // a horizontal gradient.
        if (fillGradient == null) {
            float r = ringRadius + strokeWidth / 2; //控件中心点
            //渐变色方向：从左到右水平渐变
            fillGradient = new LinearGradient(r - bgRadius, r, r + bgRadius, r, fillColors, null, Shader.TileMode.CLAMP);
            fillPaint.setShader(fillGradient);
        }

        //生成实心圆
        if (bgShown) {
            canvas.drawCircle(x, y, bgRadius, fillPaint);
        }
        //线圈
        if (ringShown) {
            canvas.drawCircle(x, y, ringRadius, ringPaint);
        }

        // Calling super last paints the text over the circles.
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //上圈   默认隐藏
    public void setRingShow(boolean ringShown) {
        this.ringShown = ringShown;
        postInvalidate();
    }

    //中心实心圆  默认隐藏
    public void setBgShow(boolean bgShown) {
        this.bgShown = bgShown;
        postInvalidate();
    }

}
