/*
 * Receives WeChat payment callbacks and forwards the result code to PayManager. The intent is
 * handed to PayManager's API in onCreate and again in onNewIntent. onResp reports the result and
 * finishes only for type 5 responses.
 */
package com.peltebex.halozhuge.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import log.Logger;

import pay.PayManager;

/**
 * 支付结果返回页面
 */
public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {
    /**
     * 微信窗口标题
     */
    public TextView titleView;
    /**
     * 微信窗口结果
     */
    public TextView messageView;
    /**
     * 微信支付结果区域
     */
    public LinearLayout resultLayout;
    /**
     * 微信支付中区域
     */
    public LinearLayout payLayout;
    /**
     * 微信API
     */
    public IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = PayManager.getInstance().getApi();
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() pointing at the latest callback intent when the activity is
        // reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        Logger.log("weichat_pay", "onPayFinish, errCode = " + baseResp.errCode);
        // 5: 微信支付结果
        if (baseResp.getType() == 5) {
            PayManager.getInstance().handlePayResult(baseResp.errCode);
            // Responses of any other type are only logged and leave the activity open.
            finish();
        }
    }
}
