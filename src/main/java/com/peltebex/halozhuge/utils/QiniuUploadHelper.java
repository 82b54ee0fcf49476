/*
 * Uploads images, raw bytes, rendered views and batches of local media to Qiniu storage through
 * one shared UploadManager, after first fetching an upload token from the app's token endpoint.
 * Each public entry point checks the network and requests the token. On a success code of "1" it
 * hands the token to a matching method that builds progress, completion and never-cancelling
 * handlers and calls put. Results come back as Handler messages with what codes 1 start, 2
 * progress, 3 success carrying a list of strings, and 4 failure, which the built-in handler
 * forwards to the most recently set listener. The view upload instead reports to a Handler the
 * caller supplies, using MSG_SINGLE_URL or MSG_CLEAR_LIST. Batch uploads share completedCount
 * across their completions and report success when it reaches the number of files actually sent.
 */
package com.peltebex.halozhuge.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.AudioVideoItem;
import com.peltebex.halozhuge.detail.bean.UploadImageItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.core.ServerConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import network.NetworkUtil;
import http.HttpRequest;
import http.HttpCallback;
import log.Logger;
import bitmap.BitmapUtil;
import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛上传帮助类
 */
public class QiniuUploadHelper {

    /**
     * Sent to a caller's Handler by clearListAndNotify; the view-image upload path uses it as its
     * only failure signal.
     */
    public static final int MSG_CLEAR_LIST = 0x00002001;

    /**
     * what code for a successful view upload; the message's Bundle holds the uploaded path under
     * IMG_URL_KEY.
     */
    public static final int MSG_SINGLE_URL = 0x00002002;

    public static final String IMG_URLS_LIST_KEY = "img_urls_list";

    public static final String IMG_URL_KEY = "img_url";

    /**
     * Static, so every constructor call replaces the manager used by all instances; each put site
     * checks it for null and silently skips the upload when it is missing.
     */
    public static UploadManager uploadManager;

    /**
     * Bundle key under which success messages (what 3) carry the ArrayList of result strings; the
     * handler reads it back with getSerializable.
     */
    public static final String PIC_DATA_KEY = "pic_data";


    /**
     * Count of finished files in the current batch; only the constructor and uploadAudioVideoItems
     * reset it and only uploadFile completions raise it, yet every progress message carries it, so
     * single uploads report whatever the last batch left.
     */
    public int completedCount = 0;

    /**
     * Receives all handler messages; each entry point overwrites it, so messages still queued from
     * an earlier upload reach the newest listener.
     */
    public UploadListener listener;

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the helper, so
     * listener callbacks run there rather than on the upload callback threads; what codes other
     * than 1 to 4 are ignored.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (listener != null) listener.onStart();
                    break;
                case 2:
                    // msg.obj is the Integer completedCount, so a count of 2 reaches the listener
                    // as "2".
                    if (listener != null) listener.onProgress(String.valueOf(msg.obj));
                    break;
                case 3:
                    if (listener != null) {
                        // Unchecked cast that relies on every sender putting an ArrayList<String>
                        // under PIC_DATA_KEY.
                        List<String> paths = (List<String>) msg.getData().getSerializable(PIC_DATA_KEY);
                        listener.onSuccess(paths);
                    }
                    break;
                case 4:
                    if (listener != null) listener.onFail();
                    break;
            }
        }
    };

    /**
     * 清除list片列表
     */
    public static void clearListAndNotify(ArrayList<String> imgResultList, Handler handler) {
        // Either argument may be null; with a null list, as the view upload passes, the call only
        // sends MSG_CLEAR_LIST, and with a null handler nothing is sent.
        if (null != imgResultList) {
            imgResultList.clear();
        }

        if (null != handler) {
            handler.sendEmptyMessage(MSG_CLEAR_LIST);
        }

    }

    public QiniuUploadHelper() {
        // Starts from the shared base configuration in ServerConfig and overrides only the two
        // timeouts.
        Configuration config = ServerConfig.uploadConfiguration()
                .connectTimeout(10) // 链接超时
                .responseTimeout(60) // 服务器响应超时
                .build();
        completedCount = 0;
        uploadManager = new UploadManager(config);
    }

    /**
     * The instance is created when the holder class is first initialised, on the first getInstance
     * call; the constructor stays public, so further instances can still be made and each replaces
     * the static uploadManager.
     */
    public static class SingletonHolder {
        public static QiniuUploadHelper instance = new QiniuUploadHelper();

        public static QiniuUploadHelper getInstance() {
            return instance;
        }
    }

    public static final QiniuUploadHelper getInstance() {
        return SingletonHolder.getInstance();
    }


    /**
     * Uploads one local file of a batch: path is both the file sent and the key in params whose
     * value is replaced by the server's result, total is the number of files the batch sends, and
     * module travels as the x:module custom value; with no uploadManager or an empty token nothing
     * is sent and no message follows.
     */
    public final void uploadFile(final String module, final int total, final String path, final Map<String, String> params, String mUpToken) {
        Logger.log("currentThread", "currentThread:" + "start" + "\t" + Thread.currentThread().getName());
        UpProgressHandler progress = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                String imagePath = params.get(path);
                // 进度到 100% 时报告已完成的文件数
                if (percent == 1) {
                    // The count sent here may not yet include this file, since completedCount only
                    // grows in the completion handler.
                    Message message = getHandler().obtainMessage();
                    message.what = 2;
                    message.obj = getCompletedCount();
                    getHandler().sendMessage(message);
                }
            }

        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + QiniuUploadHelper.getErrorName(info.statusCode));
                    Logger.log("currentThread", "currentThread:" + "complete" + ":\t" + Thread.currentThread().getName());
                    // A failed status or missing body sends one failure message per file, so a
                    // batch with two failing files calls onFail twice.
                    if (info.isOK() && response != null) {
                        // optString does not throw on missing fields, so only the getString for
                        // "id" below can turn a successful upload into a failure.
                        String img_path = response.optString("path");
                        String height = response.optString("height");
                        String width = response.optString("width");
                        String img_base_url = response.optString("base_url");

                        Map<String, String> imgMap = new HashMap<>();
                        imgMap.put("path", img_path);
                        imgMap.put("width", width);
                        imgMap.put("height", height);
                        imgMap.put("base_url", img_base_url);

                        String imgId = response.getString("id");
                        // Replaces the placeholder JSON that uploadAudioVideoItems stored for this
                        // path, keeping the entry's place in the LinkedHashMap.
                        params.put(path, JsonUtils.toJson(imgMap));
                        // Raised only after the result is stored in params, then reported at once
                        // as a progress message.
                        completedCount += 1;
                        Message progressMessage = getHandler().obtainMessage();
                        progressMessage.what = 2;
                        progressMessage.obj = getCompletedCount();
                        getHandler().sendMessage(progressMessage);
                        Logger.log("qiniu", "response:\t" + response);
                        // Success is reported only from a completion callback that runs once every
                        // file of the batch has completed. Example: three items with one
                        // already from the net gives total 2. The message goes out when
                        // completedCount is 2 and carries all three JSON strings in input order.
                        if (total == completedCount) {
                            ArrayList<String> paths = new ArrayList<>();
                            // Walks params in insertion order, which for the LinkedHashMap from
                            // uploadAudioVideoItems is the caller's item order, net items keeping
                            // their placeholder JSON.
                            for (String key_ : params.keySet()) {
                                paths.add(params.get(key_));
                            }
                            Message message = getHandler().obtainMessage();
                            message.what = 3;
                            Bundle data = new Bundle();
                            data.putSerializable(PIC_DATA_KEY, paths);
                            message.setData(data);
                            getHandler().sendMessage(message);
                        }
                    } else {
                        Logger.log("qiniu", "七牛返回错误");
                        Message message = getHandler().obtainMessage();
                        message.what = 4;
                        getHandler().sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = getHandler().obtainMessage();
                    message.what = 4;
                    getHandler().sendMessage(message);
                    Logger.log("qiniu", "七牛数据解析错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = getHandler().obtainMessage();
                    message.what = 4;
                    getHandler().sendMessage(message);
                }
            }
        };
        // Always false, so a started upload cannot be stopped through this signal.
        UpCancellationSignal cancel = new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("x:module", module);
        // Arguments: custom values, no mime type, no CRC check, then the progress handler and
        // cancel signal.
        UploadOptions opt = new UploadOptions(map, null, false, progress, cancel);
        if (uploadManager != null && !TextUtils.isEmpty(mUpToken)) {
            uploadManager.put(path, null, mUpToken, complete, opt);
        }
    }

    /**
     * 单张图片上传
     */

    public void uploadBitmap(Context context, final Map<String, String> params, final Bitmap bitmap, UploadListener listener) {
        // Single-bitmap upload: without network only a failure message is sent and no start;
        // otherwise start is sent, a token is requested with empty params, and
        // uploadBitmapWithToken does the upload.
        this.listener = listener;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message message = getHandler().obtainMessage();
            message.what = 4;
            getHandler().sendMessage(message);
        } else {
            Message message = getHandler().obtainMessage();
            message.what = 1;
            getHandler().sendMessage(message);
            HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
            ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                    .requestId(2001).url(AppConfig.marketQiniuTokenUrl)
                    .requestName("getUpToken")
                    .responseClass(UpTokenBean.class)
                    .params(entity)
                    .callback(new HttpCallback() {
                        @Override
                        public void onRequestFailed(String url, int id, String id_str, BaseHaloBean response) {
                            Logger.log("qiniu", "获取upToken失败 onRequestFailed");
                            Message message = getHandler().obtainMessage();
                            message.what = 4;
                            getHandler().sendMessage(message);
                        }

                        @Override
                        public void onRequestForLogin(String url, int id, String scene) {
                            Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
                            Message message = getHandler().obtainMessage();
                            message.what = 4;
                            getHandler().sendMessage(message);
                        }

                        @Override
                        public Object getTag() {
                            return "background";
                        }

                        @Override
                        public void onRequestSuccess(String url, int id, String id_str, BaseHaloBean response) {
                            // Any iRet other than "1", null included, is a failure; the cast
                            // relies on responseClass having produced an UpTokenBean.
                            if ("1".equals(response.iRet)) {
                                UpTokenBean upTokenBean = (UpTokenBean) response;
                                String mUpToken = upTokenBean.data.qiniu_token;
                                // Runs on whatever thread delivers the HTTP callback, whereas
                                // uploadBytes starts its own thread for the upload.
                                uploadBitmapWithToken(params, bitmap, mUpToken);

                            } else {
                                Logger.log("qiniu", "获取upToken失败 iRet is not 1");
                                Message message = getHandler().obtainMessage();
                                message.what = 4;
                                getHandler().sendMessage(message);
                            }
                        }
                    }));
        }
    }

    /**
     * 单个图片上传转换为bytes数组上传
     */
    public void uploadBytes(Context context, final Map<String, String> params, final byte[] localUrl, UploadListener listener) {
        // Same flow as uploadBitmap for raw bytes, except that the token request carries type
        // "travel-file" and UploadTokenCallback holds params and data until the token arrives.
        this.listener = listener;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message message = getHandler().obtainMessage();
            message.what = 4;
            getHandler().sendMessage(message);
        } else {
            Message message = getHandler().obtainMessage();
            message.what = 1;
            getHandler().sendMessage(message);
            HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type", "travel-file").build();
            ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                    .requestId(2001).url(AppConfig.marketQiniuTokenUrl)
                    .requestName("getUpToken")
                    .responseClass(UpTokenBean.class)
                    .params(entity)
                    .callback(new UploadTokenCallback(this, params, localUrl)));
        }
    }

    /**
     * Uploads a byte array with params as the upload's custom values; success sends a one-element
     * list holding only the server's path, without base_url.
     */
    public final void uploadBytesWithToken(final Map<String, String> params, final byte[] datas, String uptoken) {
        Logger.log("currentThread", "currentThread:" + "start" + "\t" + Thread.currentThread().getName());
        UpProgressHandler progress = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Fires on every progress callback and reports completedCount, which this method
                // never changes, not the percentage.
                Message message = getHandler().obtainMessage();
                message.what = 2;
                message.obj = getCompletedCount();
                getHandler().sendMessage(message);
            }

        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + QiniuUploadHelper.getErrorName(info.statusCode));
                    Logger.log("currentThread", "currentThread:" + "complete" + ":\t" + Thread.currentThread().getName());
                    if (info.isOK() && response != null) {
                        //返回上传结果.
                        String imagePath = response.getString("path");
                        String base_url = response.getString("base_url");
                        Logger.log("qiniu", "imagePath:\t\t" + (base_url + imagePath));
                        String imgId = response.getString("id");
                        //将地址放入字符串列表，将列表返回
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(imagePath);
                        Message message = getHandler().obtainMessage();
                        message.what = 3;
                        Bundle data = new Bundle();
                        data.putSerializable(PIC_DATA_KEY, paths);
                        message.setData(data);
                        getHandler().sendMessage(message);

                    } else {
                        Logger.log("qiniu", "七牛返回错误");
                        Message message = getHandler().obtainMessage();
                        message.what = 4;
                        getHandler().sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = getHandler().obtainMessage();
                    message.what = 4;
                    getHandler().sendMessage(message);
                    Logger.log("qiniu", "七牛数据解析错误");
                } catch (Exception e) {
                    Message message = getHandler().obtainMessage();
                    message.what = 4;
                    getHandler().sendMessage(message);
                }
            }
        };
        UpCancellationSignal cancel = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        UploadOptions opt = new UploadOptions(params, null, false, progress, cancel);
        if (uploadManager != null && !TextUtils.isEmpty(uptoken)) {
            uploadManager.put(datas, null, uptoken, complete, opt);
        }
    }

    /**
     * Same as uploadBytesWithToken after compressing the bitmap to JPEG bytes; the compression
     * runs even when the token is empty and nothing gets uploaded.
     */
    public final void uploadBitmapWithToken(final Map<String, String> params, final Bitmap bitmap, String mUpToken) {
        Logger.log("currentThread", "currentThread:" + "start" + "\t" + Thread.currentThread().getName());
        UpProgressHandler progress = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Message message = getHandler().obtainMessage();
                message.what = 2;
                message.obj = getCompletedCount();
                getHandler().sendMessage(message);
            }

        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + QiniuUploadHelper.getErrorName(info.statusCode));
                    Logger.log("currentThread", "currentThread:" + "complete" + ":\t" + Thread.currentThread().getName());
                    if (info.isOK() && response != null) {
                        String imagePath = response.getString("path");
                        String base_url = response.getString("base_url");
                        Logger.log("qiniu", "imagePath:\t\t" + (base_url + imagePath));
                        String imgId = response.getString("id");
                        ArrayList<String> paths = new ArrayList<>();
                        paths.add(imagePath);
                        Message message = getHandler().obtainMessage();
                        message.what = 3;
                        Bundle data = new Bundle();
                        data.putSerializable(PIC_DATA_KEY, paths);
                        message.setData(data);
                        getHandler().sendMessage(message);
                    } else {
                        Logger.log("qiniu", "七牛返回错误");
                        Message message = getHandler().obtainMessage();
                        message.what = 4;
                        getHandler().sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = getHandler().obtainMessage();
                    message.what = 4;
                    getHandler().sendMessage(message);
                    Logger.log("qiniu", "七牛数据解析错误");
                } catch (Exception e) {
                    Message message = getHandler().obtainMessage();
                    message.what = 4;
                    getHandler().sendMessage(message);
                }
            }
        };
        UpCancellationSignal cancel = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        UploadOptions opt = new UploadOptions(params, null, false, progress, cancel);
        byte[] datas = BitmapUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.JPEG);
        if (uploadManager != null && !TextUtils.isEmpty(mUpToken)) {
            uploadManager.put(datas, null, mUpToken, complete, opt);
        }
    }


    /**
     * Batch upload that uses the non-public token.
     */
    public void uploadAudioVideos(Context context, String module, List<AudioVideoItem> items, UploadListener listener) {
        uploadAudioVideosWithVisibility(context, false, module, items, listener);
    }

    /**
     * isPublic 为 true 时请求公共空间的上传凭证
     */
    public void uploadAudioVideosWithVisibility(Context context, boolean isPublic, String module, List<AudioVideoItem> items, UploadListener listener) {
        // Failure is sent both without network and when CollectionUtils.size reports zero items;
        // otherwise start is sent, and the token request carries type "public" only when isPublic
        // is true.
        this.listener = listener;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message message = getHandler().obtainMessage();
            message.what = 4;
            getHandler().sendMessage(message);
        } else {
            if (CollectionUtils.size(items) == 0) {
                Message message = getHandler().obtainMessage();
                message.what = 4;
                getHandler().sendMessage(message);
            } else {
                Message message = getHandler().obtainMessage();
                message.what = 1;
                getHandler().sendMessage(message);
                HLRequestParamsEntity entity = new HLRequestParamsEntity();
                if (isPublic) entity.add("type", "public");
                entity.build();
                ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                        .requestId(2001).url(AppConfig.marketQiniuTokenUrl)
                        .requestName("getUpToken")
                        .responseClass(UpTokenBean.class)
                        .params(entity)
                        .callback(new HttpCallback() {
                            @Override
                            public void onRequestFailed(String url, int id, String id_str, BaseHaloBean response) {
                                Logger.log("qiniu", "获取upToken失败 onRequestFailed");
                                Message message = getHandler().obtainMessage();
                                message.what = 4;
                                getHandler().sendMessage(message);
                            }

                            @Override
                            public void onRequestForLogin(String url, int id, String scene) {
                                Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
                                Message message = getHandler().obtainMessage();
                                message.what = 4;
                                getHandler().sendMessage(message);
                            }

                            @Override
                            public Object getTag() {
                                return "background";
                            }

                            @Override
                            public void onRequestSuccess(String url, int id, String id_str, BaseHaloBean response) {
                                if ("1".equals(response.iRet)) {
                                    UpTokenBean upTokenBean = (UpTokenBean) response;
                                    String mUpToken = upTokenBean.data.qiniu_token;
                                    // The same token and module serve every item in the batch.
                                    uploadAudioVideoItems(module, items, mUpToken);
                                } else {
                                    Logger.log("qiniu", "获取upToken失败 iRet is not 1");
                                    Message message = getHandler().obtainMessage();
                                    message.what = 4;
                                    getHandler().sendMessage(message);
                                }
                            }
                        }));
            }
        }
    }


    /**
     * Builds the batch: every item gets a placeholder JSON entry keyed by its path, in list order,
     * and only items whose isFromNet is false are uploaded.
     */
    public final void uploadAudioVideoItems(String module, List<AudioVideoItem> mSelectImagePaths, String mUpToken) {
        try {
            // Reset so each batch counts from zero toward the total passed to uploadFile.
            completedCount = 0;
            List<AudioVideoItem> pathsUnUploaded = new ArrayList<>();
            Map<String, String> params = new LinkedHashMap<>();
            for (int i = 0; i < mSelectImagePaths.size(); i++) {
                AudioVideoItem item = mSelectImagePaths.get(i);
                UploadImageItem imageItem = new UploadImageItem();
                imageItem.path = item.path;
                // Duplicate paths share one key, so two local items with the same path give one
                // result string, but both are uploaded and total is 2.
                params.put(mSelectImagePaths.get(i).path, JsonUtils.toJson(imageItem));
                if (!mSelectImagePaths.get(i).isFromNet) {
                    pathsUnUploaded.add(mSelectImagePaths.get(i));
                }
            }
            // When every item is already from the net, success is sent at once with the
            // placeholder JSON strings and storage is never contacted.
            if (CollectionUtils.size(pathsUnUploaded) == 0) {
                ArrayList<String> paths = new ArrayList<>();
                for (String key : params.keySet()) {
                    paths.add(params.get(key));
                }
                Message message = getHandler().obtainMessage();
                message.what = 3;
                Bundle data = new Bundle();
                data.putSerializable(PIC_DATA_KEY, paths);
                message.setData(data);
                getHandler().sendMessage(message);
            } else {
                for (int i = 0; i < pathsUnUploaded.size(); i++) {
                    // All puts start in this loop; each gets the same params map and the same
                    // total.
                    uploadFile(module, pathsUnUploaded.size(), pathsUnUploaded.get(i).path, params, mUpToken);
                }
            }
        } catch (Exception e) {
            // An exception here is only printed, so the listener gets neither success nor failure.
            e.printStackTrace();
        }
    }

    public Handler getHandler() {
        return handler;
    }

    public int getCompletedCount() {
        return completedCount;
    }

    /**
     * Used only to make status codes readable in the log lines.
     */
    public static String getErrorName(int id) {
        return getErrorNameCode(id);
    }

    public interface UrlResultListener {
        void onFail();

        void onSuccess(String path);

    }

    /**
     * Driven entirely by the helper's handler messages; a batch can deliver several onProgress
     * calls and, when files fail, several onFail calls.
     */
    public interface UploadListener {
        void onFail();

        void onSuccess(List<String> response);

        void onStart();

        void onProgress(String total);
    }

    /**
     * Names the ResponseInfo codes for network-level errors; any other code, such as 200, comes
     * back as its decimal string "200".
     */
    public static String getErrorNameCode(int id) {
        switch (id) {
            case -1:
                return "NetworkError";
            case 0:
                return "UnknownError";
            case -1001:
                return "TimedOut";
            case -1003:
                return "UnknownHost";
            case -1004:
                return "CannotConnectToHost";
            case -1005:
                return "NetworkConnectionLost";
            default:
                return id + "";
        }
    }


    /**
     * 单个图片上传
     */

    public void uploadViewImage(Activity activity, final String module, String ftype, final String lastDingtalkId, final View view, Handler handler) {
        // Reports only to the handler argument, which shadows the helper's field, so no
        // UploadListener is called; without network it shows a toast and sends nothing, and a null
        // view returns before any token request.
        if (!NetworkUtil.isNetworkAvailable(activity)) {
            ToastUtil.showToastMsg(activity, activity.getResources().getString(R.string.no_network_please_check));
        } else {
            if (view == null) return;
            HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
            ApiRequestHelper.sendZhugeRequest(activity, new HttpRequest.RequestBuilder2()
                    .requestId(2001).url(AppConfig.marketQiniuTokenUrl)
                    .requestName("getUpToken")
                    .responseClass(UpTokenBean.class)
                    .params(entity)
                    .callback(new HttpCallback() {
                        @Override
                        public void onRequestFailed(String url, int id, String id_str, BaseHaloBean response) {
                            Logger.log("qiniu", "获取upToken失败 onRequestFailed");
                            // clearListAndNotify with a null list just sends MSG_CLEAR_LIST, which
                            // callers of this method treat as failure.
                            clearListAndNotify(null, handler);
                        }

                        @Override
                        public void onRequestForLogin(String url, int id, String scene) {
                            Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
                            clearListAndNotify(null, handler);
                        }

                        @Override
                        public Object getTag() {
                            return "background";
                        }

                        @Override
                        public void onRequestSuccess(String url, int id, String id_str, BaseHaloBean response) {
                            if ("1".equals(response.iRet)) {
                                UpTokenBean upTokenBean = (UpTokenBean) response;
                                String mUpToken = upTokenBean.data.qiniu_token;
                                uploadViewImageWithToken(module, ftype, lastDingtalkId, view, mUpToken, handler);

                            } else {
                                Logger.log("qiniu", "获取upToken失败 iRet is not 1");
                                clearListAndNotify(null, handler);
                            }
                        }
                    }));
        }
    }

    /**
     * Renders the view to a Bitmap and PNG bytes before the token is checked; success sends the
     * server's path under IMG_URL_KEY in a MSG_SINGLE_URL message, and every failure sends
     * MSG_CLEAR_LIST.
     */
    public void uploadViewImageWithToken(final String module, String ftype, String lastDingtalkId, final View view, String mUpToken, final Handler handler) {
        Bitmap bitmap = BitmapUtil.viewToBitmap(view);
        byte[] datas = BitmapUtil.bitmapToBytes(bitmap, Bitmap.CompressFormat.PNG);
        UpProgressHandler progress = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                // Progress is only logged, so the caller's handler gets no progress messages.
                Logger.log("qiniu", "imagePercent:\t" + (percent * 100) + "%");

            }

        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + QiniuUploadHelper.getErrorName(info.statusCode));
                    Logger.log("qiniu--response", "response:" + response);
                    Logger.log("qiniu--info", "info:" + info);
                    if (info.isOK() && response != null) {
                        //返回上传结果.
                        String imagePath = response.getString("path");
                        String base_url = response.getString("base_url");
                        Logger.log("qiniu", "imagePath:\t\t" + (base_url + imagePath));

                        Message message = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString(IMG_URL_KEY, imagePath);
                        message.setData(data);
                        message.what = MSG_SINGLE_URL;
                        handler.sendMessage(message);

                    } else {
                        clearListAndNotify(null, handler);
                    }
                } catch (JSONException e) {
                    clearListAndNotify(null, handler);
                    e.printStackTrace();
                } catch (Exception e) {
                    clearListAndNotify(null, handler);
                }
            }
        };
        UpCancellationSignal cancel = new UpCancellationSignal() {

            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        Map<String, String> map = new HashMap<>();
        map.put("x:module", module);
        // Sent as custom values with the upload; lastDingtalkId and ftype go in exactly as given,
        // including null.
        map.put("x:last_dingtalk_user_id", lastDingtalkId);
        map.put("x:ftype", ftype);
        UploadOptions opt = new UploadOptions(map, null, false, progress, cancel);
        if (uploadManager != null && !TextUtils.isEmpty(mUpToken)) {
            uploadManager.put(datas, null, mUpToken, complete, opt);
        }
    }
}
