/*
 * Wraps a page's content children and swaps them for a single full-size state view: empty, error,
 * no network, timeout, login or loading. Before the first state view is shown, show() records each
 * content child's visibility and hides it. showContent() removes the state view and restores those
 * recorded visibilities. Each view is built by StateLayoutViews from the matching item field at
 * the moment of the call, and most factories also receive this layout. Clicks on a state page are
 * meant to reach the StateListener given to setRefreshListener.
 */
package com.peltebex.halozhuge.baserooter.layoutview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.peltebex.halozhuge.baserooter.layoutview.bean.EmptyItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.ErrorItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.LoadingItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.LoadingTranItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.LoginItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.NoNetworkItem;
import com.peltebex.halozhuge.baserooter.layoutview.bean.TimeOutItem;

import java.util.ArrayList;
import java.util.List;

import app.view2.StateLayoutViews;

/**
 * 状态布局：包着页面内容，按需换成空页、错误、无网、超时、未登录或加载中的状态页（由 StateLayoutViews 生成），
 * showContent 换回内容。状态页上的点击交给 setRefreshListener 设的监听。
 */
public class StateLayout extends FrameLayout {

    /**
     * 状态页的点击回调。刷新点击调 onRefresh，登录点击调 onLogin；子类覆写其中同义的一个即可
     * （onRefresh → onRetry，onLogin → onLoginClick → onRelogin）。
     */
    public abstract static class StateListener {
        /**
         * The default onRefresh forwards to onRetry, so a subclass may override either one;
         * overriding onRefresh without calling super means onRetry is never reached.
         */
        public void onRefresh() {
            onRetry();
        }

        public void onRetry() {
        }

        /**
         * Login clicks pass along onLogin, then onLoginClick, then onRelogin, so overriding any
         * level stops the forwarding below it.
         */
        public void onLogin() {
            onLoginClick();
        }

        public void onLoginClick() {
            onRelogin();
        }

        public void onRelogin() {
        }
    }

    /**
     * Adds nothing to StateListener; an instance of this type or of OnRefreshListener can be
     * passed wherever a StateListener is taken.
     */
    public abstract static class StateRefreshListener extends StateListener {
    }

    public abstract static class OnRefreshListener extends StateListener {
    }

    /**
     * These items are read when a state view is built, so setting one changes the next show call,
     * not a state page already on screen.
     */
    public EmptyItem emptyItem;
    public ErrorItem errorItem;
    public TimeOutItem timeOutItem;
    public NoNetworkItem noNetworkItem;
    public LoginItem loginItem;
    public LoadingItem loadingItem;
    public LoadingTranItem loadingTranItem;

    public StateListener refreshListener;
    /**
     * Controls only the fade-in of a state view; showContent restores the content without any
     * animation.
     */
    public boolean useAnimation = true;
    /** 调用方给的加载页（如骨架图），有它时 showLoading 用它 */
    public View customLoadingView;
    /** 当前显示的状态页，显示内容时为 null */
    public View stateView;
    /** 显示状态页前各内容子视图的可见性，showContent 时还原 */
    private final List<View> hiddenContent = new ArrayList<>();
    /**
     * Index-aligned with hiddenContent: entry i is the visibility hiddenContent.get(i) had before
     * it was hidden.
     */
    private final List<Integer> hiddenVisibility = new ArrayList<>();

    public StateLayout(Context context) {
        this(context, null);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Runs after the FrameLayout is set up, so StateLayoutViews receives a fully constructed
        // layout together with the XML attributes.
        StateLayoutViews.applyAttributes(context, attrs, this);
    }

    public void setEmptyItem(EmptyItem item) {
        emptyItem = item;
    }

    public void setErrorItem(ErrorItem item) {
        errorItem = item;
    }

    public void setTimeOutItem(TimeOutItem item) {
        timeOutItem = item;
    }

    public void setNoNetworkItem(NoNetworkItem item) {
        noNetworkItem = item;
    }

    public void setLoginItem(LoginItem item) {
        loginItem = item;
    }

    public void setLoadingItem(LoadingItem item) {
        loadingItem = item;
    }

    public void setLoadingTranItem(LoadingTranItem item) {
        loadingTranItem = item;
    }

    public void setRefreshListener(StateListener listener) {
        refreshListener = listener;
    }

    public StateListener getRefreshLListener() {
        return refreshListener;
    }

    public void setUseAnimation(boolean useAnimation) {
        this.useAnimation = useAnimation;
    }

    /**
     * Once this is set, showLoading uses this view in place of building one from loadingItem.
     */
    public void setLoadingView(View view) {
        customLoadingView = view;
    }

    private LayoutInflater inflater() {
        return LayoutInflater.from(getContext());
    }

    /** 显示内容，去掉状态页 */
    public void showContent() {
        // Restores each child's own earlier visibility; for example, a child that was INVISIBLE
        // comes back INVISIBLE rather than VISIBLE. Clearing both lists afterwards lets the next
        // show() take a fresh snapshot. With no state page shown, nothing changes.
        removeStateView();
        for (int i = 0; i < hiddenContent.size(); i++) {
            hiddenContent.get(i).setVisibility(hiddenVisibility.get(i));
        }
        hiddenContent.clear();
        hiddenVisibility.clear();
    }

    public void hide() {
        showContent();
    }

    public void showLoading() {
        if (customLoadingView != null) {
            // A view that is already attached to another parent cannot be added here, because
            // Android rejects addView for a child that has a parent. In that case the call does
            // nothing.
            if (customLoadingView.getParent() != null && customLoadingView.getParent() != this) {
                return;
            }
            show(customLoadingView);
        } else {
            show(StateLayoutViews.createLoadingView(inflater(), loadingItem));
        }
    }

    public void showLoadingTran() {
        show(StateLayoutViews.createLoadingTranView(inflater(), loadingTranItem));
    }

    public void showEmpty() {
        show(StateLayoutViews.createEmptyView(inflater(), emptyItem));
    }

    /** 空页，换成给定的图与文字 */
    public void showEmpty(int imgRes, int textRes) {
        // Builds a one-off EmptyItem and leaves emptyItem untouched; an unknown textRes makes
        // getString throw Resources.NotFoundException.
        show(StateLayoutViews.createEmptyView(inflater(), new EmptyItem(imgRes, getContext().getString(textRes))));
    }

    /** 空页：标题、图与说明 */
    public void showEmpty(int titleRes, int imgRes, int tipRes) {
        showEmptyView(titleRes, imgRes, tipRes);
    }

    /** 空页：标题、图与说明（已是文字） */
    public void showEmpty(String title, int imgRes, String tip) {
        // A null or empty title leaves the tip alone. Otherwise the two are joined on a newline,
        // so a title "No orders" with the tip "Try later" becomes "No orders\nTry later".
        String text = title == null || title.isEmpty() ? tip : title + "\n" + tip;
        show(StateLayoutViews.createEmptyViewWithRefresh(inflater(), new EmptyItem(imgRes, text), this));
    }

    public void showEmptyState(int imgRes, int textRes) {
        showEmpty(imgRes, textRes);
    }

    public void showEmptyState(int titleRes, int imgRes, int tipRes) {
        showEmptyView(titleRes, imgRes, tipRes);
    }

    public void showEmptyView(int titleRes, int imgRes, int tipRes) {
        // Unlike the String overload, this always joins both strings, so the title line is present
        // even when it is blank.
        String tip = getContext().getString(titleRes) + "\n" + getContext().getString(tipRes);
        show(StateLayoutViews.createEmptyViewWithRefresh(inflater(), new EmptyItem(imgRes, tip), this));
    }

    /**
     * This method, showCustomState and the three-argument showEmptyState all draw exactly the same
     * page as showEmptyView.
     */
    public void showStateView(int titleRes, int imgRes, int tipRes) {
        showEmptyView(titleRes, imgRes, tipRes);
    }

    public void showCustomState(int titleRes, int imgRes, int tipRes) {
        showEmptyView(titleRes, imgRes, tipRes);
    }

    public void showError() {
        show(StateLayoutViews.createErrorView(inflater(), errorItem, this));
    }

    /** 按错误码选状态页：-1001 无网，-1002 超时，其他显示错误与 msg */
    public void showError(String msg, int code) {
        // For the -1001 and -1002 codes, msg is ignored and the fixed noNetworkItem or timeOutItem
        // page is shown.
        if (code == -1001) {
            show(StateLayoutViews.createNoNetworkView(inflater(), noNetworkItem, this));
        } else if (code == -1002) {
            show(StateLayoutViews.createTimeOutView(inflater(), timeOutItem, this));
        } else {
            // When no errorItem is set, -1 is passed as the image. A non-null msg replaces
            // errorItem's tip, and a fresh ErrorItem is built, so errorItem itself is not changed.
            int img = errorItem != null ? errorItem.getResId() : -1;
            String tip = msg != null ? msg : (errorItem != null ? errorItem.getTip() : null);
            show(StateLayoutViews.createErrorView(inflater(), new ErrorItem(img, tip), this));
        }
    }

    public void showLoginError() {
        show(StateLayoutViews.createLoginView(inflater(), loginItem, this));
    }

    private void removeStateView() {
        // Only the state view is removed; the content children stay attached and keep whatever
        // visibility they have at that moment.
        if (stateView != null) {
            removeView(stateView);
            stateView = null;
        }
    }

    private void show(View view) {
        // Showing the very instance that is already up, which happens with customLoadingView, is a
        // no-op; this avoids re-adding the view and replaying the fade.
        if (stateView == view) {
            return;
        }
        removeStateView();
        // The snapshot is taken only while nothing is recorded, that is, on the first state after
        // content. The old state view has just been removed, so it is never recorded as content.
        // Switching from one state to another keeps the original snapshot.
        if (hiddenContent.isEmpty()) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                hiddenContent.add(child);
                hiddenVisibility.add(child.getVisibility());
                child.setVisibility(View.GONE);
            }
        }
        stateView = view;
        // The view is added last, so it is drawn above the hidden content and fills the whole
        // layout.
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (useAnimation) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), android.R.anim.fade_in));
        }
    }
}
