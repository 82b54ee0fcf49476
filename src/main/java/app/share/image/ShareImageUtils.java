/*
 * Downloads share images, makes sure each one has a MediaStore row keyed by a hash of its URL,
 * reloads them as bitmaps, and either copies them to a temp directory or hands them to WeChat.
 * saveImagesToPhone and shareToWeiXin wrap the URLs in ImageBeans and let an ImageCacheDownloader
 * request storage permission and fetch them. Its success callback resolves each URL to a gallery
 * URI, first through inserImagetUri and otherwise by decoding the cached file into
 * saveBitmap2GalleryHav. shareToTimeline resolves URIs the same way, without downloading, from
 * files already in the cache. ShareCallback reports start, completion and error to the caller.
 */
package app.share.image;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.util.Log;

import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util3.ShareHelper;
import app.cache.ImageCacheDownloader;

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.marketing.sharepics.bean.BaseShareForWardBean;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import log.Logger;
import wechat.ShareOptions;
import wechat.WeChatShare;
import arrays.StringArrayUtils;
import library.util.JsonUtils;
import hash.HashUtils;
import apps.AppUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareImageUtils {


    /**
     * onComplete receives false from every caller in this class; onError is raised when a download
     * fails or when saving or resolving a gallery image throws.
     */
    public interface ShareCallback {
        void onStart();

        void onComplete(boolean shouldA);

        void onError();
    }

    // region Path helpers
    public static String getSharePath(Context context) {
        // Alias of getShareTempDir, so it also creates the directory when it is missing.
        return getShareTempDir(context);
    }

    // endregion

    public static void saveBitmap(Context context, Bitmap[] bitmaps) {
        // Leads to saveBitmapsInBackground with sharing off, so the copy happens on a new thread
        // and this returns at once.
        saveBitmaps(context, bitmaps);
    }


    public static Bitmap[] getBitmaps(Context context, List<Uri> uris) {
        // The array keeps the order of the URIs and holds null where a URI could not be loaded.
        return loadBitmaps(context, uris);
    }

    /**
     * Finds the MediaStore row whose DESCRIPTION is the URL hash saveBitmap2GalleryHav writes on
     * every Android version (its DATA path is set only below Android 10). Both methods must use the
     * same hash, or the lookup misses and the image is inserted again. Returns null when there is
     * no row.
     */
    public static Uri inserImagetUri(Context context, String haloUrl) {
        String[] projection = {MediaStore.Images.ImageColumns._ID};
        ContentResolver cr = context.getContentResolver();
        Cursor query = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, StringArrayUtils.copyOf(projection),
                MediaStore.Images.ImageColumns.DESCRIPTION + " = ?", StringArrayUtils.copyOf(new String[]{HashUtils.hash(haloUrl)}), null);


        // Only the first matching row is used if several rows carry the same hash.
        if (query.moveToFirst()) {
            int anInt = query.getInt(0);
            Uri withAppendedPath = Uri.withAppendedPath(Uri.parse("content://media/external/images/media"), anInt + "");
            query.close();
            //已经存在该图片，返回该图片的地址
            return withAppendedPath;
        } else {

            query.close();
            return null;
        }


    }

    /**
     * Deletes the contents of a directory, keeping the directory itself.
     */
    public static boolean clearDirectory(File dir) {
        // A null argument or a regular file yields false, and a missing directory yields true
        // because there is nothing to clear.
        if (dir == null) return false;
        if (!dir.exists()) return true; // 目录不存在，直接返回成功
        if (!dir.isDirectory()) return false; // 不是目录，直接返回失败

        File[] files = dir.listFiles();
        // A null listing, which File.listFiles returns on an I/O error, is treated as an empty
        // directory and reports success.
        if (files != null && files.length > 0) {
            for (File file : files) {
                if (file.isFile()) {
                    // The first entry that cannot be deleted stops the loop and returns false,
                    // leaving the later entries in place.
                    if (!file.delete()) return false;
                } else if (file.isDirectory()) {
                    // 递归：支持嵌套目录
                    if (!deleteRecursively(file)) return false;
                }
            }
        }
        return true;
    }

    /**
     * Removes each temp file's MediaStore row by its _data path before deleting the files, so the
     * gallery keeps no rows that point at deleted files.
     */
    public static void clearShareTemp(Context context) {
        String directory = getShareTempDir(context);
        File temp = new File(directory);
        File[] files = temp.listFiles();
        if (files != null) {
            for (File file : files) {
                context.getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "_data=?", new String[]{file.getAbsolutePath()});
            }
        }
        // The boolean result is ignored, so a partly cleared directory goes unnoticed by
        // SaveBitmapsTask.
        clearDirectory(temp);
    }

    /**
     * Unlike clearDirectory, this also deletes the directory itself; a regular file passed
     * directly returns false and stays on disk.
     */
    public static boolean deleteRecursively(File fileOrDir) {
        if (fileOrDir == null) return false;
        if (!fileOrDir.exists()) return true; // 不存在认为已删除
        if (!fileOrDir.isDirectory()) return false;

        File[] children = fileOrDir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isFile()) {
                    if (!child.delete()) return false;
                } else if (child.isDirectory()) {
                    if (!deleteRecursively(child)) return false;
                }
            }
        }
        // Runs only after every child is gone, because File.delete fails on a non-empty directory.
        return fileOrDir.delete();
    }

    /**
     * Any load failure is logged and turned into null rather than thrown, so callers get null
     * entries instead of exceptions.
     */
    public static Bitmap getBitmapFromUri(Context context, Uri uri) {
        try {
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
            Log.e("getBitmapFromUri", bitmap + ":" + uri.getPath());
            return bitmap;
        } catch (Exception e) {
            Log.e("getBitmapFromUri", e.getMessage());
            Log.e("getBitmapFromUri", "目录为：" + uri);
            e.printStackTrace();
        }

        return null;
    }

    /**
     * For a package named a.b the result is <public Download>/a.b/shareTmp. The result of mkdirs
     * is ignored, so the path is returned even if the directory could not be created.
     */
    public static String getShareTempDir(Context context) {
        // 路径是公开可写：Download + 包名/shareTmp
        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        String relativePath = String.format("%s%s%s", context.getPackageName(), File.separator, "shareTmp");
        File dir = new File(downloadDir, relativePath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Reads characters from index up to the first '.' or the end and parses them as an int. It
     * returns that value and the index where reading stopped; for example, ("12.5", 0) gives [12,
     * 2]. An empty segment, as in ("..", 0), makes Integer.parseInt throw NumberFormatException.
     */
    public static int[] isFactorial(String str, int index) {
        int[] res = new int[2];
        StringBuilder s = new StringBuilder();
        while (index < str.length() && str.charAt(index) != '.') {
            s.append(str.charAt(index++));
        }
        res[0] = Integer.parseInt(s.toString());
        res[1] = index;
        return res;
    }

    /**
     * Scans one file per instance: the constructor connects, the scan starts once the connection
     * is up, and the connection is closed when that scan completes.
     */
    public static class MediaScanner implements
            MediaScannerConnection.MediaScannerConnectionClient {

        public MediaScannerConnection mediaScannerConnection;
        public String path, mimeType;

        public MediaScanner(Context context, String path, String mimeType) {
            this.path = path;
            this.mimeType = mimeType;
            mediaScannerConnection = new MediaScannerConnection(context, this);
            // connect is called after path and mimeType are set, because onMediaScannerConnected
            // reads them.
            mediaScannerConnection.connect();
        }

        public static void scanFile(Context context, String path, String mimeType) {
            new MediaScanner(context, path, mimeType);
        }

        public void onMediaScannerConnected() {
            mediaScannerConnection.scanFile(path, mimeType);
        }

        public void onScanCompleted(String path, Uri uri) {
            mediaScannerConnection.disconnect();
            Log.e("onScanCompleted", path);
        }
    }


    /**
     * The file name comes from the URL's hash, so one URL always maps to one path. An existing
     * file at that path with no gallery row is replaced; callers check inserImagetUri first.
     */
    public static Uri saveBitmap2GalleryHav(Context context, Bitmap bmp, String halo_url) {
        // mkdir creates only this single level under the external storage root.
        String peltebex_pics = Environment.getExternalStorageDirectory() + File.separator + "peltebex_pics";
        File appDir = new File(peltebex_pics);
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // DATE_TAKEN gets milliseconds while DATE_ADDED and DATE_MODIFIED get seconds, following
        // MediaStore's units; 1700000000123 ms becomes 1700000000 s.
        long time = System.currentTimeMillis();
        long s = time / 1000;
        // Uses the same HashUtils.hash value as the DESCRIPTION column below and as the lookup in
        // inserImagetUri.
        String fileName = "wechat_" + HashUtils.hash(halo_url) + ".jpg";
        String path = peltebex_pics + File.separator + fileName;

        File fp = new File(path);
        Log.e("insertBitmap", "1:" + fp.getAbsolutePath());
        if (fp.exists()) {
            fp.delete();
        }
        Log.e("insertBitmap", fp.getAbsolutePath());
        int pixel = bmp.getWidth();
        int depth = bmp.getHeight();
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.ImageColumns.DATA, path);// 文件路径
        }
        values.put(MediaStore.Images.ImageColumns.TITLE, fileName);// 标题
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION, HashUtils.hash(halo_url));// 描述
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fileName);// 显示名称
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, time);// 时间
        values.put(MediaStore.Images.ImageColumns.DATE_ADDED, s);
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, s);
        values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.ImageColumns.WIDTH, pixel);// 像素-宽度
        values.put(MediaStore.Images.ImageColumns.HEIGHT, depth);// 像素-高度

        // The row is inserted first (with its DATA path below Android 10), then the JPEG is
        // written through the returned URI.
        Uri uri = resolver.insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Log.e("insertBitmap", "" + uri);
        // If anything fails while writing, the catch deletes the freshly inserted row so no empty
        // gallery entry remains. It then rethrows as a RuntimeException, which the callers' catch
        // blocks report as a storage-space failure.
        try (OutputStream out = resolver.openOutputStream(uri)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            throw new RuntimeException(e);
        }
        return uri;
    }

    public static boolean isWeChatInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.tencent.mm");
    }

    public static void copyToClipboard(Context context, String text) {
        ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.setText(text);
    }

    /**
     * WeChat receives no text directly: the app is opened and the text is placed on the clipboard
     * for the user to paste.
     */
    public static void shareTextToWeChat(Context context, String content) {
        if (isWeChatInstalled(context)) {
            AppUtils.openApp("com.tencent.mm");
            copyToClipboard(context, content);
            ToastUtil.showToastMsg(context, "文案已复制到粘贴板");
        } else {
            ToastUtil.showToastMsg(context, "尚未安装微信");
        }
    }

    /**
     * Each file is named by the current time in milliseconds, for example
     * <path>/1700000000123.jpg. The bitmap is recycled after compression. On an IOException the
     * path is still returned.
     */
    public static String saveBitmap2Gallery(String path, Bitmap bmp) {
        long time = System.currentTimeMillis();
        String imgName = String.format("%s%s%s.jpg", path, File.separator, time);
        try (FileOutputStream fos = new FileOutputStream(imgName)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            bmp.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imgName;
    }


    /**
     * onStart fires before any download. A null or empty images_real gives an empty list, which is
     * still handed to the downloader.
     */
    public static void saveImagesToPhone(Context context, BaseShareForWardBean share, ShareCallback callback) {
        Log.e("mImageFilePath1", "saveImagesToPhone");
        if (callback != null) {
            callback.onStart();
        }

        List<ImageBean> images = new ArrayList<>();
        if (!CollectionUtils.isEmpty(share.images_real)) {
            for (String url : share.images_real) {
                ImageBean i = new ImageBean();
                i.src = url;
                images.add(i);
            }
        }
        downloadAndSaveImages(context, images, callback);
    }

    /**
     * The downloader first requests storage permission and then fetches the images; the callbacks
     * below run after that.
     */
    public static void downloadAndSaveImages(Context context, List<ImageBean> images, ShareCallback callback) {
        new ImageCacheDownloader(context, images, new ImageCacheDownloader.ResultCallback() {
            @Override
            public void onSuccess() {
                List<Uri> uris = new ArrayList<>();
                try {
                    for (ImageBean url : images) {
                        // Reusing an existing row found by URL hash avoids inserting the same
                        // image into the gallery again.
                        Uri uri = inserImagetUri(context, url.src);
                        Log.e("mImageFilePath1", url.src);
                        if (uri == null) {
                            // If the cached file cannot be decoded, bitmap is null and the
                            // exception that follows in saveBitmap2GalleryHav lands in the catch
                            // below.
                            Bitmap bitmap = BitmapFactory.decodeFile(ImageCacheDownloader.getCachePath(context, url.src));

                            Uri savedUri = saveBitmap2GalleryHav(context, bitmap, url.src);
                            uris.add(savedUri);
                            bitmap.recycle();
                        } else {
                            uris.add(uri);
                        }
                    }
                    // The images are read back from the gallery and copied to the temp directory
                    // on a background thread, so onComplete runs before that copy finishes.
                    Bitmap[] bitmaps = getBitmaps(context, uris);
                    saveBitmap(context, bitmaps);
                    if (callback != null) {
                        callback.onComplete(false);
                    }

                } catch (Exception e) {
                    Logger.log("shareImagePath", "errorInfo:" + e.getMessage());
                    ToastUtil.showToastMsg(context, "分享失败，存储空间不足");
                    if (callback != null) {
                        callback.onError();
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A null throwable shows no toast, but onError is still called.
                if (e != null) {
                    if (e instanceof FileDownloadOutOfSpaceException) {
                        ToastUtil.showToastMsg(context, "图片下载失败，磁盘空间不足");
                    } else {
                        ToastUtil.showToastMsg(context, "图片下载失败，请检查网络后重试");
                    }
                }


                if (callback != null) {
                    callback.onError();
                }
            }
        }).requestStoragePermission();
    }

    public static void saveBitmaps(Context context, Bitmap[] bitmaps) {
        saveBitmapsInBackground(context, bitmaps, false, "");
    }

    /**
     * Arrays.asList is a view backed by the array, so the task's in-place reverse also reorders
     * the caller's array.
     */
    public static void saveBitmapsInBackground(Context context, Bitmap[] bitmaps, boolean shareNow, String text) {
        final List<Bitmap> bms = Arrays.asList(bitmaps);
        new Thread(new SaveBitmapsTask(context, bms, shareNow, text)).start();
    }

    public static void shareImages(Context context, List<Uri> uris, String text) {
        ShareOptions config = new ShareOptions();
        config.setText(text);
        config.setAutoFill(true);
        config.setAutoPost(false);
        config.setShowLoading(true);
    }


    /**
     * The list is reversed before resolving and the URIs are reversed back afterwards, so gallery
     * rows are inserted last image first while the shared order matches images_real.
     */
    public static void shareToWeiXin(Context context, BaseShareForWardBean data, ShareCallback callback, boolean isShow) {

        if (callback != null) {
            callback.onStart();
        }
        List<ImageBean> images = new ArrayList<>();
        if (CollectionUtils.size(data.images_real) > 0) {

            for (String url : data.images_real) {
                ImageBean i = new ImageBean();
                i.src = url;
                images.add(i);
            }

        }
        ImageCacheDownloader imageCacheDownloader = new ImageCacheDownloader(context, images, new ImageCacheDownloader.ResultCallback() {

            @Override
            public void onSuccess() {
                try {
                    List<Uri> uris = new ArrayList<>();
                    ArrayList<ImageBean> listjpg = new ArrayList<>();
                    for (int i = 0; i < images.size(); i++) {
                        listjpg.add(images.get(i));
                    }
                    Collections.reverse(listjpg);

                    for (ImageBean url : listjpg) {
                        Uri uri = inserImagetUri(context, url.src);
                        Log.e("mImageFilePath1", url.src);
                        if (uri == null) {
                            Bitmap bitmap = BitmapFactory.decodeFile(ImageCacheDownloader.getCachePath(context, url.src));
                            Uri savedUri = saveBitmap2GalleryHav(context, bitmap, url.src);

                            uris.add(savedUri);
                            bitmap.recycle();
                        } else {
                            uris.add(uri);
                        }
                    }
                    Collections.reverse(uris);

                    {
                        ShareOptions config = new ShareOptions();
                        config.setText(data.text);
                        config.setAutoFill(true);
                        config.setAutoPost(false);
                        config.setShowLoading(true);
                        // The context is cast to Activity, so this path needs an Activity context.
                        WeChatShare.shareBitmaps((Activity) context, getBitmaps(context, uris), config);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.log("shareToWeiXin", "errorInfo:" + e.toString());
                    if (callback != null) {
                        callback.onError();
                    }
                    ToastUtil.showToastMsg(context, "分享失败，存储空间不足");
                } finally {
                    if (callback != null) {
                        callback.onComplete(false);
                    }
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (e != null) {
                    if (e instanceof FileDownloadOutOfSpaceException) {
                        ToastUtil.showToastMsg(context, "图片下载失败，磁盘空间不足");
                    } else {
                        ToastUtil.showToastMsg(context, "图片下载失败，请检查网络后重试");
                    }
                }

                if (callback != null) {
                    callback.onError();
                }
            }
        });

        imageCacheDownloader.requestStoragePermission();
    }


    /**
     * Does not download or call onStart; it reads images already in the download cache and
     * resolves them synchronously on the calling thread.
     */
    public static void shareToTimeline(Context context, BaseShareForWardBean data, List<ImageBean> list, ShareCallback callback, boolean isshow) {

        Intent intent = new Intent();
        ComponentName comp = new ComponentName(
                "com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);//ComponentName的第二个参数是完整的Activty名字
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");
        ArrayList<Uri> uris = new ArrayList<>();
        ArrayList<ImageBean> listjpg = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            listjpg.add(list.get(i));
        }
        Collections.reverse(listjpg);
        try {
            for (ImageBean url : listjpg) {
                Uri uri = inserImagetUri(context, url.src);
                if (uri == null) {
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageCacheDownloader.getCachePath(context, url.src));
                    uris.add(saveBitmap2GalleryHav(context, bitmap, url.src));
                    bitmap.recycle();
                } else {
                    uris.add(uri);
                }

            }
            // Restores images_real order after the reversed insertion loop, as in shareToWeiXin.
            Collections.reverse(uris);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.log("shareToWeiXin", "errorInfo:" + e.toString());
            if (callback != null) {
                callback.onError();
            }
            ToastUtil.showToastMsg(context, "分享失败，存储空间不足");
            // After an error the method returns without calling onComplete.
            return;
        }


        // Images are shared only when check_wechat_version is "1" and isshow is true; otherwise
        // only the text is copied and WeChat is opened.
        if ("1".equals(data.check_wechat_version) && isshow) {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = null;
            try {
                packageInfo = packageManager.getPackageInfo("com.tencent.mm", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            ArrayList<String> list22 = new ArrayList<>();
            Logger.log("shareToWeiXin", JsonUtils.toJson(uris) + "\n" + JsonUtils.toJson(uris));
            Log.e("packageInfo1", packageInfo.versionName + "|" + 0);
            // A positive ShareHelper.compareVersion result against "6.7.3" sends all URIs directly
            // to WeChat's timeline screen in one ACTION_SEND_MULTIPLE intent. Otherwise the images
            // are copied to the temp directory and shared through SaveBitmapsTask with shareNow
            // set to true.
            if (ShareHelper.compareVersion("6.7.3", packageInfo.versionName) > 0) {
                Log.e("packageInfo", packageInfo.versionName + "|" + 0);
                intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("image/*");

                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                // The share text travels in the "Kdescription" extra next to the image stream.
                intent.putExtra("Kdescription", data.text);
                context.startActivity(intent);
            } else {
                saveBitmapsInBackground(context, getBitmaps(context, uris), true, data.text);
            }

        } else {
            shareTextToWeChat(context, data.text);
        }

        // This runs on every non-error path, including before the background share in the else
        // branch has finished.
        if (callback != null) {
            callback.onComplete(false);
        }

    }

    /**
     * Loads the URIs one by one on the calling thread; each slot matches the URI at the same index
     * and is null if loading failed.
     */
    public static Bitmap[] loadBitmaps(Context context, List<Uri> uris) {
        Bitmap[] bitmaps = new Bitmap[uris.size()];
        for (int i = 0; i < uris.size(); i++) {
            bitmaps[i] = getBitmapFromUri(context, uris.get(i));
        }
        return bitmaps;
    }
}
