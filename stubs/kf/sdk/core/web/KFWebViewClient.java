// Stand-in for the kf.sdk customer-service SDK's KFWebViewClient (the SDK is not served): a WebViewClient
// that keeps http(s) pages in the WebView and hands other schemes (tel:, mailto:, ...) to Android.
package kf.sdk.core.web;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import kf.sdk.core.util.LogUtil;

public class KFWebViewClient extends WebViewClient {

    protected final Activity activity;

    public KFWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.log("no app for " + url);
        }
        return true;
    }
}
