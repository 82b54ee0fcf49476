/*
 * TextView whose text is painted with a vertical gradient that spans the view's height.
 */
package com.peltebex.halozhuge.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class GradientTextView extends TextView {
    public GradientTextView(Context context) {
        super(context);
    }

    @Override
    @SuppressLint("DrawAllocation")
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The shader depends on getHeight, so it is rebuilt only when the layout bounds change,
        // not on every pass.
        if (changed) {
            final TextPaint paint = getPaint();
            // With null positions the three colors are spaced evenly at 0, 0.5 and 1. The first
            // two are equal, so the top half is flat and the lower half blends into the third
            // color. CLAMP holds the end colors beyond the bounds.
            @SuppressWarnings("UnnecessaryLocalVariable") final Shader textShader = new LinearGradient(
                    0,
                    0,
                    0,
                    getHeight(),
                    new int[]{0xfff4daab, 0xfff4daab, 0xffc69553},
                    null,
                    Shader.TileMode.CLAMP);
            paint.setShader(textShader);
        }
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
