/*
 * Sizes an ImageView to the full width it is offered and derives its height from a ratio. The
 * drawable's own ratio wins, then the one given to setAspectRatio, and a square is the last
 * fallback.
 */
package com.peltebex.halozhuge.camusb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    public int ratioWidth, ratioHeight;

    public AspectRatioImageView(final Context context) {
        super(context);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioImageView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAspectRatio(final int width, final int height) {
        ratioWidth = width;
        ratioHeight = height;
    }

    @Override
    public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int width = View.MeasureSpec.getSize(widthMeasureSpec);
        if ((getDrawable() != null) && (getDrawable().getIntrinsicWidth() != 0)) {
            // Example: with width 1080 and a 400x300 drawable, the height is 1080*300/400 = 810.
            // Integer division truncates, so 16:9 at width 1080 gives 607 rather than 607.5.
            setMeasuredDimension(width, width * getDrawable().getIntrinsicHeight() / getDrawable().getIntrinsicWidth());
        } else {
            if (ratioWidth != 0) {
                setMeasuredDimension(width, width * ratioHeight / ratioWidth);
            } else {
                setMeasuredDimension(width, width);
            }
        }
    }
}
