package com.peltebex.halozhuge.usercenter;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util3.BridgeSwitch;
import cn.jpush.android.api.JPushInterface;
import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.ClickUtil;

import log.Logger;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;

import apps.AppUtils;
import ui.click.DebouncedClickListener;
import utils.DateUtils2;

public class AboutUsActivity extends HaloBaseHttpAppActivity {
    public TextView versionText, recordInfoText, registrationIdText;
    public LinearLayout userAgreementLayout, shareInfoLayout, privacyLayout, registrationIdLayout;

    /**
     * Starts the screen through ActivityNavigator with false as the last argument, where the USB
     * upload screen passes true.
     */
    public static void launch(Activity activity) {
       ActivityNavigator.startActivity(activity, new Intent(activity, AboutUsActivity.class), false);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_about_us);
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("关于我们");
        // With zhuge tracking enabled only the version name is shown; otherwise the install time
        // from ClickUtil is formatted and appended.
        if (AppConfig.zhugeTrackingEnabled) {
            versionText.setText("Version " + AppUtils.getVersionName(this));
        } else {
            long time = ClickUtil.getInstallTime(this);
            versionText.setText("Version " + AppUtils.getVersionName(this) + " 安装时间：" + DateUtils2.formatTimestamp(time));
        }
        // Fixed notice text; only the version line above depends on the installed app.
        String text = "示例软件 版权所有\n" +
                "Copyright© 2014-2025 Example Corp \nall rights reserved\n备案号：浙ICP备14021011号-11A\n工业和信息化部备案管理系统网址beian.miit.gov.cn";
        recordInfoText.setText(text);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        versionText = (TextView) findViewById(R.id.tv_code);
        userAgreementLayout = (LinearLayout) findViewById(R.id.ll_user_agreement);
        shareInfoLayout = (LinearLayout) findViewById(R.id.ll_share_info);
        privacyLayout = (LinearLayout) findViewById(R.id.ll_privacy);
        registrationIdText = (TextView) findViewById(R.id.tv_registration_id);
        registrationIdLayout = (LinearLayout) findViewById(R.id.ll_registration_id);
        recordInfoText = (TextView) findViewById(R.id.tv_record_info);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        // Each of the three rows opens one page with its own title, and the action runs from
        // onDebouncedClick of a DebouncedClickListener.
        privacyLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WebViewActivity.startWebView(AboutUsActivity.this,
                        "https://m.appdocs.example/yinsi-zhuge.html",
                        "隐私政策");
            }
        });
        shareInfoLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WebViewActivity.startWebView(AboutUsActivity.this,
                        "https://m.appdocs.example/sdk.html",
                        "第三方使用个人信息说明");
            }
        });
        userAgreementLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WebViewActivity.startWebView(AboutUsActivity.this,
                        "https://m.appdocs.example/term-zhuge.html",
                        "用户协议");
            }
        });
        // Only here is the registration ID fetched, shown, logged under the push tag and made
        // copyable; otherwise the text view keeps its layout content and gets no listener.
        if (BridgeSwitch.isEnabled()) {
            // Declared final so the click listener below can capture it for copying.
            final String registrationID = JPushInterface.getRegistrationID(getContext());
            registrationIdText.setText(registrationID);
            Logger.w("push", "registrationID-" + registrationID);
            registrationIdText.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ClipboardManager mClipboardManager =
                            (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clip gets a null label and carries only the ID text.
                    ClipData mClipData = ClipData.newPlainText(null, registrationID);
                    mClipboardManager.setPrimaryClip(mClipData);
                    // Confirms the copy with a toast built from a string resource.
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Copy_succeeded));
                }
            });
        }
    }
}
