/*
 * Web page screen whose URL, titles, share data and action-bar flag arrive as Intent extras
 * written by the static start methods and read back in onBeforeInitViews and bindViews. Messages
 * the page sends to the registered commonActionV2 handler are parsed into JsBaseBean and handed to
 * JsActionDispatcher, while native results go back through the page's commonNotify handler. File
 * inputs start a system chooser whose pending callback field is answered in onActivityResult.
 * Social auth results from UMShareAPI are forwarded to the page as JSON.
 */
package com.peltebex.halozhuge.baserooter.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import com.github.lzyzsd.jsbridge.BaseJavascriptInterface;
import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.base.JsBaseBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import app.config4.AppConfig;
import app.config4.LoginSession;
import app.jsbridge.core.JsActionDispatcher;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import library.util.JsonUtils;
import log.Logger;
import http.HttpClient;

/**
 * WebView 基类
 */
public class BridgeWebViewActivity extends HaloBaseBridgeTenCentWebViewActivity implements BridgeHandler {
    /**
     * Set from extras in bindViews; when webSubTitle is non-empty both titles fill the two-line
     * title views, otherwise the page's own title wins.
     */
    public String webTitle;
    public String webSubTitle;
    public ShareData shareData;
    /**
     * 1 shows titleFrame and any other value hides it; defaults to 1 when the extra is absent.
     */
    public int hasActionBar = 1;

    public static final String EXTRA_HAS_ACTION_BAR = "has_action_bar";

    /**
     * Request codes that tell onActivityResult which pending callback field to answer.
     */
    public static final int REQUEST_FILE_CHOOSER = 1;
    public static final int REQUEST_IMAGE_CHOOSER = 2;
    /**
     * filePathCallback serves the single-Uri chooser API and filePathCallbacks the Uri-array API;
     * each is stored when a chooser opens and set back to null after being answered once.
     */
    public ValueCallback<Uri> filePathCallback;
    public ValueCallback<Uri[]> filePathCallbacks;


    /**
     * Callers must pass an Activity, since the context is cast for the slide transition right
     * after startActivity.
     */
    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Passes 0 for EXTRA_HAS_ACTION_BAR so bindViews hides the title frame; the transition is
     * applied only when context is an Activity, so other contexts work too.
     */
    public static void startWithoutActionBar(Context context, String url, String title) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        intent.putExtra(EXTRA_HAS_ACTION_BAR, 0);
        context.startActivity(intent);
        if (context instanceof Activity)
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * shareData travels as a Serializable extra, is read back in bindViews and enables the share
     * button; needs an Activity context like launch.
     */
    public static void startWithShare(Context context, String url, String title, String subTitle, ShareData shareData) {
        Intent intent = new Intent(context, BridgeWebViewActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        intent.putExtra("website_sub_title", subTitle);
        intent.putExtra("website_share_data", shareData);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onNetworkError(String action, int errorType, String error, BaseHaloBean baseHaloBean) {
        super.onNetworkError(action, errorType, error, baseHaloBean);
        if (requestRecordAction.equals(action)) {
            if ("1".equals(baseHaloBean.iRet)) {
            }
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void bindViews() {
        super.bindViews();
        setNeedRefresh(false);
        // A missing extra yields 1, so screens opened through launch and startWithShare keep the
        // title frame.
        hasActionBar = getIntent().getIntExtra(EXTRA_HAS_ACTION_BAR, 1);
        if (hasActionBar == 1) {
            titleFrame.setVisibility(View.VISIBLE);
        } else {
            titleFrame.setVisibility(View.GONE);
        }
        // Titles and share data are read here, so code that uses shareData, such as the share
        // button in onBeforeInitViews, sees it only after bindViews has run.
        webTitle = getIntent().getStringExtra("website_title");
        webSubTitle = getIntent().getStringExtra("website_sub_title");
        shareData = (ShareData) getIntent().getSerializableExtra("website_share_data");
        //set js
        webView.setWebChromeClient(new WebChromeClient() {
            // On each received page title: with a subtitle, webTitle and webSubTitle fill
            // titleDataView and titlePlaceView and the page title is ignored; without one,
            // topBarCenterTitle shows the page title, or webTitle when the page has none. E.g. an
            // empty page title with webTitle "Help" shows "Help".
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.log("webTitle", "webTitle:" + title + "|url:" + view.getUrl());
                if (!TextUtils.isEmpty(webSubTitle)) {
                    if (titleDataView != null) titleDataView.setText(webTitle);
                    if (titlePlaceView != null) titlePlaceView.setText(webSubTitle);
                } else {
                    if (topBarCenterTitle != null) {
                        if (!TextUtils.isEmpty(title)) {
                            topBarCenterTitle.setText(title);
                        } else {
                            topBarCenterTitle.setText(webTitle);
                        }
                    }
                }
                onPageUrlChanged(view.getUrl());
            }

            // Returning true takes ownership of filePathCallback, which must then be answered
            // exactly once; onActivityResult does this under REQUEST_IMAGE_CHOOSER.
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]>
                    filePathCallback, FileChooserParams fileChooserParams) {
                openImageChooser(filePathCallback);
                return true;
            }

            // Single-Uri chooser entry points; every variant routes through openChooser to
            // openFileChooser2 and ignores acceptType and capture.
            @Override
            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType, String capture) {
                openChooser(filePathCallback);
            }

            public void openFileChooser(ValueCallback<Uri> filePathCallback, String acceptType) {
                openChooser(filePathCallback);
            }

            public void openChooser(ValueCallback<Uri> filePathCallback) {
                openFileChooser2(filePathCallback);
            }
        });
        // Exposes BaseJavascriptInterface to page script under the name android, and makes this
        // activity the handler for commonActionV2 messages.
        webView.addJavascriptInterface(new BaseJavascriptInterface(webView), "android");
        webView.registerHandler("commonActionV2", this);
    }

    /**
     * No-op hook called from onReceivedTitle with the view's current URL after each title change.
     */
    public void onPageUrlChanged(String url) {
    }

    /**
     * Last message parsed by handler, replaced by each new message.
     */
    public JsBaseBean jsBaseBean;

    @Override
    public void onBeforeInitViews() {
        // siteUrl is the inherited field holding the page address from the web_site extra.
        siteUrl = getIntent().getStringExtra("web_site");
        //左上角关闭页面
        if (topBarBack != null) {
            // The back arrow steps back through WebView history and finishes the activity only
            // when there is none, matching the back key in onKeyDown.
            topBarBack.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    if (webView.canGoBack()) webView.goBack();
                    else finish();
                }
            });
        }
        //设置右侧分享按钮
        if (null != shareData) {
            // Shown only when shareData is already non-null at this point; a tap passes it to
            // showShareDialogV2.
            topBarRightImage.setVisibility(View.VISIBLE);
            topBarRightImage.setImageResource(R.drawable.nav_btn_share_black);
            topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    showShareDialogV2(BridgeWebViewActivity.this.getShareData(), 1, 4);
                }
            });
        }
    }

    /**
     * Empty messages and a null result from JsonUtils are dropped without touching
     * callBackFunction; otherwise the bean, this activity, rootView and the callback are wrapped
     * in JsParams and a new JsActionDispatcher dispatches it, the callback going along so the
     * action can reply to the page.
     */
    @Override
    public void handler(String s, CallBackFunction callBackFunction) {
        Logger.log("webdata", "webdata:" + s);
        if (!TextUtils.isEmpty(s)) {
            jsBaseBean = JsonUtils.fromJson(s, JsBaseBean.class);
            if (jsBaseBean != null) {
                String action = jsBaseBean.action;
                JsParams jsParams = new JsParams(BridgeWebViewActivity.this, jsBaseBean, rootView, callBackFunction);
                JsActionDispatcher.create().dispatch(jsParams);
            }
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks WebView history while it can and only then falls through to the
        // default behaviour.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        super.onResume();
        // One-shot flag: it is cleared before refreshing, so each time it is set the page is
        // refreshed once, on the next resume.
        if (pendingRefresh) {
            pendingRefresh = false;
            refreshWebPage2();
        }
    }

    // android 发送刷新页面指令
    private void refreshWebPage2() {
        // Calls the page's global refreshWebPage() function; its return value is ignored.
        webView.evaluateJavascript("javascript:refreshWebPage()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
            }
        });
    }

    /**
     * js交互相关
     */
    private ShareData getShareData() {
        return shareData;
    }

    private void sendCommonNotify(String callback) {
        callCommonNotify(callback);
    }

    public boolean pendingRefresh = false; // onResume 时是否需要刷新页面

    //打开图片选择器
    public void openImageChooser(ValueCallback<Uri[]> openImageChooserCallback) {
        // The callback is stored before the chooser starts so onActivityResult can answer it; only
        // openable image content is offered.
        this.filePathCallbacks = openImageChooserCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, REQUEST_IMAGE_CHOOSER);
    }

    //普通图片选择器
    public void openFileChooser2(ValueCallback<Uri> openFileChooserCallback) {
        // Same flow as openImageChooser, but for the single-Uri callback under
        // REQUEST_FILE_CHOOSER.
        this.filePathCallback = openFileChooserCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), REQUEST_FILE_CHOOSER);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A null callback means nothing is waiting for this result, so it is discarded.
        if (requestCode == REQUEST_FILE_CHOOSER) {
            if (null == filePathCallback) {
                return;
            }
            // A cancelled pick or missing data delivers null so the page's file input is released;
            // the field is then cleared so it is answered only once.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            filePathCallback.onReceiveValue(result);
            filePathCallback = null;
        } else if (requestCode == REQUEST_IMAGE_CHOOSER) {
            if (null == filePathCallbacks) {
                return;
            }
            // Only intent.getData() is read, so at most one Uri comes back; a cancelled pick with
            // RESULT_CANCELED gives new Uri[]{} rather than null.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            if (result != null) {
                filePathCallbacks.onReceiveValue(new Uri[]{result});
            } else {
                filePathCallbacks.onReceiveValue(new Uri[]{});
            }
            filePathCallbacks = null;
        }
    }

    public void syncCookie() {
        // Sets a cookie of the form token=<session token>, scoped to the URL the WebView shows at
        // call time.
        webView.setCooKie(webView.getUrl(), "token=" + LoginSession.getToken());
    }

    public static final String SHARE_MINI_APP_KEY = "share_mini_app";

    /**
     * Callbacks for UMShareAPI.getPlatformInfo started by authPlatform: a cancelable transparent
     * dialog opens on start and is dismissed on success, error and cancel.
     */
    public UMAuthListener shareAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            showTransparentDialogCancelable(true);
        }

        @Override
        public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
            String action = "";

            // WeChat, QQ and Sina map to their bind-success action names; any other platform
            // leaves action empty.
            switch (share_media) {
                case WEIXIN:
                    action = "bindWechatSuccess";
                    break;
                case QQ:
                    action = "bindQQSuccess";
                    break;
                case SINA:
                    action = "bindSinaSuccess";
                    break;
                default:
                    break;
            }

            // Built by hand as {"action":"<action>","data":<map as JSON>}; e.g. QQ with map
            // {uid=7} gives {"action":"bindQQSuccess","data":{"uid":"7"}}, which is then sent to
            // the page.
            String successData = "{\"action\":" + "\"" + action + "\"," + "\"data\":" + JsonUtils.toJson(map) + "}";

            dismissTransparentDialog();
            Logger.log("successData", "successData" + "\t" + share_media + successData);
            sendCommonNotify(successData);
            ToastUtil.showToastMsg(BridgeWebViewActivity.this, "成功了");
        }

        @Override
        public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
            dismissTransparentDialog();
            // throwable must be non-null here; its message goes to both the log and the toast.
            Logger.log("successData", "errorData:" + throwable.getMessage());
            ToastUtil.showToastMsg(BridgeWebViewActivity.this, "失败：" + throwable.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media, int i) {
            dismissTransparentDialog();
            ToastUtil.showToastMsg(BridgeWebViewActivity.this, "取消了");
        }
    };

    /**
     * Asks UMShareAPI for the user's info on the given platform, reporting through
     * shareAuthListener.
     */
    private void authPlatform(SHARE_MEDIA platform) {
        UMShareAPI.get(BridgeWebViewActivity.this).getPlatformInfo(BridgeWebViewActivity.this, platform, shareAuthListener);
    }

    /**
     * Sends callback as the data of the page's commonNotify handler; the page's reply is ignored.
     */
    private void callCommonNotify(String callback) {
        webView.callHandler("commonNotify", callback, new CallBackFunction() {
            @Override
            public void onCallBack(String s) {

            }
        });
    }

    /**
     * Action tag passed with the record request and compared in onNetworkError to pick out its
     * failures.
     */
    public final String requestRecordAction = "request_record";

    /**
     * Posts to AppConfig.REQUEST_RECORD_URL with isRefresh as "1" or "0", the inherited share
     * fields, recordId and an empty id, passing this activity as the listener and tagging the call
     * with requestRecordAction.
     */
    public final void requestRecord(boolean isRefresh, String recordId) {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .add("isRefresh", isRefresh ? "1" : "0")
                .add("code", shareCode)
                .add("channel", shareTitle)
                .add("share_type", shareDescription)
                .add("share_title", shareThumbUrl)
                .add("share_link", shareLink)
                .add("share_icon", shareMiniAppId)
                .add("record_id", recordId)
                .add("id", "").build();
        HttpClient.with(this).request(2002, 4001, requestRecordAction,
                requestParamsEntity, AppConfig.REQUEST_RECORD_URL, BaseHaloBean.class, BridgeWebViewActivity.this);
    }
}
