/*
 * Base activity for screens that make HTTP calls: it wires the shared status bar, top bar and
 * StateLayout, and turns request callbacks into toasts, state views and login prompts. onCreate
 * runs loadData and then snapshots the login state. initViews finds the views by id, and later
 * callbacks such as onRequestError, onLoginError and the show* helpers act on whatever was found,
 * skipping a null state layout. onResume compares the snapshot with LoginStateManager; on a
 * change, or after setNeedRefresh, it calls onUserChanged and onRefreshData, which by default
 * reloads through loadData. The loading and transparent dialogs are kept in fields so that only
 * one of each is on screen, and both are dismissed on error or destroy.
 */
package com.peltebex.halozhuge.baserooter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.config4.LoginManager;
import app.config4.LoginSession;
import app.config4.LogoutHelper;
import app.toast.ToastUtil;
import app.util3.BridgeSwitch;
import app.view.ViewFinder;

import app.page.LoadingDialog2;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.halozhuge.manager.TimeRecordManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.umeng.analytics.MobclickAgent;

import http.HttpCallback;

import log.Logger;

import library.base.topparent.BaseHttpAppActivity;
import library.manager.LoginStateManager;

import ui.click.DebouncedClickListener;

/**
 * 应用基类
 */
public abstract class HaloBaseHttpAppActivity extends BaseHttpAppActivity implements View.OnClickListener {
    /**
     * ImmersionBar created by initStatusBar; it stays null when shouldInitStatusBar() returns
     * false, and both onApplyStatusBar methods then do nothing.
     */
    public ImmersionBar statusBar;
    /**
     * Created only when a content root exists and shouldAddStatusBarPlaceholder() is true;
     * setStatusBarColor needs it to be non-null.
     */
    public View statusBarPlaceholder;
    // 页面跟视图
    public View rootView;
    // 跟布局
    public StateLayout stateLayout;
    // topbar位置
    public ImageView topBarBack;
    /**
     * The top bar views below are looked up in initViews and stay null when the layout lacks those
     * ids; the center and right title setters use them without a null check, so they need a layout
     * that has them.
     */
    public TextView topBarLeftTitle;
    public TextView topBarCenterTitle;
    public TextView topBarRightTitle;
    public ImageView topBarRightImage;
    public TextView titleDataView;
    public TextView titlePlaceView;
    /**
     * Fetched by hideKeyboard on first use and kept for later calls.
     */
    public InputMethodManager inputMethodManager;
    /**
     * Optional timer set by subclasses; it is cancelled on a request error and on destroy.
     */
    public CountDownTimer countDownTimer;
    //加载中的dialog
    public LoadingDialog2 loadingDialog;
    //透明的dialog
    public LoadingDialog2 transparentDialog;
    /**
     * Login state last seen by onResume; -1 there means not yet recorded, so the first resume only
     * records the current value.
     */
    public int loginState;
    /**
     * Set by setNeedRefresh or by a login change, then consumed and cleared by the next onResume,
     * which calls onRefreshData once.
     */
    public boolean needRefresh = false;

    @Override
    public void onClick(View v) {

    }


    /**
     * 获取根布局容器
     */
    private ViewGroup getStatusBarContentView() {
        // Walks from the decor view to its first child, then to android.R.id.content, then to that
        // container's first child, which is the layout set as content; the last step yields null
        // when no content has been set, and initViews checks for that.
        ViewGroup rootContent = (ViewGroup) getWindow().getDecorView();
        ViewGroup rootView = (ViewGroup) rootContent.getChildAt(0);
        ViewGroup container = (ViewGroup) rootView.findViewById(android.R.id.content);
        return (ViewGroup) container.getChildAt(0);
    }

    private void initLoginState() {
        loginState = LoginStateManager.getInitialLoginState();
    }


    private void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onRequestError(String errorMessage, int errorCode, String errorDetail, BaseHaloBean bean) {
        // The order leaves the empty view showing: showContent clears the loading view,
        // showErrorToast hides the progress and transparent dialogs and reports the code, then
        // showEmpty replaces the content.
        showContent();
        showErrorToast(errorCode, errorDetail);
        showEmpty();
        cancelCountDown();
    }

    public HttpCallback getActivityHost() {
        return this;
    }


    @Override
    public void onNetworkError(String errorMessage, int errorCode, String errorDetail, BaseHaloBean requestBaseBean) {
        // Only a bean whose data_from equals 5006 gives the toast, and only while the activity is
        // not finishing; every other network error is silent here.
        if (requestBaseBean != null) {
            if (5006 == requestBaseBean.data_from && !isFinishing()) {
                ToastUtil.showToastMsg(this, "暂无网络，检查网络!");
            }
        }
    }

    /**
     * Keeps the dialog object, unlike dismissTransparentDialog, so a later showLoadingDialog
     * dismisses it again before replacing it.
     */
    public void dismissLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
        }

    }

    public boolean isFullScreen() {
        return false;
    }


    //隐藏键盘
    public void hideKeyboard() {
        // Only the focused view's window token can close the keyboard; when no view has focus
        // nothing happens.
        View currentFocus = HaloBaseHttpAppActivity.this.getCurrentFocus();
        if (inputMethodManager == null) {
            inputMethodManager = (InputMethodManager) HaloBaseHttpAppActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if (null != currentFocus && null != inputMethodManager) {
            inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 2);
        }
    }

    /**
     * Nulls the field so showTransparentDialog can create a new one; it does nothing while
     * finishing, which is why onDestroy dismisses the dialog again directly.
     */
    public void dismissTransparentDialog() {
        if (!isFinishing()) {
            if (transparentDialog != null) {
                transparentDialog.dismiss();
                transparentDialog = null;
            }
        }

    }

    public void initStatusBar() {
        statusBar = ImmersionBar.with(HaloBaseHttpAppActivity.this);
        statusBar.init();
    }


    /**
     * Retry in the state view reloads through loadData and the login button opens the quick login;
     * state switches run without animation.
     */
    public void initStateLayout() {
        if (stateLayout != null) {
            stateLayout.setUseAnimation(false);
            stateLayout.setRefreshListener(new StateLayout.StateListener() {
                @Override
                public void onRetry() {
                    loadData();
                }

                @Override
                public void onLoginClick() {
                    LoginManager.getInstance().showQuickLogin(HaloBaseHttpAppActivity.this);
                }
            });
        }
    }

    /**
     * 是否需要初始化状态栏
     */
    public boolean shouldInitStatusBar() {
        return true;
    }

    /**
     * 是否加入白色状态栏空间
     */
    public boolean shouldAddStatusBarPlaceholder() {
        return true;
    }

    @Override
    public void initViews() {
        // The placeholder steps run only when a status bar was set up, and only if the content
        // layout exists.
        if (shouldInitStatusBar()) {
            this.initStatusBar();
            if (shouldAddStatusBarPlaceholder()) {
                ViewGroup statusBarContentView = getStatusBarContentView();
                if (statusBarContentView != null) {
                    statusBarPlaceholder = new View(this);
                    // Starts with zero height and is inserted at index 0, above the screen's own
                    // layout, then given to ImmersionBar.setTitleBar as the status bar space.
                    statusBarPlaceholder.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
                    // Must run after the placeholder is created, because setStatusBarColor uses
                    // it directly.
                    setStatusBarColor(R.color.white);
                    statusBarContentView.addView(statusBarPlaceholder, 0);
                    if (statusBarPlaceholder != null) {
                        ImmersionBar.setTitleBar(this, statusBarPlaceholder);
                    }
                }
            }
        }
        // Views are searched from the decor view, so ids anywhere in the window are found; each
        // lookup may return null.
        rootView = getWindow().getDecorView();
        stateLayout = (StateLayout) ViewFinder.findView(rootView, R.id.mStateLayout);
        initStateLayout();
        topBarBack = (ImageView) ViewFinder.findView(rootView, R.id.topBarBack);
        if (topBarBack != null) {
            // The back arrow in the top bar finishes the activity through a debounced listener.
            topBarBack.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    finish();
                }
            });
        }
        topBarLeftTitle = (TextView) ViewFinder.findView(rootView, R.id.topBarLeftTitle);
        topBarCenterTitle = (TextView) ViewFinder.findView(rootView, R.id.topBarCenterTitle);
        topBarRightTitle = (TextView) ViewFinder.findView(rootView, R.id.topBarRightTitle);
        topBarRightImage = (ImageView) ViewFinder.findView(rootView, R.id.topBarRightImage);
        titleDataView = (TextView) ViewFinder.findView(rootView, R.id.tv_title_data);
        titlePlaceView = (TextView) ViewFinder.findView(rootView, R.id.tv_title_place);
    }


    //setEditText
    public void setEditText(EditText view, String text) {
        // Non-empty text is set and the cursor is moved to its end, so "abc" leaves the cursor at
        // 3; null or empty text clears the field.
        if (!TextUtils.isEmpty(text)) {
            view.setText(text);
            Selection.setSelection(view.getText(), text.length());
        } else {
            view.setText("");
        }
    }


    /**
     * color is a color resource id such as R.color.white, resolved through ContextCompat, not an
     * ARGB value.
     */
    public void setStatusBarColor(int color) {
        statusBarPlaceholder.setBackgroundColor(ContextCompat.getColor(this, color));
    }

    /***********设置标题开始*************/
    public void setCenterTitle(String title) {
        // An empty or null title leaves the current text in place; the right-title setter below
        // follows the same rule.
        if (!TextUtils.isEmpty(title)) {
            topBarCenterTitle.setText(title);
        }
    }

    public void setTopBarRightClickListener(View.OnClickListener listener) {
        topBarRightTitle.setOnClickListener(listener);
    }

    public void setTopBarRightTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            topBarRightTitle.setText(title);
        }
    }

    public void setTopBarRightTextColor(String color) {
        // color is a string for Color.parseColor, such as "#ff0000", which throws on an unparsable
        // string; an empty string leaves the color unchanged.
        if (!TextUtils.isEmpty(color)) {
            topBarRightTitle.setTextColor(Color.parseColor(color));
        }
    }
    /***********设置标题结束*************/

    public void startActivityWithLogin(Class<?> cls) {
        // Opens cls only with a logged-in session; otherwise the login screen opens and cls is not
        // started.
        if (LoginSession.isLoggedIn()) {
            startActivity(cls);
        } else {
            LoginActivity.start(this);
        }

    }

    public void setNeedRefresh() {
        needRefresh = true;
    }

    /**
     * 登陆信息发生改变，需要刷新页面数据
     */
    public void onRefreshData() {
        //此处设置相应的需要刷新数据的界面处理
        loadData();
    }

    /**
     * Hook that onResume runs when the login state has changed, before onRefreshData.
     */
    public void onUserChanged() {
    }

    @Override
    public void onApplyStatusBar() {
        if (statusBar != null) {
            // Only devices that have a navigation bar get navigationBarEnable(false) applied.
            if (ImmersionBar.hasNavigationBar(this)) {
                statusBar.navigationBarEnable(false).init();
            }
        }
    }

    @Override
    public void onApplyStatusBarDark() {
        if (statusBar != null) {
            statusBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        }
    }

    /**
     * Clears the session with LogoutHelper before showing the quick login, then switches the page
     * to the not-logged-in state view when a state layout exists.
     */
    public void onLoginRequired(String errorMessage, int errorCode, String errorDetail) {
        showErrorToast(errorCode, errorDetail);
        LogoutHelper.logout(this);
        LoginManager.getInstance().showQuickLogin(this);
        if (stateLayout != null) {
            showNotLogin();
        }
    }

    @Override
    public void onLoginError(String errorMessage, int errorCode, String errorDetail) {
        // -1003 goes through onLoginRequired, -1004 shows the login-error state view unless
        // finishing, and any other code is only logged with its detail.
        if (errorCode == -1003) {
            onLoginRequired(errorMessage, errorCode, errorDetail);
        } else if (errorCode == -1004) {
            if (stateLayout != null && !isFinishing()) {
                stateLayout.showLoginError();
            }
        } else {
            Logger.log("http", "loginErrorCode:" + errorCode + "|" + errorDetail);
        }
    }


    /**
     * The default does nothing; onCreate, the retry button, onRefreshData and a matching activity
     * result all call it.
     */
    public void loadData() {

    }

    /**
     * 跳转到登录页
     */
    public void goToLogin() {
        // Passes this activity's runtime class as the "tag_class" extra for LoginActivity.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("tag_class", getClass());
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only for request code 4096 together with result code 8192; every other result is
        // ignored.
        if (requestCode == 4096 && resultCode == 8192) {
            loadData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplies the immersion bar after a configuration change such as rotation.
        ImmersionBar.with(this).init();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // loadData runs first, then the login state is snapshotted for onResume to compare
        // against.
        loadData();
        initLoginState();
    }

    @Override
    public void onBeforeInitViews() {

    }

    @Override
    public void bindViews() {
    }

    /**
     * Any earlier dialog is dismissed before a new one replaces it, so only the newest stays on
     * screen; it is shown with touchOutside false, isCancel true and isDim false.
     */
    public void showLoadingDialog() {
        if (!isFinishing()) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            loadingDialog = new LoadingDialog2(this, R.layout.layout_loading_dialog);
            boolean touchOutside = false;
            int gravity = 0;
            boolean isCancel = true;
            boolean isDim = false;
            loadingDialog.show(touchOutside, gravity, isCancel, isDim, false);
        }
    }

    /**
     * 带文字的加载框：文字放进布局里的 tv_content（没有就只显示加载框）
     */
    public void showLoadingDialog(String message) {
        showLoadingDialog();
        if (loadingDialog != null && loadingDialog.rootView != null) {
            TextView textView = loadingDialog.rootView.findViewById(R.id.tv_content);
            if (textView != null) {
                textView.setText(message);
            }
        }
    }

    public void showLoadingWithText(String message) {
        showLoadingDialog(message);
    }

    /**
     * Simple name of the runtime subclass, so a subclass named LoginActivity yields
     * "LoginActivity".
     */
    public String getLogTag() {
        return getClass().getSimpleName();
    }

    /**
     * 显示内容视图
     */
    public void showContent() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    /**
     * 显示加载视图
     */
    public void showLoading() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    /** Ends the loading view of showLoading (screens pair the two), and the progress dialog. */
    @Override
    public void hideLoading() {
        super.hideLoading();
        showContent();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch, when the bridge switch is on, TimeRecordManager is asked to upload
        // records if due; the event is still dispatched normally.
        if (BridgeSwitch.isEnabled()) {
            TimeRecordManager.uploadRecordsIfDue(this);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void showNotLogin() {
        if (stateLayout != null) {
            stateLayout.showStateView(R.string.not_login, R.drawable.invitation_blank_icon, R.string.not_login_tip);
        }
    }

    public void showEmpty() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
        }
    }

    public void showError(int errorCode, String errorMessage) {
        if (stateLayout != null) {
            stateLayout.showError(errorMessage, errorCode);
        }
    }

    @Override
    public void finish() {
        // overridePendingTransition must follow finish to set the exit animation; the keyboard is
        // hidden on the way out.
        super.finish();
        hideKeyboard();
        overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
    }


    public void showEmptyLayout() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
        }
    }

    public void showErrorToast(int errorCode, String msg) {
        // Clears the progress and transparent dialogs first; -1001 and -1002 show string resources
        // from the application, and any other code shows msg, with null shown as "null" through
        // the + "".
        hideProgress();
        dismissTransparentDialog();
        if (errorCode == -1001) {
            ToastUtil.showToastMsg(this, PelteBexApplication.getApplicationInstance().getString(R.string.no_network_please_check));
        } else if (errorCode == -1002) {
            ToastUtil.showToastMsg(this, PelteBexApplication.getApplicationInstance().getString(R.string.load_too_long_toast_check));
        } else {
            ToastUtil.showToastMsg(this, msg + "");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 沉浸式状态栏
        if (isFullScreen()) {
            ImmersionBar with = ImmersionBar.with(this);
            View decorView = getWindow().getDecorView();
            // 隐藏状态栏
            int option = View.SYSTEM_UI_FLAG_FULLSCREEN;
            decorView.setSystemUiVisibility(option);
            //全屏模式沉浸式状态栏
            with.fullScreen(true)
                    .hideBar(BarHide.FLAG_HIDE_BAR).init();    // 隐藏状态栏 导航栏
        }

        if (BridgeSwitch.isEnabled()) {
            //在页面显示的时候打开计时器，以activity为单位进行统计。
            MobclickAgent.onResume(this);
        }
        // 判断是更换登录流程开始
        if (loginState == -1) {
            //只有在初始化之后loginState=-1的时候，标记登陆前的状况
            loginState = LoginStateManager.getLoginState();
        } else if (loginState != LoginStateManager.getLoginState()) {
            //用户状态发生了变化
            loginState = LoginStateManager.getLoginState();
            needRefresh = true;
            onUserChanged(); // 值变化 回调onUserChanged
        }
        if (needRefresh) {
            // Cleared before the call, so each request leads to exactly one refresh.
            needRefresh = false;
            onRefreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (BridgeSwitch.isEnabled()) {
            //在页面不显示的时候关闭计时器，以activity为单位进行统计。
            MobclickAgent.onPause(this);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // dismissTransparentDialog does nothing while isFinishing() is true, so the transparent
        // dialog is dismissed and cleared again directly below; the loading dialog is dismissed
        // the same way.
        cancelCountDown();
        hideProgress();
        dismissTransparentDialog();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (transparentDialog != null) {
            transparentDialog.dismiss();
            transparentDialog = null;
        }
    }

    /**
     * 显示透明dialog
     */
    public void showTransparentDialog() {
        if (!isFinishing()) {
            // Returns while an existing dialog is showing or has no inner dialog, so at most one
            // exists at a time; a dismissed one is replaced. This dialog is created with isCancel
            // false.
            if (transparentDialog != null && (transparentDialog.dialog == null || transparentDialog.dialog.isShowing())) {
                return;
            }
            boolean touchOutside = false;
            int gravity = 0;
            boolean isCancel = false;
            boolean isDim = false;

            transparentDialog = new LoadingDialog2(this, R.layout.layout_transparent_dialog);
            transparentDialog.showBlocking(true, true, touchOutside, gravity, isCancel, isDim, Gravity.CENTER, false);
        }
    }

    /**
     * 显示透明dialog，可指定能否取消
     */
    public void showTransparentDialogCancelable(boolean isCancel) {
        // Same single-instance check as showTransparentDialog, but here the caller decides through
        // isCancel whether the dialog can be cancelled.
        if (!isFinishing()) {
            if (transparentDialog != null && (transparentDialog.dialog == null || transparentDialog.dialog.isShowing())) {
                return;
            }
            boolean touchOutside = false;
            int gravity = 0;

            transparentDialog = new LoadingDialog2(this, R.layout.layout_transparent_dialog);
            transparentDialog.showCancelable(true, true, touchOutside, gravity, isCancel, Gravity.CENTER, false);
        }
    }

}
