/*
 * Runs a two-request WeChat login that subclasses hook into. requestWeChatAuth starts the platform
 * authorization, and the auth code comes back as a WeChatAuthCodeEvent on the main thread, which
 * posts it to the WeChat login endpoint. Both request tags, successes included, are handled in
 * onNetworkError and told apart by iRet "1". A returned user leads to handleLoginSuccess, which
 * saves the session and then requests the page tabs; no user sends the WeChat info to the binding
 * screen. The tabs response opens the home page and ends with onLoginSuccess.
 */
package com.peltebex.halozhuge.baserooter.login;

import android.text.TextUtils;
import android.widget.Toast;

import events.WeChatAuthCodeEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.LoginManager;
import app.config4.LoginSession;
import app.config4.UserInfoStore;
import app.core.UpgradeManager;
import app.toast.ToastUtil;

import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.manager.JPushManager;
import com.peltebex.halozhuge.homepage.HomePageActivity;
import com.peltebex.halozhuge.homepage.bean.UserTabBean;
import com.peltebex.halozhuge.manager.CrashReporter;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.peltebex.halozhuge.wxapi.bean.LoginWeChatBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import http.HttpRequest;
import log.Logger;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseLoginActivity extends HaloBaseHttpAppActivity {


    public static final String TAG = "BaseLoginActivity";
    /**
     * Request tags that tell the two responses apart in the shared callbacks.
     */
    public static final String REQUEST_LOGIN_WECHAT = "request_login_wechat";
    public static final String REQUEST_ZHUGE_PAGES = "request_zhuge_pages";

    public IWXAPI wxApi;
    /**
     * Set in this class only when the WeChat response carries a user.
     */
    public UserLoginBean userLoginBean;


    /**
     * Matches by name alone, so any overload with that name counts; methodName must be non-null
     * because equals is called on it.
     */
    public static boolean hasMethod(Method[] methods, String methodName) {
        for (Method method : methods) {
            if (methodName.equals(method.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Capitalizes the first character and prefixes get, skipping one leading underscore: "age" and
     * "_age" both give "getAge". Null or empty input returns null; a lone "_" has no second
     * character, so substring(1, 2) throws.
     */
    public static String toGetterName(String fildName) {
        String getName = null;
        if (fildName != null && !"".equals(fildName)) {
            if (fildName.charAt(0) == '_') {
                getName = "get" + fildName.substring(1, 2).toUpperCase() + fildName.substring(2);
            } else {
                getName = "get" + fildName.substring(0, 1).toUpperCase() + fildName.substring(1);
            }
        }
        return getName;
    }


    @Override
    public void bindViews() {
        super.bindViews();
        // onChangeEvent gets WeChatAuthCodeEvent only through the event bus turned on here.
        setEventBusEnabled(true);
    }


    /**
     * After the superclass handling, only a failed WeChat login request is passed on to the
     * subclass.
     */
    @Override
    public void onRequestError(String tag, int code, String info, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, code, info, baseHaloBean);
        if (REQUEST_LOGIN_WECHAT.equals(tag)) {
            onWeChatLoginFailed();
        }
    }


    /**
     * Business results for both tags arrive here, success when iRet equals "1"; any other tag
     * falls through the switch untouched.
     */
    @Override
    public void onNetworkError(String tag, int connectTag, String iRet, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, connectTag, iRet, baseHaloBean);
        switch (tag) {
            case REQUEST_LOGIN_WECHAT:
                hideLoadingDialog();
                // The cast relies on requestWeChatLogin registering LoginWeChatBean as the bean
                // class for this tag.
                if (baseHaloBean.iRet.equals("1")) {
                    LoginWeChatBean loginWeChatBean = (LoginWeChatBean) baseHaloBean;
                    Logger.log(TAG, String.valueOf(loginWeChatBean.data.user_info));
                    // With both user_info and its user present the login completes; otherwise the
                    // WeChat info is passed on for binding.
                    if (loginWeChatBean.data.user_info != null && loginWeChatBean.data.user_info.user != null) {
                        this.userLoginBean = new UserLoginBean();
                        userLoginBean.data = loginWeChatBean.data.user_info;
                        handleLoginSuccess(userLoginBean);
                    } else {
                        Logger.log(TAG, getLogTag());
                        Logger.log(TAG, "去绑定");
                        LoginActivity.startForWeChatBinding(this, "2", loginWeChatBean.data.wechat_info);
                    }
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
            case REQUEST_ZHUGE_PAGES:
                hideLoadingDialog();
                if (baseHaloBean.iRet.equals("1")) {
                    Logger.log(TAG, "登录成功");
                    // The cast relies on requestZhugePages registering UserTabBean for this tag.
                    UserTabBean userTabBean = (UserTabBean) baseHaloBean;
                    // Tabs are saved only when data is present, but the remaining success steps
                    // run either way.
                    if (userTabBean.data != null) {
                        RoleAppManager.saveUserTab(userTabBean.data);
                    }
                    // Push tags and crash-report user are set before the home page starts and the
                    // subclass is told last.
                    JPushManager.setTagAlias(this);
                    CrashReporter.reportCrashWithUser(this);
                    HomePageActivity.start(this);
                    onLoginSuccess();
                } else {
                    ToastUtil.showToastMsg(this, baseHaloBean.info);
                }
                break;
        }
    }


    /**
     * MAIN delivery keeps the loading dialog shown by requestWeChatLogin on the UI thread; the
     * request is sent before the subclass hook runs.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(WeChatAuthCodeEvent event) {
        Logger.log(TAG, "微信登录1");
        requestWeChatLogin(event.text);
        onWeChatCodeReceived();
    }


    /**
     * Sends an empty parameter set; the reply reaches onNetworkError under REQUEST_ZHUGE_PAGES.
     */
    public void requestZhugePages() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        ApiRequestHelper.sendZhugeRequest(this, new HttpRequest.Builder()
                .setCallback(this)
                .setConnectTag(2001)
                .setUrl(AppConfig.marketZhugePagesUrl)
                .setRequestTag(REQUEST_ZHUGE_PAGES)
                .setBeanClass(UserTabBean.class)
                .setParams(entity)
        );
    }


    /**
     * The subclass hook runs before the share SDK is asked for WeChat platform info.
     */
    public void requestWeChatAuth() {
        onWeChatAuthStart();

        Logger.log(TAG, "isFinishing  requestWeChat" + isFinishing());
        // This listener only logs and shows toasts and does not use the returned data. Login goes
        // on when a WeChatAuthCodeEvent brings the code.
        UMAuthListener umAuthListener = new UMAuthListener() {

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Logger.log(TAG, " onCancel");
                Toast.makeText(getActivityContext(), "取消了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                Logger.log(TAG, " onComplete");
                Toast.makeText(getActivityContext(), "成功了", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                Logger.log(TAG, " onError");
                Toast.makeText(getActivityContext(), "失败：" + t.getMessage(), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onStart(SHARE_MEDIA platform) {
                Logger.log(TAG, " onStart");
            }
        };
        UMShareAPI.get(getActivityContext()).getPlatformInfo(BaseLoginActivity.this, SHARE_MEDIA.WEIXIN, umAuthListener);
    }


    /**
     * Shows the dialog that onNetworkError hides, then posts the code plus LoginManager's client
     * parameters through the alternate sender.
     */
    public void requestWeChatLogin(String code) {
        Logger.log(TAG, "微信登录2");
        Logger.log(TAG, "isFinishing  requestWeChatLogin" + isFinishing());

        showLoadingDialog("登录，请稍等...");
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        entity.add("code", code);
        LoginManager.addClientParams(this, entity);

        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setConnectTag(2002)
                .setUrl(AppConfig.wechatLoginUrl)
                .setRequestTag(REQUEST_LOGIN_WECHAT)
                .setBeanClass(LoginWeChatBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(this, builder);
    }

    /**
     * Saves the session, passes the stored user's position as upgrade extra params, then chains
     * the tabs request that finishes the login.
     */
    public void handleLoginSuccess(UserLoginBean userLoginBean) {
        ToastUtil.showToastMsg(this, "登录成功");
        LoginSession.saveLoginInfo(getActivityContext(), userLoginBean);

        Map<String, String> mapExtra = new HashMap<>();
        // The empty default keeps the position key present when there is no user or no position.
        mapExtra.put("position", "");
        if (UserInfoStore.getUserInfo(getActivityContext()) != null
                && !TextUtils.isEmpty(UserInfoStore.getUserInfo(getActivityContext()).position)) {
            mapExtra.put("position", UserInfoStore.getUserInfo(getActivityContext()).position);
        }
        UpgradeManager.setExtraParams(mapExtra);

        requestZhugePages();
    }


    /**
     * Called from onChangeEvent right after the login request for the code is sent.
     */
    public abstract void onWeChatCodeReceived();

    /**
     * Called from onRequestError when the WeChat login tag fails.
     */
    public abstract void onWeChatLoginFailed();

    /**
     * Called at the start of requestWeChatAuth, before the SDK call.
     */
    public abstract void onWeChatAuthStart();

    /**
     * Called last on a successful tabs response, after the home page is started.
     */
    public abstract void onLoginSuccess();
}
