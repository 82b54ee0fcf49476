/*
 * Shows an H5 page for one hotel inside the bridge web view and adds that hotel's identifiers to
 * the page address. startHotelBridge packs the identifiers as extras, and bindViews reads them
 * back into fields and wires the share button, file choosers and title. loadPreviewUrl then turns
 * those fields into query parameters, adding the login token when the user is signed in. Each page
 * title received from the web content also passes the current address to onPageUrlChanged.
 */
package com.peltebex.halozhuge.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import ui.click.DebouncedClickListener;
import app.config4.AppConfig;
import library.base.bean.BaseLoginBean;
import log.Logger;
import app.binder.HotelCardBinder;
import app.util2.TextViewUtil;

/**
 * h5的webview容器
 */
public class HotelBridgeWebViewActivity extends BridgeWebViewActivity {
    public String serviceId;
    public String hotelId;
    public String hallId;
    public String month;
    public String detail;
    public String panoId;
    public String hasEx;
    public ShareData hotelShareData;

    /**
     * mContext must be an Activity: the slide transition casts it, so any other Context starts the
     * page and then throws ClassCastException.
     */
    public static void startHotelBridge(Context mContext, String webUrl, String webName, String serviceId, String hotelId, String hallId, String month, String detail, String panoId, String hasEx, ShareData shareData) {
        Intent intent = new Intent(mContext, HotelBridgeWebViewActivity.class);
        intent.putExtra("web_site", webUrl);
        intent.putExtra("website_title", webName);

        intent.putExtra("service_id", serviceId);
        intent.putExtra("hotel_id", hotelId);
        intent.putExtra("hall_id", hallId);
        intent.putExtra("month", month);
        intent.putExtra("detail", detail);
        intent.putExtra("pano_id", panoId);
        intent.putExtra("is_has_ex", hasEx);
        intent.putExtra("share", shareData);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void loadPreviewUrl(String url) {
        // Joins the parameters by plain concatenation, so url must not already carry a query
        // string, and values are not encoded; a missing extra appears as the word null. For
        // serviceId 7 and hotelId 12, the address begins url?app=halo&id=7&hotel_id=12. debug is
        // empty in the test environment and 1 otherwise, and token is added only while the user is
        // logged in.
        String webUrl = url +
                "?app=halo" +
                "&id=" + serviceId +
                "&hotel_id=" + hotelId +
                "&hall_id=" + hallId +
                "&month=" + month +
                "&detail=" + detail +
                "&pano_id=" + panoId +
                "&is_has_ex=" + hasEx +
                (BaseLoginBean.isLogin() ? ("&token=" + BaseLoginBean.getUserLoginData().token) : "")+
                ("&debug=" + (AppConfig.isTestEnvironment() ? "" : "1")) +
                "&t=1";
        Logger.log("webUrl----", "webUrl----" + webUrl);
        super.loadPreviewUrl(webUrl);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        serviceId = getIntent().getStringExtra("service_id");
        hotelId = getIntent().getStringExtra("hotel_id");
        hallId = getIntent().getStringExtra("hall_id");
        month = getIntent().getStringExtra("month");
        detail = getIntent().getStringExtra("detail");
        panoId = getIntent().getStringExtra("pano_id");
        hasEx = getIntent().getStringExtra("is_has_ex");
        // Read back as Serializable, so the field is null if the launcher passed no ShareData
        // under the share key.
        hotelShareData = (ShareData) getIntent().getSerializableExtra("share");
        topBarRightImage.setImageResource(R.drawable.icon_detail_share_black);
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelCardBinder.shareHotel(HotelBridgeWebViewActivity.this,hotelShareData);
            }
        });

        // Replaces any chrome client set earlier on this web view, so file choosing and title
        // handling for the page come only from this client.
        webView.setWebChromeClient(new WebChromeClient() {
            // The older openFileChooser overloads all lead into this one, which passes the
            // single-file callback to openFileChooser2.
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                openFileChooser2(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                openFileChooser(valueCallback);
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                openFileChooser(valueCallback);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, FileChooserParams fileChooserParams) {
                openImageChooser(uploadMsg);
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.log("webTitle","webTitle:" + title + "|url:" + view.getUrl());
                onPageUrlChanged(view.getUrl());
            }
        });
        String website_title = getIntent().getStringExtra("website_title");
        // The title comes from the website_title extra and is set only when the top bar has a
        // center title view.
        if (topBarCenterTitle != null) {
            TextViewUtil.setText(topBarCenterTitle, website_title, false);
        }
    }
}
