/*
 * Shows a hotel page in the shared web view screen. startHotelWebView packs the URL, title, hotel
 * identifiers and share data into the intent. bindViews reads them back into fields and wires the
 * share button and title. openUrl turns those fields into query parameters before handing the URL
 * to the base class, so it depends on bindViews having filled them; any field still null is
 * concatenated as the text "null".
 */
package com.peltebex.halozhuge.hotel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;

import app.binder.HotelCardBinder;
import app.config4.AppConfig;
import ui.click.DebouncedClickListener;
import app.util2.TextViewUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;

import log.Logger;

import library.base.bean.BaseLoginBean;

public class HotelWebViewActivity extends WebViewActivity {

    public String serviceId;
    public String hotelId;
    public String hallId;
    public String month;
    public String detail;
    public String panoId;
    public String isHasEx;
    public ShareData hotelShareData;


    /**
     * mContext must be an Activity, because it is cast to one to play the slide transition after
     * startActivity. The extra keys written here must match the keys read back in bindViews.
     */
    public static void startHotelWebView(Context mContext, String url, String title, String serviceId, String hotelId, String hallId, String month, String detail, String panoId, String is_has_ex, ShareData shareData) {
        Intent intent = new Intent(mContext, HotelWebViewActivity.class);
        intent.putExtra("web_site", url);
        intent.putExtra("website_title", title);
        intent.putExtra("service_id", serviceId);
        intent.putExtra("hotel_id", hotelId);
        intent.putExtra("hall_id", hallId);
        intent.putExtra("month", month);
        intent.putExtra("detail", detail);
        intent.putExtra("pano_id", panoId);
        intent.putExtra("is_has_ex", is_has_ex);
        intent.putExtra("share", shareData);
        mContext.startActivity(intent);
        ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void openUrl(String webSite) {
        // The query is started with "?", so webSite is expected to carry no query of its own. The
        // token is added only while logged in, and debug is empty in the test environment and "1"
        // otherwise. For example, serviceId "7" with a null hallId yields
        // "...?app=halo&id=7&...&hall_id=null&...&t=1".
        String webUrl = webSite + "?app=halo&id=" + serviceId + "&hotel_id=" + hotelId + "&hall_id=" + hallId + "&month=" + month + "&detail=" + detail + "&pano_id=" + panoId + "&is_has_ex=" + isHasEx + (BaseLoginBean.isLogin() ? "&token=" + BaseLoginBean.getUserLoginData().token : "") + "&debug=" + (AppConfig.isTestEnvironment() ? "" : "1") + "&t=1";
        Logger.log("webUrl----", "webUrl----" + webUrl);
        super.openUrl(webUrl);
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
        isHasEx = getIntent().getStringExtra("is_has_ex");
        hotelShareData = (ShareData) getIntent().getSerializableExtra("share");

        // The right top bar icon becomes a share button that shares the hotelShareData read just
        // above.
        topBarRightImage.setImageResource(R.drawable.icon_detail_share_black);

        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                HotelCardBinder.shareHotel(HotelWebViewActivity.this, hotelShareData);
            }
        });
        // This is set after super.bindViews(), so it replaces any chrome client the base class may
        // have installed on webView.
        webView.setWebChromeClient(new WebChromeClient());
        String webSiteTitle = getIntent().getStringExtra("website_title");
        // The title from the intent is applied only when the base layout provides a center title
        // view.
        if (topBarCenterTitle != null) {
            TextViewUtil.setText(topBarCenterTitle, webSiteTitle, false);
        }
    }

}
