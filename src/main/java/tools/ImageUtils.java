package tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * Saves a picture into the phone's gallery.
 */
public class ImageUtils {

    /** Adds the bitmap to the gallery under title; false when it could not be saved. */
    public static boolean saveBitmap(Context context, Bitmap bitmap, String title) {
        if (context == null || bitmap == null) {
            return false;
        }
        String uri = MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, title, title);
        return uri != null;
    }
}
