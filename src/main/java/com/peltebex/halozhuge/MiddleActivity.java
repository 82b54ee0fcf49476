/*
 * Copies the incoming link's type and value query parameters into static fields of
 * HomePageActivity. It then opens the home page for a logged-in user or the splash otherwise, and
 * finishes at once. validateParams turns such a pair into a BannerItem and hands it to
 * BannerManager.
 */
package com.peltebex.halozhuge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.splash.SplashActivity;

import app.config4.LoginSession;
import library.bean.BannerItem;

/**
 * 外部链接（网页、短信里的 app 链接）进入应用的中转页：链接里的 type 与 value 交给首页，
 * 首页建好后按广告位的规则打开对应页面（validateParams）。未登录时先走闪屏与登录。
 */
public class MiddleActivity extends Activity {

    public static final String PARAM_TYPE = "type";
    public static final String PARAM_VALUE = "value";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getQueryParameter throws on opaque URIs, so only hierarchical ones are read.
        Uri data = getIntent() != null ? getIntent().getData() : null;
        if (data != null && data.isHierarchical()) {
            // A missing parameter gives null. A launch without link data leaves the earlier static
            // values as they were.
            HomePageActivity.middleType = data.getQueryParameter(PARAM_TYPE);
            HomePageActivity.middleValue = data.getQueryParameter(PARAM_VALUE);
        }
        if (LoginSession.isLoggedIn()) {
            HomePageActivity.start(this);
        } else {
            SplashActivity.start(this);
        }
        // This page shows nothing, so it leaves the back stack as soon as the next page is
        // started.
        finish();
    }

    /**
     * 打开链接带来的页面：type 为空则什么也不做；其余与广告位跳转相同（link、miniapp、app）。
     */
    public static void validateParams(String type, String value, Context context) {
        if (TextUtils.isEmpty(type) || context == null) {
            return;
        }
        BannerManager.openBanner(new BannerItem(type, value), context);
    }
}
