/*
 * Base fragment whose lifecycle drives subclass hooks: onCreateView inflates the layout from
 * getLayoutId, onActivityCreated then runs the setup hooks in a fixed order, and onResume, onPause
 * and onHiddenChanged turn visibility changes into onUserVisible and onUserInvisible. The loading
 * and dialog methods are empty defaults for subclasses to override. EventBus registration is
 * opt-in through setEventBusEnabled and is undone in onDestroy.
 */
package common;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import http.HttpCallback;

import org.greenrobot.eventbus.EventBus;

/**
 * 请贴模块的 Fragment 基类：用 getLayoutId 的布局建立视图，在 onActivityCreated 里依次调用
 * initBaseView（状态布局）、initViews / initView / onInitView（子类视图）、initData，接收网络请求回调，
 * 在可见性变化时调用 onUserVisible / onUserInvisible。
 */
public abstract class BaseHttpFragment extends Fragment implements HttpCallback, View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A subclass that returns 0 gets Fragment's own onCreateView, which has no layout unless
        // one was passed to Fragment's constructor.
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after the view exists, so every hook can find its views. initData comes last
        // so that loading data can fill views that are already set up.
        initBaseView();
        initViews();
        initView();
        onInitView();
        initData();
    }

    public int getLayoutId() {
        return 0;
    }

    /** 公共视图（状态布局） */
    public void initBaseView() {
    }

    /** 子类视图，以下几个同义 */
    public void initViews() {
    }

    public void initView() {
    }

    public void onInitView() {
    }

    public void initData() {
    }

    /** 页面变为可见 / 不可见 */
    public void onUserVisible() {
    }

    public void onUserInvisible() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment, or one whose user-visible hint is false, gets no onUserVisible on
        // resume; onHiddenChanged reports it once it is shown.
        if (!isHidden() && getUserVisibleHint()) {
            onUserVisible();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // This is the same test as in onResume, so a fragment is reported invisible on pause only
        // if it was reported visible.
        if (!isHidden() && getUserVisibleHint()) {
            onUserInvisible();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This fires on show and hide transactions, which do not pass through onResume or onPause.
        if (hidden) {
            onUserInvisible();
        } else {
            onUserVisible();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** 接收 EventBus 事件（页面有 @Subscribe 方法时打开），销毁时注销 */
    public void setEventBusEnabled(boolean enabled) {
        EventBus bus = EventBus.getDefault();
        // EventBus throws when a subscriber registers twice, hence the isRegistered check in both
        // directions.
        if (enabled && !bus.isRegistered(this)) {
            bus.register(this);
        } else if (!enabled && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here keeps the default bus from holding the fragment after it is
        // destroyed.
        setEventBusEnabled(false);
    }

    @Override
    public Object getRequestTag() {
        return this;
    }

    /** 收起页面内的加载提示（子类有加载视图时覆写） */
    public void hideLoading() {
    }

    /** 加载框（子类 BaseFragment 给出） */
    public void dismissLoadingDialog() {
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public void showLoadingDialog() {
    }

    public void showCancelableLoadingDialog(boolean cancelable) {
    }

    public void showLoadingDialog(String message) {
        showLoadingDialog();
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        showCancelableLoadingDialog(cancelable);
    }

    public void openActivity(Class<?> cls) {
        // A detached fragment has no activity, and the call then starts nothing.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), cls));
        }
    }
}
