/*
 * Shows one web page in a WebView under a toolbar, taking the address from the "url" intent extra.
 * onCreate picks a light or dark layout from KFConfig.themeMode and sets up the toolbar. It then
 * calls initWebView before configWebView, because configWebView dereferences webView and starts
 * loading, and runs the empty onPostInit hook last. The back key and the toolbar home button both
 * step back through the WebView history before leaving the screen.
 */
package com.example.weblibrary.Activity;

import kf.sdk.core.config.KFConfig;
import kf.sdk.core.web.KFWebChromeClient;
import kf.sdk.core.web.KFWebViewClient;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.example.weblibrary.R;

public class KFWebViewActivity extends AppCompatActivity {

    public WebView webView;

    /**
     * Start address after the scheme prefix is added; the home button compares history entries
     * against it.
     */
    public String url;

    public WebSettings webSettings;

    public TextView titleText;

    /**
     * This class never assigns headerText, so this returns whatever other code has stored there,
     * or null.
     */
    public static TextView getHeaderText(KFWebViewActivity kfWebViewActivity) {
        return kfWebViewActivity.headerText;
    }

    public static WebView getWebView(KFWebViewActivity kfWebViewActivity) {
        return kfWebViewActivity.webView;
    }

    public TextView headerText;

    /**
     * 初始化 webview
     */
    public void initWebView() {
        webView = findViewById(R.id.webView);
    }

    // 配置 webview
    public void configWebView() {
        // The extra must be present: a null url fails at the startsWith check further down.
        url = getIntent().getStringExtra("url");

        // 确定Webview属性和配置
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);                       //支持js
        webSettings.setBlockNetworkImage(false);//解决图片不显示
        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP sub-resources.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)      //适配api21以上
        {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        webSettings.setDomStorageEnabled(true);                      //开启 DOM storage 特性
        webSettings.setUseWideViewPort(true);             //支持 viewport
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setSupportZoom(true);                        //设置是否支持缩放
        webSettings.setBuiltInZoomControls(true);              //设置是否使用内置的缩放机制
        webSettings.setDisplayZoomControls(true);       //显示原生的缩放控件
        // Cached copies are used even when expired; the network is used only when nothing is
        // cached.
        webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); //优先使用缓存
        webSettings.setAllowFileAccess(true);                //设置可以访问文件
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);   //支持通过JS打开新窗口
        webSettings.setLoadsImagesAutomatically(true);           //支持自动加载图片
        webSettings.setDefaultTextEncodingName("utf-8");//设置编码格式
        if (!url.startsWith("http")) {
            url = "https://" + url;
        }
        // 设置 WebViewClient
        webView.setWebViewClient(new KFWebViewClient(this));
        webView.loadUrl(url);

        // 设置 WebChromeClient
        webView.setWebChromeClient(new KFWebChromeClient(this));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Ordinal 0 selects the white layout; every other theme value selects the black one.
        if (KFConfig.themeMode.ordinal() == 0) {
            setContentView(R.layout.activity_kf_webview_white);
        } else {
            setContentView(R.layout.activity_kf_webview_black);
        }

        Toolbar toolbar = this.findViewById(R.id.toolbar); //初始化 Toolbar
        toolbar.setBackgroundColor(KFConfig.backgroundColor);
        setupToolbar(toolbar, true);
        titleText = toolbar.findViewById(R.id.toolbar_title);
        titleText.setText("文件");
        initWebView();
        configWebView();
        onPostInit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key after going back; without history the default handling
        // closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

            webView.goBack();   //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                if (webView.copyBackForwardList().getCurrentItem() != null) {
                    String url = webView.copyBackForwardList().getCurrentItem().getOriginalUrl();
                    if (webView.canGoBack() && !url.equals(this.url) && !url.equals(this.url + "/index")) {
                        webView.goBack();
                        return true;
                    }
                }
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void setupToolbar(Toolbar toolbar, boolean isBackmenu) {
        // Clears the toolbar's own title before it becomes the action bar; the visible text goes
        // in toolbar_title.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(isBackmenu);
    }

    /**
     * Empty hook run last in onCreate, after the page load has been started.
     */
    public void onPostInit() {

    }
}
