/*
 * Downloads the images of a list into a SharePics folder in the app cache, naming each file by the
 * hash of its URL plus .jpg, and reports to a ResultCallback. requestStoragePermission starts
 * downloadImages only after the all-files storage permission is granted. Each completed download
 * then passes through the synchronized markItemDone, which counts completions against the list
 * size. getCachePath rebuilds the same path from a URL, and findDownloadedPath looks an image up
 * in the media store by the same hash.
 */
package app.cache;

import permission.StrictPermissionInterceptor;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.List;

import hash.HashUtils;

public class ImageCacheDownloader {
    public ResultCallback callback;
    /**
     * Stops at images.size() - 1, because the last completion reports success instead of
     * incrementing.
     */
    public  int doneCount=0;
    public  String cacheDir;
    public Context context;
    public  List<ImageBean> images;

    public ImageCacheDownloader(Context context,List<ImageBean> images, ResultCallback callback) {
        this.cacheDir=context.getCacheDir().getAbsolutePath()+"/SharePics/";
        this.images = images;
        this.callback = callback;
        this.context=context;
    }



    public void requestStoragePermission() {
        // Any denial reports onFailed(null), so callbacks must accept a null throwable.
        XXPermissions.with(context)
                .permission(Manifest.permission.MANAGE_EXTERNAL_STORAGE)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                       downloadImages();
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        if (callback != null) {
                            callback.onFailed(null);
                        }

                    }
                });
    }
    /**
     * With an empty list no download starts and no callback ever fires.
     */
    public final void downloadImages() {
           for (int i = 0; i < images.size(); i++) {
           final String url = images.get(i).src;
           String name= HashUtils.hash(images.get(i).src)+".jpg";
            // The library retries a failed task up to five times before calling error; images with
            // the same src share one file path.
            FileDownloader.getImpl().create(url).setPath(cacheDir+name)
                    .setAutoRetryTimes(5)
                    .setListener(new FileDownloadListener() {
                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {
                            e.printStackTrace();
                            // A failure never reaches markItemDone, so if any image fails,
                            // onSuccess is not reported.
                            callback.onFailed(e);
                        }

                        @Override
                        public void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {

                        }

                        @Override
                        public void completed(BaseDownloadTask task) {
                            markItemDone();
                        }

                        @Override
                        public void pending(BaseDownloadTask task, int progress, int max) {

                        }

                        @Override
                        public void progress(BaseDownloadTask task, int progress, int max) {

                        }

                        @Override
                        public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void warn(BaseDownloadTask task) {

                        }

                        @Override
                        public void connected(BaseDownloadTask task, String eTag, boolean fromBreakpoint, int soFarBytes, int totalBytes) {

                        }

                        @Override
                        public void started(BaseDownloadTask task) {

                        }

                    }).start();


        }
    }


    // Reports success once every image has finished downloading
    public final synchronized void markItemDone() {
        // With three images, completions move doneCount from 0 to 1 and from 1 to 2, and the third
        // sees 2 >= 2 and reports success.
        if (doneCount >= images.size()-1) {
            callback.onSuccess();
        } else {
            doneCount++;
        }
    }
    /**
     * Static so a cached file can be located without an instance; it builds the same path that
     * downloadImages writes.
     */
    public static String getCachePath(Context context, String imageUrl) {
        return context.getCacheDir().getAbsolutePath() + "/SharePics/" + HashUtils.hash(imageUrl) + ".jpg";
    }


    public final String findDownloadedPath(ImageBean bean) {
        String[] projection = {MediaStore.Images.Media.DATA};
        String selection = MediaStore.Images.Media.DESCRIPTION + " = ?";
        String[] selectionArgs = {HashUtils.hash(bean.src)};
        // Finds media store images whose description equals the hash of the bean's src and returns
        // the file path of the first one, or null when none match; the cursor is closed either
        // way.
        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, selection, selectionArgs, null);
        if (cursor.moveToFirst()) {
            String path = cursor.getString(0);
            Log.e("checkImageHasDownLoad",path);
            cursor.close();
            return path;
        } else {
            cursor.close();
            return null;
        }
    }






    /**
     * onFailed may be called once per failing image, and with null when permission is denied.
     */
    public interface ResultCallback {
        void onSuccess();

        void onFailed(Throwable e);
    }
}
