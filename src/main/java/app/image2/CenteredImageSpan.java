/*
 * Draws its drawable vertically centred on the text, placing the drawable's middle on the midpoint
 * of the paint's ascent and descent around baseline y. The line's top and bottom are not used, and
 * sizing is left to ImageSpan.
 */
package app.image2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;

// 自定义 ImageSpan，使图片垂直居中
public class CenteredImageSpan extends ImageSpan {


    public CenteredImageSpan(Context context, int drawableResId) {
        super(context, drawableResId);
    }

    @Override
    public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, @NonNull Paint paint) {
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int transY = (y + fm.descent + y + fm.ascent) / 2 - drawable.getBounds().bottom / 2; // 设置绘制的 Y 轴位置

        canvas.save();
        canvas.translate(x, transY); // 根据计算的坐标进行绘制
        drawable.draw(canvas);
        canvas.restore();
    }
}
