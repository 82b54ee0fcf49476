package composer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.File;
import java.util.List;

import bitmap.BitmapUtil;

/**
 * Composes one card page image from files: the photos first, the template images over them, each
 * stretched over a 750 x 1220 page, and saves it as PNG.
 */
public class ImageMakerHelper {

    public static final int PAGE_WIDTH = 750;
    public static final int PAGE_HEIGHT = 1220;

    /**
     * Returns the path of the saved image (named from id, in the cache folder), or null when it
     * could not be saved.
     */
    public static String composeImage(Context context, List<String> photoPaths, List<String> templatePaths, String id) {
        Bitmap page = Bitmap.createBitmap(PAGE_WIDTH, PAGE_HEIGHT, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(page);
        canvas.drawARGB(0xFF, 0xFF, 0xFF, 0xFF);
        drawAll(canvas, photoPaths);
        drawAll(canvas, templatePaths);
        String path = new File(context.getCacheDir(), "compose_" + id + ".png").getAbsolutePath();
        boolean saved = BitmapUtil.saveBitmap(page, path, Bitmap.CompressFormat.PNG, true);
        return saved ? path : null;
    }

    private static void drawAll(Canvas canvas, List<String> paths) {
        if (paths == null) {
            return;
        }
        Rect target = new Rect(0, 0, PAGE_WIDTH, PAGE_HEIGHT);
        for (String path : paths) {
            if (path == null) {
                continue;
            }
            Bitmap bitmap = BitmapUtil.decodeBitmap(path, PAGE_WIDTH, PAGE_HEIGHT);
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, target, null);
                bitmap.recycle();
            }
        }
    }
}
