/*
 * Copies one image from a USB drive or SD card into a local file, reads it back as bytes,
 * compressing them when CamUSBSettingActivity.isCamUsbOpen() is true, and hands the bytes to
 * SyncUploadTask for upload. The work runs in run(), and its results reach the UI through
 * runOnUiThread: a length log first, then the upload, whose SyncCallback later moves uploadItem
 * between the activity's lists.
 */
package com.peltebex.halozhuge.camusb.sdcard;

import android.text.TextUtils;

import com.peltebex.halozhuge.camusb.CamUSBSettingActivity;
import com.peltebex.halozhuge.camusb.bean.CamImageUploadItem;

import java.io.File;
import java.util.Map;

import app.usb.files.FileSearchUtils;

/**
 * U盘、sd卡拷贝图片
 */
public class FileCopyTask implements Runnable {
    public final CameraUSBHomeActivity activity;
    public final CamImageUploadItem sourceItem;
    public final String localPath;
    /**
     * Upload parameters, passed unchanged to the uploader by SyncUploadTask.
     */
    public final Map params;
    public final CamImageUploadItem uploadItem;

    public FileCopyTask(CameraUSBHomeActivity activity, CamImageUploadItem sourceItem,
                        String localPath, Map params, CamImageUploadItem uploadItem) {
        this.activity = activity;
        this.sourceItem = sourceItem;
        this.localPath = localPath;
        this.params = params;
        this.uploadItem = uploadItem;
    }

    @Override
    public void run() {
        byte[] bytes;
        try {
            //从U盘/sd卡拷贝到本地目录
            String path = FileSearchUtils.copyToLocal(sourceItem.usbFile, new File(localPath), CameraUSBHomeActivity.getChunkSize2(activity));
            // A null or empty path ends the run with only the uploading flag cleared; unlike the
            // exception path below, no dialog is shown.
            if (TextUtils.isEmpty(path)) {
                CameraUSBHomeActivity.setUploading(activity, false);
                return;
            }
            if (CamUSBSettingActivity.isCamUsbOpen()) {
                //压缩图片
                bytes = CameraUSBHomeActivity.compressImage(CameraUSBHomeActivity.readFileBytes(new File(path)));
            } else {
                //读取到字节流数据
                bytes = CameraUSBHomeActivity.readFileBytes(new File(path));
            }
        } catch (Exception e) {
            e.printStackTrace();
            CameraUSBHomeActivity.setUploading(activity, false);
            activity.runOnUiThread(new RefreshRunnable(this));
            return;
        }
        activity.runOnUiThread(new LengthLogRunnable(this, bytes));

        //上传到服务器
        activity.runOnUiThread(new SyncUploadTask(this, bytes));

    }
}
