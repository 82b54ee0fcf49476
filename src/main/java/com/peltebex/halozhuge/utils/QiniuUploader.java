/*
 * Uploads bitmaps, byte arrays, lists of local images and view snapshots to Qiniu storage, using
 * an upload token fetched from the app server. Each callback-based upload stores the caller's
 * UploadCallback in the shared callback field and posts message 1. It then requests a token, and
 * on a reply with iRet "1" passes the token to a private method that calls the static
 * UploadManager. The library's progress and completion handlers post message 2, 3 or 4 to the
 * instance handler, which forwards them to the callback. View uploads report instead to a handler
 * the caller passes in, using MSG_IMAGE_URL and MSG_CLEAR.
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

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.detail.bean.UploadImageItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.luck.picture.lib.entity.LocalMedia;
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

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * callback and completedCount belong to the instance, and getInstance hands out one shared
 * instance. A second upload started before the first ends therefore sends every later message,
 * from either upload, to the newer callback.
 */
public class QiniuUploader {
    /**
     * Counts the files in the current list upload that completed successfully. It is reset at the
     * start of each list upload, and progress messages carry it as their payload.
     */
    public int completedCount = 0;

    /**
     * Message codes for the handler passed to uploadView. MSG_IMAGE_URL carries the stored path
     * under IMG_URL_KEY, and MSG_CLEAR, sent through clearListAndNotify, signals failure.
     */
    public static final int MSG_CLEAR = 0x2001;
    public static final int MSG_IMAGE_URL = 0x2002;
    public static final String IMG_URL_KEY = "img_url";
    /**
     * Bundle key under which message 3 carries its result list, stored as Serializable; every
     * sender here puts an ArrayList<String>.
     */
    public static final String PIC_DATA_KEY = "pic_data";

    /**
     * Static, so each construction replaces it with a manager built from that constructor's
     * configuration, and all instances share the newest one.
     */
    public static UploadManager uploadManager = null;
    /**
     * Receiver of the handler's messages, replaced by every upload call, so it always names the
     * latest caller.
     */
    public UploadCallback callback;

    /**
     * Built with the no-argument Handler constructor, so handleMessage runs on the Looper of the
     * thread that created this instance, and creating it on a thread without a Looper throws.
     * Library callbacks on other threads reach the callback only by posting here.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 start, 2 progress with the completed count in obj, 3 success with a list in
            // the data Bundle, 4 error. Other codes are ignored, and nothing is delivered while
            // callback is null.
            switch (msg.what) {
                case 1://开始
                    if (callback != null) {
                        callback.onStart();
                    }
                    break;
                case 2://进度
                    if (callback != null) {
                        // String.valueOf turns the boxed count into text, e.g. 2 becomes "2"; it
                        // is a number of files, not a percentage.
                        callback.onProgress(String.valueOf(msg.obj));
                    }
                    break;
                case 3://获得上传图片
                    if (callback != null) {
                        Bundle bundle = msg.getData();
                        List<String> list = (List<String>) bundle.getSerializable(PIC_DATA_KEY);
                        callback.onSuccess(list);
                    }
                    break;
                case 4://图片上传失败
                    if (callback != null) {
                        callback.onError();
                    }
                    break;
            }
        }
    };

    /**
     * Each construction resets completedCount and replaces the static uploadManager. The
     * configuration from ServerConfig gets a connect timeout of 10 and a response timeout of 60,
     * in the library's units, before it is built.
     */
    public QiniuUploader() {
        Configuration config = ServerConfig.uploadConfiguration().connectTimeout(10).responseTimeout(60).build();
        completedCount = 0;
        uploadManager = new UploadManager(config);
    }

    /**
     * 获取请求实例
     */
    public static final QiniuUploader getInstance() {
        // The holder's field is initialised when InstanceHolder is first loaded, so the shared
        // instance and its handler are created by the first call, on the calling thread.
        return InstanceHolder.getInstance();
    }

    /**
     * Lets TokenCallback post to an uploader's handler.
     */
    public static Handler getHandler(QiniuUploader qiniuUploader) {
        return qiniuUploader.handler;
    }

    /**
     * 绘图上传
     */
    public void uploadBitmap(Context context, final Map<String, String> params, final Bitmap bitmap, UploadCallback uploadCallback) {
        // Set before any message is posted, so the immediate network error below also reaches this
        // caller.
        callback = uploadCallback;
        // Without a network the call ends with message 4 alone: no onStart and no token request.
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseClass(UpTokenBean.class)
                .setParams(entity)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onRequestSuccess(String apiName, int requestCode, String url, BaseHaloBean response) {
                        // Only iRet "1" counts as success; the cast relies on the response class
                        // UpTokenBean set on the request above.
                        if ("1".equals(response.iRet)) {
                            UpTokenBean upTokenBean = (UpTokenBean) response;
                            // QiniuUploader.this is needed because a bare this inside the
                            // anonymous callback would be the callback.
                            doUploadBitmap(QiniuUploader.this, params, bitmap, upTokenBean.data.qiniu_token);
                        } else {
                            Logger.log("qiniu", "获取upToken失败 iRet is not 1");
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestFailed(String apiName, int requestCode, String url, BaseHaloBean response) {
                        Logger.log("qiniu", "获取upToken失败 onRequestFailed");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onRequestForLogin(String apiName, int requestCode, String url) {
                        Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public Object getThreadMode() {
                        return "background";
                    }
                }));
    }

    /**
     * 上传文件
     */
    public void uploadBytes(Context context, final Map<String, String> params, final byte[] bytes, UploadCallback uploadCallback) {
        callback = uploadCallback;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);
        // Unlike the other token requests, this one asks for type travel-file.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type", "travel-file").build();

        // TokenCallback handles the reply; on success it starts a new thread, which reaches
        // uploadBytesWithToken through doUploadBytes.
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseClass(UpTokenBean.class)
                .setParams(entity)
                .setCallback(new TokenCallback(this, params, bytes)));
    }

    /**
     * Uploads one byte array with the token and reports a single result. Each progress tick posts
     * message 2 with completedCount, which this path never changes, so it shows the last list
     * upload's count rather than v. A good response posts message 3 with a one-item list holding
     * the stored path.
     */
    private void uploadBytesWithToken(Map<String, String> params, final byte[] bytes, String upToken) {
        Logger.log("currentThread", "currentThread:start\t" + Thread.currentThread().getName());
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = completedCount;
                handler.sendMessage(msg);
            }
        };
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + getErrorMessage(info.statusCode));
                    Logger.log("currentThread", "currentThread:complete:\t" + Thread.currentThread().getName());
                    // Both an OK status and a non-null JSON body are required; anything else posts
                    // message 4.
                    if (info.isOK() && response != null) {
                        // getString throws JSONException when a key is missing, which the catch
                        // below turns into message 4. base_url and id are read only for the log
                        // and that presence check.
                        String imagePath = response.getString("path");
                        String base_url = response.getString("base_url");
                        Logger.log("qiniu", "imagePath:\t\t" + base_url + imagePath);
                        String id = response.getString("id");
                        List<String> list = new ArrayList<>();
                        list.add(imagePath);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PIC_DATA_KEY, (Serializable) list);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        Logger.log("qiniu", "七牛返回错误");
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                    Logger.log("qiniu", "七牛数据解析错误");
                } catch (Exception e) {
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

        };
        // Never reports cancellation, so every put runs until it completes or fails.
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };

        // Arguments: custom params, no mime type, CRC check off, then the progress handler and the
        // cancellation signal.
        UploadOptions options = new UploadOptions(params, null, false, progressHandler, cancellationSignal);
        Log.e("qiniu", "mUpToken empty:" + TextUtils.isEmpty(upToken));
        // With a null manager or an empty token nothing is put and no message follows message 1,
        // so the callback gets neither onSuccess nor onError. The null key leaves the object name
        // to the storage side.
        if ((uploadManager != null) && !TextUtils.isEmpty(upToken))
            uploadManager.put(bytes, null, upToken, completionHandler, options);
    }

    /**
     * Same flow and messages as uploadBytesWithToken, except that the Bitmap is first compressed
     * to JPEG bytes.
     */
    private void uploadBitmapWithToken(Map<String, String> params, final Bitmap bitmap, String upToken) {
        Logger.log("currentThread", "currentThread:start\t" + Thread.currentThread().getName());
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                msg.obj = completedCount;
                handler.sendMessage(msg);
            }
        };
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + getErrorMessage(info.statusCode));
                    Logger.log("currentThread", "currentThread:complete:\t" + Thread.currentThread().getName());
                    if (info.isOK() && response != null) {
                        String imagePath = response.getString("path");
                        String base_url = response.getString("base_url");

                        Logger.log("qiniu", "imagePath:\t\t" + base_url + imagePath);
                        String id = response.getString("id");

                        List<String> list = new ArrayList<>();
                        list.add(imagePath);
                        Message message = handler.obtainMessage();
                        message.what = 3;
                        Bundle bundle = new Bundle();
                        bundle.putSerializable(PIC_DATA_KEY, (Serializable) list);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } else {
                        Logger.log("qiniu", "七牛返回错误");
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                    Logger.log("qiniu", "七牛数据解析错误");
                } catch (Exception e) {
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

        };
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };

        UploadOptions options = new UploadOptions(params, null, false, progressHandler, cancellationSignal);
        // Compression runs only once a token has arrived, so a failed token request costs no
        // encoding work.
        byte[] data = BitmapUtil.compressBitmap(bitmap, Bitmap.CompressFormat.JPEG);
        Log.e("qiniu", "mUpToken empty:" + TextUtils.isEmpty(upToken));
        if ((uploadManager != null) && !TextUtils.isEmpty(upToken))
            uploadManager.put(data, null, upToken, completionHandler, options);
    }

    /**
     * 上传图片
     */
    public void uploadImageItems(Context context, List<ImageVideoItem> list, UploadCallback uploadCallback) {
        // No custom params, and the token is requested without the public type.
        requestTokenAndUpload(context, false, null, list, uploadCallback);
    }

    /**
     * 上传本地文件，paths 为本地路径; onSuccess gets the stored key (path) of each file
     */
    public void upload(Context context, Map<String, String> params, List<String> paths, final UploadCallback uploadCallback) {
        // Each path goes into a bare ImageVideoItem with no localMedia, so
        // uploadImageListWithToken uploads that path as given.
        List<ImageVideoItem> list = new ArrayList<>();
        for (String path : paths) {
            ImageVideoItem item = new ImageVideoItem();
            item.path = path;
            list.add(item);
        }
        // The wrapper only reshapes onSuccess; the other three events are forwarded unchanged.
        uploadImageItemsWithParams(context, params, list, new UploadCallback() {
            @Override
            public void onStart() {
                uploadCallback.onStart();
            }

            @Override
            public void onSuccess(List<String> urls) {
                // Each entry is a JSON string from uploadImageListWithToken or uploadFile, and
                // only its path is kept, in list order. For example
                // {"path":"img/a.jpg","width":"640","height":"480"} yields img/a.jpg.
                List<String> keys = new ArrayList<>();
                for (String url : urls) {
                    keys.add((String) JsonUtils.fromJson(url, Map.class).get("path"));
                }
                uploadCallback.onSuccess(keys);
            }

            @Override
            public void onError() {
                uploadCallback.onError();
            }

            @Override
            public void onProgress(String progress) {
                uploadCallback.onProgress(progress);
            }
        });
    }

    /**
     * 上传图
     */
    public void uploadImageItemsWithParams(Context context, final Map<String, String> params, final List<ImageVideoItem> list, UploadCallback uploadCallback) {
        requestTokenAndUpload(context, false, params, list, uploadCallback);
    }

    /**
     * Shared entry for list uploads. After the network and empty-list checks it posts message 1
     * and requests a token, adding type public only when isPublic is true. On iRet "1" it passes
     * params, list and token to uploadImageListWithToken through doUploadList.
     */
    public void requestTokenAndUpload(Context context, boolean isPublic, final Map<String, String> params, final List<ImageVideoItem> list, UploadCallback uploadCallback) {
        callback = uploadCallback;
        if (!NetworkUtil.isNetworkAvailable(context)) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        }
        // An empty list is reported as an error with message 4, and no token is requested.
        if (CollectionUtils.size(list) == 0) {
            Message msg = handler.obtainMessage();
            msg.what = 4;
            handler.sendMessage(msg);
            return;
        }
        Message msg = handler.obtainMessage();
        msg.what = 1;
        handler.sendMessage(msg);

        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (isPublic) {
            entity.add("type", "public");
        }
        entity.build();
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseClass(UpTokenBean.class)
                .setParams(entity)
                .setCallback(new HttpCallback() {
                    @Override
                    public void onRequestSuccess(String apiName, int requestCode, String url, BaseHaloBean response) {
                        if ("1".equals(response.iRet)) {
                            final UpTokenBean upTokenBean = (UpTokenBean) response;
                            // list is the caller's own list, so the sort values written later land
                            // on the caller's items.
                            doUploadList(QiniuUploader.this, params, list, upTokenBean.data.qiniu_token);
                        } else {
                            Logger.log("qiniu", "获取upToken失败 iRet is not 1");
                            Message msg = handler.obtainMessage();
                            msg.what = 4;
                            handler.sendMessage(msg);
                        }
                    }

                    @Override
                    public void onRequestFailed(String apiName, int requestCode, String url, BaseHaloBean response) {
                        Logger.log("qiniu", "获取upToken失败 onRequestFailed");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onRequestForLogin(String apiName, int requestCode, String url) {
                        Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
                        Message msg = handler.obtainMessage();
                        msg.what = 4;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public Object getThreadMode() {
                        return "background";
                    }
                }));
    }

    /**
     * 上传列表
     */
    private void uploadImageListWithToken(final Map<String, String> params, final List<ImageVideoItem> list, final String upToken) {
        // The count is per batch. It must be zero before any file can complete.
        completedCount = 0;
        // Only items not marked isFromNet go into beans for upload; hosted items keep their place
        // in the results without being uploaded again.
        final List<ImageVideoItem> beans = new ArrayList<>();
        try {
            // Insertion order keeps results in list order. Each key is the item's path plus its
            // index, e.g. /sdcard/a.jpg at index 2 gives /sdcard/a.jpg2, so one path at two
            // indexes still makes two entries. Each value starts as the JSON of the item's path,
            // width and height.
            final Map<String, String> uploadImageMap = new LinkedHashMap();
            for (int i = 0; i < list.size(); i++) {
                ImageVideoItem imageVideoItemBean = list.get(i);
                UploadImageItem uploadImageItem = new UploadImageItem();
                uploadImageItem.height = imageVideoItemBean.height;
                uploadImageItem.width = imageVideoItemBean.width;
                uploadImageItem.path = imageVideoItemBean.path;

                uploadImageMap.put(list.get(i).path + i, JsonUtils.toJson(uploadImageItem));
                if (!list.get(i).isFromNet) {
                    // sort keeps the item's position in list; uploadFile uses it to find the
                    // item's map entry.
                    list.get(i).sort = i;
                    beans.add(list.get(i));
                }
            }
            // When every item is already hosted, message 3 is sent at once with the starting JSON
            // values and nothing is uploaded.
            if (CollectionUtils.size(beans) == 0) {
                List<String> urls = new ArrayList<>();
                for (String key : uploadImageMap.keySet()) {
                    urls.add(uploadImageMap.get(key));
                }
                Message message = handler.obtainMessage();
                message.what = 3;
                Bundle bundle = new Bundle();
                bundle.putSerializable(PIC_DATA_KEY, (Serializable) urls);
                message.setData(bundle);
                handler.sendMessage(message);
                return;
            }
            for (int i = 0; i < beans.size(); i++) {
                String path = beans.get(i).path;
                LocalMedia localMedia = beans.get(i).localMedia;
                // The compressed file is preferred when there is one. An item given by its path
                // alone (no localMedia) uploads that path.
                if (localMedia != null && localMedia.isCompressed()) {
                    path = localMedia.getCompressPath();
                } else if (localMedia != null) {
                    path = localMedia.getRealPath();
                }

                // Every put of the batch is issued in this loop without waiting for the earlier
                // ones. count is the number of items actually uploaded, and index is the item's
                // position in the full list.
                uploadFile(params, beans.size(), path, uploadImageMap, upToken, beans.get(i).sort);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传文件
     */
    private void uploadFile(final Map<String, String> params, final int count, String filePath, final Map<String, String> resultMap, String upToken, final int index) {
        // Uploads one file of a list batch. resultMap is the ordered map built by
        // uploadImageListWithToken, shared by every file of the batch, and count is the number of
        // successes that ends the batch.
        Logger.log("currentThread", "currentThread:start\t" + Thread.currentThread().getName());
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                String realKey = resultMap.get(filePath + index);
                // report the completed count once this file's progress reaches 100%
                if (v == 1.0) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    msg.obj = completedCount;
                    handler.sendMessage(msg);
                }
            }
        };
        final UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + getErrorMessage(info.statusCode));
                    Logger.log("currentThread", "currentThread:complete:\t" + Thread.currentThread().getName());
                    // optString turns a missing path, width, height or base_url into an empty
                    // string. id uses getString, so a missing id raises JSONException and posts
                    // message 4.
                    if (info.isOK() && response != null) {
                        String imagePath = response.optString("path");
                        String imageHeight = response.optString("height");
                        String imageWidth = response.optString("width");
                        String imagePrefix = response.optString("base_url");
                        Map<String, String> stringStringMap = new HashMap<String, String>();
                        stringStringMap.put("path", imagePath);
                        stringStringMap.put("width", imageWidth);
                        stringStringMap.put("height", imageHeight);
                        stringStringMap.put("base_url", imagePrefix);
                        String id = response.getString("id");
                        //返回图片服务器上存储的id
                        String mapKey = filePath + index;
                        int n = 0;
                        for (String k : resultMap.keySet()) {
                            if (n++ == index) {
                                mapKey = k;
                                break;
                            }
                        }
                        // Putting an existing key replaces its value and keeps its position in the
                        // LinkedHashMap.
                        resultMap.put(mapKey, JsonUtils.toJson(stringStringMap));
                        // completedCount is shared by every file of the batch; each success adds
                        // one and posts the new total as message 2.
                        completedCount++;
                        Message pm = handler.obtainMessage();
                        pm.what = 2;
                        pm.obj = completedCount;
                        handler.sendMessage(pm);
                        Logger.log("qiniu", "response:\t" + response);
                        // The last success sends the whole ordered list. Example: three items with
                        // item 1 already hosted give count 2; after items 0 and 2 succeed, urls
                        // holds three JSON strings in list order.
                        if (count == completedCount) {
                            List<String> urls = new ArrayList<>();
                            for (String key1 : resultMap.keySet()) {
                                urls.add(resultMap.get(key1));
                            }
                            Message message = handler.obtainMessage();
                            message.what = 3;
                            Bundle bundle = new Bundle();
                            bundle.putSerializable(PIC_DATA_KEY, (Serializable) urls);
                            message.setData(bundle);
                            handler.sendMessage(message);
                        }
                    } else {
                        Logger.log("qiniu", "七牛返回错误");
                        Message message = handler.obtainMessage();
                        message.what = 4;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                    Logger.log("qiniu", "七牛数据解析错误");
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = handler.obtainMessage();
                    message.what = 4;
                    handler.sendMessage(message);
                }
            }

        };
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };

        UploadOptions options = new UploadOptions(params, null, false, progressHandler, cancellationSignal);
        if ((uploadManager != null) && !TextUtils.isEmpty(upToken))
            uploadManager.put(filePath, null, upToken, completionHandler, options);
    }

    /**
     * Events arrive on the handler's thread. onProgress carries the completed file count as text,
     * and onSuccess carries stored paths for single uploads, or JSON strings for list uploads.
     */
    public interface UploadCallback {

        public void onStart();

        public void onSuccess(List<String> urls);

        public void onError();

        public void onProgress(String progress);

    }

    /**
     * Static bridge that starts the private list upload with a token.
     */
    public static void doUploadList(final QiniuUploader qiniuUploader, Map<String, String> params, List<ImageVideoItem> list, String qiniuToken) {
        qiniuUploader.uploadImageListWithToken(params, list, qiniuToken);
    }

    /**
     * Static bridge through which TokenUploadTask, a separate class, reaches the private byte
     * upload.
     */
    public static void doUploadBytes(final QiniuUploader qiniuUploader, Map<String, String> params, byte[] bytes, String qiniuToken) {
        qiniuUploader.uploadBytesWithToken(params, bytes, qiniuToken);
    }

    /**
     * Clears the list if one is given and sends MSG_CLEAR if a handler is given; either may be
     * null. uploadView passes a null list, only to signal failure.
     */
    public static void clearListAndNotify(ArrayList<String> list, Handler handler) {
        if (list != null) {
            list.clear();
        }
        if (handler != null) {
            handler.sendEmptyMessage(MSG_CLEAR);
        }
    }

    /**
     * Readable form of a library status code, used in logs.
     */
    public static String getErrorMessage(int statusCode) {
        return QiniuUploader.describeError(statusCode);
    }

    public static void resetQueue(ArrayList<String> urls, Handler handler) {
        clearListAndNotify(urls, handler);
    }

    /**
     * 绘图上传
     */
    public static void doUploadBitmap(final QiniuUploader qiniuUploader, Map<String, String> params, Bitmap bitmap, String qiniuToken) {
        qiniuUploader.uploadBitmapWithToken(params, bitmap, qiniuToken);
    }

    /**
     * Holds the shared instance; the field is public and not final, so other code can replace it.
     */
    public static class InstanceHolder {
        public static QiniuUploader instance = new QiniuUploader();

        public static QiniuUploader getInstance() {
            return instance;
        }
    }

    /**
     * Names the library's codes -1, 0, -1001, -1003, -1004 and -1005; any other code comes back as
     * its decimal text, e.g. 200 gives "200".
     */
    public static String describeError(int code) {
        if (code == -1) {
            return "NetworkError";
        } else if (code == 0) {
            return "UnknownError";
        } else if (code == -1001) {
            return "TimedOut";
        } else if (code == -1003) {
            return "UnknownHost";
        } else if (code == -1004) {
            return "CannotConnectToHost";
        } else {
            return code == -1005 ? "NetworkConnectionLost" : "" + code;
        }
    }

    /**
     * Uploads a snapshot of view and reports to the given handler, not the callback field:
     * MSG_IMAGE_URL on success, MSG_CLEAR on any failure after the network check. Without a
     * network a toast is shown; a null view returns silently; neither sends a message.
     */
    public void uploadView(Activity context, String module, String fileType, String dingTalkUserId, final View view, final Handler handler) {
        if (!NetworkUtil.isNetworkAvailable(context)) {
            ToastUtil.showToastMsg(context, context.getResources().getString(R.string.no_network_please_check));
            return;
        }
        if (view == null) {
            return;
        } else {
            HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
            ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                    .setRequestCode(2001)
                    .setUrl(AppConfig.marketQiniuTokenUrl)
                    .setApiName("getUpToken")
                    .setResponseClass(UpTokenBean.class)
                    .setParams(entity)
                    .setCallback(new HttpCallback() {
                        @Override
                        public void onRequestSuccess(String apiName, int requestCode, String url, BaseHaloBean response) {
                            if ("1".equals(response.iRet)) {
                                UpTokenBean upTokenBean = (UpTokenBean) response;
                                // handler here is the method's parameter, which hides the instance
                                // field inside this callback.
                                uploadViewWithToken(module, fileType, dingTalkUserId, view, upTokenBean.data.qiniu_token, handler);
                            } else {
                                Logger.log("qiniu", "获取upToken失败 iRet is not 1");
                                // A null list makes resetQueue send MSG_CLEAR only.
                                resetQueue(null, handler);
                            }
                        }

                        @Override
                        public void onRequestFailed(String apiName, int requestCode, String url, BaseHaloBean response) {
                            Logger.log("qiniu", "获取upToken失败 onRequestFailed");
                            resetQueue(null, handler);
                        }

                        @Override
                        public void onRequestForLogin(String apiName, int requestCode, String url) {
                            Logger.log("qiniu", "获取upToken失败 onRequestForLogin");
                            resetQueue(null, handler);
                        }

                        @Override
                        public Object getThreadMode() {
                            return "background";
                        }
                    }));
        }

    }

    /**
     * 上传图片
     */
    public void uploadViewWithToken(String module, String fileType, String dingTalkUserId, final View view, String upToken, final Handler handler) {
        // The view is drawn when the token arrives, so the upload shows its state at that moment,
        // then compressed as PNG.
        Bitmap bitmap = BitmapUtil.captureView(view);
        byte[] bytes = BitmapUtil.compressBitmap(bitmap, Bitmap.CompressFormat.PNG);
        // Progress is only logged; the caller's handler gets no progress messages.
        UpProgressHandler progressHandler = new UpProgressHandler() {
            @Override
            public void progress(String s, double v) {
                Logger.log("qiniu", "imagePercent:\t" + v * 100 + "%");
            }
        };
        UpCompletionHandler completionHandler = new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                try {
                    Logger.log("qiniu", "statusCode:\t" + getErrorMessage(info.statusCode));
                    Logger.log("qiniu--response", "response:" + response);
                    Logger.log("qiniu--info", "info:" + info);
                    if (info.isOK() && response != null) {
                        String imagePath = response.getString("path");
                        String base_url = response.getString("base_url");
                        Logger.log("qiniu", "imagePath:\t\t" + base_url + imagePath);
                        Message message = handler.obtainMessage();
                        Bundle bundle = new Bundle();
                        // Only the relative path is sent. base_url is read for the log, and if it
                        // is missing the getString call fails and MSG_CLEAR is sent.
                        bundle.putString(IMG_URL_KEY, imagePath);
                        message.setData(bundle);
                        message.what = MSG_IMAGE_URL;
                        handler.sendMessage(message);
                    } else {
                        // A bad status, a null body and the exceptions below all end in MSG_CLEAR.
                        resetQueue(null, handler);
                    }
                } catch (JSONException e) {
                    resetQueue(null, handler);
                    e.printStackTrace();
                } catch (Exception e) {
                    resetQueue(null, handler);
                }
            }

        };
        UpCancellationSignal cancellationSignal = new UpCancellationSignal() {
            @Override
            public boolean isCancelled() {
                return false;
            }
        };
        // The x: prefix marks these as Qiniu custom upload variables.
        Map<String, String> params = new HashMap<>();
        params.put("x:module", module);
        params.put("x:last_dingtalk_user_id", dingTalkUserId);
        params.put("x:ftype", fileType);
        UploadOptions options = new UploadOptions(params, null, false, progressHandler, cancellationSignal);
        if ((uploadManager != null) && !TextUtils.isEmpty(upToken)) {
            uploadManager.put(bytes, null, upToken, completionHandler, options);
        }
    }
}
