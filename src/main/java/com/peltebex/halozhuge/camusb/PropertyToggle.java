/*
 * A toggle button that can paint one extra drawable centred over its normal content; the drawable
 * is drawn after the base rendering, so it sits on top.
 */
package com.peltebex.halozhuge.camusb;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ToggleButton;

public class PropertyToggle extends ToggleButton {

    public Drawable centerDrawable;
    public PropertyToggle(Context context) {
        super(context);
    }

    public PropertyToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PropertyToggle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only stores the drawable and does not request a redraw, so it shows up the next time the
     * view is drawn.
     */
    public void setCenterDrawable(Drawable button) {
        centerDrawable = button;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (centerDrawable != null) {
            int centerHeight = centerDrawable.getIntrinsicHeight();
            int centerWidth = centerDrawable.getIntrinsicWidth();
            // Centres the drawable at its intrinsic size. A 100 by 60 view with a 24 by 24
            // drawable gives left 38 and top 18. A drawable larger than the view gets negative
            // offsets and spills out evenly on both sides.
            int top = (getHeight() - centerHeight) / 2;
            int left = (getWidth() - centerWidth) / 2;
            centerDrawable.setBounds(left, top, left + centerWidth, top + centerHeight);
            centerDrawable.draw(canvas);
        }
    }
}
