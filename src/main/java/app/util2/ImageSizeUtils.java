/*
 * Computes one side of an image from the other while keeping the source width-to-height ratio. The
 * scaleHeight, calculateHeight and fitHeight overloads all just delegate to getScaledHeight. The
 * size methods return 0 instead of throwing for non-positive or unparsable sides, and the int cast
 * truncates the result toward zero. saveBitmap writes a PNG into the shared Pictures collection
 * through MediaStore.
 */
package app.util2;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.OutputStream;

/**
 * 按原图宽高比算显示尺寸，以及把图片存进系统相册。
 */
public class ImageSizeUtils {

    /** 宽为 targetWidth 时的高（按 width:height），宽或高不大于 0 时为 0 */
    public static int getScaledHeight(double width, double height, double targetWidth) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        // Example: a 1080 by 1920 source at targetWidth 360 gives 360 * 1920 / 1080 = 640, and a 3
        // by 2 source at targetWidth 100 gives 66.67, which is cut to 66.
        return (int) (targetWidth * height / width);
    }

    /** 同上，宽高为服务端给的字符串，读不出数字时为 0 */
    public static int getScaledHeight(String width, String height, double targetWidth) {
        // Strings such as " 750 " are trimmed and parsed, and an empty or non-numeric side becomes
        // 0, so the result is 0.
        return getScaledHeight(toDouble(width), toDouble(height), targetWidth);
    }

    public static int scaleHeight(double width, double height, double targetWidth) {
        return getScaledHeight(width, height, targetWidth);
    }

    public static int scaleHeight(String width, String height, double targetWidth) {
        return getScaledHeight(width, height, targetWidth);
    }

    public static int calculateHeight(double width, double height, double targetWidth) {
        return getScaledHeight(width, height, targetWidth);
    }

    public static int calculateHeight(String width, String height, double targetWidth) {
        return getScaledHeight(width, height, targetWidth);
    }

    public static int fitHeight(double width, double height, double targetWidth) {
        return getScaledHeight(width, height, targetWidth);
    }

    public static int fitHeight(String width, String height, double targetWidth) {
        return getScaledHeight(width, height, targetWidth);
    }

    /** 高为 targetHeight 时的宽 */
    public static int scaleWidth(double width, double height, double targetHeight) {
        if (width <= 0 || height <= 0) {
            return 0;
        }
        // Example: a 1080 by 1920 source at targetHeight 640 gives 640 * 1080 / 1920 = 360.
        return (int) (targetHeight * width / height);
    }

    private static double toDouble(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * 把图片以 PNG 存进系统相册（Pictures 目录），name 为文件名（不含扩展名）。成功返回图片的 Uri 字符串，失败为 null。
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String name) {
        if (context == null || bitmap == null) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The millisecond suffix gives repeated saves under the same name different file names.
        values.put(MediaStore.Images.Media.DISPLAY_NAME, (TextUtils.isEmpty(name) ? "image" : name) + "_" + System.currentTimeMillis() + ".png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // RELATIVE_PATH is a MediaStore column that was added in Android 10 (API 29).
        values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            return null;
        }
        try {
            OutputStream os = context.getContentResolver().openOutputStream(uri);
            if (os == null) {
                return null;
            }
            try {
                // PNG is lossless, so the quality argument has no effect on the output.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            } finally {
                os.close();
            }
            return uri.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
