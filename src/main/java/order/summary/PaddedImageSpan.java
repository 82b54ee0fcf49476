/*
 * An ImageSpan that centres its drawable vertically on the text and reserves extra horizontal
 * space around it. getSize reports the drawable's right bound plus both paddings as the span's
 * width. When it is given font metrics, it also reshapes the line around the drawable's height.
 * draw shifts the drawable right by the left padding and centres it on the text's vertical
 * midpoint.
 */
package order.summary;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

public class PaddedImageSpan extends ImageSpan {
    public final int leftPadding;
    public final int rightPadding;

    /**
     * Without padding the span is exactly as wide as the drawable's right bound.
     */
    public PaddedImageSpan(Drawable drawable) {
        this(drawable, 0, 0);
    }

    public PaddedImageSpan(@NonNull Drawable drawable, int leftPadding, int rightPadding) {
        super(drawable);
        this.leftPadding = leftPadding;
        this.rightPadding = rightPadding;
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
        // Ascent and descent are relative to the baseline y, so this is the text's vertical
        // midpoint on the canvas; y=100, ascent=-30, descent=10 gives (10+100+100-30)/2 = 90.
        final int center = (fmPaint.descent + y + y + fmPaint.ascent) / 2;
        // Half of bounds.bottom is taken as half the height; for a 40px drawable whose bounds
        // start at 0, the top lands at 90 - 20 = 70.
        final int drawableTop = center - drawable.getBounds().bottom / 2;
        // save/restore keeps the translation from affecting later drawing on the same canvas.
        canvas.save();
        canvas.translate(x + leftPadding, drawableTop);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fmi) {
        Rect rect = getDrawable().getBounds();
        // fmi is null when only the width is requested, so the metrics are left alone.
        if (fmi != null) {
            final Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            final int fontHeight = fmPaint.descent - fmPaint.ascent;
            final int drHeight = rect.bottom - rect.top;
            final int centerY = fmPaint.ascent + fontHeight / 2;
            // The line's ascent and descent are replaced to span the drawable's height around the
            // text centre; ascent -30, descent 10 and a 60px drawable give centerY -10, ascent
            // -40, descent 20.
            fmi.ascent = fmi.top = centerY - drHeight / 2;
            fmi.bottom = fmi.descent = centerY + drHeight / 2;
        }
        // The right padding only widens the reported size; draw offsets by the left padding alone.
        return leftPadding + rect.right + rightPadding;
    }
}
