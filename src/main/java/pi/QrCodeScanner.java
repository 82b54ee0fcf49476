/*
 * Decodes barcode text from image files or bitmaps with ZXing. scanFile first decodes a
 * downsampled copy of the file through decodeQrCode, which tries a multi-format reader with the
 * shared hints and then retries with a global-histogram binarizer. If that yields empty text,
 * scanFile loads the full image through MediaStore and tries a QR-only reader in decodeBitmap.
 * decodeHints is filled once in the static block and read by every decodeQrCode call.
 */
package pi;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.peltebex.halozhuge.PelteBexApplication;

import com.google.zxing.common.GlobalHistogramBinarizer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.common.HybridBinarizer;

public class QrCodeScanner {


    public static String decodedText;
    /**
     * Built once at class load and passed to each MultiFormatReader decode.
     */
    public static final Map<DecodeHintType, Object> decodeHints = new EnumMap<>(
            DecodeHintType.class);

    static {
        List<BarcodeFormat> allFormats = new ArrayList<>();
        allFormats.add(BarcodeFormat.AZTEC);
        allFormats.add(BarcodeFormat.CODABAR);
        allFormats.add(BarcodeFormat.CODE_39);
        allFormats.add(BarcodeFormat.CODE_93);
        allFormats.add(BarcodeFormat.CODE_128);
        allFormats.add(BarcodeFormat.DATA_MATRIX);
        allFormats.add(BarcodeFormat.EAN_8);
        allFormats.add(BarcodeFormat.EAN_13);
        allFormats.add(BarcodeFormat.ITF);
        allFormats.add(BarcodeFormat.MAXICODE);
        allFormats.add(BarcodeFormat.PDF_417);
        allFormats.add(BarcodeFormat.QR_CODE);
        allFormats.add(BarcodeFormat.RSS_14);
        allFormats.add(BarcodeFormat.RSS_EXPANDED);
        allFormats.add(BarcodeFormat.UPC_A);
        allFormats.add(BarcodeFormat.UPC_E);
        allFormats.add(BarcodeFormat.UPC_EAN_EXTENSION);

        decodeHints.put(DecodeHintType.TRY_HARDER, BarcodeFormat.QR_CODE);
        // The 17 formats listed above are the only ones MultiFormatReader will attempt.
        decodeHints.put(DecodeHintType.POSSIBLE_FORMATS, allFormats);
        decodeHints.put(DecodeHintType.CHARACTER_SET, "utf-8");
    }

    /**
     * QR-only decoding with no hints. It returns null for a null bitmap or when no readable code
     * is found.
     */
    public static String decodeBitmap(Bitmap mBitmap) {
        if (mBitmap == null) {
            return null;
        }
        try {
            // 数据转换：
            int width = mBitmap.getWidth();
            int height = mBitmap.getHeight();
            final int mPixels[] = new int[width * height];
            mBitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
            // 生成源
            RGBLuminanceSource source = new RGBLuminanceSource(width, height, mPixels);
            // HybridBinarizer thresholds each region locally, which suits uneven lighting.
            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
            return new QRCodeReader().decode(binaryBitmap).getText();
        } catch (NotFoundException | ChecksumException | FormatException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Bitmap loadBitmap(String imagePath) {
        Bitmap mBitmap = null;
        try {
            // Loads the image at full resolution through the application's content resolver and
            // returns null on an IO error.
            mBitmap = MediaStore.Images.Media.getBitmap(PelteBexApplication.getApplicationInstance().getContentResolver(), Uri.fromFile(new File(imagePath)));
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    public static Bitmap decodeSampledFile(String path) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, options);
            // Targets roughly 400 px of height. Heights under 400 give 0, so the factor becomes 1.
            // For 3000 px the ratio is 7, which the decoder rounds down to the power of two 4,
            // giving 750 px.
            int heightRatio = (int) (options.outHeight / 400.0f);
            if (heightRatio > 0) {
                options.inSampleSize = heightRatio;
            } else {
                options.inSampleSize = 1;
            }
            options.inJustDecodeBounds = false;
            // A missing or undecodable file yields null here.
            return BitmapFactory.decodeFile(path, options);
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * 将Bitmap图片的二维码转换为字符串
     *
     * @param bitmap bitmap
     * @return 解码信息
     */
    public static String decodeQrCode(Bitmap bitmap) {
        int width = 0;
        int height = 0;
        RGBLuminanceSource source = null;
        try {
            // A null bitmap throws here and is caught. The source is still null then, so the
            // method returns null.
            width = bitmap.getWidth();
            height = bitmap.getHeight();
            final int mPixels[] = new int[width * height];
            bitmap.getPixels(mPixels, 0, width, 0, 0, width, height);
            source = new RGBLuminanceSource(width, height, mPixels);

            final MultiFormatReader reader = new MultiFormatReader();
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source)), decodeHints).getText();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // 使用全局二值化再试一次
                if (source != null) {
                    final MultiFormatReader reader = new MultiFormatReader();
                    return reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), decodeHints).getText();
                }
            } catch (Throwable e1) {
                e1.printStackTrace();
            }
            return null;
        }
    }

    /**
     * 扫描图片中的二维码，返回消息
     *
     * @param path 图片路径
     * @return 扫描后的消息
     */

    public static String scanFile(String path) {
        // decodeSampledFile may return null, which decodeQrCode turns into a null result. The
        // full-resolution QR-only pass runs only when that result is null or empty.
        String result = QrCodeScanner.decodeQrCode(QrCodeScanner.decodeSampledFile(path));
        if (TextUtils.isEmpty(result)) {
            result = QrCodeScanner.decodeBitmap(QrCodeScanner.loadBitmap(path));
        }
        return result;
    }


}
