/*
 * Sends links, images and mini-program cards to the enterprise WeChat client through one shared
 * IWWAPI. registerWwApi must run first: until it has created the API, every send is skipped by a
 * null check and no error is raised. Image sharing first downloads the picture to a fixed app
 * file, and mini-program sharing first loads the cover as a bitmap; both send from their load
 * callbacks.
 */
package com.peltebex.halozhuge.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.image2.ImageLoader2;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.tencent.wework.api.IWWAPI;
import com.tencent.wework.api.IWWAPIEventHandler;
import com.tencent.wework.api.WWAPIFactory;
import com.tencent.wework.api.model.BaseMessage;
import com.tencent.wework.api.model.WWMediaImage;
import com.tencent.wework.api.model.WWMediaLink;
import com.tencent.wework.api.model.WWMediaMiniProgram;
import com.tencent.wework.api.model.WWSimpleRespMessage;

import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.ByteArrayOutputStream;

public class WeworkShareManager {
    /**
     * Set only by registerWwApi and read by every share method; a second registration replaces the
     * earlier instance.
     */
    public static IWWAPI wwApi;
    public static final String corpId = "YOUR_WEWORK_CORP_ID";
    public static final String agentId = "YOUR_WEWORK_AGENT_ID";
    public static final String appSchema = "YOUR_WEWORK_SCHEMA";


    public static IWWAPI getWwApi() {
        return wwApi;
    }

    /**
     * 注册企业微信API
     */
    public static void registerWwApi(Context context) {
        // Registers appSchema only when the factory returned an API.
        wwApi = WWAPIFactory.createWWAPI(context);
        if (wwApi != null) {
            wwApi.registerApp(appSchema);
        }
    }

    /**
     * 以网页形式唤醒进行分享
     */
    public static void shareWebLink(Context context, ShareData shareData) {
        // Fills the link from the share data's h5 fields and names this app by package and label
        // resource; when no API is registered, nothing is sent.
        WWMediaLink link = new WWMediaLink();
        link.thumbUrl = shareData.h5_img;
        link.webpageUrl = shareData.h5_url;
        link.title = shareData.h5_title;
        link.description = shareData.h5_desc;
        link.appPkg = context.getPackageName();
        link.appName = context.getString(
                context.getApplicationInfo().labelRes);
        link.appId = corpId;
        link.agentId = agentId;
        if  (wwApi != null) {
            wwApi.sendMessage(link);
        }
    }

    /**
     * 以图片文件的方式向企业微信客户端发送一条图片消息
     */
    public static void shareImageFile(Context context, String imagePath) {
        // Every image share reuses this one file, and force re-download overwrites it, so an
        // earlier share's file is replaced.
        String filePath = context.getFilesDir() + "/" + "WxworkShareImage.jpg";
        FileDownloader.getImpl().create(imagePath).setPath(filePath).setForceReDownload(true).setAutoRetryTimes(5).setListener(new FileDownloadListener() {
            @Override
            public void blockComplete(BaseDownloadTask task) {

            }

            @Override
            public void connected(BaseDownloadTask task, String url, boolean isRunning, int speed, int progress) {

            }

            @Override
            public void pending(BaseDownloadTask task, int downloadId, int downloadSize) {
            }

            @Override
            public void paused(BaseDownloadTask task, int downloadId, int downloadSize) {

            }

            @Override
            public void progress(BaseDownloadTask task, int downloadId, int downloadSize) {
            }

            @Override
            public void completed(BaseDownloadTask task) {
                WWMediaImage image = new WWMediaImage();
                image.fileName = "来自诸葛APP的分享图";
                // Sends the path the download task wrote to.
                image.filePath = task.getPath();
                image.appPkg = context.getPackageName();
                image.appName = context.getString(
                        context.getApplicationInfo().labelRes);
                image.appId = corpId;
                image.agentId = agentId;
                if (getWwApi() != null) {
                    getWwApi().sendMessage(image);
                }
            }

            @Override
            public void warn(BaseDownloadTask task) {

            }

            @Override
            public void error(BaseDownloadTask task, Throwable cause) {
                // A failed download only prints the stack trace; no message is sent and the caller
                // is not told.
                cause.printStackTrace();
            }

            @Override
            public void retry(BaseDownloadTask task, Throwable cause, int curRetryCount, int maxRetryCount) {

            }
        }).start();
    }

    public interface ShareCallback {
        void onResult(boolean result);
    }

    /**
     * 以小程序的方式唤醒进行分享
     */
    public static void shareMiniProgram(Context context, ShareData shareData, ShareCallback callback) {
        // Loads miniapp_hd_image_data as a Bitmap. The callback gets true just before sending,
        // even when no API is registered, and gets false for a null bitmap or a load failure.
        ImageLoader2.withContext(context).setUrl(shareData.miniapp_hd_image_data).asBitmap().intoTarget(new CustomTarget<Bitmap>() {

            @Override
            public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                if (bitmap == null) {
                    callback.onResult(false);
                    return;
                }
                // new Handler() binds to the current thread's looper, so the compress and send
                // step runs after this callback returns.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(true);
                        ByteArrayOutputStream output = new ByteArrayOutputStream();
                        // Quality 100 JPEG bytes become the card's hdImageData.
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, output);
                        byte[] miniImage = output.toByteArray();

                        WWMediaMiniProgram program = new WWMediaMiniProgram();

                        program.appPkg = context.getPackageName();
                        program.appName = context.getString(context.getApplicationInfo().labelRes);
                        program.appId = corpId;
                        program.agentId = agentId;
                        // 该字段为企业自定义的schema
                        program.schema = appSchema;

                        // The mini-program user name from the share data gets the "@app" suffix.
                        program.username = shareData.miniapp_user_name + "@app";
                        program.description = shareData.h5_desc;
                        // Replaces only the last "/index" in the path: "pages/a/index" becomes
                        // "pages/a/index.html", and "pages/a/index?x=1" becomes
                        // "pages/a/index.html?x=1".
                        program.path = shareData.miniapp_path.replaceAll("/index(?!.*/index)", "/index.html");
                        program.hdImageData = miniImage;
                        program.title = shareData.miniapp_title;
                        if (getWwApi() != null) {
                            getWwApi().sendMessage(program, new IWWAPIEventHandler() {
                                @Override
                                public void handleResp(BaseMessage baseMessage) {
                                    // Only simple response messages are shown, as a toast with
                                    // their errCode and errMsg; other response types are ignored.
                                    if (baseMessage instanceof WWSimpleRespMessage) {
                                        WWSimpleRespMessage wwSimpleRespMessage =
                                                (WWSimpleRespMessage) baseMessage;
                                        ToastUtil.showToastWithoutContext("发小程序," + wwSimpleRespMessage.errCode + ","
                                                + wwSimpleRespMessage.errMsg);
                                    }
                                }
                            });
                        }
                    }
                });

            }

            @Override
            public void onLoadCleared(@Nullable Drawable placeholder) {
            }

            @Override
            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                // Posts the false result rather than calling it directly, like the success path's
                // posted send.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(false);
                    }
                });
            }
        });
    }
}
