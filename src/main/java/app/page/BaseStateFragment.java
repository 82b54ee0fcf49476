/*
 * Base for pages that switch a StateLayout between loading, content, error, empty and
 * not-logged-in pages around network requests, and that show blocking dialogs. loadData is the
 * fetch hook. It runs from onActivityCreated and from the state layout's retry callback. It also
 * runs from onResume when needsReload was set by markReload or by a change of login state. Request
 * failures go through handleRequestError, which closes every loading indicator and toasts a
 * message. An expired login also logs out, offers quick login and shows the not-logged-in page.
 * showContentState shows the loading page, while showLoading and hideLoading drive the transparent
 * dialog.
 */
package app.page;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;

import androidx.annotation.Nullable;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.baserooter.login.LoginActivity;
import com.peltebex.hlokhttp.BaseHaloBean;

import app.config4.LoginManager;
import app.config4.LoginSession;
import app.config4.LogoutHelper;
import app.toast.ToastUtil;
import app.view.ViewFinder;

import fragment.BaseFragment2;

import library.manager.LoginStateManager;

import log.Logger;

import http.HttpRequest;

import tracker.FragmentTracker;

/**
 * fragment基类，功能：
 * 1、内置了stateLayout，根据网络请求状态切换占位内容
 * 2、加入了loadData方法，所以每个fragment都会有了这个方法。
 * 3、loadData的调用时机为 onActivityCreated，以及需要刷新时的 onResume
 */
public abstract class BaseStateFragment extends BaseFragment2 {

    /**
     * Never started here; onDestroy cancels it only if something set it.
     */
    public CountDownTimer countDownTimer;
    public StateLayout stateLayout;//占位图布局

    /**
     * -1 until the first onResume stores LoginStateManager's state; later resumes compare against
     * the stored value.
     */
    public int lastUserState = -1;
    /**
     * loading and loadingView are set together by showContentState, letting dismissLoading tell
     * whether its loading page is still the one up.
     */
    public boolean loading = false;
    public View loadingView;
    /**
     * Read and cleared in onResume, which then calls refreshData.
     */
    public boolean needsReload = false;//需要重新加载数据

    /**
     * loadingDialog keeps its reference after dismissal, whereas transparentDialog is set to null.
     */
    public LoadingDialog2 loadingDialog;
    public LoadingDialog2 transparentDialog;

    private void cancelCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    public void onBeforeInitViews() {

    }

    @Override
    public void bindViews() {
        // Pages without this id leave stateLayout null, and every state method below then does
        // nothing.
        stateLayout = ViewFinder.findView(getView(), R.id.mStateLayout);
        setupStateLayout();
    }

    @Override
    public void initViews() {

    }

    public void setupStateLayout() {
        if (stateLayout != null) {
            stateLayout.setUseAnimation(false);
            stateLayout.setRefreshListener(new StateLayout.StateListener() {
                @Override
                public void onRetry() {
                    // The tapped page goes before asking again: an answer that loads takes down only a loading page.
                    hideStateLayout();
                    loadData();
                }

                @Override
                public void onLogin() {
                    LoginManager.getInstance().showQuickLogin(getActivity());
                }
            });
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * 需要登录的点击事件，兼容未登录状态返回登录界面
     *
     * @param cls
     */
    public void startActivityWithLogin(Class<?> cls) {
        // When logged out it opens LoginActivity for a result instead; cls is not started later by
        // this code.
        if (LoginSession.isLoggedIn()) {
            startActivity(cls);
        } else {
            LoginActivity.startForResult(getActivity());
        }
    }

    /**
     * 设置需要刷新数据，下次onResume时刷新数据
     */
    public void markReload() {
        // Only a flag: nothing reloads until the next onResume.
        this.needsReload = true;
    }

    /**
     * 刷新数据，自动加载数据
     */
    public void refreshData() {
        loadData();
    }

    /**
     * 当登录状态发生变化后，更新UI处理
     */
    public void onAccountChanged() {
        //子类按需实现更新逻辑
    }

    /**
     * Fragment销毁时执行业务
     */
    public void onFinalCleanup() {

    }

    /**
     * 登录失效时的处理
     */
    public void onUnauthorized(String pageId, int code, String msg) {
        // Order: clear the indicators and toast, log out, offer quick login, then show the
        // not-logged-in page.
        handleRequestError(code, msg);
        LogoutHelper.logout(getActivity());
        LoginManager.getInstance().showQuickLogin(getActivity());
        if (stateLayout != null) showNotLoginState();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs on every activity creation, so a recreated page loads again.
        loadData();// 数据加载
    }

    @Override
    public void onRequestError(String pageId, int code, String msg, BaseHaloBean bean) {
        handleRequestError(code, msg);
        // The error is only toasted; the state layout is hidden rather than switched to an error
        // page.
        hideStateLayout();
    }

    @Override
    public void onLoginError(String pageId, int code, String msg) {
        // Only -1003 and -1004 change the UI; any other code is just logged.
        if (code == -1003) {//登录失效
            onUnauthorized(pageId, code, msg);
        } else if (code == -1004) {
            hideLoading();
            if (stateLayout != null) stateLayout.showEmpty();
        } else {
            Logger.log("http", "loginErrorCode:" + code + "|" + msg);
        }
    }


    @Override
    public void onNetworkError(String pageId, int code, String msg, BaseHaloBean bean) {
        if (bean != null) {
            // Toasts only for a bean whose data_from is 5006; a null bean or any other value does
            // nothing.
            if (5006 == bean.data_from) {
                ToastUtil.showToastMsg(getActivity(), "暂无网络，检查网络!");
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelCountDownTimer();
        // Runs after super.onDestroy and after the timer is cancelled.
        onFinalCleanup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters from FragmentTracker and passes this fragment to HttpRequest.cancel once the
        // view is gone, which Android does before onDestroy.
        FragmentTracker.unregister(getActivity(), this);
        HttpRequest.getInstance(getActivity()).cancel(this);
    }

    @Override
    public void startActivity(Class<?> clz) {
        super.startActivity(clz);
        // Every startActivity(Class) here slides the new screen in from the right; getActivity()
        // must not be null.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Example: the first resume stores state 1. If a later resume reads 2, that value is
        // stored, needsReload is set and onAccountChanged runs before the reload.
        if (lastUserState == -1) {//第一使用或者重新打开登录处理
            lastUserState = LoginStateManager.getState();
        } else if (lastUserState != LoginStateManager.getState()) {
            lastUserState = LoginStateManager.getState();
            this.needsReload = true;
            onAccountChanged();
        }
        if (needsReload) {
            // Cleared before refreshData, so a markReload made during the reload survives to the
            // next resume.
            this.needsReload = false;
            refreshData();
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 显示错误内容
     *
     * @param code
     * @param msg
     */
    public void showErrorState(int code, String msg) {
        // Passes msg before code, the order StateLayout.showError takes.
        if (stateLayout != null) stateLayout.showError(msg, code);
    }

    /**
     * 显示正常内容。The pages call this where an answer arrives (and showContentState where a load
     * starts, as HomeCalendarFragment's loadingFinished/showContentState pair shows): the two names
     * carry each other's meaning, so each does what its callers mean.
     */
    public void showLoadingState() {
        // Shows content whether or not a loading page was up, unlike dismissLoading.
        if (stateLayout != null) stateLayout.showContent();
    }

    /** Takes the loading page of showContentState away again, unless another state page replaced it. */
    @Override
    public void dismissLoading() {
        // Example: showContentState records page L, then showErrorState puts page E up. stateView
        // is now E, the check fails and the error page stays, but the flag is still cleared.
        if (loading && stateLayout != null && stateLayout.stateView == loadingView) stateLayout.showContent();
        loading = false;
    }

    /**
     * The pages close showLoading with hideLoading or with dismissTransparentDialog
     * (ExecutionTaskFragment): it is the transparent dialog, not the loading dialog.
     */
    @Override
    public void showLoading() {
        showTransparentDialog();
    }

    @Override
    public void hideLoading() {
        // Closes the loading page and the transparent dialog, but not loadingDialog.
        dismissLoading();
        dismissTransparentDialog();
    }

    /**
     * 显示没有登录内容
     */
    public void showNotLoginState() {
        if (stateLayout != null)
            stateLayout.showCustomState(com.peltebex.halozhuge.R.string.not_login,
                    com.peltebex.halozhuge.R.drawable.invitation_blank_icon,
                    com.peltebex.halozhuge.R.string.not_login_tip);
    }

    /**
     * 显示loading内容 (called where a load starts, see showLoadingState)
     */
    public void showContentState() {
        if (stateLayout != null) {
            // Nothing is recorded when stateLayout is null, so a later dismissLoading does
            // nothing.
            stateLayout.showLoading();
            loading = true;
            loadingView = stateLayout.stateView;
        }
    }

    /**
     * 隐藏错误显示等
     */
    public void hideStateLayout() {
        if (stateLayout != null) stateLayout.hide();
    }

    /**
     * Empty fetch hook for subclasses.
     */
    public void loadData() {

    }

    // The other names: the loading page is showContentState, the content showLoadingState.
    public void showLoadingView() {
        showContentState();
    }

    public void startLoading() {
        showContentState();
    }

    public void showInitialLoading() {
        showContentState();
    }

    public void showLoadingPage() {
        showContentState();
    }

    public void showContent() {
        showLoadingState();
    }

    public void hideTransparentLoading() {
        dismissTransparentDialog();
    }

    public void hideLoadingView() {
        showLoadingState();
    }

    public void loadingFinished() {
        showLoadingState();
    }

    public void showNoNetworkState() {
        // Uses -1001, the same code handleRequestError treats as no network, with an empty
        // message.
        showErrorState(-1001, "");
    }

    public void reloadData() {
        refreshData();
    }

    public void refreshList() {
        refreshData();
    }

    public void markNeedReload() {
        markReload();
    }

    public void handleRequestError(int code, String msg) {
        // Closes the loading page and both dialogs first. -1001 and -1002 then toast fixed
        // strings; any other code toasts msg, where msg + "" turns null into the text "null".
        dismissLoading();
        dismissLoadingDialog();
        dismissTransparentDialog();
        if (code == -1001) { //网络异常（无法联网等）
            ToastUtil.showToastMsg(getActivity(), PelteBexApplication.getApplicationInstance().getString(R.string.no_network_please_check));
        } else if (code == -1002) { //请求超时
            ToastUtil.showToastMsg(getActivity(), PelteBexApplication.getApplicationInstance().getString(R.string.load_too_long_toast_check));
        } else { //其他情况
            ToastUtil.showToastMsg(getActivity(), msg + "");
        }
    }


    public void disableImmersionBar() {
        // Turns navigation-bar handling off only when immersionBar is set and the device has a
        // navigation bar.
        if (immersionBar != null && com.gyf.immersionbar.ImmersionBar.hasNavigationBar(this)) {
            immersionBar.navigationBarEnable(false).init();
        }
    }

    public void updateImmersionBar() {
        if (immersionBar != null) {
            immersionBar.statusBarDarkFont(true).navigationBarWithKitkatEnable(false).init();
        }
    }

    /**
     * 展示加载 dialog
     */
    public void showLoadingDialog() {
        // Each call dismisses the dialog it replaces, so none is left on screen out of reach.
        if (!isAdded()) return;
        // Nothing is shown when the fragment is not added or the activity is finishing.
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissLoadingDialog();
            loadingDialog = new LoadingDialog2(getActivity(), R.layout.layout_loading_dialog);
            loadingDialog.showDialog(true, R.style.CustomDialog, false, false, false);
        }
    }

    public void showCancelableLoadingDialog(boolean cancelable) {
        if (!isAdded()) return;
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissLoadingDialog();
            loadingDialog = new LoadingDialog2(getActivity(), R.layout.layout_loading_dialog);
            // Same dialog as showLoadingDialog, except that cancelable is passed through.
            loadingDialog.showDialog(true, R.style.CustomDialog, false, cancelable, false);
        }
    }

    public void dismissLoadingDialog() {
        if (getActivity() != null) {
            if (loadingDialog != null) {
                // The reference is kept, so repeated calls dismiss the same dialog again.
                loadingDialog.dismissDialog();
            }
        }
    }

    public void showTransparentDialog() {
        if (!isAdded()) return;
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Dismisses any earlier transparent dialog before making a new one.
            dismissTransparentDialog();
            transparentDialog = new LoadingDialog2(getActivity(), com.peltebex.halozhuge.R.layout.layout_transparent_dialog);
            transparentDialog.showWithGravity(true, true, false, 0, false, false, Gravity.CENTER, false);
        }
    }

    public void dismissTransparentDialog() {
        // Does nothing while the fragment is not added, and the field then keeps its dialog.
        if (!isAdded()) return;
        if (getActivity() != null) {
            if (transparentDialog != null) {
                transparentDialog.dismissDialog();
                transparentDialog = null;
            }
        }
    }
}
