/*
 * Downloads one URL into a saveVideo folder under external storage and reports the result through
 * DownloadCallback. The file name is a hash of videoKey plus ".mp4", so it depends only on the
 * key. When that file already exists, the callback fires at once without any network call.
 * Otherwise a FileDownloader task writes to that path, and its completed and error events are
 * forwarded to onSuccess and onFailed. Build the object, then call download or startDownload.
 */
package com.peltebex.halozhuge.marketing.casevideo;

import android.content.Context;
import android.os.Environment;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import hash.HashUtils;
import files.FileUtils;

/**
 * 视频下载工具类（使用 FileDownloader）
 */
public class VideoDownloader {

    public String videoUrl;
    public String saveDirectory;
    public DownloadCallback callback;
    public Context context;
    public String videoKey;

    /**
     * 构造方法
     *
     * @param context     上下文
     * @param videoUrl    视频下载链接
     * @param videoKey    用于生成保存文件名的标识
     * @param callback    回调接口
     */
    public VideoDownloader(Context context, String videoUrl, String videoKey, DownloadCallback callback) {
        // The directory is fixed when the object is built and ends with a slash, so callers join
        // it with the file name by plain concatenation.
        this.saveDirectory = Environment.getExternalStorageDirectory().getAbsolutePath() + "/saveVideo/";
        this.videoUrl = videoUrl;
        this.videoKey = videoKey;
        this.callback = callback;
        this.context = context;
    }

    /**
     * 开始下载视频，已存在同名文件时直接回调成功
     */
    public final void startDownload() {
        // fileName is effectively final, which lets the listener below read it.
        String fileName = HashUtils.hash(videoKey) + ".mp4"; // 视频保存文件名
        // An existing file counts as done. onSuccess then runs directly inside this call, before
        // it returns.
        if (FileUtils.fileExists(saveDirectory + fileName)) {
            callback.onSuccess(saveDirectory, fileName);
            return;
        }
        FileDownloader
                .getImpl()
                .create(videoUrl)
                .setPath(saveDirectory + fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    public void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    public void completed(BaseDownloadTask task) {
                        // completed and error are the only events forwarded. Progress, retry,
                        // pause and warn are ignored, so callers never see progress.
                        callback.onSuccess(saveDirectory, fileName);
                    }

                    @Override
                    public void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void error(BaseDownloadTask task, Throwable e) {
                        callback.onFailed(e);
                    }

                    @Override
                    public void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    public void retry(BaseDownloadTask task, Throwable e, int retryingTimes, int soFarBytes) {

                    }

                    @Override
                    public void warn(BaseDownloadTask task) {

                    }
                })
                .start();
    }

    /**
     * 下载回调接口
     */
    public interface DownloadCallback {
        void onSuccess(String saveDir, String fileName);

        void onFailed(Throwable error);
    }

    /**
     * Behaves exactly like startDownload.
     */
    public void download() {
        startDownload();
    }
}
