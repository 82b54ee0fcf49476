package com.peltebex.halozhuge.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads picked photos and videos, or a bitmap, to Qiniu through {@link QiniuUploader} and reports
 * each file's stored address (a JSON text with base_url, path, width and height). A cancelled
 * upload reports nothing more.
 */
public class ImageUploader {

    /** What happens to an upload; all calls come on the main thread. */
    public interface UploadCallback {
        void onStart();

        /** The number of files done so far, as text. */
        void onProgress(String progress);

        void onSuccess(List<String> urls);

        void onFailure(String error);
    }

    private static final ImageUploader INSTANCE = new ImageUploader();
    private volatile boolean cancelled;

    public static ImageUploader getInstance() {
        return INSTANCE;
    }

    /** True drops the running upload's results; false before a new upload. */
    public void setCancel(boolean cancel) {
        cancelled = cancel;
    }

    /**
     * @param module where the files are used, sent along as the file's x:module; "" for none
     */
    public void upload(Context context, String module, List<ImageVideoItem> items, UploadCallback callback) {
        QiniuUploader.getInstance().uploadImageItemsWithParams(context, params(module), items, forward(callback));
    }

    public void uploadBitmap(Context context, Map<String, String> params, Bitmap bitmap, UploadCallback callback) {
        QiniuUploader.getInstance().uploadBitmap(context, params, bitmap, forward(callback));
    }

    private static Map<String, String> params(String module) {
        if (TextUtils.isEmpty(module)) {
            return null;
        }
        Map<String, String> params = new HashMap<>();
        params.put("x:module", module);
        return params;
    }

    private QiniuUploader.UploadCallback forward(final UploadCallback callback) {
        return new QiniuUploader.UploadCallback() {
            @Override
            public void onStart() {
                if (!cancelled && callback != null) {
                    callback.onStart();
                }
            }

            @Override
            public void onSuccess(List<String> urls) {
                if (!cancelled && callback != null) {
                    callback.onSuccess(urls);
                }
            }

            @Override
            public void onError() {
                if (!cancelled && callback != null) {
                    callback.onFailure("上传失败，请检查网络后重试");
                }
            }

            @Override
            public void onProgress(String progress) {
                if (!cancelled && callback != null) {
                    callback.onProgress(progress);
                }
            }
        };
    }
}
