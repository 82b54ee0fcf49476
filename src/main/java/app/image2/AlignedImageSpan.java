/*
 * Draws an image span at one of three heights and reports its size to text layout. draw puts the
 * drawable's bottom on the line bottom, raises it by the font descent for ALIGN_BASELINE, or
 * centres it between ascent and descent when mVerticalAlignment equals spanAlign. getSize returns
 * the drawable's right bound as the width and, when metrics are passed in, rewrites them around
 * the drawable's centre.
 */
package app.image2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

public class AlignedImageSpan extends ImageSpan {

    public int spanAlign = 2;

    public AlignedImageSpan(Context context, int resourceId) {
        super(context, resourceId);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();


        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = bottom - drawable.getBounds().bottom;
        if (mVerticalAlignment == ALIGN_BASELINE) {
            transY -= fm.descent;
        } else if (mVerticalAlignment == spanAlign) {
            // Example: with y 100, ascent -40 and descent 10, the midpoint is 85, so a drawable
            // whose bounds end at 30 is shifted to 70 and spans 70 to 100.
            transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2; // 设置绘制的 Y 轴位置
        }
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();
        if (fm != null) {
            Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
            int fontHeight = fmPaint.bottom - fmPaint.top;
            int drHeight = rect.bottom - rect.top;


            // With a 60-pixel font and a 40-pixel drawable, the centre is 20, top is 5 and bottom
            // is 35, so ascent and top become -35 and descent and bottom become 5.
            int centerY = drHeight / 2;
            int top = centerY - fontHeight / 4;
            int bottom = centerY + fontHeight / 4;

            fm.ascent = -bottom;
            fm.top = -bottom;
            fm.bottom = top;
            fm.descent = top;
        }
        return rect.right;
    }

    public AlignedImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context, resourceId, verticalAlignment);
    }

}
