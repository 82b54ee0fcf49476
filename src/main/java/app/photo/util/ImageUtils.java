/*
 * Static helpers for photo files: read the EXIF orientation, rotate a decoded bitmap to match it,
 * check whether a file decodes as an image, and give back a Uri for display. getRotationDegree
 * feeds rotateImageToUri, and rotateBitmap does the turning for both rotateImageToUri and
 * loadRotatedBitmap, recycling the source bitmap it replaces.
 */
package app.photo.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;

public class ImageUtils {

    /**
     * Throwing here means the class is used only through its static methods.
     */
    public ImageUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }


    public static int getRotationDegree(String path) {
        // Stays 0 for any orientation other than the three rotations, including a missing tag
        // (read as ORIENTATION_NORMAL), mirrored orientations and a file that ExifInterface cannot
        // open.
        int rotationDegree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            //拿出是哪个方向
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                //顺时针旋转90度
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotationDegree = 90;
                    break;
                //顺时针旋转180度
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotationDegree = 180;
                    break;
                //顺时针旋转270度
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotationDegree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rotationDegree;
    }

    /*********** 一个是图片旋转后旋转回来供应显示，一个是旋转图片并保存至系统 **************/

    public static Uri rotateImageToUri(Activity activity, String path) {
        // With a degree such as 90, the file is decoded, rotated and written as a new image
        // through MediaStore insertImage, and the returned string is parsed into a content Uri.
        // With 0, the original file is referenced directly and no copy is made.
        int degree = ImageUtils.getRotationDegree(path);
        if (degree != 0) {
            Bitmap bitmap = ImageUtils.rotateBitmap(BitmapFactory.decodeFile(path), degree);
            return Uri.parse(MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * The decoded bitmap is recycled inside rotateBitmap when a rotated copy is made; only that copy is returned.
     */
    public static Bitmap loadRotatedBitmap(String pathname, int rotateDegree) {
        return ImageUtils.rotateBitmap(BitmapFactory.decodeFile(pathname), rotateDegree);
    }

    public static Boolean isImageValid(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the header, so no pixel memory is allocated. If decoding
        // fails, outWidth and outHeight are -1, which the check below treats as invalid, together
        // with 0.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        //检验图像是否有效
        Log.e("opts", "optionWidth:" + options.outWidth + "\toptionHeight:" + options.outHeight);
        int optionWidth = options.outWidth, optionHeight = options.outHeight;
        if (optionWidth != -1 && optionHeight != -1 && optionWidth != 0 && optionHeight != 0) {
            return Boolean.TRUE;
        } else {
            return Boolean.FALSE;
        }
    }

    /******
     * 第一步创建了一个二维变换的矩阵Matrix()，然后用Matrix的postRotate指向旋转度数，
     * 使用Bitmap的createBitmap静态方法创建一个新的Bitmap，
     * 将原始Bitmap从0,0点开始，原始Bitmap的高宽，连同新的值一起传入，
     * 这里需要指出的一点是创建新的Bitmap的源头是原始的Bitmap（就是说你不能旋转原始Bitmap+50度再旋转原始Bitmap+100度，
     * 因为是每次都是从原始Bitmap开始的）。
     *********************************/
    public static Bitmap rotateBitmap(Bitmap bmSrc, int degree) {

        Matrix matrix = new Matrix();//矩阵
        matrix.postRotate(degree);//旋转
        //在原Bitmap上创建图像
        Bitmap bmDest = Bitmap.createBitmap(bmSrc, 0, 0, bmSrc.getWidth(), bmSrc.getHeight(), matrix, true);
        //回收原始Bitmap
        if (bmDest != bmSrc && !bmSrc.isRecycled()) {
            // createBitmap may return the source itself when the matrix changes nothing, for
            // example degree 0 over the full bitmap. The identity check keeps that case from
            // recycling the bitmap that is returned.
            bmSrc.recycle();
        }
        return bmDest;
    }
}
