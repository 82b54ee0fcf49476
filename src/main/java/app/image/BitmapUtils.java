/*
 * Loads image files into memory at a reduced size and writes bitmaps to storage as PNG.
 * decodeSampledBitmap reads only the image bounds first, picks a whole-number sampling factor from
 * the requested size, then decodes and copies the result. The three save methods share one
 * pattern: they do nothing unless external storage is mounted, open a stream on the target file,
 * compress at quality 100, delete the file if an exception is thrown, and always attempt to close
 * the stream. Errors are printed rather than rethrown, so callers cannot tell failure from
 * success.
 */
package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Android 图片工具
 **/
public final class BitmapUtils {

    /**
     * Check whether the SD card is mounted.
     * return type :boolean,说明：是否能够对sd卡进行访问。
     */
    public static boolean isExternalStorageMounted() {
        // True only for the fully mounted state; a read-only mount reports a different state and
        // yields false.
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;

    }

    public static final Bitmap decodeSampledBitmap(String imagePath,
                                                   int reqWidth, int reqHeight) {
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds-only pass: no pixels are allocated, only outWidth and outHeight are filled
            // in.
            options.inJustDecodeBounds = true;
            // RGB_565 stores two bytes per pixel and drops alpha, halving memory against
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(imagePath, options);

            // Calculate inSampleSize
            final int height = options.outHeight;
            final int width = options.outWidth;
            float heightRatio, widthRatio;
            // An image already within both limits gets ratio 0, which the decoder treats as no
            // downsampling; an unreadable file leaves the dimensions at -1 and also lands here.
            if (width <= reqWidth && height <= reqHeight) {
                heightRatio = 0;
                widthRatio = 0;
            } else {
                widthRatio = ((float) width / (float) reqWidth);
                heightRatio = ((float) height / (float) reqHeight);
            }

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The larger ratio is truncated: 4000x3000 into 1000x1000 gives max(4.0, 3.0) = 4,
            // while 1500x1000 gives 1.5, truncated to 1, meaning full size.
            options.inSampleSize = (int) Math.max(widthRatio, heightRatio);

            final Bitmap decoded = BitmapFactory.decodeFile(imagePath, options);
            // If the second decode fails, decoded is null and this line throws, which the catch
            // turns into a null return.
            return Bitmap.createBitmap(decoded, 0, 0,
                    decoded.getWidth(), decoded.getHeight(), null, true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;

    }

    public static void saveBitmap(Bitmap bitmap, String imageUri)
    // save bitmap to sdcard
    {
        // When storage is not mounted nothing is written and no error is reported.
        if (BitmapUtils.isExternalStorageMounted()) {
            File localFile = new File(imageUri);
            FileOutputStream localFileOutputStream = null;

            try {
                // Creates or truncates the file; a missing parent directory throws here, leaving
                // the stream null.
                localFileOutputStream = new FileOutputStream(localFile);
                // Flush runs only after a successful compress; a null bitmap leaves an empty file
                // at the path.
                if ((bitmap != null)
                        && bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        localFileOutputStream))
                    localFileOutputStream.flush();
            } catch (Exception localException) {
                // Removes the partly written file after any exception while opening or
                // compressing.
                localFile.delete();
                localException.printStackTrace();
            } finally {
                try {
                    // If opening failed the stream is null, and the resulting exception is caught
                    // and printed below.
                    localFileOutputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }


    /****
     * 将图片文件复制到指定路径下
     * @param bitmap
     * @param imageUri
     */
    public static void saveBitmapCopy(Bitmap bitmap, String imageUri)
    // save bitmap to sdcard
    {
        // Writes the given bitmap exactly as saveBitmap does, encoding it as PNG at quality 100 to
        // imageUri.
        if (BitmapUtils.isExternalStorageMounted()) {
            File localFile = new File(imageUri);
            FileOutputStream localFileOutputStream = null;

            try {
                localFileOutputStream = new FileOutputStream(localFile);
                if ((bitmap != null)
                        && bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        localFileOutputStream))
                    localFileOutputStream.flush();
            } catch (Exception localException) {
                localFile.delete();
                localException.printStackTrace();
            } finally {
                try {
                    localFileOutputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    public static void saveBitmapToDir(Bitmap bitmap, String dir, String imageUri)
    // save bitmap to sdcard

    {
        if (BitmapUtils.isExternalStorageMounted()) {
            // The file name is resolved inside dir; the directory must already exist, since it is
            // not created here.
            File localFile = new File(dir, imageUri);
            FileOutputStream localFileOutputStream = null;

            try {
                localFileOutputStream = new FileOutputStream(localFile);
                if ((bitmap != null)
                        && bitmap.compress(Bitmap.CompressFormat.PNG, 100,
                        localFileOutputStream))
                    localFileOutputStream.flush();
            } catch (Exception localException) {
                // As in saveBitmap, an exception removes the partly written file before it is
                // printed.
                localFile.delete();
                localException.printStackTrace();
            } finally {
                try {
                    localFileOutputStream.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }
}
