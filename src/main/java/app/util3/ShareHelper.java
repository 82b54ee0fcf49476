/*
 * Gets remote share images onto the device and hands them to WeChat or the gallery. Both public
 * download entry points turn the bean's images_real URLs into ImageBean entries and download them
 * through ImageDownloader. After that, downloadAndShare inserts every file into MediaStore on a
 * background thread, and shareImagesAfterDownload builds a WeChat timeline share through
 * forwardShare. The MediaStore DESCRIPTION column, holding the hash of an image URL, is the shared
 * key: saveBitmapToMediaStore writes it and findWeChatImageUri queries it, so an image already in
 * the gallery can be reused. Results reach the caller through ShareCallback, with onStart first.
 */
package app.util3;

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

import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.utils.bean.BaseShareForWardBean;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import apps.AppUtils;
import arrays.StringArrayUtils;
import hash.HashUtils;
import library.util.JsonUtils;
import log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * 分享管理类
 */
public class ShareHelper {

    /**
     * onFinished receives false in every call shown here. onFailed carries no cause, because any
     * toast has already been shown by the caller.
     */
    public interface ShareCallback {
        void onProgress(int completedCount, int totalCount);
        void onFailed();
        void onStart();
        void onFinished(boolean isOnlyText);
    }

    /**
     * 取得保存图片需要的基路径
     */
    private static String getShareDir(Context context) {
        return createShareDir(context);
    }

    private static Uri saveBitmap(Context context, Bitmap bitmap, String fileUrl) {
        // Returns null when the row could not be created or written, as saveBitmapToMediaStore
        // describes.
        return saveBitmapToMediaStore(context, bitmap, fileUrl);
    }

    /**
     * 保存图片到文件
     */
    private static String saveBitmapFile(String filePath, Bitmap data) {
        return writeBitmapToFile(filePath, data);
    }

    /**
     * 转发请求
     */
    public static void forwardShare(Context context, BaseShareForWardBean bean, List<ImageBean> images, ShareCallback shareCallback,boolean toBound) {
        // The images must already sit at their getSharePicPath locations. shareImagesAfterDownload
        // ensures this by calling here only from onSuccess.
        shareToWeChatTimeline(context, bean, images, shareCallback,toBound);
    }

    /**
     * 版本号比较
     *
     * @param versionCompare 要比较的版本号
     * @param versionBase    基准版本号
     * @return 0--相等 1--versionCompare > versionBase -1--versionCompare < versionBase
     */

    public static int compareVersion(String versionCompare, String versionBase) {
        // A part that is not an integer makes parseVersionPart throw NumberFormatException, and
        // this includes an empty part such as the one in "1..2".
        if (versionCompare == null || versionCompare.length() == 0 || versionBase == null || versionBase.length() == 0) {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        int index1 = 0;
        int index2 = 0;
        // Parts are compared numerically from left to right. "1.2" against "1.10" reads 1 = 1,
        // then 2 < 10, giving -1, where a plain string compare would rank "1.2" higher.
        while (index1 < versionCompare.length() && index2 < versionBase.length()) {
            int[] number1 = parseVersionPart(versionCompare, index1);
            int[] number2 = parseVersionPart(versionBase, index2);

            if (number1[0] < number2[0]) {
                return -1;
            } else if (number1[0] > number2[0]) {
                return 1;
            } else {
                // Element [1] holds the index of the dot or the string length, so adding 1 steps
                // past the dot.
                index1 = number1[1] + 1;
                index2 = number2[1] + 1;
            }
        }
        // When one string runs out first, the longer one wins even if its remaining parts are
        // zero: "1.2" against "1.2.0" gives -1.
        if (index1 >= versionCompare.length() && index2 >= versionBase.length()) {
            return 0;
        }
        if (index1 < versionCompare.length()) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 分割版本号
     *
     * @param version 要分割的版本号
     * @param index   俩版本号相比较的位置
     * @return 0-int[] {number, index}下标 1-下一次比较的开始位
     */
    private static int[] parseVersionPart(String version, int index) {
        int[] ret = new int[2];
        StringBuilder number = new StringBuilder();
        // Collects characters up to the next dot or the end. The returned index points at that dot
        // or at version.length().
        while (index < version.length() && version.charAt(index) != '.') {
            number.append(version.charAt(index));
            index++;
        }
        ret[0] = Integer.parseInt(number.toString());
        ret[1] = index;
        return ret;
    }

    /**
     * 将图片添加到媒体库
     */
    private static Uri saveBitmapToMediaStore(Context context, Bitmap bitmap, String fileUrl) {
        // The target path is <external storage>/demo_pics/<name>, and the folder is created if it
        // is missing.
        String SDPath = Environment.getExternalStorageDirectory() + File.separator + "demo_pics";
        File destDir = new File(SDPath);
        if (!destDir.exists()) {
            destDir.mkdir();
        }
        // DATE_TAKEN is stored in milliseconds while DATE_ADDED and DATE_MODIFIED are in seconds,
        // hence the division by 1000.
        Long dateTaken = System.currentTimeMillis();
        long dateModified = dateTaken / 1000;
        // Hashing the URL together with the current time gives a fresh name on each call, so the
        // same URL can be inserted more than once. Callers that want to reuse a row query
        // findWeChatImageUri first.
        String fileName = "wechat_" + HashUtils.hash(fileUrl + System.currentTimeMillis()) + ".jpg";
        String path = SDPath + File.separator + fileName;
        File file = new File(path);
        Log.e("insertBitmap", "1:" + file.getAbsolutePath());

        if(file.exists()){
            return null;
        }

        Log.e("insertBitmap", file.getAbsolutePath());
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ContentValues values = new ContentValues();
        ContentResolver resolver = context.getContentResolver();
        // Below Android Q the file location is set through DATA. From Q on only the display name
        // is passed and the provider chooses where the file goes.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            values.put(MediaStore.Images.Media.DATA, path);
        }
        values.put(MediaStore.Images.Media.TITLE, fileName);
        // This plain hash of the URL, with no timestamp, is the key that findWeChatImageUri and
        // ImageDownloader.findLocalPath match on.
        values.put(MediaStore.Images.Media.DESCRIPTION, HashUtils.hash(fileUrl));
        values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
        values.put(MediaStore.Images.Media.DATE_TAKEN, dateTaken);
        values.put(MediaStore.Images.Media.DATE_ADDED, dateModified);
        values.put(MediaStore.Images.Media.DATE_MODIFIED, dateModified);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.WIDTH, width);
        values.put(MediaStore.Images.Media.HEIGHT, height);

        // The row is created before any pixels are written, and the returned URI is what
        // openOutputStream then fills.
        Uri insert = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Log.e("insertBitmap", "" + insert);
        // A failure while writing is logged, the inserted row is removed and null is returned to
        // the caller.
        OutputStream os = null;
        try {
            os = resolver.openOutputStream(insert);
            // The image is encoded as JPEG at quality 100. The bitmap is not recycled here;
            // callers do that.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            os.flush();
        } catch (Exception e) {
            e.printStackTrace();
            if (insert != null) {
                resolver.delete(insert, null, null);
            }
            insert = null;
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return insert;
    }

    /**
     * 判断手机是否安装微信
     */
    public static boolean isWeChatInstalled(Context context) {
        return AppUtils.isAppInstalled(context, "com.tencent.mm");
    }

    /**
     * 将内容信息拷贝粘贴板
     */
    public static void copyToClipboard(Context context, String mText) {
        // Uses the older android.text.ClipboardManager, whose setText puts plain text on the
        // clipboard.
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setText(mText);
    }

    /**
     * 将包含text的微信信息保存粘贴板
     */
    private static void shareTextToClipboard(Context context, String txt) {
        // The text is copied only when WeChat is installed. Otherwise the user just gets a toast
        // and the clipboard is left as it was.
        if (AppUtils.isAppInstalled(context, "com.tencent.mm")) {
            AppUtils.launchApp("com.tencent.mm");
            copyToClipboard(context, txt);
            ToastUtil.showToastMsg(context, "文案已复制到粘贴板");
        } else {
            ToastUtil.showToastMsg(context, "尚未安装微信");
        }

    }

    /**
     * 将bitmap编码为文件路径
     *
     * @param absoluteFilePath 文件目录
     */
    private static String writeBitmapToFile(String absoluteFilePath, Bitmap bitmap) {
        // The file inside the given folder is named after System.currentTimeMillis().
        String fileName = String.format("%s%s%s.jpg", absoluteFilePath, File.separator,
                System.currentTimeMillis());

        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(fileName);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
            // The bitmap is recycled right after compressing, so callers must not use it again.
            bitmap.recycle();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fout != null) {
                try {
                    fout.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The path is returned even when opening the stream failed, and in that case no file was
        // written there.
        return fileName;
    }

    /**
     * 下载图片并保存到相册
     */
    public static void saveImagesToPhone(Context context, BaseShareForWardBean sharePicsArr, ShareCallback callback) {
        Log.e("mImageFilePath1", "saveImagesToPhone");
        List<ImageBean> images = new ArrayList<>();
        if (CollectionUtils.size(sharePicsArr.images_real) > 0) {
            // Each URL becomes an ImageBean that carries only src.
            for (String distrItem : sharePicsArr.images_real) {
                ImageBean bean = new ImageBean();
                bean.src = distrItem;
                images.add(bean);
            }
        }
        // downloadAndShare delivers onStart for this operation.
        downloadAndShare(context, images, callback);
    }

    /**
     * 先下载图片，再保存到媒体库
     */
    public static void downloadAndShare(Context context, List<ImageBean> images, ShareCallback callback) {
        // onStart fires before the permission request, so a later denial still follows it with
        // onFailed.
        if (callback != null) {
            callback.onStart();
        }
        ImageDownloader downloader = new ImageDownloader(context, images, new ImageDownloader.DownloadCallback() {
            @Override
            public void onProgress(int current, int total) {
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                // A null cause, as sent on permission denial, skips the toast. Out-of-space gets
                // its own message, and every other error is shown as a network problem.
                if (e != null) {
                    if (e instanceof FileDownloadOutOfSpaceException) {//存储空间不足
                        ToastUtil.showToastMsg(context, "图片下载失败，磁盘空间不足");
                    } else {//网络情况差
                        ToastUtil.showToastMsg(context, "图片下载失败，请检查网络后重试");
                    }
                }
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess() {
                ArrayList<Uri> uris = new ArrayList<>();
                try {
                    // Decoding and MediaStore inserts run off the calling thread. The try covers
                    // only creating and starting that thread, not the loop inside it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            for (ImageBean bean : images) {
                                Log.e("mImageFilePath1", bean.src);
                                // Reads the file ImageDownloader saved for this URL. Each image is
                                // inserted as a new row, with no findWeChatImageUri lookup first.
                                Bitmap bitmap = BitmapFactory.decodeFile(ImageDownloader.getSharePicPath(context, bean.src));
                                Uri uri = ShareHelper.saveBitmap(context, bitmap, bean.src);
                                bitmap.recycle();
                                uris.add(uri);
                            }
                            // context must be an Activity here, because onFinished is posted
                            // through runOnUiThread.
                            if (callback != null) {
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callback.onFinished(false);
                                    }
                                });
                            }
                        }
                    }).start();
                } catch (Exception e1) {
                    Logger.log("shareImagePath", "errorInfo:" + e1.getMessage());
                    ToastUtil.showToastMsg(context, "下载失败，存储空间不足");
                    if (callback != null) {
                        callback.onFailed();
                    }
                }
            }
        });
        downloader.checkPermissionAndDownload();
    }

    public static void shareBitmaps(Context context, Bitmap[] bitmaps) {
        // Runs without the toast flag and with empty text; see saveBitmapsAndShare.
        saveBitmapsAndShare(context, bitmaps, false, "");
    }

    /**
     * 计算分享目录地址
     *
     * @param context 上下文
     * @return 分享目录地址
     */
    private static String createShareDir(Context context) {
        // Resolves to Downloads/<package name>/shareTmp on public external storage. mkdirs also
        // creates any missing parent.
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File folderDir = new File(file, String.format("%s%sshareTmp", context.getPackageName(), File.separator));
        if (!folderDir.exists()) {
            folderDir.mkdirs();
        }
        return folderDir.getAbsolutePath();
    }

    /**
     * 通过媒体扫描将文件加入媒体库
     */
    private static class SingleMediaScanner implements MediaScannerConnection.MediaScannerConnectionClient {

        private MediaScannerConnection mMs;
        private String mFilePath;
        private String mMimeType;

        public SingleMediaScanner(Context context, String filePath, String mimeType) {
            mFilePath = filePath;
            mMimeType = mimeType;
            // connect() does not issue the scan itself. The scan starts once
            // onMediaScannerConnected runs, and the connection is closed in onScanCompleted.
            mMs = new MediaScannerConnection(context, this);
            mMs.connect();
        }

        @Override
        public void onMediaScannerConnected() {
            mMs.scanFile(mFilePath, mMimeType);
        }

        @Override
        public void onScanCompleted(String path, Uri uri) {
            mMs.disconnect();
            Log.e("onScanCompleted", path);
        }


        /**
         * 将文件添加到媒体库
         *
         * @param context  上下文
         * @param filePath 文件地址
         * @param mimeType 文件类型
         */
        public static void scanFile(Context context, String filePath, String mimeType) {
            // The new instance is not stored; the connection callbacks drive the rest of the work.
            new SingleMediaScanner(context, filePath, mimeType);
        }
    }

    /**
     * 清空分享目录
     *
     * @param context 上下文
     */
    private static void clearShareDir(Context context) {
        File file = new File(createShareDir(context));
        // Each file's gallery row is deleted by matching its DATA path before clearDirectory
        // removes the files.
        for (File item : file.listFiles()) {
            context.getContentResolver().delete(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Images.Media.DATA + "=?",
                    new String[]{
                            item.getAbsolutePath()
                    });
        }
        clearDirectory(file);
    }

    /**
     * 清空一个文件夹
     *
     * @param file 文件夹
     * @return 是否清空成功
     */
    private static boolean clearDirectory(File file) {
        // Empties the folder but keeps it. A missing folder counts as cleared and a plain file
        // counts as failure. Work stops at the first child that cannot be deleted, and the
        // remaining children stay.
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return true;
        }

        if (!file.isDirectory()) {
            return false;
        }

        String[] childFiles = file.list();
        if (childFiles != null && childFiles.length > 0) {
            for (String childFile : childFiles) {
                File child = new File(file, childFile);
                if (child.isFile()) {
                    if (!child.delete()) {
                        return false;
                    }
                } else if (child.isDirectory()) {
                    if (!deleteRecursively(child)) {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    /**
     * 递归删除文件夹
     *
     * @param file 文件夹
     * @return 是否删除成功
     */
    private static boolean deleteRecursively(File file) {
        // Unlike clearDirectory, this also deletes the folder itself once its contents are gone.
        if (file == null) {
            return false;
        }

        if (!file.exists()) {
            return true;
        }

        if (!file.isDirectory()) {
            return false;
        }

        String[] childFiles = file.list();
        if (childFiles != null && childFiles.length > 0) {
            for (String childName : childFiles) {
                File item = new File(file, childName);
                if (item.isFile()) {
                    if (!item.delete()) {
                        return false;
                    }
                } else if (item.isDirectory()) {
                    if (!deleteRecursively(item)) {
                        return false;
                    }
                }
            }
        }

        return file.delete();
    }

    /**
     * 保存图集到分享目录，并扫描加入媒体库
     */
    private static void saveBitmapsAndShare(Context context, Bitmap[] bitmaps, boolean finishToast, String text) {
        // Arrays.asList is a view of the array, so the reverse below also reverses the caller's
        // bitmaps array.
        List<Bitmap> bitmapList = Arrays.asList(bitmaps);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The folder is emptied first, so only this batch's files are there when the scan
                // runs.
                clearShareDir(context);
                String picDir = getShareDir(context);
                String[] paths = new String[bitmapList.size()];
                String[] mediaTypes = new String[bitmapList.size()];
                // Files are written in reverse list order, last bitmap first.
                Collections.reverse(bitmapList);
                for (int i = 0; i < bitmapList.size(); i++) {
                    Bitmap bitmap = bitmapList.get(i);
                    // saveBitmapFile recycles each bitmap after writing it.
                    String saveFile = saveBitmapFile(picDir, bitmap);
                    paths[i] = saveFile;
                    mediaTypes[i] = "image/*";
                }

                MediaScannerConnection.scanFile(context, paths, mediaTypes, new MediaScannerConnection.OnScanCompletedListener() {
                    // Collects one URI per scanned path. The rest of the handler runs only after
                    // every path has reported.
                    List<Uri> shareFiles = new ArrayList<>();

                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        shareFiles.add(uri);
                        if (shareFiles.size() < paths.length) {
                            return;
                        }
                        if (finishToast) {
                            ((Activity) context).runOnUiThread(new Runnable() {
                                public void run() {
                                }
                            });
                        }

                    }
                });
            }
        }).start();
    }

    /**
     * 使用下载文件 重发图片这种分享形式 重新分享
     *
     * @param context  上下文
     * @param sharePic sharePic
     */
    public static void shareImagesAfterDownload(Context context, BaseShareForWardBean sharePic, ShareCallback callback,boolean toBound) {
        // onStart comes before both the permission request and the download.
        if (callback != null) {
            callback.onStart();
        }

        List<ImageBean> images = new ArrayList<>();
        if (CollectionUtils.size(sharePic.images_real) > 0) {
            for (String distrItem : sharePic.images_real) {
                ImageBean bean = new ImageBean();
                bean.src = distrItem;
                images.add(bean);
            }
        }

        ImageDownloader downloader = new ImageDownloader(context, images, new ImageDownloader.DownloadCallback() {
            @Override
            public void onProgress(int current, int total) {
                if (callback != null) {
                    callback.onProgress(current, total);
                }
            }

            @Override
            public void onFailed(Throwable e) {
                if (e != null) {
                    if (e instanceof FileDownloadOutOfSpaceException) {//存储空间不足
                        ToastUtil.showToastMsg(context, "图片下载失败，磁盘空间不足");
                    } else {//网络情况差
                        ToastUtil.showToastMsg(context, "图片下载失败，请检查网络后重试");
                    }
                }
                if (callback != null) {
                    callback.onFailed();
                }
            }

            @Override
            public void onSuccess() {
                // Reached only after every image in the list has finished downloading.
                forwardShare(context, sharePic, images, callback,toBound);
            }
        });
        downloader.checkPermissionAndDownload();
    }

    /**
     * 转发图片
     *
     * @param context  上下文
     * @param sharePic sharePic
     */
    private static void shareToWeChatTimeline(Context context, BaseShareForWardBean sharePic, List<ImageBean> images, ShareCallback shareCallback,boolean toBound) {
        Intent intent = new Intent();
        // The intent names WeChat's timeline share screen directly, so no app chooser is involved.
        ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
        intent.setComponent(comp);
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        ArrayList<Uri> imageUris = new ArrayList<>();
        ArrayList<Uri> pickUris = new ArrayList<>();
        ArrayList<ImageBean> camerImages = new ArrayList<>();
        for (int i = 0; i < images.size(); i++) {
            camerImages.add(images.get(i));
        }
        // Images are processed in reverse, and the collected URIs are reversed back at the end, so
        // imageUris follows the original order.
        Collections.reverse(camerImages);
        try {
            for (ImageBean bean : camerImages) {
                // 先根据本地图片散列值去查找
                Uri remoteUri = findWeChatImageUri(context, bean.src);
                if (remoteUri == null) {
                    // 如果没找到, 则保存图片到本地
                    Bitmap bitmap = BitmapFactory.decodeFile(ImageDownloader.getSharePicPath(context, bean.src));
                    Uri insertUri = saveBitmapToMediaStore(context, bitmap, bean.src);
                    // The URI is added before the null check. A null from saveBitmapToMediaStore
                    // becomes an exception so that the catch reports the failure.
                    imageUris.add(insertUri);
                    bitmap.recycle();
                    if (insertUri == null) {
                        throw new IllegalStateException("saving " + bean.src + " to the gallery failed");
                    }
                } else {
                    imageUris.add(remoteUri);
                }
            }
            Collections.reverse(imageUris);
        } catch (Exception e1) {
            // Any failure ends here, including a missing downloaded file, where decodeFile returns
            // null. The caller then gets onFailed and a storage-space toast, and onFinished is not
            // called.
            e1.printStackTrace();
            Logger.log("shareToWeiXin", "errorInfo:" + e1.toString());
            if (shareCallback != null) {
                shareCallback.onFailed();
            }
            ToastUtil.showToastMsg(context, "分享失败，存储空间不足");
            return;
        }

        // Images are shared only when the bean's check_wechat_version is "1" and toBound is true.
        // Otherwise only the text goes to the clipboard.
        if ("1".equals(sharePic.check_wechat_version) && toBound) {//检查微信版本
            PackageInfo packageInfo = null;
            PackageManager packageManager = context.getPackageManager();
            try {
                // A NameNotFoundException leaves packageInfo null, which is handled below as
                // WeChat not being installed.
                packageInfo = packageManager.getPackageInfo("com.tencent.mm", 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            Logger.log("shareToWeiXin", JsonUtils.toJson(imageUris) + "\n" + JsonUtils.toJson(imageUris));
            if (packageInfo == null) {
                // 未安装微信，只复制文案
                shareTextToClipboard(context, sharePic.text);
            } else {
                Log.e("packageInfo1", packageInfo.versionName + "|" + 0);
                // 根据上面获取的版本 决定使用哪种方式来分享
                // 微信版本小于6.7.3时一次性分享多张图片
                if (compareVersion("6.7.3", packageInfo.versionName) > 0) {
                    Log.e("packageInfo", packageInfo.versionName + "|" + 0);
                    intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                    intent.setType("image/*");
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
                    intent.putExtra("Kdescription", sharePic.text);//当前字段适用于微信分享的文字
                    context.startActivity(intent);
                } else {
                    // 其他情况，先把图片保存到分享目录
                    saveBitmapsAndShare(context, loadBitmaps(context, imageUris), true, sharePic.text);
                }
            }
        } else {//不需要检测微信版本
            shareTextToClipboard(context, sharePic.text);
        }

        // Reached on every path except the failure branch above.
        if (shareCallback != null) {
            shareCallback.onFinished(false);
        }

    }

    /**
     * 转换bitmap
     *
     * @param context 上下文
     * @param images  需要转换的图片uri
     */
    private static Bitmap[] loadBitmaps(Context context, List<Uri> images) {
        // The array keeps the URI order, and an entry is null where loading that image failed.
        Bitmap[] bitmaps = new Bitmap[images.size()];
        for (int i = 0; i < images.size(); i++) {
            bitmaps[i] = loadBitmapFromUri(context, images.get(i));
        }
        return bitmaps;
    }

    /**
     * 检索系统图库，找到与图片url对应的图片Uri
     */
    public static Uri findWeChatImageUri(Context context, String fileUrl) {
        // Only _ID is read, and the first matching row wins when several rows carry the same hash.
        String[] projection = StringArrayUtils.of(new String[]{MediaStore.Images.Media._ID});
        ContentResolver resolver = context.getContentResolver();
        Cursor mCursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                MediaStore.Images.Media.DESCRIPTION + " = ?", StringArrayUtils.of(new String[]{HashUtils.hash(fileUrl)}), null);
        if (mCursor.moveToFirst()) {
            int id = mCursor.getInt(0);
            Uri uri = Uri.parse("content://media/external/images/media");
            mCursor.close();
            return Uri.withAppendedPath(uri, "" + id);
        } else {
            mCursor.close();
            return null;
        }
    }
    /**
     * 从 Uri 获取图片 Bitmap
     */

    private static Bitmap loadBitmapFromUri(Context ctx, Uri uri) {
        try {
            // Any exception is logged and turned into null, so callers get null entries rather
            // than an exception.
            Bitmap bitmap = MediaStore.Images.Media.getBitmap(ctx.getContentResolver(), uri);
            Log.e("getBitmapFromUri", bitmap + ":" + uri.getPath());
            return bitmap;
        } catch (Exception e) {
            Log.e("getBitmapFromUri", e.getMessage());
            Log.e("getBitmapFromUri", "目录为：" + uri);
            e.printStackTrace();
            return null;
        }

    }
}
