/*
 * Provides the shared base for screens that make HTTP requests and act as the HttpCallback for
 * their own requests. initCommonViews sets up the immersive status bar, an optional status-bar
 * placeholder, the state layout and the top-bar views. dispatchResponse and dispatchFailure route
 * responses into onRequestError, onRequestSuccess and onRequestFailed, and failures end in a toast
 * chosen by error code. onCreate triggers loadData, which subclasses override; the state layout's
 * refresh and a 4096/8192 activity result call it again. onResume compares themeVersion with the
 * login status and, on a change or after markNeedsRefresh, calls onThemeChanged and
 * onPendingRefresh.
 */
package com.peltebex.invitation_card.baserooter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.invitation_card.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.invitation_card.baserooter.topparent.BaseHttpAppActivity;
import com.umeng.analytics.MobclickAgent;
import http.HttpCallback;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;
import app.invitation2.InvitationCardHelper;
import app.common.StateCodes;
import common.ActivityStack;
import log.Logger;

/**
 * Activity 的基类
 */
public abstract class HaloBaseHttpAppActivity extends BaseHttpAppActivity implements View.OnClickListener, HttpCallback {

    /**
     * 带沉浸式
     */
    public ImmersionBar immersionBar;
    /**
     * 根视图
     */
    public View decorView;
    /**
     * 加载页面的状态视图的帮助类
     */
    public StateLayout stateLayout;
    /**
     * http请求时候的加载提示框
     */
    public LoadingDialog progressDialog;
    public LoadingDialog loadingDialog;
    public TextView topBarLeftTitleView;
    public TextView topBarRightTitleView;
    public TextView topBarCenterTitleView;
    public ImageView topBarRightImageView;
    public ImageView topBarBackView;
    /**
     * Holds the last value seen from StateCodes.getLoginStatus(); loadThemeVersion seeds it and
     * onResume compares against it.
     */
    public int themeVersion;
    /**
     * Set by markNeedsRefresh or by a status change, and cleared by the next onResume just before
     * it calls onPendingRefresh.
     */
    public boolean pendingRefresh = false;

    public View statusBarView;

    private void setupStateLayout() {

        if (stateLayout == null) return;
        stateLayout.setUseAnimation(false);
        // The refresh action on the state layout reruns loadData until a subclass installs its own
        // listener with setRefreshListener.
        stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
            @Override
            public void onRefresh() {
                //点击重新加载操作
                loadData();
            }

            @Override
            public void onRetry() {
            }
        });
    }

    @Override
    public void onLoginError(String key, int loginErrorCode, String loginErrorMsg) {
        // Only code -1003 is treated as an expired session, which toasts, resets the session and
        // closes the other screens; any other login error is only logged.
        if (-1003 == loginErrorCode) {
            //session过期，提醒返回登录
            handleLoginExpired(key, loginErrorCode, loginErrorMsg);
        } else {
            Logger.log("http", "loginErrorCode:" + loginErrorCode + "|" + loginErrorMsg);
        }
    }


    @Override
    public void onRequestError(String key, int code, String errorMsg, BaseHaloBean baseBean) {
        // Only a bean whose data_from is 5006 produces a toast here; in every other case this
        // method does nothing unless a subclass overrides it.
        if (baseBean != null && 5006 == baseBean.data_from) {
            ToastUtil.showToastMsg(this, "暂无网络，检查网络!");
            return;
        }
    }

    /**
     * In this module every answer arrives in onRequestError (or onRequestSuccess) and failures in
     * onRequestFailed, unlike HttpCallback's default order.
     */
    @Override
    public void dispatchResponse(String key, int status, String info, BaseHaloBean baseBean) {
        // Both callbacks receive every answer, onRequestError first, so an override of either one
        // has to look at status itself to tell success from error.
        onRequestError(key, status, info, baseBean);
        onRequestSuccess(key, status, info, baseBean);
    }

    @Override
    public void dispatchFailure(String key, int code, String errorMsg, BaseHaloBean baseBean) {
        onRequestFailed(key, code, errorMsg, baseBean);
    }

    @Override
    public void onRequestFailed(String key, int code, String errorMsg, BaseHaloBean baseBean) {
        // Switches the state layout back to content; showErrorToast then also hides the loading
        // view and dismisses the progress dialog.
        showContent();
        //需要传入错误类型
        showErrorToast(code, errorMsg);
    }

    /**
     * 加载数据，子类覆写
     */
    public void loadData() {
    }

    @Override
    public void readArguments() {
        //从intent中 读取数据
    }


    /**
     * 初始化各view 非recyclerView 如 top bar viewpagerTab
     */
    @Override
    public void initCommonViews() {
        // Both checks are overridable hooks that return true here. When
        // isStatusBarPlaceholderEnabled returns false, no placeholder is added, statusBarView
        // stays null and setStatusBarColor does nothing.
        if (isImmersionBarEnabled()) {
            initImmersionBar();
            if (isStatusBarPlaceholderEnabled()) {
                // 动态添加状态栏占位视图
                ViewGroup contentRoot = getContentRootView();
                if (contentRoot != null) {
                    // The placeholder starts with zero height and is inserted at index 0 of the
                    // layout root, ahead of the inflated content; ImmersionBar.setTitleBar then
                    // adjusts it for the status bar.
                    statusBarView = new View(this);
                    statusBarView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    setStatusBarColor(R.color.white);
                    contentRoot.addView(statusBarView, 0);
                    if (statusBarView != null) {
                        ImmersionBar.setTitleBar(this, statusBarView);
                    }
                }
            }
        }

        decorView = getWindow().getDecorView();
        // Any of these lookups returns null when the layout lacks that id. The state-layout
        // helpers check for null, but setTopBarCenterTitle, setTopBarRightTitle and
        // setTopBarRightClickListener require their views to exist.
        stateLayout = (StateLayout) decorView.findViewById(R.id.mStateLayout);
        setupStateLayout();/*加载状态视图*/


        topBarBackView = (ImageView) decorView.findViewById(R.id.topBarBack);
        if (topBarBackView != null) {
            topBarBackView.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finish();
                }
            });
        }

        topBarLeftTitleView = (TextView) decorView.findViewById(R.id.topBarLeftTitle);
        topBarCenterTitleView = (TextView) decorView.findViewById(R.id.topBarCenterTitle);
        topBarRightTitleView = (TextView) decorView.findViewById(R.id.topBarRightTitle);
        topBarRightImageView = (ImageView) decorView.findViewById(R.id.topBarRightImage);

    }

    @Override
    public void initViews() {

    }

    /**
     * 初始化沉浸式状态栏
     */
    public void initImmersionBar() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.init();
    }

    /**
     * 沉侵时候 是否添加状态栏占位
     */
    public boolean isStatusBarPlaceholderEnabled() {
        return true;
    }

    public final ViewGroup getContentRootView() {
        // Walks from the decor view to its first child, then to the android.R.id.content frame,
        // then to that frame's first child, which is the root of the layout given to
        // setContentView. getChildAt returns null when no content view has been set.
        ViewGroup content = (ViewGroup) getWindow().getDecorView();
        ViewGroup virtualRoot = (ViewGroup) (content.getChildAt(0));
        ViewGroup realRootView = (ViewGroup) virtualRoot.findViewById(android.R.id.content);
        return (ViewGroup) realRootView.getChildAt(0);
    }


    @Override
    public void onClick(View v) {

    }

    /**
     * 是否启用沉浸
     */
    public boolean isImmersionBarEnabled() {
        return true;
    }

    @Override
    public Object getRequestTag() {
        //设置当前Activity 网络请求的Tag
        return this;
    }

    public HttpCallback getRequestCallback() {
        return this;
    }

    public void dismissProgressDialog() {
        // Nulling the field makes a second call, such as the one from onDestroy after
        // showErrorToast, do nothing.
        if (progressDialog != null) {
            progressDialog.dismissDialog();
            progressDialog = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // loadData runs after super.onCreate returns, and themeVersion is then seeded for the
        // first onResume comparison.
        super.onCreate(savedInstanceState);
        loadData();
        loadThemeVersion();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        hideLoadingView();

        dismissProgressDialog();
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        //比较是否改变了主题
        if (themeVersion == -1) {
            themeVersion = StateCodes.getLoginStatus();
        } else if (themeVersion != StateCodes.getLoginStatus()) {
            //前后版本是否一样
            themeVersion = StateCodes.getLoginStatus();
            pendingRefresh = true;
            onThemeChanged();
        }
        // This also handles a flag set by markNeedsRefresh while the screen was hidden; the flag
        // is cleared first, so onPendingRefresh runs once per resume.
        if (pendingRefresh) {
            pendingRefresh = false;
            onPendingRefresh();
        }
    }

    /**
     * 版本变化时回调
     */
    public void onThemeChanged() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact request/result code pair reloads the data; other results are left to
        // super.
        if (requestCode == 4096 && resultCode == 8192) {
            loadData();
        }
    }


//    ---------------公共帮助方法-----------------------------

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ImmersionBar.with(this).init();
    }

    /**
     * 下面辅助函数用于切换状态视图
     */
    public void showContent() {
        if (stateLayout != null) stateLayout.showContent();
    }

    public void showLoadingLayout() {
        if (stateLayout != null) stateLayout.showLoading();
    }

    public void showErrorLayout(int code, String msg) {
        if (stateLayout != null) stateLayout.showError(msg, code);
    }

    public void showEmptyLayout() {
        if (stateLayout != null) stateLayout.showEmpty();
    }

    public void showErrorToast(int code, String msg) {
        hideLoadingView();
        dismissProgressDialog();
        // Example: code -1001 shows the no-network string, -1002 shows the load-too-long string,
        // and any other code shows msg as given, with a null msg printed as "null".
        if (-1001 == code) {
            //没网络
            ToastUtil.showToastMsg(this, InvitationCardHelper.getContext().getString(R.string.no_network_please_check));
        } else if (-1002 == code) {
            //加载超时
            ToastUtil.showToastMsg(this, InvitationCardHelper.getContext().getString(R.string.load_too_long_toast_check));
        } else {
            //其他错误
            ToastUtil.showToastMsg(this, "" + msg);
        }
    }

    /**
     * 会话失效时处理：提示错误、重置会话并关闭页面
     */
    public void handleLoginExpired(String requestKey, int errorCode, String msg) {
        // Runs in this order: the toast and dialog cleanup, then InvitationCardHelper.initSession
        // resets the session, and finally every other activity in ActivityStack is finished,
        // leaving this one open.
        showErrorToast(errorCode, msg);
        InvitationCardHelper.initSession(this);
        ActivityStack.getInstance().finishAllExcept(this);
    }

    public void showLoadingDialog() {
        if (!isFinishing()) {
            // Nothing is shown once the activity is finishing. The dialog cannot be dismissed by
            // back or by an outside touch, so it stays until dismissProgressDialog runs.
            progressDialog = new LoadingDialog(this);
            progressDialog.setWidth(WindowManager.LayoutParams.WRAP_CONTENT).setHeight(WindowManager.LayoutParams.MATCH_PARENT).setBackCancelable(false).setOutsideCancelable(false).setGravity(Gravity.CENTER).setAnimationEnabled(false).showDialog();
        }
    }

    /**
     * 是否具有点击可消时候需要加载时候提示框
     *
     * @param cancelAble 是否可取消
     */
    public void showCancelableLoadingDialog(boolean cancelAble) {
        if (!isFinishing()) {
            progressDialog = new LoadingDialog(this);
            progressDialog.setWidth(WindowManager.LayoutParams.WRAP_CONTENT).setHeight(WindowManager.LayoutParams.MATCH_PARENT).setBackCancelable(cancelAble).setOutsideCancelable(cancelAble).setGravity(Gravity.CENTER).setAnimationEnabled(false).showDialog();
        }
    }

    @Override
    public void restoreImmersionBar() {
        if (immersionBar != null && ImmersionBar.hasNavigationBar(this)) {
            immersionBar.navigationBarEnable(false).init();
        }
    }

    @Override
    public void applyImmersionDarkMode() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).init();
        }
    }

    /***
     * 标记需要刷新页面
     */
    public void markNeedsRefresh() {
        this.pendingRefresh = true;
    }

    /**
     * 需要刷新时重新加载数据
     */
    public void onPendingRefresh() {
        loadData();
    }

    public final void loadThemeVersion() {
        // Seeds themeVersion from StateCodes.getInvalidState(); onResume treats -1 as meaning that
        // no status has been recorded yet.
        themeVersion = StateCodes.getInvalidState();
    }

    public void setStatusBarColor(int colorRes) {
        if (statusBarView != null) statusBarView.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }


    public void setTopBarCenterTitle(String title) {
        // A null or empty title is ignored and the current text stays.
        if (!TextUtils.isEmpty(title)) {
            topBarCenterTitleView.setText(title);
        }
    }

    public void setTopBarRightTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topBarRightTitleView.setText(title);
        }
    }

    public void setTopBarRightClickListener(View.OnClickListener onClickListener) {
        topBarRightTitleView.setOnClickListener(onClickListener);
    }

    public final void onInitFinished() {
    }
}
