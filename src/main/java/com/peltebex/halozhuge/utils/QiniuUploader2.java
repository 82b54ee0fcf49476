/*
 * Uploads images, bitmaps, raw bytes and view snapshots to Qiniu cloud storage through one shared
 * UploadManager, and reports back through Handler messages. Each public entry point first gets an
 * upload token from the server; uploadImageList can instead reuse a cached one. A matching do...
 * method then builds progress, completion and cancellation handlers and calls UploadManager.put.
 * Results reach the field handler as what codes 1 start, 2 progress, 3 success and 4 error, which
 * handleMessage turns into UploadCallback calls; uploadView instead posts MSG_SINGLE_URL or
 * MSG_CLEAR to a Handler supplied by the caller. The callback, completedCount and cancelled fields
 * are shared by every upload on the instance, so a second upload replaces the callback that the
 * first one reports to.
 */
package com.peltebex.halozhuge.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.bean.UploadImageItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.luck.picture.lib.entity.LocalMedia;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.KeyGenerator;
import com.qiniu.android.storage.UpCancellationSignal;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.qiniu.android.storage.persistent.FileRecorder;

import network.NetworkUtil;
import storage.SpUtil;
import http.HttpRequest;
import app.util2.CollectionUtils;
import http.HttpCallback;
import app.toast.ToastUtil;
import log.Logger;
import bitmap.BitmapUtil;
import library.util.JsonUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.core.ServerConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 七牛云图片上传工具
 */
public class QiniuUploader2 {

    /**
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * uploader, so messages are handled there. UploadCallback methods are called only from here,
     * never directly by the upload code.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            // What codes: 1 start; 2 progress, with the completed count in obj; 3 success, with
            // the result list in the data bundle; 4 error, with an optional text in obj. Other
            // codes are ignored, and each case does nothing while no callback is set.
            switch (message.what) {
                case 1:
                    if (callback != null) {
                        callback.onStart();
                    }
                    break;
                case 2:
                    if (callback != null) {
                        callback.onProgress(String.valueOf(message.obj));
                    }
                    break;
                case 3:
                    if (callback != null) {
                        // uploadFile, doUploadBytes, doUploadBitmap and doUploadImages all put an
                        // ArrayList<String> under this same bundle key, which is why the unchecked
                        // cast holds.
                        List<String> results = (List<String>) message.getData().getSerializable("");
                        callback.onSuccess(results);
                    }
                    break;
                case 4:
                    if (callback != null) {
                        // Error senders that leave obj unset, such as the network check in
                        // uploadBitmap and the failure paths of doUploadBytes, reach onError with
                        // the four-letter text "null".
                        if (message.obj == null) {
                            callback.onError("null");
                        } else {
                            callback.onError((String) message.obj);
                        }
                    }
                    break;
            }
        }
    };
    /**
     * Set by each call to uploadBitmap, uploadBytes and uploadImageList and read only when a
     * message is handled. Messages from an earlier upload that is still running therefore go to
     * whichever callback was set last.
     */
    public UploadCallback callback;
    /**
     * Read only by uploadFile's cancellation signal, at the moment the SDK asks for it. It stays
     * set until setCancelled(false), so once true it is also reported for every later image-list
     * upload.
     */
    public boolean cancelled;

    /**
     * Returns the single instance kept by InstanceHolder; the first call builds it, along with its
     * Handler and the UploadManager.
     */
    public static final QiniuUploader2 getInstance() {
        return InstanceHolder.getInstance();
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }


    /**
     * Uploads one file of an image batch. size is the number of files uploaded in this batch,
     * filePath is the file actually sent, and itemPath is the key of its entry in result. On
     * success the completion handler overwrites that entry with the server's reply as JSON, and
     * once completedCount reaches size it posts message 3 with every value of result.
     */
    public final void uploadFile(String module, int size, final String filePath, final String itemPath, final Map<String, String> result, String uptoken) {
        Logger.logWithTag("currentThread", "currentThread:start\t" + Thread.currentThread().getName());
        UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                String remark = result.get(filePath);
                // Only a finished file (percent exactly 1) posts progress, and it carries
                // completedCount before this file's completion handler has raised it.
                if (percent == 1) {
                    Message message = handler.obtainMessage();
                    message.what = 2;
                    message.obj = completedCount;
                    handler.sendMessage(message);
                }
            }
        };
        UpCompletionHandler complete = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.logWithTag("", "statusCode:\t" + statusCodeToName(info.statusCode));
                    Logger.logWithTag("currentThread", "currentThread:complete:\t" + Thread.currentThread().getName());
                    // A reply needs both an OK status and a JSON body. Anything else posts message
                    // 4 whose text uses statusCodeToName; for example, status -1001 gives
                    // "statusCode:TimedOut".
                    if (info.isOK() && response != null) {
                        // optString yields an empty string for a missing field, so a reply without
                        // width, height or base_url still produces an entry.
                        String imagePath = response.optString("path");
                        String defaultHeight = response.optString("height");
                        String defaultWidth = response.optString("width");
                        String base_url = response.optString("base_url");
                        Map<String, String> imgMap = new HashMap<>();
                        imgMap.put("path", imagePath);
                        imgMap.put("width", defaultWidth);
                        imgMap.put("height", defaultHeight);
                        imgMap.put("base_url", base_url);
                        String eTag = response.getString("");
                        // Putting a value under a key that already exists keeps that key's place
                        // in the LinkedHashMap, so the result list follows selectList order, not
                        // completion order.
                        result.put(itemPath, JsonUtils.toJson(imgMap));
                        completedCount = completedCount + 1;
                        Message progress = handler.obtainMessage();
                        progress.what = 2;
                        progress.obj = completedCount;
                        handler.sendMessage(progress);
                        Logger.logWithTag("", "response:\t" + response);
                        // Example: selectList has three items, the second from the net, so size is
                        // 2. The second item keeps its placeholder. After the second local file
                        // completes, completedCount is 2 and a list of three JSON strings is
                        // posted.
                        if (size == completedCount) {
                            ArrayList<String> resultList = new ArrayList<>();
                            for (String key2 : result.keySet()) {
                                resultList.add(result.get(key2));
                            }
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            Bundle b = new Bundle();
                            b.putSerializable("", resultList);
                            message.setData(b);
                            handler.sendMessage(message);
                        }
                    } else {
                        Logger.logWithTag("", "");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = "statusCode:" + statusCodeToName(info.statusCode);
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    msg.obj = "";
                    handler.sendMessage(msg);
                    Logger.logWithTag("", "");

                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    // Concatenation with the exception message means an exception without one
                    // yields the text "null".
                    msg.obj = "" + e.getMessage();
                    handler.sendMessage(msg);
                }
            }
        };
        // The signal reads the shared cancelled field each time the SDK polls it, so
        // setCancelled(true) during an upload takes effect at the next poll.
        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return cancelled;
            }
        };

        // Parameters whose names start with x: are sent by the Qiniu SDK as custom variables along
        // with the file.
        Map<String, String> imgMap = new HashMap<String, String>();
        imgMap.put("x:module", module);
        // UploadOptions arguments, in order: custom parameters, no MIME type, CRC check off, then
        // the progress and cancellation handlers.
        UploadOptions uploadOptions = new UploadOptions(imgMap,
                null, false, upProgressHandler, upCancellationSignal);

        // With an empty token or no UploadManager, nothing is uploaded and no message is posted
        // for this file, so completedCount stays below size and message 3 is not sent for the
        // batch.
        if (uploadManager != null && !TextUtils.isEmpty(uptoken))
            uploadManager.put(filePath, null, uptoken,
                    complete, uploadOptions);
    }

    /**
     * 上传bitmap
     */
    public void uploadBitmap(Context con, final Map<String, String> map, final Bitmap bitmap, UploadCallback callback) {
        // The callback is set first so that the network-error and start messages below reach it.
        // Without a network only message 4 is posted. Otherwise message 1 is posted and a token is
        // requested with empty parameters; a reply with iRet "1" passes map and bitmap to
        // doUploadBitmap from onRequestSuccess.
        this.callback = callback;
        if (!NetworkUtil.isNetworkAvailable(con)) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);

        HLRequestParamsEntity params = new HLRequestParamsEntity().build();

        // Request code 2001 and API name getUpToken are shared by every token request in this
        // class. The reply is parsed as UpTokenBean, which makes the cast in onRequestSuccess
        // valid.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseType(UpTokenBean.class)
                .setParams(params).setCallback(new HttpCallback() {


                    @Override
                    public void onRequestFailed(String apiName, int requestCode, String message, BaseHaloBean baseBean) {
                        Logger.logWithTag("", "获取upToken失败 onRequestFailed");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public Object getCallbackThread() {
                        // This value is HttpRequest's thread choice for these callbacks. Whatever
                        // thread that is, results reach the caller only through handler messages.
                        return "background";
                    }


                    @Override
                    public void onRequestSuccess(String apiName, int requestCode, String message, BaseHaloBean baseBean) {

                        // Any iRet other than "1" counts as failure, including a null iRet, since
                        // equals is called on the literal.
                        if ("1".equals(baseBean.iRet)) {
                            UpTokenBean upTokenBean = (UpTokenBean) baseBean;
                            String uptoken = upTokenBean.data.qiniu_token;

                            doUploadBitmap(map, bitmap, uptoken);
                        } else {
                            Logger.logWithTag("", "");
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestForLogin(String apiName, int requestCode, String message) {
                        Logger.logWithTag("", "获取upToken失败 onRequestForLogin");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                });


        ApiRequestHelper.sendZhugeRequest(con, builder);


    }

    /**
     * Follows the same flow as uploadBitmap. The differences are that the token request carries
     * type=travel-file, and the reply goes to a QiniuTokenCallback, which starts a new thread that
     * calls doUploadBytes with map and bytes.
     */
    public void uploadBytes(Context con, final Map<String, String> map, final byte[] bytes, UploadCallback callback) {
        this.callback = callback;
        if (!NetworkUtil.isNetworkAvailable(con)) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);

        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("type", "travel-file").build();


        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseType(UpTokenBean.class)
                .setParams(params)
                .setCallback(new QiniuTokenCallback(this, map, bytes));

        ApiRequestHelper.sendZhugeRequest(con, builder);
    }

    /**
     * Uploads bytes with map as the upload parameters. On success it posts message 3 with a
     * one-element list holding the reply's path field alone, without base_url. Its cancellation
     * signal always answers false, and it does not reset completedCount.
     */
    public final void doUploadBytes(Map<String, String> map, byte[] bytes, String uptoken) {
        Logger.logWithTag("currentThread", "currentThread:start\t" + Thread.currentThread().getName());
        UpProgressHandler upProgressHandler = new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                // Every progress call posts message 2 carrying completedCount, which this upload
                // never changes.
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = completedCount;
                handler.sendMessage(message);
            }
        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info,
                                 JSONObject response) {
                try {
                    Logger.logWithTag("", "statusCode:\t" + statusCodeToName(info.statusCode));
                    Logger.logWithTag("currentThread", "currentThread:complete:\t" + Thread.currentThread().getName());
                    if (info.isOK() && response != null) {
                        // getString throws JSONException when path is missing; the catch turns
                        // that into message 4 without text.
                        String imagePath = response.getString("path");
                        Logger.logWithTag("", "imagePath:\t\t" + response.getString("base_url") + imagePath);
                        String eTag = response.getString("");
                        List<String> resultList = new ArrayList<>();
                        resultList.add(imagePath);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        Bundle b = new Bundle();
                        b.putSerializable("", (ArrayList<String>) resultList);
                        message.setData(b);
                        handler.sendMessage(message);

                    } else {
                        Logger.logWithTag("", "");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    Logger.logWithTag("", "");

                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        };

        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };


        UploadOptions uploadOptions = new UploadOptions(map,
                null, false, upProgressHandler, upCancellationSignal);

        // Logs only whether the token is empty, never the token itself.
        Log.e("", "mUpToken:" + (TextUtils.isEmpty(uptoken) ? "empty" : "***"));
        if (uploadManager != null && !TextUtils.isEmpty(uptoken))
            uploadManager.put(bytes, null, uptoken,
                    complete, uploadOptions);
    }

    /**
     * Compresses the bitmap to JPEG bytes with BitmapUtil and uploads them the way doUploadBytes
     * does. The success list, however, holds base_url joined to path: base_url "B" and path "P"
     * give "BP".
     */
    public final void doUploadBitmap(final Map<String, String> map, Bitmap bitmap, String uptoken) {
        Logger.logWithTag("currentThread", "currentThread:start\t" + Thread.currentThread().getName());

        UpProgressHandler upProgressHandler = new UpProgressHandler() {

            @Override
            public void progress(String key, double percent) {
                Message message = handler.obtainMessage();
                message.what = 2;
                message.obj = completedCount;
                handler.sendMessage(message);
            }
        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info,
                                 JSONObject response) {
                try {
                    Logger.logWithTag("", "statusCode:\t" + statusCodeToName(info.statusCode));
                    Logger.logWithTag("currentThread", "currentThread:complete:\t" + Thread.currentThread().getName());
                    if (info.isOK() && response != null) {
                        String imagePath = response.getString("path");
                        // Unlike doUploadBytes, a reply without base_url fails the upload here,
                        // because getString throws.
                        String base_url = response.getString("base_url");
                        Logger.logWithTag("", "imagePath:\t\t" + base_url + imagePath);
                        String eTag = response.getString("");
                        List<String> resultList = new ArrayList<>();
                        resultList.add(base_url + imagePath);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        Bundle b = new Bundle();
                        b.putSerializable("", (ArrayList<String>) resultList);
                        message.setData(b);
                        handler.sendMessage(message);

                    } else {
                        Logger.logWithTag("", "");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    handler.sendMessage(msg);
                    Logger.logWithTag("", "");

                } catch (Exception e) {
                    Message msg = handler.obtainMessage();
                    msg.what = 4;
                    handler.sendMessage(msg);
                }
            }
        };

        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };


        UploadOptions uploadOptions = new UploadOptions(map,
                null, false, upProgressHandler, upCancellationSignal);
        byte[] bytes = BitmapUtil.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG);
        Log.e("", "mUpToken:" + (TextUtils.isEmpty(uptoken) ? "empty" : "***"));
        if (uploadManager != null && !TextUtils.isEmpty(uptoken))
            uploadManager.put(bytes, null, uptoken,
                    complete, uploadOptions);
    }

    /**
     * Count of files finished in the current image batch. doUploadImages resets it, uploadFile's
     * completion handler raises it, and doUploadBytes and doUploadBitmap only read it.
     */
    public int completedCount = 0;
    /**
     * Static, so every run of the constructor replaces it. Each upload method skips the put while
     * it is null.
     */
    public static UploadManager uploadManager;

    /**
     * INSTANCE is created when this holder class is first initialized, which defers building the
     * uploader until getInstance is first called.
     */
    public static class InstanceHolder {
        public static QiniuUploader2 INSTANCE = new QiniuUploader2();

        public static QiniuUploader2 getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Needs the application instance, since it reads the cache directory. Builds the shared
     * UploadManager from ServerConfig's upload configuration: files above putThreshhold (1024*1024
     * bytes, 1 MB) are sent in 512 KB chunks, over HTTPS with a 30-second connect timeout.
     */
    public QiniuUploader2() {
        File fileDir = PelteBexApplication.getApplicationInstance().getCacheDir();
        File file = new File(fileDir, "");

        if (!file.exists()) {
            file.mkdir();
        }

        String dirPath = file.getPath();
        Logger.logMessage("QiNiuUtils---dirPath:" + dirPath);

        try {
            FileRecorder fileRecorder = new FileRecorder(dirPath);
        } catch (Exception e) {
        }

        KeyGenerator keyGen = new KeyGenerator() {

            @Override
            public String gen(String key, File file) {
                String keyStr = key + "_._" + new StringBuffer(file.getAbsolutePath()).reverse();

                return keyStr;
            }
        };

        Configuration config = ServerConfig.uploadConfiguration()
                .chunkSize(512 * 1024)
                .putThreshhold(1024 * 1024)
                .connectTimeout(30)
                .useHttps(true)
                .build();
        completedCount = 0;
        uploadManager = new UploadManager(config);
    }

    /**
     * Turns the Qiniu SDK's negative network codes and 0 into readable names for logs and error
     * text. Any other code comes back as its decimal string, for example 401 gives "401".
     */
    public static String statusCodeToName(int statusCode) {
        switch (statusCode) {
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
                return "" + statusCode;
        }
    }


    /**
     * Calls uploadImageList without the public flag, so a cached token can be reused.
     */
    public void uploadImages(Context con, String module, List<ImageVideoItem> selectList, UploadCallback callback) {
        uploadImageList(con, false, module, selectList, callback);
    }

    public static final String EMPTY_KEY = "";


    /**
     * Entry point for an image batch. It checks the network and rejects an empty list, each case
     * posting message 4. It then posts message 1, takes a token from the cache or from the server,
     * and hands the list to doUploadImages. A public request adds type=public to the token
     * request.
     */
    public void uploadImageList(Context con, boolean isPublic, final String module, List<ImageVideoItem> selectList, UploadCallback callback) {
        this.callback = callback;
        if (!NetworkUtil.isNetworkAvailable(con)) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = "";
            handler.sendMessage(msg);
            return;
        }
        // An empty list is rejected before message 1, so the callback sees onError without
        // onStart.
        if (CollectionUtils.size(selectList) == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            msg.obj = "数据不能为空";
            handler.sendMessage(msg);
            return;
        }

        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);

        // Only the default token is cached; a public request always fetches its own.
        if (!isPublic && !TextUtils.isEmpty(SpUtil.getMmkv().getString("", ""))) {
            String uptoken = SpUtil.getMmkv().getString("", "");
            // The save time is kept as a millisecond string. When none is stored, the default "0"
            // makes the elapsed time huge, so a new token is fetched.
            long startTime = Long.valueOf(SpUtil.getMmkv().getString("qiniu_token_time", "0"));
            // A cached token is reused for up to 24 hours (86,400,000 ms) after it was saved. A
            // token saved 23 hours ago is used at once; one saved 25 hours ago triggers a new
            // request, whose reply replaces the cache.
            if ((System.currentTimeMillis() - startTime) <= 24 * 60 * 60 * 1000L) {
                Logger.logWithTag("", "token---***");

                doUploadImages(module, selectList, uptoken);
                return;
            }
        }


        HLRequestParamsEntity params = new HLRequestParamsEntity();
        if (isPublic) {
            params.add("type", "public");
        }
        params.build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseType(UpTokenBean.class)
                .setParams(params).setCallback(new HttpCallback() {


                    @Override
                    public void onRequestFailed(String apiName, int requestCode, String message, BaseHaloBean baseBean) {
                        Logger.logWithTag("", "获取upToken失败 onRequestFailed");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = "获取upToken失败 onRequestFailed";
                        handler.sendMessage(msg);
                    }

                    @Override
                    public Object getCallbackThread() {
                        return "background";
                    }


                    @Override
                    public void onRequestSuccess(String apiName, int requestCode, String message, BaseHaloBean baseBean) {

                        if ("1".equals(baseBean.iRet)) {
                            UpTokenBean upTokenBean = (UpTokenBean) baseBean;
                            String uptoken = upTokenBean.data.qiniu_token;
                            if (!isPublic) {
                                SpUtil.getMmkv().putString("", upTokenBean.data.qiniu_token);
                                // The save time stored beside the token starts the 24-hour reuse
                                // window that uploadImageList checks.
                                SpUtil.getMmkv().putString("qiniu_token_time", "" + System.currentTimeMillis());
                            }
                            Logger.logWithTag("", "token---" + System.currentTimeMillis() + "-***");
                            doUploadImages(module, selectList, uptoken);
                        } else {
                            Logger.logWithTag("", "");
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            msg.obj = "";
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestForLogin(String apiName, int requestCode, String message) {
                        Logger.logWithTag("", "获取upToken失败 onRequestForLogin");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        msg.obj = "获取upToken失败 onRequestForLogin";
                        handler.sendMessage(msg);
                    }
                });


        ApiRequestHelper.sendZhugeRequest(con, builder);
    }

    /**
     * Prepares the batch and starts one uploadFile per local item, after resetting completedCount
     * to 0. result is keyed by each item's path in selectList order and first holds a JSON
     * placeholder with the item's path, width and height; items sharing a path share one entry.
     */
    public final void doUploadImages(String module, List<ImageVideoItem> selectList, String uptoken) {
        try {
            this.completedCount = 0;
            Map<String, String> result = new LinkedHashMap<>();

            List<ImageVideoItem> itemList = new ArrayList<>();
            for (int i = 0; i < selectList.size(); i++) {
                ImageVideoItem item = selectList.get(i);

                UploadImageItem uploadImageItem = new UploadImageItem();
                uploadImageItem.height = item.height;
                uploadImageItem.width = item.width;
                uploadImageItem.path = item.path;
                result.put(selectList.get(i).path, JsonUtils.toJson(uploadImageItem));

                // items already on the server are returned as-is, only local ones get uploaded
                if (!selectList.get(i).isFromNet) {
                    itemList.add(selectList.get(i));
                }
            }
            // When every item comes from the net nothing is uploaded, and message 3 goes out at
            // once with the placeholders.
            if (CollectionUtils.size(itemList) == 0) {
                ArrayList<String> resultList = new ArrayList<>();
                for (String key2 : result.keySet()) {
                    resultList.add(result.get(key2));
                }
                Message message = handler.obtainMessage();
                message.what = 3;
                Bundle b = new Bundle();
                b.putSerializable("", resultList);
                message.setData(b);
                handler.sendMessage(message);
                return;
            }


            for (int i = 0; i < itemList.size(); i++) {
                // An item with LocalMedia sends its compressed file when it has one, else its real
                // path; the item's own path still names its result entry.
                LocalMedia localMedia = itemList.get(i).localMedia;
                if (localMedia == null) {
                    Logger.logMessage("localMedia---" + i + "---== null");
                    // An item given by its path alone uploads that path, so every counted item
                    // starts an upload and the completed count can reach the total.
                    uploadFile(module, itemList.size(), itemList.get(i).path, itemList.get(i).path, result, uptoken);
                } else {
                    uploadFile(module, itemList.size(), localMedia.isCompressed() ? localMedia.getCompressPath() : localMedia.getRealPath(), itemList.get(i).path, result, uptoken);
                }
            }


        } catch (Exception e) {
            // An exception here is only printed, so the caller has received message 1 but gets no
            // further message.
            e.printStackTrace();
        }


    }


    /**
     * Bundle key under which doUploadView puts the uploaded path for MSG_SINGLE_URL.
     */
    public static final String IMG_URL_KEY = "img_url";
    public static final String IMG_URLS_LIST_KEY = "img_urls_list";

    /**
     * What codes for the caller's Handler in uploadView: MSG_CLEAR (0x2001) for any failure and
     * MSG_SINGLE_URL (0x2002) for success.
     */
    public static final int MSG_CLEAR = 0x2001;

    public static final int MSG_SINGLE_URL = MSG_CLEAR + 1;

    /**
     * Uploads a snapshot of view and reports to the handler argument, which hides the handler
     * field here and in doUploadView, so no UploadCallback is used. Without a network a toast is
     * shown, a null view returns silently, and a failed token request sends MSG_CLEAR.
     */
    public void uploadView(Activity con, String module, String ftype, String lastDingtalkUserId, View view, Handler handler) {
        if (!NetworkUtil.isNetworkAvailable(con)) {
            ToastUtil.showToastMsg(con, con.getResources().getString(R.string.no_network_please_check));
            return;
        }
        if (view == null) {
            return;
        }

        HLRequestParamsEntity params = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseType(UpTokenBean.class)
                .setParams(params).setCallback(new HttpCallback() {


                    @Override
                    public Object getCallbackThread() {
                        return "background";
                    }

                    @Override
                    public void onRequestSuccess(String apiName, int requestCode, String message, BaseHaloBean baseBean) {
                        if ("1".equals(baseBean.iRet)) {
                            UpTokenBean upTokenBean = (UpTokenBean) baseBean;
                            String uptoken = upTokenBean.data.qiniu_token;
                            doUploadView(module, ftype, lastDingtalkUserId, view, uptoken, handler);
                        } else {
                            Logger.logWithTag("", "");
                            clearAndNotify(null, handler);
                        }
                    }

                    @Override
                    public void onRequestFailed(String apiName, int requestCode, String message, BaseHaloBean baseBean) {
                        Logger.logWithTag("", "获取upToken失败 onRequestFailed");
                        clearAndNotify(null, handler);
                    }


                    @Override
                    public void onRequestForLogin(String apiName, int requestCode, String message) {
                        Logger.logWithTag("", "获取upToken失败 onRequestForLogin");
                        clearAndNotify(null, handler);
                    }
                });


        ApiRequestHelper.sendZhugeRequest(con, builder);
    }

    /**
     * Draws view into a bitmap, encodes it as PNG and uploads it with module, ftype and the user
     * id as x: custom variables; progress is only logged. On success, MSG_SINGLE_URL carries the
     * reply's path alone under IMG_URL_KEY, and every failure path calls clearAndNotify.
     */
    public void doUploadView(final String module, final String ftype, final String lastDingtalkUserId, View view, String uptoken, final Handler handler) {

        Bitmap bp = BitmapUtil.bitmapFromView(view);
        byte[] bytes = BitmapUtil.compressBitmap(bp, Bitmap.CompressFormat.PNG);

        UpProgressHandler upProgressHandler = new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Logger.logWithTag("", "imagePercent:\t" + percent * 100 + "%");
            }
        };
        UpCompletionHandler complete = new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info,
                                 JSONObject response) {
                try {
                    Logger.logWithTag("", "statusCode:\t" + statusCodeToName(info.statusCode));
                    Logger.logWithTag("qiniu--response", "response:" + response);
                    Logger.logWithTag("", "info:" + info);
                    if (info.isOK() && response != null) {
                        String imagePath = response.getString("path");
                        Logger.logWithTag("", "imagePath:\t\t" + response.getString("base_url") + imagePath);
                        Message message = handler.obtainMessage();
                        Bundle data = new Bundle();
                        data.putString(IMG_URL_KEY, imagePath);
                        message.setData(data);
                        message.what = MSG_SINGLE_URL;
                        handler.sendMessage(message);
                    } else {
                        clearAndNotify(null, handler);
                    }
                } catch (JSONException e) {
                    clearAndNotify(null, handler);
                    e.printStackTrace();

                } catch (Exception e) {
                    clearAndNotify(null, handler);
                }
            }
        };

        UpCancellationSignal upCancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };


        Map<String, String> imgMap = new HashMap<String, String>();
        imgMap.put("x:module", module);
        imgMap.put("x:last_dingtalk_user_id", lastDingtalkUserId);
        imgMap.put("x:ftype", ftype);
        UploadOptions uploadOptions = new UploadOptions(imgMap,
                null, false, upProgressHandler, upCancellationSignal);

        // With an empty token nothing is sent, and the caller's handler gets neither
        // MSG_SINGLE_URL nor MSG_CLEAR.
        if (uploadManager != null && !TextUtils.isEmpty(uptoken))
            uploadManager.put(bytes, null, uptoken,
                    complete, uploadOptions);


    }

    /**
     * Empties result when one is given, then sends MSG_CLEAR when handler is not null. Every call
     * in this class passes null for result, so only the message is sent.
     */
    public static void clearAndNotify(ArrayList<String> result, Handler handler) {
        if (result != null) {
            result.clear();
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CLEAR);
        }

    }


    public interface UploadResultListener {
        void onResult(String url);

        void onCancel();
    }

    /**
     * Called only from handleMessage, on the looper thread of the field handler: onStart for
     * message 1, onProgress with the completed count as text for 2, onSuccess with the result list
     * for 3, and onError for 4.
     */
    public interface UploadCallback {
        void onError(String error);

        void onSuccess(List<String> urls);

        void onProgress(String progress);

        void onStart();
    }
}
