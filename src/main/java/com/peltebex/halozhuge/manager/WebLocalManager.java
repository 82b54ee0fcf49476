/*
 * Ships offline HTML pages as zip files in assets and serves them from files/weblocal.
 * unzipLocalPage copies a named zip out of assets and extracts it into a directory of the same
 * name. The ensure methods call it only when that directory is missing, and the URL builders point
 * file: URLs into it. Because the check is by directory name, changed page content is only
 * extracted under a new zip name. A page zip can also be downloaded by URL and extracted into the
 * statistics page directory.
 */
package com.peltebex.halozhuge.manager;

import android.app.Activity;
import android.content.Context;

import app.config4.AppConfig;
import app.util3.BridgeSwitch;

import ziputil.ZipUtils;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginData;
import com.peltebex.halozhuge.hotel.HotelBridgeWebViewActivity;
import com.peltebex.halozhuge.hotel.HotelWebViewActivity;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import files.FileUtils;

import hash.HashUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import library.base.bean.BaseLoginBean;

public class WebLocalManager {

    /**
     * Asset zip name without ".zip"; it is also the name of the directory the panorama page is
     * extracted to.
     */
    public static String panosZipName = "src_panos_v1";// 3d 全景图zip
    public static String statisticsZipName = "src_statistics_v9";// 经营数据页

    public static String getStatisticsName() {
        return statisticsZipName;
    }


    /**
     * 从assets中将文件数据读到指定文件路径
     *
     * @param filePath 文件路径
     * @param assetsFileName assets文件名
     */
    public static void copyAssetToFile(Context context, String filePath, String assetsFileName) throws IOException {
        // Creates or truncates the target file, then copies in 1 KB chunks until read returns -1
        // at the end of the stream.
        FileOutputStream fos = new FileOutputStream(filePath);
        InputStream is = context.getAssets().open(assetsFileName);
        byte[] buff = new byte[1024];
        int len = is.read(buff);
        while (len > 0) {
            fos.write(buff, 0, len);
            len = is.read(buff);
        }
        fos.flush();
        is.close();
        fos.close();
    }

    public static String getWebLocalDir(Context context) {
        // Every local page, its zip and any downloaded zip live under this directory of the app's
        // private files.
        return context.getFilesDir().getAbsolutePath() + "/weblocal";
    }

    public static String getLocalPagePath(Context context, String pageName) {
        return getWebLocalDir(context) + "/" + pageName;
    }

    /**
     * Returns "" when no one is logged in. Otherwise it extracts the statistics page if needed and
     * builds a file: URL to user.html with the token, status bar height, a debug flag ("" in the
     * test environment, "1" otherwise), the given user uuid and the selected brand id, or "" when
     * no brand is selected.
     */
    public static String buildUserPageUrl(Activity context , String user_uuid) {
        UserLoginData userInfo = BaseLoginBean.getUserLoginData();
        if (userInfo != null) {
            ensureStatisticsPage(context);
            return "file:" + getLocalPagePath(context,
                    statisticsZipName) + "/user.html?token=" + BaseLoginBean.getUserLoginData().token
                    + "&nav_height=" + ImmersionBar.getStatusBarHeight(context)
                    + "&debug=" + (AppConfig.isTestEnvironment() ? "" : "1") +
                    "&user_uuid=" + user_uuid + "&brand_id=" + (BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "") + "&app=halo";
        } else {
            return "";
        }
    }

    // 从assets解压两个离线页面到files目录 初始化
    public static void initLocalPages(Context context) {
        // Extracts both pages up front, so later ensure calls find their directories and return at
        // once.
        ensurePanosPage(context);
        ensureStatisticsPage(context);
    }

    // 访问全景图页面前先调用此方法
    public static void ensurePanosPage(Context context) {
        String pagePath = getLocalPagePath(context, panosZipName);
        // Only the page directory's presence is checked; a directory left from an interrupted
        // extraction counts as present.
        if (!FileUtils.isFileExists(pagePath)) {
            unzipLocalPage(context, panosZipName);
        }
    }

    // 访问经营数据页前先调用此方法
    public static void ensureStatisticsPage(Context context) {
        String pagePath = getLocalPagePath(context, statisticsZipName);
        if (!FileUtils.isFileExists(pagePath)) {
            unzipLocalPage(context, statisticsZipName);
        }
    }


    /**
     * 打开全景图方法
     *
     * @param ctx      环境
     * @param title    标题
     * @param original 分享的原始图片
     * @param url_h5   h5 的网址
     * @param desc     分享的描述
     * @param brand_id 品牌id
     * @param img      分享的缩略图
     */
    public static void openIndexPage(Context ctx, String title, String hotel_id, String sssr, String url_h5, String desc, String brand_id, String img, String original, ShareData shareData) {
        // Extracts the panorama page if needed, then opens index.html in the bridge activity when
        // BridgeSwitch is enabled, otherwise in the plain WebView activity, passing the same
        // arguments to both.
        ensurePanosPage(ctx);
        String url = "file:" + getLocalPagePath(ctx, panosZipName) + "/index.html";
        if (BridgeSwitch.isEnabled()) {
            HotelBridgeWebViewActivity.startHotelBridge(ctx, url, title, hotel_id, sssr, url_h5, desc, brand_id, img, original, shareData);
        } else {
            HotelWebViewActivity.startHotelWebView(ctx, url, title, hotel_id, sssr, url_h5, desc, brand_id, img, original, shareData);
        }
    }

    // 将对应页面的zip文件从assets复制到files目录並解压
    public static void unzipLocalPage(Context context, String pageZipName) {
        String localDir = getWebLocalDir(context);
        if (!FileUtils.isFileExists(localDir)) {
            // mkdir creates one level, which is enough because the app files directory already
            // exists.
            new File(localDir).mkdir();
        }
        String zipPath = getWebLocalDir(context) + "/" + pageZipName + ".zip";
        // A zip left from an earlier call is reused. A failed copy deletes the partial file and
        // returns, so the next call retries the copy instead of extracting a truncated zip.
        if (!FileUtils.isFileExists(zipPath)) {
            try {
                copyAssetToFile(context, getWebLocalDir(context) + "/" + pageZipName + ".zip", pageZipName + ".zip");
            } catch (IOException e) {
                e.printStackTrace();
                new File(zipPath).delete();
                return;
            }
        }
        String pagePath = getLocalPagePath(context, pageZipName);
        // Extracts only when the page directory does not exist yet.
        if (!FileUtils.isFileExists(pagePath)) {
            ZipUtils.unzip(getWebLocalDir(context) + "/" + pageZipName + ".zip", getLocalPagePath(context, pageZipName), null);
        }
    }

    // 从指定urlzip文件下载后解压
    public static void downloadAndUnzipPage(Context context, String urlZip) {

        // The zip is named by the hash of its URL, and this path matches the download target
        // below, so a URL already downloaded is not fetched again.
        String zipPath = getLocalPagePath(context, HashUtils.hash(urlZip) + ".zip");
        if (!FileUtils.isFileExists(zipPath)) {
            // The download is retried up to five times; failures and progress are ignored because
            // those listener methods are empty.
            FileDownloader.getImpl().create(urlZip)
                    .setPath(getWebLocalDir(context) + "/" + HashUtils.hash(urlZip) + ".zip")
                    .setAutoRetryTimes(5)
                    .setListener(new FileDownloadListener() {
                        @Override
                        public void blockComplete(BaseDownloadTask task) {

                        }

                        @Override
                        public void connected(BaseDownloadTask task, String url, boolean isRunning, int speed, int progress) {

                        }

                        @Override
                        public void progress(BaseDownloadTask task, int id, int total) {

                        }

                        @Override
                        public void pending(BaseDownloadTask task, int id, int total) {

                        }

                        @Override
                        public void paused(BaseDownloadTask task, int url, int offset) {

                        }

                        // Extracts into the statistics page directory, whatever page the URL
                        // pointed to.
                        @Override
                        public void completed(BaseDownloadTask task) {
                            // 下载完毕后逻辑
                            ZipUtils.unzip(getWebLocalDir(context) + "/" + HashUtils.hash(urlZip) + ".zip", getLocalPagePath(context, getStatisticsName()), null);

                        }

                        @Override
                        public void warn(BaseDownloadTask task) {

                        }

                        @Override
                        public void error(BaseDownloadTask task, Throwable e) {

                        }

                        @Override
                        public void retry(BaseDownloadTask task, Throwable e, int retryCount, int maxRetryCount) {

                        }
                    }).start();
        }
    }
}
