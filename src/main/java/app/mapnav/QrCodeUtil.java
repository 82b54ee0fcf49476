/*
 * Renders a text string as a black-and-white QR code bitmap of the requested pixel size using
 * ZXing, returning null when it cannot.
 */
package app.mapnav;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;

import java.util.Hashtable;

public class QrCodeUtil {

    public static Bitmap createQrBitmap(String content, int widthPix, int heightPix) {
        try {
            // Null or empty content, or a width or height of zero or less, returns null before any
            // encoding starts.
            if (TextUtils.isEmpty(content) || widthPix <= 0 || heightPix <= 0) {
                return null;
            }
            //配置参数
            Hashtable hashtable = new Hashtable();
            hashtable.put(EncodeHintType.CHARACTER_SET, "utf-8");
            //容错级别
            hashtable.put(EncodeHintType.ERROR_CORRECTION, "H");
            //设置空白边距的宽度
            hashtable.put(EncodeHintType.MARGIN, "2");


            com.google.zxing.common.BitMatrix bitMatrix = new com.google.zxing.qrcode.QRCodeWriter().encode(content,
                    BarcodeFormat.QR_CODE, widthPix, heightPix, hashtable);


            //像素数组
            int[] pixels = new int[widthPix * heightPix];
            // Pixels are stored row by row, so point (x, y) goes to index y*widthPix+x; for
            // example, x=3 and y=2 at width 100 is index 203. Set cells become opaque black and
            // clear cells opaque white.
            for (int y = 0; y < heightPix; y++) {
                for (int x = 0; x < widthPix; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * widthPix + x] = 0xff000000;
                    } else {
                        pixels[y * widthPix + x] = 0xffffffff;
                    }
                }
            }
            //创建图片
            Bitmap bitmap = Bitmap.createBitmap(widthPix, heightPix, Bitmap.Config.ARGB_8888);
            //设置图片像素
            bitmap.setPixels(pixels, 0, widthPix, 0, 0, widthPix, heightPix);
            return bitmap;
        } catch (WriterException e) {
        }
        // A WriterException during encoding is swallowed and also ends here with null, so callers
        // must check the result.
        return null;
    }

}
