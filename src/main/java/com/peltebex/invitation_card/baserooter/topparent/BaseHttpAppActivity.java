/*
 * Gives the module's screens one onCreate sequence built from empty hooks, which subclasses
 * override under whichever name they use, and forwards HttpCallback dispatch calls to the matching
 * onRequest and onLoginError methods. The hooks run in a fixed order: layout, then common views
 * and status bar, then views, then readArguments, then listeners. Views therefore exist when
 * extras are applied and before listeners are attached. The page itself is its request tag;
 * onDestroy cancels its requests by that tag and drops its EventBus registration.
 */
package com.peltebex.invitation_card.baserooter.topparent;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import com.peltebex.hlokhttp.BaseHaloBean;

import http.HttpCallback;
import http.HttpRequest;

/**
 * 请贴模块的页面基类：按顺序建立页面（设布局、initCommonViews 公共视图、状态栏、initViews、
 * readArguments、设监听），接收网络请求回调。
 * <p>
 * 本模块的页面在 onRequestError 里读收到的响应、在 onRequestFailed 里处理失败，所以这里把
 * 响应分发给 onRequestError / onRequestSuccess，失败分发给 onRequestFailed，登录失效给 onLoginError。
 * 设布局、设监听的钩子在子类里名字不一，这里都按顺序调用一遍。
 */
public abstract class BaseHttpAppActivity extends AppCompatActivity implements HttpCallback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each layout alias is called in turn. A subclass overrides the one it uses and the others
        // stay empty; if several are overridden, all of them run in this order.
        initContentView(savedInstanceState);
        initLayout(savedInstanceState);
        setLayout(savedInstanceState);
        setContentLayout(savedInstanceState);
        initContent(savedInstanceState);
        onCreateContent(savedInstanceState);
        setupLayout(savedInstanceState);
        setupContentView(savedInstanceState);
        // Runs after every layout hook, so the content view is already set when common views are
        // looked up.
        initCommonViews();
        restoreImmersionBar();
        applyImmersionDarkMode();
        initViews();
        bindViews();
        // The screens read their extras here and set up the views made above (top bar, web view).
        readArguments();
        initListeners();
        bindListeners();
        setListeners();
        initListener();
    }

    public void readArguments() {
    }

    /** 设置布局，以下几个同义 */
    public void initContentView(Bundle savedInstanceState) {
    }

    public void initLayout(Bundle savedInstanceState) {
    }

    public void setLayout(Bundle savedInstanceState) {
    }

    public void setContentLayout(Bundle savedInstanceState) {
    }

    public void initContent(Bundle savedInstanceState) {
    }

    public void onCreateContent(Bundle savedInstanceState) {
    }

    public void setupLayout(Bundle savedInstanceState) {
    }

    public void setupContentView(Bundle savedInstanceState) {
    }

    /** 公共视图（状态栏、标题栏、状态布局） */
    public void initCommonViews() {
    }

    /** 导航栏样式 */
    public void restoreImmersionBar() {
    }

    /** 状态栏字体颜色 */
    public void applyImmersionDarkMode() {
    }

    public void initViews() {
    }

    public void bindViews() {
    }

    /** 设置监听，以下几个同义 */
    public void initListeners() {
    }

    public void bindListeners() {
    }

    public void setListeners() {
    }

    public void initListener() {
    }

    // ---------------- 网络回调 ----------------

    @Override
    public Object getRequestTag() {
        // Using the page as the tag lets onDestroy cancel exactly the requests made for this page.
        return this;
    }

    @Override
    public void dispatchResponse(String tag, int status, String info, BaseHaloBean bean) {
        // Every response reaches both hooks, onRequestError first; nothing here filters by status.
        onRequestError(tag, status, info, bean);
        onRequestSuccess(tag, status, info, bean);
    }

    @Override
    public void dispatchFailure(String tag, int code, String message, BaseHaloBean bean) {
        onRequestFailed(tag, code, message, bean);
    }

    @Override
    public void dispatchLoginError(String tag, int code, String message) {
        onLoginError(tag, code, message);
    }

    // ---------------- 加载提示与跳转 ----------------
    // HaloBaseHttpAppActivity 给出加载框（showLoadingDialog / showCancelableLoadingDialog / dismissProgressDialog），
    // 这里是调用处用的其他名字

    /** 收起页面内的加载提示（子类有加载视图时覆写） */
    public void hideLoadingView() {
    }

    public void showLoadingDialog() {
    }

    public void showCancelableLoadingDialog(boolean cancelable) {
    }

    public void dismissProgressDialog() {
    }

    /**
     * The message text is not used; only cancelable is passed on.
     */
    public void showLoadingDialog(String message, boolean cancelable) {
        showCancelableLoadingDialog(cancelable);
    }

    /**
     * The message is not used either; this shows the plain loading dialog.
     */
    public void showLoadingMessage(String message) {
        showLoadingDialog();
    }

    public void hideLoadingDialog() {
        dismissProgressDialog();
    }

    // ---------------- 本页（各调用处用的名字） ----------------

    public AppCompatActivity getActivityContext() {
        return this;
    }

    public AppCompatActivity getContext() {
        return this;
    }

    public AppCompatActivity getCurrentContext() {
        return this;
    }

    public AppCompatActivity getDialogContext() {
        return this;
    }

    public AppCompatActivity getRequestContext() {
        return this;
    }

    /** 接收 EventBus 事件（页面有 @Subscribe 方法时打开），页面销毁时注销 */
    public void setEventBusEnabled(boolean enabled) {
        EventBus bus = EventBus.getDefault();
        // The isRegistered checks make repeated calls with the same value do nothing. EventBus
        // throws if an object is registered twice.
        if (enabled && !bus.isRegistered(this)) {
            bus.register(this);
        } else if (!enabled && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    public void startActivity(Class<?> cls) {
        // Opens a screen with no extras.
        startActivity(new Intent(this, cls));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here means a page that enabled EventBus need not disable it itself. The
        // cancel asks HttpRequest to drop the requests tagged with this page.
        setEventBusEnabled(false);
        HttpRequest.getInstance(this).cancel(getRequestTag());
    }
}
