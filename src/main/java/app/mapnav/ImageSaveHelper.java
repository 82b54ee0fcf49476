package app.mapnav;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.OutputStream;

/**
 * Saves a bitmap into the device's image gallery (MediaStore) and returns its content Uri.
 */
public class ImageSaveHelper {

    /**
     * Compresses the bitmap in the given format and quality into a new gallery entry. Returns the
     * entry's Uri, or null when it could not be written. recycle frees the bitmap afterwards.
     */
    public static Uri saveBitmap(Context context, Bitmap bitmap, Bitmap.CompressFormat format, int quality, boolean recycle) {
        if (context == null || bitmap == null) {
            return null;
        }
        boolean png = format == Bitmap.CompressFormat.PNG;
        long now = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "IMG_" + now + (png ? ".png" : ".jpg"));
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, png ? "image/png" : "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, now);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        try {
            uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                OutputStream out = resolver.openOutputStream(uri);
                try {
                    if (out == null || !bitmap.compress(format, quality, out)) {
                        resolver.delete(uri, null, null);
                        uri = null;
                    }
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
        } catch (Exception e) {
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            uri = null;
        }
        if (recycle) {
            bitmap.recycle();
        }
        return uri;
    }
}
