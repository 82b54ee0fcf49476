/*
 * Receives WeChat callbacks for login and share requests and closes itself straight away. The
 * activity finishes in onResume. onDestroy then hands the launching intent to the WeChat API with
 * this class as handler, which calls onResp. A successful login posts the returned authorization
 * code on the event bus, while share results and cancellations only log and finish.
 */
package com.peltebex.halozhuge.wxapi;

import android.content.Intent;

import events.WeChatAuthCodeEvent;
import app.wechat.WxApiManager;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.umeng.socialize.weixin.view.WXCallbackActivity;

import log.Logger;

import bus.EventBusHelper;

/**
 * 微信第三方分享入口
 */
public class WXEntryActivity extends WXCallbackActivity implements IWXAPIEventHandler {
    public static final String TAG = "WXEntryActivity";
    /**
     * 登录类型
     */
    public static final int TYPE_LOGIN = 1;

    /**
     * 分享类型
     */
    public static final int TYPE_SHARE = 2;

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        Logger.log(TAG, "onResp:------>intent");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The manager instance is checked first, so a destroy without a manager dispatches
        // nothing.
        if (WxApiManager.getInstance() != null) {
            WxApiManager.getInstance().getApi().handleIntent(getIntent(), this);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Finishing on every resume keeps this screen from staying up; the response is handled
        // when onDestroy dispatches the intent.
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
        Logger.log(TAG, "onReq" + req.getType());
    }


    @Override
    public void onResp(BaseResp resp) {
        Logger.log(TAG, "onResp:------>");
        Logger.log(TAG, "error_code:---->" + resp.errCode);
        Logger.log(TAG, "errStr:---->" + resp.errStr);
        //拿到后缀标识，判断是登录还是分享
        int type = resp.getType();
        // resp.getType() is compared with TYPE_LOGIN and TYPE_SHARE. For any other type, or any
        // error code besides the three handled, nothing is posted.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                if (type == TYPE_LOGIN) {
                    // Only a login response is cast to SendAuth.Resp, which carries the code
                    // field. The code reaches listeners through a WeChatAuthCodeEvent.
                    String code = ((SendAuth.Resp) resp).code;
                    EventBusHelper.getInstance().post(new WeChatAuthCodeEvent(code));
                    Logger.log(TAG, "微信登录3");
                    finish();
                    Logger.log(TAG, "onResp:------>code" + code);
                } else {
                    //分享
                    if (type == TYPE_SHARE) {
                        finish();
                        Logger.log(TAG, "onResp:------>分享");
                    }

                }
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                if (resp.errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
                    finish();
                    Logger.log(TAG, "onResp:------>ERR_AUTH_DENIED");

                }
                Logger.log(TAG, "onResp:------>ERR_USER_CANCEL" + (type == TYPE_LOGIN ? "取消了微信登录" : (type == TYPE_SHARE ? "取消了微信分享" : "")));
                finish();
                break;
            default:
                break;
        }
    }
}
