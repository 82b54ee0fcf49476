/*
 * Glide transformation that draws the source bitmap through a shader into a rounded rectangle on a
 * pooled bitmap of the same size. Pixels outside that shape stay transparent. equals, hashCode and
 * the disk cache key are all built from radius and margin, so Glide treats two instances with the
 * same values as the same transformation and shares cached results between them.
 */
package transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Glide transformation that rounds the corners of a bitmap with the given radius (px), leaving a
 * transparent margin (px) on every side.
 */
public class RoundedCornersTransform extends BitmapTransformation {
    /**
     * Prefix of the disk cache key; it keeps these cache entries apart from those of other
     * transformations.
     */
    private static final String ID = "transform.RoundedCornersTransform";

    public final int radius;
    public final int margin;

    public RoundedCornersTransform(int radius, int margin) {
        this.radius = radius;
        this.margin = margin;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int width = toTransform.getWidth();
        int height = toTransform.getHeight();
        // The result keeps the source's own size; outWidth and outHeight are not used. The pooled
        // bitmap may hold old pixels.
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        result.setHasAlpha(true);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(toTransform, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The margin insets each side. For example, a 200×100 source with margin 10 gives the
        // rectangle 10,10 to 190,90, and the CLAMP shader still maps the source at its full size,
        // so the outer 10 pixels of the image are cut off rather than scaled.
        RectF rect = new RectF(margin, margin, width - margin, height - margin);
        canvas.drawRoundRect(rect, radius, radius, paint);
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof RoundedCornersTransform
                && ((RoundedCornersTransform) o).radius == radius
                && ((RoundedCornersTransform) o).margin == margin;
    }

    @Override
    public int hashCode() {
        return ID.hashCode() + radius * 1000 + margin * 10;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // With radius 8 and margin 4 the key text is the ID followed by "8_4". It must change
        // whenever equals would, or Glide would serve results cached for other settings.
        messageDigest.update((ID + radius + "_" + margin).getBytes(Charset.forName("UTF-8")));
    }
}
