/*
 * Extends the web page with a JS bridge. JS calls to "commonActionV2" arrive in handler, which
 * parses them into a JsBaseBean and passes them to JsActionDispatcher when the host is a
 * HaloBaseShareActivity. A custom WebChromeClient opens an image chooser for file inputs and keeps
 * the page's callback in a field until onActivityResult hands the result back. The fragment also
 * reports the page URL on each title change, can ask the page to refresh on resume, and can write
 * the login token into the page cookie.
 */
package app.jsbridge.core;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.webview.bean.JsParams;
import com.peltebex.halozhuge.baserooter.webview.bean.base.JsBaseBean;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import app.config4.LoginSession;
import library.util.JsonUtils;
import log.Logger;

/**
 * 基于 BridgeWebView 的页面，支持与 JS 通信，
 * 并自定义 WebChromeClient 处理文件选择和页面标题
 */
public class BridgeWebFragment extends BaseWebFragment implements BridgeHandler {
    public static final String SHARE_MINI_APP_KEY = "share_mini_app";
    public static final String HAS_ACTION_BAR_KEY = "has_action_bar";

    public static Fragment newInstance(String url, String title) {
        Fragment fragment = new BridgeWebFragment();
        Bundle args = new Bundle();
        args.putString(BaseWebFragment.KEY_WEB_SITE, url);
        args.putString(BaseWebFragment.KEY_WEBSITE_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }

    private void refreshPage() {
        // Calls the page's own refreshWebPage function, and its return value is ignored.
        webView.evaluateJavascript("javascript:refreshWebPage()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    private void notifyCommon(String message) {
        // Sends a message to the page's "commonNotify" JS handler, and the reply is ignored.
        webView.callHandler("commonNotify", message, new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
            }
        });
    }

    /**
     * Empty hook, called each time the page reports a title; subclasses override it to follow URL
     * changes.
     */
    public void onPageUrlChanged(String url) {
    }

    public static final int REQUEST_CODE_FILE_CHOOSER = 0x01;
    public static final int REQUEST_CODE_IMAGE_CHOOSER = 0x02;
    public int requestMode = REQUEST_CODE_FILE_CHOOSER;

    public ValueCallback<Uri> uploadCallback;
    public ValueCallback<Uri[]> uploadCallbackArray;
    public JsBaseBean currentBean;
    public boolean needRefresh = false;

    @Override
    public void readArguments() {
        // Only the URL is read here; the title stays in the arguments.
        url = getArguments().getString(KEY_WEB_SITE);
    }

    @Override
    public void onInitViews() {
        // The base setup has to run first, because it finds the webView that the lines below
        // configure.
        super.onInitViews();
        setShowLoadingDialog(false);
        //从上个页面传递过来的
        String intentTitle = getArguments().getString(KEY_WEBSITE_TITLE);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String captureType) {
                chooseFile(valueCallback);
            }

            public void chooseFile(ValueCallback<Uri> valueCallback) {
                startFileChooser(valueCallback);
            }

            public void chooseFile(ValueCallback<Uri> valueCallback, String capture) {
                chooseFile(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that the app will answer filePathCallback
                // itself, and onActivityResult does so.
                startImageChooser(filePathCallback);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView webView, String s) {
                super.onReceivedTitle(webView, s);
                Logger.log("webTitle", "webTitle:" + s + "|url:" + webView.getUrl());
                // A title report stands in for a URL change: the WebView's current URL is passed
                // to onPageUrlChanged.
                onPageUrlChanged(webView.getUrl());
            }
        });
        webView.registerHandler("commonActionV2", this);
    }


    @Override
    public void onResume() {
        super.onResume();

        // The flag is cleared before refreshing, so one request leads to one page refresh.
        if (needRefresh) {
            needRefresh = false;
            refreshPage();
        }
    }

    @Override
    public void handler(String data, CallBackFunction function) {
        Logger.log("webdata", "webdata:" + data);

        if (!TextUtils.isEmpty(data)) {
            // Empty data, JSON that yields no bean, and any host activity other than
            // HaloBaseShareActivity are all ignored, and the callback function then gets no
            // answer.
            currentBean = JsonUtils.fromJson(data, JsBaseBean.class);
            if (currentBean != null) {
                if (getActivity() instanceof HaloBaseShareActivity) {
                    JsParams params = new JsParams((HaloBaseShareActivity) getActivity(), currentBean, getView(), function);
                    // A fresh dispatcher with all handlers registered is built for each message.
                    JsActionDispatcher.create().dispatch(params);
                }
            }

        }
    }


    public void startFileChooser(ValueCallback<Uri> valueCallback) {
        // The callback is kept until onActivityResult answers it with the picked image or null.
        uploadCallback = valueCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        Intent chooserIntent = Intent.createChooser(intent, "File Chooser");
        startActivityForResult(chooserIntent, REQUEST_CODE_FILE_CHOOSER);
    }

    public void startImageChooser(ValueCallback<Uri[]> filePathCallback) {
        uploadCallbackArray = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Builds the chooser by hand with the same image filter, and its result comes back under
        // REQUEST_CODE_IMAGE_CHOOSER.
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, intent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, REQUEST_CODE_IMAGE_CHOOSER);
    }

    /**
     * Hands the picked file (or none, when the chooser is cancelled) back to the page that asked,
     * so its upload finishes and the next chooser request can open.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // A cancelled chooser or a missing data intent gives null, and the array callback then
        // gets an empty array, so cancelling yields Uri[0] rather than null.
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        if (requestCode == REQUEST_CODE_FILE_CHOOSER && uploadCallback != null) {
            uploadCallback.onReceiveValue(result);
            uploadCallback = null;
        } else if (requestCode == REQUEST_CODE_IMAGE_CHOOSER && uploadCallbackArray != null) {
            uploadCallbackArray.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
            uploadCallbackArray = null;
        }
    }

    /**
     * 把登录 token 写入当前页面的 cookie
     */
    public void syncCookie() {
        // The cookie is bound to whatever URL the WebView holds at the moment of the call.
        webView.setCooKie(webView.getUrl(), "token=" + LoginSession.getToken());
    }

}
