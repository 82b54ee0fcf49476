/*
 * Decodes bitmaps from resources or files, optionally sampled down, makes blurred, cropped and
 * scaled copies, draws a laid-out view into a bitmap, and encodes bitmaps to bytes or files. All
 * methods are static and keep no state. blur drives boxBlur, which walks the rows or columns of
 * one flat ARGB array through index. The overloads that take recycle free the source, so callers
 * must not use that bitmap afterwards.
 */
package bitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Bitmap helpers: decode, blur, draw a view, encode and save.
 */
public class BitmapUtil {

    public static Bitmap decodeResource(Resources resources, int resId) {
        return BitmapFactory.decodeResource(resources, resId);
    }

    public static Bitmap loadBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /**
     * A blurred copy: the bitmap is scaled by scale (0..1], blurred with a box blur of the given
     * radius in three passes, and returned at the scaled size.
     */
    public static Bitmap blur(Bitmap source, float scale, float radius) {
        if (source == null) {
            return null;
        }
        // The size is rounded and never drops below 1, so createScaledBitmap gets a valid size:
        // 1000x600 at 0.1 gives 100x60, and 5x5 at 0.05 gives 1x1.
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // A mutable ARGB_8888 copy lets setPixels work and yields the 0xAARRGGBB ints that boxBlur
        // splits into channels.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] buffer = new int[w * h];
        // Each pass blurs rows from pixels into buffer, then columns from buffer back into pixels,
        // so the result ends up in pixels again. Repeating the box pass three times softens its
        // square edges.
        for (int pass = 0; pass < 3; pass++) {
            boxBlur(pixels, buffer, w, h, r, true);
            boxBlur(buffer, pixels, w, h, r, false);
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each channel over a sliding window of 2r+1 pixels along every row or column.
     * Positions past either end reuse the edge pixel, so the borders keep their colour.
     */
    private static void boxBlur(int[] in, int[] out, int w, int h, int r, boolean horizontal) {
        int lines = horizontal ? h : w;
        int len = horizontal ? w : h;
        for (int line = 0; line < lines; line++) {
            // The first window covers -r..r with clamping: for r=2, pixel 0 counts three times,
            // then pixels 1 and 2 are added. count is always 2r+1.
            int a = 0, red = 0, g = 0, b = 0, count = 0;
            for (int i = -r; i <= r; i++) {
                int idx = index(line, Math.min(Math.max(i, 0), len - 1), w, horizontal);
                int c = in[idx];
                a += c >>> 24; red += (c >> 16) & 0xff; g += (c >> 8) & 0xff; b += c & 0xff; count++;
            }
            for (int i = 0; i < len; i++) {
                // Integer division truncates, so channels 255, 255 and 254 average to 254.
                out[index(line, i, w, horizontal)] = ((a / count) << 24) | ((red / count) << 16) | ((g / count) << 8) | (b / count);
                // Slide the window from [i-r, i+r] to [i-r+1, i+r+1] by dropping pixel i-r and
                // adding pixel i+r+1. Both are clamped like the first window, so the sums stay
                // exact: with r=1 and len=3, after i=0 one copy of pixel 0 leaves and pixel 2
                // enters.
                int outIdx = index(line, Math.min(Math.max(i - r, 0), len - 1), w, horizontal);
                int inIdx = index(line, Math.min(i + r + 1, len - 1), w, horizontal);
                int co = in[outIdx], ci = in[inIdx];
                a += (ci >>> 24) - (co >>> 24);
                red += ((ci >> 16) & 0xff) - ((co >> 16) & 0xff);
                g += ((ci >> 8) & 0xff) - ((co >> 8) & 0xff);
                b += (ci & 0xff) - (co & 0xff);
            }
        }
    }

    /**
     * In a row pass, line is the row and pos the column; a column pass swaps them. In both cases w
     * is the row stride.
     */
    private static int index(int line, int pos, int w, boolean horizontal) {
        return horizontal ? line * w + pos : pos * w + line;
    }

    /** Draws the view as it is laid out into a new bitmap. */
    public static Bitmap viewToBitmap(View view) {
        // Width and height are raised to 1 because createBitmap rejects zero sizes, so a view that
        // is not yet laid out gives a 1x1 bitmap.
        int w = Math.max(1, view.getWidth());
        int h = Math.max(1, view.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static Bitmap captureView(View view) {
        return viewToBitmap(view);
    }

    public static Bitmap bitmapFromView(View view) {
        return viewToBitmap(view);
    }

    /** The bitmap encoded in the format at full quality. */
    public static byte[] bitmapToBytes(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 100, out);
        return out.toByteArray();
    }

    /** The bitmap encoded in the format at quality 80, for upload. */
    public static byte[] compressBitmap(Bitmap bitmap, Bitmap.CompressFormat format) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(format, 80, out);
        return out.toByteArray();
    }

    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format) {
        if (bitmap == null || path == null) {
            return false;
        }
        // Missing parent folders are created first. If that fails, opening the stream throws and
        // the method returns false.
        File parent = new File(path).getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(format, 100, out);
        } catch (IOException e) {
            return false;
        }
    }

    /** Decodes the file at path, sampled down to about reqWidth x reqHeight. */
    public static Bitmap decodeBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        if (reqWidth > 0 && reqHeight > 0) {
            // The sample doubles only while one more halving still meets both requested sides. For
            // example, 4000x3000 asked for 1000x700 stops at 4 (1000x750), because 8 would give
            // only 500 wide. A non-positive request keeps sample 1.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2;
            }
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    /** The part of the bitmap at (x, y) of size width x height; recycle frees the source. */
    public static Bitmap cropBitmap(Bitmap source, int x, int y, int width, int height, boolean recycle) {
        if (source == null) {
            return null;
        }
        // createBitmap may return the source itself when the region covers all of it, so the
        // source is recycled only when a distinct bitmap came back.
        Bitmap result = Bitmap.createBitmap(source, x, y, width, height);
        if (recycle && result != source) {
            source.recycle();
        }
        return result;
    }

    /** The bitmap scaled by scaleX and scaleY; recycle frees the source. */
    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY, boolean recycle) {
        if (source == null) {
            return null;
        }
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.postScale(scaleX, scaleY);
        // The same check applies here, because an identity scale can return the source.
        Bitmap result = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycle && result != source) {
            source.recycle();
        }
        return result;
    }

    /** Saves the bitmap; recycle frees it afterwards. */
    public static boolean saveBitmap(Bitmap bitmap, String path, Bitmap.CompressFormat format, boolean recycle) {
        boolean saved = saveBitmap(bitmap, path, format);
        // The bitmap is recycled even when saving failed.
        if (recycle && bitmap != null) {
            bitmap.recycle();
        }
        return saved;
    }
}
