/*
 * Base activity for screens that fetch a video's edit data and then download the video.
 * requestEditVideo stores the id and URL, opens a new progress dialog and sends a request tagged
 * REQUEST_EDIT_VIDEO_DATA. The reply is handled in onNetworkError. When iRet is "1" and data is
 * present, it keeps the width and height and hands videoUrl to VideoDownloader. A successful
 * download sets originalPath and outputPath and copies the file to the album. Each branch for that
 * tag ends by dismissing progressDialog. startShareEditVideo calls requestEditVideo directly, so a
 * subclass that overrides startEditVideo leaves the share path unchanged.
 */
package com.peltebex.halozhuge.marketing.casevideo;

import android.graphics.Bitmap;
import android.view.Gravity;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.marketing.casevideo.bean.EditVideoBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.liulishuo.filedownloader.exception.FileDownloadOutOfSpaceException;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.dialog.LoadingDialog2;
import hash.HashUtils;
import http.HttpRequest;
import log.Logger;
import pi.MediaUtils;
import apps.AppUtils;
import app.toast.ToastUtil;

public abstract class BaseVideoActivity extends HaloBaseHttpAppActivity {
    public static final String REQUEST_EDIT_VIDEO_DATA = "request_edit_video_data";
    public String originalPath;//原始路径
    public String outputPath;//最终保存路径
    /**
     * Released by recycleCoverBitmap. The field still points at the recycled bitmap afterwards.
     */
    public Bitmap coverBitmap = null;
    public LoadingDialog2 progressDialog;
    public Bitmap previewBitmap;
    /**
     * Filled by requestEditVideo and startShareEditVideo. videoUrl is read again inside the
     * download callbacks, after the request has returned.
     */
    public String editVideoId, shareTitle, shareContent, shareCoverUrl, videoUrl;
    public boolean fromShare = false;//是否是分享后编辑视频
    /**
     * Kept as strings from the edit-data reply. They keep their previous values when the reply has
     * no data.
     */
    public String videoWidth, videoHeight;

    @Override
    public void onRequestError(String tag, int status, String message, BaseHaloBean baseHaloBean) {
        // Only the edit-data tag is handled here. Errors for other tags are left to subclasses.
        if (REQUEST_EDIT_VIDEO_DATA.equals(tag)) {
            showErrorToast(status, message);
            dismissLoading();
        }
    }

    @Override
    public void onNetworkError(String tag, int status, String message, BaseHaloBean baseHaloBean) {
        // The base class runs first, then the edit-data reply is processed.
        super.onNetworkError(tag, status, message, baseHaloBean);
        if (REQUEST_EDIT_VIDEO_DATA.equals(tag)) {
            // An iRet of "1" marks a usable reply. Any other value shows the server's info text
            // and stops the flow.
            if ("1".equals(baseHaloBean.iRet)) {
                EditVideoBean bean = (EditVideoBean) baseHaloBean;
                // A successful reply without data closes both dialogs and starts no download.
                if (bean.data == null) {
                    dismissTransparentDialog();
                    dismissLoading();
                    return;
                }
                videoWidth = bean.data.width;
                videoHeight = bean.data.height;
                Logger.log("phone_path", "开始下载原始视频：video_url:" + videoUrl);
                // videoUrl is passed as both the URL and the key, so the saved file name depends
                // only on the URL. A second edit of the same URL reuses the file already on disk.
                VideoDownloader downloader = new VideoDownloader(this, videoUrl, videoUrl, new VideoDownloader.DownloadCallback() {
                    @Override
                    public void onSuccess(String dir, String fileName) {
                        // dir ends with a separator, so plain concatenation gives the full path.
                        originalPath = dir + fileName;
                        // The current time is part of the hash input, so each success gets a new
                        // output name even for the same URL, e.g. dir + hash(url + time) +
                        // "out.mp4".
                        outputPath = dir + HashUtils.hash(videoUrl + System.currentTimeMillis()) + "out.mp4";
                        Logger.log("phone_path", "原始视频下载成功：原始保存路径:" + originalPath);
                        // The original is copied to the album on every success, including when the
                        // file was already on disk.
                        MediaUtils.saveVideoToAlbum(BaseVideoActivity.this, originalPath);
                        dismissLoading();
                    }

                    @Override
                    public void onFailed(Throwable e) {
                        // Running out of space gets its own message. Every other failure is
                        // reported as a network problem.
                        if (e instanceof FileDownloadOutOfSpaceException) {
                            ToastUtil.showToastMsg(BaseVideoActivity.this, "视频下载失败，磁盘空间不足");
                            dismissLoading();
                        } else {
                            ToastUtil.showToastMsg(BaseVideoActivity.this, "视频下载失败，请检查网络后重试");
                            dismissLoading();
                        }
                    }
                });
                downloader.download();
            } else {
                dismissLoading();
                ToastUtil.showToastMsg(this, baseHaloBean.info);
            }
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismissing after super covers a dialog still showing when the activity is destroyed.
        dismissLoading();
    }

    public void dismissLoading() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    private void updateDialogProgress(final int progress) {
        if (progressDialog != null) {
            progressDialog.showProgress(progress);
        }
    }

    private void updateDialogStatus(final int status) {
        if (progressDialog != null) {
            progressDialog.setProgress(status);
        }
    }


    public final void shareToWeChat() {
        // Checks for the WeChat package. WeChat is opened when it is installed, and a toast is
        // shown otherwise.
        if (AppUtils.isAppInstalled(this, "com.tencent.mm")) {
            AppUtils.launchApp("com.tencent.mm");
            return;
        }
        ToastUtil.showToastMsg(this, "尚未安装微信");
    }

    public final void recycleCoverBitmap() {
        // The guard stops a second recycle of the same bitmap.
        if (coverBitmap != null && !coverBitmap.isRecycled()) {
            coverBitmap.recycle();
        }
    }

    /**
     * The id and URL are stored before the request goes out because the response callback reads
     * videoUrl from the field. Each call replaces progressDialog with a new dialog.
     */
    public final void requestEditVideo(String id, String videoUrl) {
        this.editVideoId = id;
        this.videoUrl = videoUrl;
        createLoadingDialog();
        showLoadingMessage("正在为您下载资源");
        // The id goes into the URL. The body field is a fixed string.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .add("body", "body")
                .build();
        HttpRequest.RequestBuilder2 rb = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2002)
                .setUrl(AppConfig.bearVideoUrl)
                .setTag(REQUEST_EDIT_VIDEO_DATA)
                .setResponseClass(EditVideoBean.class)
                .setParams(entity);
        // The reply comes back to this activity as the listener and is routed by tag.
        ApiRequestHelper.sendBearPlatformRequest(getContext(), rb);
    }

    /**
     * 编辑视频
     *
     * @param id       视频ID
     * @param videoUrl 视频地址
     */
    public void startEditVideo(String id, String videoUrl) {
        // Clears the flag, so a share flag left by startShareEditVideo does not carry into a plain
        // edit.
        fromShare = false;
        requestEditVideo(id, videoUrl);
    }

    public void showLoadingMessage(String msg) {
        if (progressDialog != null) {
            progressDialog.setMessage(msg);
        }
    }

    /**
     * 编辑视频
     *
     * @param id       视频ID
     * @param videoUrl 视频地址
     */
    public void startShareEditVideo(String id, String videoUrl, String title, String desc, String coverUrl) {
        // The share fields are set before requestEditVideo, so they are in place when the reply
        // and download arrive.
        fromShare = true;
        shareTitle = title;
        shareContent = desc;
        this.shareCoverUrl = coverUrl;
        requestEditVideo(id, videoUrl);

    }

    public void createLoadingDialog() {
        // Each call builds a new dialog. The old reference is dropped, so dismissLoading and
        // showLoadingMessage reach only the latest one.
        progressDialog = new LoadingDialog2(this);
        progressDialog.configure(300, true, true, R.style.DialogAnimation, false, Gravity.CENTER, true);
    }
}
