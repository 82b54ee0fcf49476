/*
 * Hosts a web page in a bridge-enabled web view and routes the page's "commonActionV2" calls,
 * parsed from JSON into a JsBaseBean, to JsActionDispatcher together with this activity, its decor
 * view and the page's callback. Native results go back to the page through sendCommonNotify, which
 * calls the page's "commonNotify" handler; the social-login listener uses it after a successful
 * platform authorization. File inputs on the page start a picker with startActivityForResult, and
 * the page's pending callback is kept in a field until onActivityResult answers it. The static
 * start helpers pass the url, the title and the action-bar mode as intent extras, which
 * readArguments and initViews read.
 */
package com.peltebex.invitation_card.baserooter.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.invitation_card.R;
import library.util.JsonUtils;
import com.peltebex.invitation_card.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.base.JsBaseBean;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import app.toast.ToastUtil;
import app.invitation2.InvitationCardHelper;
import jsaction.JsActionDispatcher;
import log.Logger;

import java.util.Map;

public class BridgeWebViewActivity extends HaloBaseBridgeTenCentWebViewActivity implements BridgeHandler {
    public static final String HAS_ACTION_BAR_KEY = "has_action_bar";
    public static final String SHARE_MINI_APP_KEY = "share_mini_app";
    /**
     * Fetched from JsActionDispatcher.getInstance() on the first bridge message and reused for
     * later ones; it stays null if the page never calls the bridge, and then onDestroy skips
     * release.
     */
    public JsActionDispatcher dispatcher;
    /**
     * Holds the last parsed bridge message. An empty payload leaves it unchanged; a payload that
     * fromJson turns into null sets it to null.
     */
    public JsBaseBean currentBean;
    /**
     * Overwritten in initViews from HAS_ACTION_BAR_KEY; 1 equals ACTION_BAR_VISIBLE.
     */
    public int actionBarMode = 1;

    /**
     * The context must be an Activity, because the slide transition is applied through an
     * unchecked cast after the activity starts.
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Only the url is read here; the title extra is read in initViews and shown when the page
     * reports no title of its own.
     */
    @Override
    public void readArguments() {
        url = getIntent().getStringExtra(EXTRA_WEB_SITE);
    }

    /**
     * Bridge entry for "commonActionV2". An empty payload returns without ever answering the
     * callback, and a payload that parses to null is dropped.
     */
    @Override
    public void handler(String data, CallBackFunction function) {
        Logger.log("webdata", "webdata:" + data);
        if (TextUtils.isEmpty(data)) {
            return;
        }

        currentBean = JsonUtils.fromJson(data, JsBaseBean.class);

        if (dispatcher == null) {
            dispatcher = JsActionDispatcher.getInstance();
        }

        if (currentBean != null) {
            // The page callback travels inside JsParams, so answering the page is left to
            // whichever action the dispatcher selects.
            dispatcher.dispatch(new JsParams(this, currentBean, decorView, function));
        }

    }

    @Override
    public void initViews() {
        // This call must come first: the base initViews sets titleFrame and webView, and every
        // line below uses them.
        super.initViews();

        pendingRefresh = false;
        // A missing extra defaults to visible. startWithoutActionBar puts 0 (ACTION_BAR_HIDDEN),
        // which leads to View.GONE.
        actionBarMode = getIntent().getIntExtra(HAS_ACTION_BAR_KEY, ACTION_BAR_VISIBLE);
        if (actionBarMode == ACTION_BAR_VISIBLE) {
            titleFrame.setVisibility(View.VISIBLE);
        } else {
            titleFrame.setVisibility(View.GONE);
        }

        String webTitle = getIntent().getStringExtra(EXTRA_WEBSITE_TITLE);
        // Single-Uri callbacks from the openFileChooser variants go to openFileChooser3, and the
        // Uri[] callback from onShowFileChooser goes to openImageChooser.
        webView.setWebChromeClient(new WebChromeClient() {
            public void openFileChooserCallback(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg) {
                launchFileChooser(BridgeWebViewActivity.this, uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView mWebView, com.tencent.smtt.sdk.ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
                // Returning true means this activity has taken uploadMsg and must answer it;
                // onActivityResult does so, with an empty array when the pick is cancelled.
                launchImageChooser(BridgeWebViewActivity.this, uploadMsg);
                return true;
            }

            @Override
            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooserCallback(uploadMsg);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.log("webTitle", "webTitle:" + title + "|url:" + view.getUrl());
                // When the page reports an empty title, the title extra given to start is shown
                // instead.
                if (!TextUtils.isEmpty(title)) {
                    topBarCenterTitleView.setText(title);
                } else {
                    topBarCenterTitleView.setText(webTitle);
                }

            }

            public void openFileChooser(com.tencent.smtt.sdk.ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooserCallback(uploadMsg);
            }
        });
        // Exposes the bridge interface under the name "android" and registers this activity for
        // "commonActionV2", so those page calls arrive in handler().
        webView.addJavascriptInterface(new BaseJavascriptInterface(webView), "android");
        webView.registerHandler("commonActionV2", this);
    }

    /**
     * Pending page callbacks. Only one of each kind is kept, a new picker request replaces the
     * stored one, and onActivityResult clears it after answering.
     */
    public ValueCallback<Uri> fileCallback;
    public ValueCallback<Uri[]> multiFileCallback;

    /**
     * Request codes that let onActivityResult tell the single-file picker apart from the image
     * picker.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 1;
    public static final int IMAGE_CHOOSER_REQUEST_CODE = 2;

    public static void launchFileChooser(BridgeWebViewActivity activity, ValueCallback callback) {
        activity.openFileChooser3(callback);
    }

    private void openFileChooser3(ValueCallback<Uri> uploadMsg) {
        this.fileCallback = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    public static void launchImageChooser(BridgeWebViewActivity activity, ValueCallback callback) {
        activity.openImageChooser(callback);
    }

    private void openImageChooser(ValueCallback<Uri[]> uploadMsg) {
        this.multiFileCallback = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, IMAGE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (null == fileCallback) return;
            // A cancelled pick, or a result with no intent, answers the page with null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            fileCallback.onReceiveValue(result);
            fileCallback = null;
        } else if (requestCode == IMAGE_CHOOSER_REQUEST_CODE) {
            if (null == multiFileCallback) return;
            // The multi-file callback always gets an array. A successful pick gives one Uri;
            // RESULT_CANCELED gives new Uri[]{}.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                multiFileCallback.onReceiveValue(new Uri[]{result});
            } else {
                multiFileCallback.onReceiveValue(new Uri[]{});
            }
            multiFileCallback = null;
        }
    }

    /**
     * Used by the auth listener to push a JSON string to the page through sendCommonNotify.
     */
    public static void notifyWebView(BridgeWebViewActivity activity, String json) {
        activity.sendCommonNotify(json);
    }


    @Override
    public void onDestroy() {
        // super.onDestroy runs first, so the web view is already destroyed when the dispatcher is
        // released.
        super.onDestroy();
        if (dispatcher != null) {
            dispatcher.release();
        }
    }

    /**
     * Listener for startPlatformAuth. onStart shows the loading dialog, and each of the other
     * three callbacks dismisses it.
     */
    public UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
            showCancelableLoadingDialog(true);
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            // Platforms other than the three listed leave the action empty, so the page still
            // receives a notify with "action":"".
            String actionStr = "";
            switch (platform) {
                case WEIXIN:
                    actionStr = "bindWechatSuccess";
                    break;
                case QQ:
                    actionStr = "bindQQSuccess";
                    break;
                case SINA:
                    actionStr = "bindSinaSuccess";
                    break;
            }
            // Built by concatenation. For example, WEIXIN with data {"k":"v"} gives
            // {"action":"bindWechatSuccess","data":{"k":"v"}}.
            String actionJson = "{\"action\":\"" + actionStr + "\",\"data\":" + JsonUtils.toJson(data) + "}";

            dismissProgressDialog();
            // The platform data holds auth tokens, so only the action is logged
            Logger.log("successData", "successData\t" + platform + actionStr);

            BridgeWebViewActivity.notifyWebView(BridgeWebViewActivity.this, actionJson);
            ToastUtil.showToastMsg(BridgeWebViewActivity.this, "成功了");
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            dismissProgressDialog();
            Logger.log("successData", "errorData:" + t.getMessage());
            ToastUtil.showToastMsg(BridgeWebViewActivity.this, "失败：" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            dismissProgressDialog();
            ToastUtil.showToastMsg(BridgeWebViewActivity.this, "取消了");
        }
    };

    /**
     * Results arrive later through authListener, not as a return value.
     */
    public final void startPlatformAuth(SHARE_MEDIA media) {
        UMShareAPI.get(this).getPlatformInfo(BridgeWebViewActivity.this, media, authListener);
    }


    /**
     * One-shot flag: onResume clears it before calling refreshWebPage3, so each time it is set the
     * page refreshes once.
     */
    public boolean refreshOnResume = false;

    @Override
    public void onResume() {
        super.onResume();
        if (refreshOnResume) {
            refreshOnResume = false;
            refreshWebPage3();
        }
    }

    public final void sendCommonNotify(String json) {
        // The page's reply is ignored, so callers learn nothing about whether the page handled the
        // notify.
        webView.callHandler("commonNotify", json, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    public void syncCookie() {
        // The cookie goes to the url loaded at call time and carries the token that
        // InvitationCardHelper.getToken2 returns at that moment.
        String dataUrl = webView.getUrl();
        webView.setCooKie(dataUrl, "token=" + InvitationCardHelper.getToken2());
    }


    public final void refreshWebPage3() {
        // Calls a global refreshWebPage() that the page is expected to define; the evaluation
        // result is discarded.
        webView.evaluateJavascript("javascript:" + "refreshWebPage()", new com.tencent.smtt.sdk.ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });
    }


    /**
     * Starts the page without the action bar.
     */
    public static void startWithoutActionBar(Context context, String url, String title){

        // Same extras as start, plus HAS_ACTION_BAR_KEY set to 0. Because of the instanceof check,
        // a non-Activity context can call this and simply gets no transition.
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra(EXTRA_WEB_SITE, url);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra(EXTRA_WEBSITE_TITLE, title);
        intent.putExtra(HAS_ACTION_BAR_KEY, 0);
        context.startActivity(intent);
        if(context instanceof  Activity){
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }

    }

}
