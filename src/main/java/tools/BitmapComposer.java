/*
 * Loads an image on a new background thread through Glide, sampled to the requested width and
 * height, copies it, and draws the text onto the copy. The result or an error message goes to the
 * callback. Both callbacks run on that background thread, not the main thread, so callers must
 * switch threads before touching views.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.FutureTarget;
import com.peltebex.halozhuge.PelteBexApplication;

/**
 * 给图片加文字水印：在后台线程加载图片（本地路径或网址，按 width×height 取样），把 text 按行画在左下角，
 * 结果从后台线程交给回调。
 */
public class BitmapComposer {

    /**
     * Receives exactly one of the two calls per composeWatermark run, and only when a callback was
     * passed.
     */
    public interface WatermarkCallback {
        void onComposed(Bitmap bitmap);

        void onError(String errorMsg);
    }

    public static void composeWatermark(final String path, final String text, final int width, final int height,
                                        final int textSize, final int textColor, final WatermarkCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                FutureTarget<Bitmap> target = null;
                try {
                    // submit blocks nothing here; the blocking happens at target.get(), which is
                    // why the whole load runs off the main thread.
                    target = Glide.with(PelteBexApplication.getApplicationInstance())
                            .asBitmap().load(path).submit(width, height);
                    Bitmap source = target.get();
                    // Copies into a mutable ARGB_8888 bitmap so a Canvas can draw on it. The copy
                    // stays valid after the finally block hands the Glide-owned source back
                    // through clear.
                    Bitmap result = source.copy(Bitmap.Config.ARGB_8888, true);
                    drawText(result, text, textSize, textColor);
                    if (callback != null) {
                        callback.onComposed(result);
                    }
                } catch (Exception e) {
                    if (callback != null) {
                        // Some exceptions carry no message, so their toString is used and the
                        // error text is never null.
                        callback.onError(e.getMessage() == null ? e.toString() : e.getMessage());
                    }
                } finally {
                    // Clears the request in every outcome so Glide can reuse the loaded bitmap.
                    // target stays null only when the request itself failed to start.
                    if (target != null) {
                        Glide.with(PelteBexApplication.getApplicationInstance()).clear(target);
                    }
                }
            }
        }).start();
    }

    private static void drawText(Bitmap bitmap, String text, int textSize, int textColor) {
        // Empty or null text leaves the copied image unchanged, and it is still passed to
        // onComposed.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(textColor);
        paint.setTextSize(textSize);
        paint.setShadowLayer(2f, 1f, 1f, 0x80000000);
        String[] lines = text.split("\n");
        int margin = textSize;
        float lineHeight = textSize * 1.3f;
        // The first baseline is placed so that the last line sits one margin above the bottom
        // edge. For example, with textSize 40, three lines and height 1000, the margin is 40 and
        // the line height 52, so the baselines are 856, 908 and 960.
        float y = bitmap.getHeight() - margin - lineHeight * (lines.length - 1);
        Rect bounds = new Rect();
        for (String line : lines) {
            paint.getTextBounds(line, 0, line.length(), bounds);
            canvas.drawText(line, margin, y, paint);
            y += lineHeight;
        }
    }
}
