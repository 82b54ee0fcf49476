/*
 * Renders drawables onto white-backed bitmaps and converts bitmap pixels into YUV420 bytes: a full
 * luma plane followed by interleaved V,U chroma pairs. bitmapToYuv420 reads the pixels, sizes the
 * output, delegates the conversion to encodeYuv420, and then recycles the input bitmap.
 */
package pi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapConverter {

    /**
     * The white rectangle is painted first, so transparent parts of the drawable end up white.
     * Drawables with no intrinsic size report -1, and createBitmap rejects that size.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        canvas.drawRect(0, 0, width, height, mPaint);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    public static void encodeYuv420(byte[] yuv420, int[] rgb, int width, int height) {
        final int frameSize = width * height;

        int y = 0;
        int uv = frameSize;
        int index = 0;

        for (int j = 0; j < height; ++j) {
            for (int i = 0; i < width; ++i) {
                int R = (rgb[index] & 0xff0000) >> 16;
                int G = (rgb[index] & 0xff00) >> 8;
                int B = rgb[index] & 0xff;
                ++index;

                // Fixed-point RGB to YUV. For example, white (255,255,255) gives Y =
                // (220*255+128)>>8 + 16 = 219 + 16 = 235.
                int Y = ((66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
                int U = ((-38 * R - 74 * G + 112 * B + 128) >> 8) + 128;
                int V = ((112 * R - 94 * G - 18 * B + 128) >> 8) + 128;

                Y = Math.max(0, Math.min(Y, 255));
                U = Math.max(0, Math.min(U, 255));
                V = Math.max(0, Math.min(V, 255));

                yuv420[y++] = (byte) Y;
                // Chroma is taken from the top-left pixel of each 2x2 block and written V before
                // U.
                if ((j % 2 == 0) && (i % 2 == 0)) {
                    yuv420[uv++] = (byte) V;
                    yuv420[uv++] = (byte) U;
                }
            }
        }
    }

    public static byte[] bitmapToYuv420(int width, int height, Bitmap bitmap) {
        final int[] rgb = new int[width * height];
        bitmap.getPixels(rgb, 0, width, 0, 0, width, height);

        // w*h luma bytes plus w*h/2 chroma bytes; for example, 4x2 gives 8 + 4 = 12.
        final byte[] yuv420 = new byte[3 * (width * height) / 2];
        encodeYuv420(yuv420, rgb, width, height);
        // The caller's bitmap is recycled here and must not be drawn or read afterwards.
        bitmap.recycle();

        return yuv420;
    }

}
