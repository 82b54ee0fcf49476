/*
 * Uploads a list of audio items in two steps: a server request for a Qiniu upload token, then one
 * Qiniu put per local file, all started at once. Results are stored in an array by list position,
 * so the reported list keeps the input order however the uploads finish. The counters live in
 * one-element arrays touched only inside posts to the main handler, so the counting needs no
 * locks. The first failure wins: onFailure fires once and no later success is reported.
 */
package com.peltebex.halozhuge.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.peltebex.halozhuge.baserooter.bean.AudioVideoItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.HashMap;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.core.ServerConfig;
import http.HttpCallback;
import http.HttpRequest;

/**
 * Uploads recorded audio files to Qiniu: asks the server for an upload token, puts each local file
 * and reports, in the list's order, each file's stored address as a JSON text with base_url and
 * path. Files already on the server (isFromNet) are reported with their path.
 */
public class AudioUploader {

    /** What happens to an upload; all calls come on the main thread. */
    public interface AudioUploadCallback {
        void onStart();

        /** The number of files done so far, as text. */
        void onProgress(String progress);

        void onSuccess(List<String> urls);

        void onFailure();
    }

    /**
     * One shared instance, whose handler and upload manager serve every call.
     */
    private static final AudioUploader INSTANCE = new AudioUploader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final UploadManager uploadManager =
            new UploadManager(ServerConfig.uploadConfiguration().connectTimeout(10).responseTimeout(60).build());

    public static AudioUploader getInstance() {
        return INSTANCE;
    }

    /**
     * @param module where the files are used, sent along as the file's x:module; "" for none
     */
    public void upload(Context context, final String module, final List<AudioVideoItem> items, final AudioUploadCallback callback) {
        // An empty or null list fails at once, with no onStart and no token request.
        if (items == null || items.isEmpty()) {
            mainHandler.post(callback::onFailure);
            return;
        }
        mainHandler.post(callback::onStart);
        ApiRequestHelper.sendZhugeRequest(context, new HttpRequest.RequestBuilder2()
                .setRequestCode(2001)
                .setUrl(AppConfig.marketQiniuTokenUrl)
                .setApiName("getUpToken")
                .setResponseClass(UpTokenBean.class)
                .setParams(new HLRequestParamsEntity().build())
                .setCallback(new HttpCallback() {
                    @Override
                    public void onRequestSuccess(String apiName, int requestCode, String url, BaseHaloBean response) {
                        UpTokenBean bean = (UpTokenBean) response;
                        // Only an iRet of "1" with a non-empty token starts the uploads. Anything
                        // else, a failed request or a login demand all end in onFailure.
                        if ("1".equals(response.iRet) && bean.data != null && !TextUtils.isEmpty(bean.data.qiniu_token)) {
                            put(module, items, bean.data.qiniu_token, callback);
                        } else {
                            mainHandler.post(callback::onFailure);
                        }
                    }

                    @Override
                    public void onRequestFailed(String apiName, int requestCode, String url, BaseHaloBean response) {
                        mainHandler.post(callback::onFailure);
                    }

                    @Override
                    public void onRequestForLogin(String apiName, int requestCode, String url) {
                        mainHandler.post(callback::onFailure);
                    }

                    @Override
                    public Object getThreadMode() {
                        return "background";
                    }
                }));
    }

    private void put(String module, final List<AudioVideoItem> items, String token, final AudioUploadCallback callback) {
        // results holds one slot per item. done counts finished items and failed marks the first
        // failure; both are arrays so the lambdas can change them.
        final String[] results = new String[items.size()];
        final int[] done = {0};
        final boolean[] failed = {false};
        Map<String, String> params = null;
        if (!TextUtils.isEmpty(module)) {
            params = new HashMap<>();
            params.put("x:module", module);
        }
        // The x:module parameter goes along only when module is non-empty; otherwise no extra
        // parameters are sent.
        UploadOptions options = new UploadOptions(params, null, false, null, null);
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            AudioVideoItem item = items.get(i);
            if (item.isFromNet) {
                // Items already on the server need no upload. They get an empty base_url and their
                // own path, and count as done.
                results[index] = pathJson("", item.path);
                finishOne(results, done, failed, callback);
                continue;
            }
            UpCompletionHandler handler = (key, info, response) -> {
                if (info.isOK() && response != null) {
                    // A put counts as done only with an OK status and a non-null response body.
                    // Its base_url and path come from that body.
                    results[index] = pathJson(response.optString("base_url"), response.optString("path"));
                    finishOne(results, done, failed, callback);
                } else {
                    fail(failed, callback);
                }
            };
            uploadManager.put(item.path, null, token, handler, options);
        }
    }

    private static String pathJson(String baseUrl, String path) {
        JSONObject json = new JSONObject();
        try {
            json.put("base_url", baseUrl);
            json.put("path", path);
        } catch (Exception ignored) {
            // Both values are strings; put cannot fail.
        }
        return json.toString();
    }

    private void finishOne(final String[] results, final int[] done, final boolean[] failed, final AudioUploadCallback callback) {
        mainHandler.post(() -> {
            // After a failure, later completions are dropped, so onSuccess never follows
            // onFailure.
            if (failed[0]) {
                return;
            }
            done[0]++;
            callback.onProgress(String.valueOf(done[0]));
            // With 3 items, onProgress gets "1", "2" and "3", and onSuccess follows the third,
            // with the results still in list order.
            if (done[0] == results.length) {
                List<String> urls = new ArrayList<>();
                for (String r : results) {
                    urls.add(r);
                }
                callback.onSuccess(urls);
            }
        });
    }

    private void fail(final boolean[] failed, final AudioUploadCallback callback) {
        mainHandler.post(() -> {
            // Reports only the first failure; later ones see the flag and stay quiet.
            if (!failed[0]) {
                failed[0] = true;
                callback.onFailure();
            }
        });
    }
}
