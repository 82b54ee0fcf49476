/*
 * Compresses each picked image for the picture picker and reports, for each source, either a
 * compressed file path or null. For each Uri, compress reads the image bounds without decoding
 * pixels, checks the byte count against the size threshold, and picks a power-of-two sample size.
 * It then decodes the image and writes a JPEG into cache/compress. Results are keyed by the file
 * path for file Uris and by the full Uri string for any other scheme. An exception for one image
 * is printed, and only that image gets null.
 */
package app.picture.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.luck.picture.lib.engine.CompressFileEngine;
import com.luck.picture.lib.interfaces.OnKeyValueResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * 选图后的压缩：长边超过 1920 像素的图片按 2 的幂缩小，再以 JPEG 质量 80 存到缓存目录。
 * 100KB 以下的图片和非图片不压缩；压缩失败时回传 null，相册用原图。
 */
public class LubanCompressEngine implements CompressFileEngine {

    private static final int MAX_SIDE = 1920;
    /**
     * This is 100 KB. readLength stops counting once it has seen this many bytes, so its result
     * only tells whether the file reaches this size.
     */
    private static final long IGNORE_BELOW = 100 * 1024;

    @Override
    public void onStartCompress(Context context, ArrayList<Uri> source, OnKeyValueResultCallbackListener call) {
        for (Uri uri : source) {
            String out = null;
            try {
                out = compress(context, uri);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (call != null) {
                call.onCallback("file".equals(uri.getScheme()) ? uri.getPath() : uri.toString(), out);
            }
        }
    }

    private String compress(Context context, Uri uri) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        long available = readLength(context, uri);
        BitmapFactory.decodeStream(in, null, bounds);
        in.close();
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0 || available < IGNORE_BELOW) {
            return null;
        }
        int sample = 1;
        // Example: a 4000 by 3000 image gives 4000 > 1920, so sample becomes 2; then 2000 > 1920,
        // so sample becomes 4; at 1000 the loop stops, and the decoded bitmap is about 1000 by
        // 750.
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        in = context.getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
        in.close();
        if (bitmap == null) {
            return null;
        }
        File dir = new File(context.getCacheDir(), "compress");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // The millisecond time plus the Uri hash usually gives different names to images written
        // within the same millisecond.
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + "_" + Math.abs(uri.hashCode()) + ".jpg");
        OutputStream os = new FileOutputStream(file);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
        } finally {
            os.close();
            bitmap.recycle();
        }
        return file.getAbsolutePath();
    }

    private static long readLength(Context context, Uri uri) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            return 0;
        }
        long total = 0;
        byte[] buf = new byte[8192];
        int n;
        try {
            while (total < IGNORE_BELOW && (n = in.read(buf)) != -1) {
                total += n;
            }
        } finally {
            in.close();
        }
        return total;
    }
}
