/*
 * Base fragment that drives a StateLayout (loading, content, empty and error views) and a single
 * progress dialog around the HTTP callbacks it inherits from BaseHttpFragment. Failed requests go
 * through handleRequestError, which hides loading UI and shows a toast. A login error with code
 * -1003 also resets the session, pops the activity and calls the onRelogin hook. onRefreshData is
 * the shared reload hook, reached from onActivityCreated, reload, the StateLayout retry listener
 * and a resume marked as pending. The view must exist before initBaseView runs.
 */
package app.base;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;

import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.baserooter.LoadingDialog;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;

import common.ActivityStack;
import common.BaseHttpFragment;

import http.HttpRequest;

import app.invitation2.InvitationCardHelper;

import log.Logger;

import app.toast.ToastUtil;

public abstract class BaseFragment extends BaseHttpFragment {
    public StateLayout stateLayout;
    public LoadingDialog loadingDialog;
    public LoadingDialog progressDialog;

    public boolean isRefreshed = false;

    /**
     * 是否处于空状态
     */
    public boolean isEmptyState = false;

    /**
     * Set by markPendingRefreshOnResume and cleared in onResume before refreshing, so one mark
     * yields at most one refresh.
     */
    private boolean pendingRefreshOnResume = false;

    @Override
    public void initView() {}

    @Override
    public void initData() {}

    @Override
    public void initBaseView() {
        // getView() must be non-null here, so this runs only after the view exists; stateLayout
        // stays null if the layout has no mStateLayout, and every state method then does nothing.
        stateLayout = (StateLayout) this.getView().findViewById(R.id.mStateLayout);
        initStateLayout();
    }

    /**
     * Acts only on progressDialog; nulling it makes the next show call build a fresh dialog
     * instead of reusing a dismissed one.
     */
    public void dismissLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null) {
            if (progressDialog != null) {
                progressDialog.dismissDialog();
                progressDialog = null;
            }
        }
    }

    /**
     * Reports the flag that showEmptyState sets; showContentState and showErrorState leave it
     * unchanged.
     */
    public boolean isEmpty() {
        return isEmptyState;
    }


    public void showEmptyState() {
        if (stateLayout != null) {
            stateLayout.showEmpty();
            isEmptyState = true;
        }
    }

    /**
     * 重新加载页面数据
     */
    public void reload() {
        onRefreshData();
    }

    /**
     * 刷新页面
     */
    public void onRefreshData() {}

    /**
     * 处理登录错误的信息
     */
    public void handleLoginExpired(String userTag, int errorCode, String message) {
        // Runs first, so the loading views and dialog are hidden and a toast shown before the
        // session is reset and the activity popped.
        handleRequestError(errorCode, message);
        InvitationCardHelper.initSession(getActivity());
        ActivityStack.getInstance().popActivity(getActivity());

        // The onRelogin hook is skipped when the fragment has no StateLayout.
        if (stateLayout != null) {
            onRelogin();
        }
    }


    public void showErrorState(int errorCode, String message) {
        if (stateLayout != null) {
            stateLayout.showError(message, errorCode);
        }
    }

    @Override
    public void onRequestFailed(String requestUrl, int errorCode, String message, BaseHaloBean data) {
        // After a failure the content view is restored rather than an error view; a subclass that
        // wants showErrorState must call it itself.
        handleRequestError(errorCode, message);
        showContentState();
    }

    public void handleRequestError(int errorCode, String message) {
        hideLoading();
        dismissLoadingDialog();
        // -1001 and -1002 show fixed string resources; any other code shows the server message,
        // and the + "" turns a null message into the text null.
        if (errorCode == -1001) {
            ToastUtil.showToastMsg(getActivity(), InvitationCardHelper.getContext().getString(R.string.no_network_please_check));
        } else if (errorCode == -1002) {
            ToastUtil.showToastMsg(getActivity(), InvitationCardHelper.getContext().getString(R.string.load_too_long_toast_check));
        } else {
            ToastUtil.showToastMsg(getActivity(), message + "");
        }
    }


    @Override
    public void onRequestSuccess(String url, int resultCode, String s, BaseHaloBean data) {
        if (data != null) {
            // 5006：数据来自无网络时的本地缓存
            if (5006 == data.data_from) {
                // A toast appears only for data_from 5006; null data or any other source leaves
                // this base method with no effect.
                ToastUtil.showToastMsg(getActivity(), "\u6682\u65e0\u7f51\u7edc\uff0c\u68c0\u67e5\u7f51\u7edc!");
                return;
            }

        }
    }

    public void showLoadingState() {
        if (stateLayout != null) {
            stateLayout.showLoading();
        }
    }

    public void onRelogin() {
    }

    public void showContentState() {
        if (stateLayout != null) {
            stateLayout.showContent();
        }
    }

    private void initStateLayout() {
        if (stateLayout != null) {
            // 设置是否使用动画
            stateLayout.setUseAnimation(false);
            // 设置刷新监听
            stateLayout.setRefreshListener(new StateLayout.StateRefreshListener() {
                @Override
                public void onRefresh() {
                    onRefreshData();
                }

                @Override
                public void onRelogin() {
                    // This listener's relogin only resets the session; it does not call the
                    // fragment's own onRelogin hook.
                    InvitationCardHelper.initSession(BaseFragment.this.getActivity());
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // First load happens here, once the host activity is created; in BaseListFragment this
        // resets paging and clears the rows.
        onRefreshData();
    }

    /**
     * 退出该页面时是否需要释放数据
     */
    public void onPageDestroy(){

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        onPageDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Requests are cancelled through HttpRequest with this fragment passed as the key once its
        // view is gone.
        HttpRequest.with(getActivity()).cancel(this);
    }

    public void showLoadingDialog() {
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            // Dismissing first keeps at most one progressDialog, so a second call replaces the old
            // dialog instead of stacking another.
            dismissLoadingDialog();
            progressDialog = new LoadingDialog(getActivity());
            // Neither an outside tap nor back closes it, so it stays until dismissLoadingDialog or
            // handleRequestError runs.
            progressDialog.height(-2)
                    .width(-1)
                    .outsideCancelable(false)
                    .backCancelable(false)
                    .gravity(Gravity.CENTER)
                    .dimBackground(false)
                    .showDialog();
        }
    }

    public void showCancelableLoadingDialog(boolean cancelable) {
        if (!isAdded()) {
            return;
        }
        if (getActivity() != null && !getActivity().isFinishing()) {
            dismissLoadingDialog();
            progressDialog = new LoadingDialog(getActivity());
            // One flag sets both outside-tap and back cancelling; with false this behaves like
            // showLoadingDialog.
            progressDialog.height(-2)
                    .width(-1)
                    .outsideCancelable(cancelable)
                    .backCancelable(cancelable)
                    .gravity(Gravity.CENTER)
                    .dimBackground(false)
                    .showDialog();
        }
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * 标记在下次 onResume 时需要刷新一次数据。
     */
    public void markPendingRefreshOnResume() {
        pendingRefreshOnResume = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (pendingRefreshOnResume) {
            // Cleared before refreshing, so a refresh that calls markPendingRefreshOnResume again
            // arms the next resume instead of looping.
            pendingRefreshOnResume = false;
            refreshOnResume();
        }
    }

    /**
     * onResume 时触发的实际刷新逻辑，默认转发到 onRefreshData()
     */
    public void refreshOnResume() {
        onRefreshData();
    }

    @Override
    public void openActivity(Class<?> cls) {
        super.openActivity(cls);
        // Runs after the activity is started, so the slide animations replace the default
        // transition; getActivity() must be non-null.
        getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onLoginError(String userTag, int errorCode, String message) {
        // Only -1003 counts as an expired login; any other code is logged under the http tag and
        // the UI is left alone.
        if (errorCode == -1003) {
            handleLoginExpired(userTag, errorCode, message);
        } else {
            Logger.log("http", "loginErrorCode:" + errorCode + "|" + message);
        }
    }

}
