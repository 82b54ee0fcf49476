/*
 * Downloads a list of image URLs into an app-private cache folder and reports the batch through a
 * three-method callback. The public entry point first asks for the all-files storage permission.
 * Only when it is granted does each URL start as its own FileDownloader task, saved under the hash
 * of its URL. Completions from the tasks pass through one synchronized counter that turns them
 * into progress reports and a final success, while errors go straight to the callback.
 * getSharePicPath rebuilds the same file path, so other code can read a downloaded image without
 * holding an instance.
 */
package app.util3;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import hash.HashUtils;
import permission.StrictPermissionInterceptor;

import java.io.File;
import java.util.List;

public class ImageDownloader {
    private String cacheDir;
    private Context context;

    private List<ImageBean> images;
    private DownloadCallback callback;

    public ImageDownloader(Context context, List<ImageBean> images, DownloadCallback callback) {
        // Files land in <cache>/SharePics. getSharePicPath builds the same prefix, so the two must
        // change together.
        this.cacheDir = context.getCacheDir().getAbsolutePath() +  "/SharePics";
        this.images = images;
        this.callback = callback;
        this.context = context;
    }

    /**
     * 检查图片是否已经存在本地
     */
    private String findLocalPath(ImageBean bean) {
        String[] projection = new String[]{
                MediaStore.Images.Media.DATA
        };
        // Looks up a gallery row whose DESCRIPTION equals the hash of the image URL, which is the
        // tag ShareHelper writes when it inserts images. It returns that row's DATA file path, or
        // null when no row matches.
        final String selection = MediaStore.Images.Media.DESCRIPTION + " = ?";
        final String[] selectionArgs = new String[]{
                HashUtils.hash(bean.src)
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            String result = cursor.getString(0);
            Log.e("checkImageHasDownLoad", result);
            cursor.close();
            return result;
        }
        cursor.close();
        return null;
    }


    /**
     * 下载图片
     */
    private void downloadImages() {
        for (int i = 0; i < images.size(); i++) {
            String url = images.get(i).src;
            // The name is the URL hash plus .jpg, so equal URLs map to one file and
            // getSharePicPath can find it. A URL repeated in the list gives two tasks writing the
            // same path.
            String name = HashUtils.hash(images.get(i).src) + ".jpg";
            // 下载
            FileDownloader.getImpl().create(url).setPath(cacheDir + File.separator + name).setAutoRetryTimes(5).setListener(new FileDownloadListener() {
                @Override
                public void blockComplete(BaseDownloadTask task) {

                }

                @Override
                public void completed(BaseDownloadTask task) {
                    onImageDownloaded();
                }

                @Override
                public void connected(BaseDownloadTask task, String etag, boolean isContinue, int progress, int total) {

                }

                @Override
                public void error(BaseDownloadTask task, Throwable e) {
                    e.printStackTrace();
                    // Each failing task reports on its own and does not advance the counter, so
                    // one batch can produce several onFailed calls.
                    callback.onFailed(e);
                }

                @Override
                public void paused(BaseDownloadTask task, int def, int progress) {

                }

                @Override
                public void pending(BaseDownloadTask task, int def, int progress) {

                }

                @Override
                public void progress(BaseDownloadTask task, int def, int progress) {

                }

                @Override
                public void retry(BaseDownloadTask task, Throwable e, int def, int progress) {

                }

                @Override
                public void warn(BaseDownloadTask task) {

                }


            }).start();
        }
    }

    /**
     * 完成下载的总数量
     */
    private int completedCount = 0;


    /**
     * 完成单张下载
     */
    private synchronized void onImageDownloaded() {
        // With three images, the first completion sees count 0 and reports onProgress(1, 3), the
        // second reports onProgress(2, 3), and the third sees 2 >= 2 and calls onSuccess without a
        // final progress call. With an empty list no task starts, so neither callback ever fires.
        if (completedCount >= images.size() - 1) {
            callback.onSuccess();
        } else {
            callback.onProgress(++completedCount, images.size());
        }
    }

    /**
     * 检查图片文件权限,并开始下载流程
     */
    public void checkPermissionAndDownload() {
        // Nothing is downloaded until onGranted fires after the request has passed through
        // StrictPermissionInterceptor.
        XXPermissions.with(context)
                .permission("android.permission.MANAGE_EXTERNAL_STORAGE")
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        //获得存储权限
                       startDownload();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if(getCallback() != null){
                            // A denial passes a null cause, which the callbacks in ShareHelper
                            // treat as no toast.
                            getCallback().onFailed(null);
                        }
                    }
                });
    }

    private void startDownload() {
        downloadImages();
    }

    private DownloadCallback getCallback() {
        return callback;
    }

    public interface DownloadCallback {
        void onProgress(int current, int total);// 进度更新
        void onFailed(Throwable e);// 下载失败
        void onSuccess();// 下载成功
    }

    public static String getSharePicPath(Context context, String url) {
        // Must stay equal to the cacheDir + separator + hash + ".jpg" path that downloadImages
        // writes to.
        return context.getCacheDir().getAbsolutePath() + "/SharePics/" + HashUtils.hash(url) + ".jpg";
    }
}
