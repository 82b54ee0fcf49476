/*
 * Media helpers: sampled bitmap decoding and scaling, reading a capture date from EXIF or video
 * metadata, and copying a video into the public gallery. decodeSampledBitmap does a bounds-only
 * decode, picks a power-of-two sample size with calculateInSampleSize, decodes, and then lets
 * scaleBitmap resize to the exact request and recycle the intermediate bitmap. Both EXIF readers
 * refuse paths containing "Screenshots/", showing a toast and returning null. saveVideoToAlbum
 * inserts through MediaStore on Android 10 and later, or copies into DCIM and runs a media scan on
 * earlier versions; both paths share the private copy loop.
 */
package pi;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.toast.ToastUtil;
import log.Logger;
import app.config4.LocaleStrings;

public class MediaUtils {

    /**
     * The factor doubles while both halved dimensions divided by it still exceed the request. For
     * example, 4000x3000 with a 500x500 request has halves 2000x1500: at 1 both exceed, so it
     * becomes 2; at 1000x750 it becomes 4; at 500x375, 500 > 500 fails, so the result is 4 and the
     * image decodes near 1000x750.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        int height = options.outHeight;
        int width = options.outWidth;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int desWidth, int desHeight) {
        Bitmap resultBitmap = null;
        // A non-positive target size returns null and leaves the input bitmap unrecycled.
        if (desHeight > 0 & desWidth > 0) {
            resultBitmap = Bitmap.createScaledBitmap(bitmap, desWidth, desHeight, false);
            // createScaledBitmap can hand back the same instance when the size already matches.
            // Recycling only a distinct source keeps the returned bitmap usable.
            if (bitmap != resultBitmap) {
                bitmap.recycle();
            }
        }
        return resultBitmap;
    }

    public static  Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth/outHeight and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap sampled = BitmapFactory.decodeFile(filePath, options);
        if (sampled == null) {
            return null;
        }
        // The final size is exactly reqWidth x reqHeight, so the aspect ratio is not kept.
        return scaleBitmap(sampled, reqWidth, reqHeight);
    }

    @SuppressLint("NewApi")
    public static String getExifDate(String path) {
        String time = "";
        String[] date = null;
        if(path.contains("Screenshots/")) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getOriginalCameraUploadHint() + "...");
            return null;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // 图片的拍摄时间
            time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if(time == null || TextUtils.isEmpty(time)) {
                return null;
            }
            Logger.logMessage("-time--" + time);
            // EXIF original time has the form "YYYY:MM:DD HH:MM:SS". Splitting on the space and
            // replacing colons in the first part yields "YYYY-MM-DD".
            date = time.split(" ");
            if (date.length > 0) {
                date[0] = date[0].replace(":", "-");

            }
            time = date[0];
            Logger.logMessage("-time--" + time);
        } catch (IOException e) {
            // A file that cannot be read as EXIF returns null, the same result as a missing tag.
            e.printStackTrace();
            time = null;
        }
        return time;
    }


    @SuppressLint("NewApi")
    public static String getExifDateTime(String path) {
        String time = "";
        String[] date = null;
        if(path.contains("Screenshots/")) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getOriginalCameraUploadHint() + "...");
            return null;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            // 图片的拍摄时间
            time = exifInterface.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL);
            if(time == null || TextUtils.isEmpty(time)) {
                return null;
            }
            Logger.logMessage("-time--" + time);
            // Only the date part gets dashes, so the result looks like "YYYY-MM-DD HH:MM:SS".
            date = time.split(" ");
            if (date.length > 0) {
                date[0] = date[0].replace(":", "-");
            }
            if (date.length > 1) {
                time = date[0] + " " + date[1];
            } else {
                time = date[0];
            }
            Logger.logMessage("-time--" + time);
        } catch (IOException e) {
            e.printStackTrace();
            time = null;
        }
        return time;
    }

    /**
     * Returns null when the source cannot be set or the file has no date entry. The string comes
     * back exactly as the retriever reports it.
     */
    public static String getVideoDate(String videoPath) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        String date = null;
        try {
            mmr.setDataSource(videoPath);
            date = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return date;
    }

    /**
     * Copies a video file into the phone's album (Movies on Android 10 and later, DCIM before),
     * so the gallery shows it. Returns false when the copy fails.
     */
    public static boolean saveVideoToAlbum(Context context, String videoPath) {
        File source = new File(videoPath);
        // A null context or a missing source file fails before anything is written to the store.
        if (context == null || !source.exists()) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The MediaStore row goes under Movies, and its MIME type is always video/mp4
                // whatever the source format.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Video.Media.DISPLAY_NAME, source.getName());
                values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
                values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_MOVIES);
                Uri uri = context.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                if (uri == null) {
                    return false;
                }
                try (InputStream in = new FileInputStream(source);
                     OutputStream out = context.getContentResolver().openOutputStream(uri)) {
                    if (out == null) {
                        // Deleting the row just inserted keeps an empty entry out of the gallery
                        // when no stream opens.
                        context.getContentResolver().delete(uri, null, null);
                        return false;
                    }
                    copy(in, out);
                } catch (IOException e) {
                    // The same cleanup applies when the copy fails partway through.
                    context.getContentResolver().delete(uri, null, null);
                    return false;
                }
            } else {
                File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // DCIM is created if absent. A file already there with the same name is
                // overwritten.
                if (!dir.exists() && !dir.mkdirs()) {
                    return false;
                }
                File target = new File(dir, source.getName());
                try (InputStream in = new FileInputStream(source);
                     OutputStream out = new java.io.FileOutputStream(target)) {
                    copy(in, out);
                }
                // The scan runs asynchronously, so true is returned before the gallery has indexed
                // the file.
                MediaScannerConnection.scanFile(context, new String[]{target.getAbsolutePath()}, new String[]{"video/mp4"}, null);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        // Reading stops when read returns -1 at end of stream.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
    }
}
