/*
 * Base fragment that drives a fixed sequence of hooks. onCreate runs the argument and
 * default-value hooks, then the no-argument onCreate. onCreateView inflates getLayoutId, or
 * getLayoutResId when the first gives 0. onActivityCreated sets up ImmersionBar, then calls the
 * view, listener and event hooks in order, ending with initData. onResume and onHiddenChanged both
 * lead to dispatchVisible, which fires onFirstShow once and then onVisible. EventBus registration
 * is switched by setEventBusEnabled and always dropped in onDestroy.
 */
package fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.hlokhttp.BaseHaloBean;

import app.config4.LoginSession;
import http.HttpCallback;
import http.HttpRequest;

import org.greenrobot.eventbus.EventBus;

/**
 * Fragment 基类：用 getLayoutId 的布局建立视图，在 onActivityCreated 里按顺序调用初始化钩子
 * （onBeforeInitViews、initViews、bindViews（列表基类在 initViews 里找到 recyclerView，子类在 bindViews 里用它），再是子类用的 initView / onInitViews / onInitView / onViewCreated，
 * 设监听的 bindListeners / initListeners / initListener，最后 initData），接收网络请求回调。
 * 钩子名字在各子类里不一，这里都按顺序调用一遍，子类覆写它用的那个。
 */
public abstract class BaseFragment2 extends Fragment implements HttpCallback, View.OnClickListener {

    /**
     * Built for every page, but init() only runs when shouldUseImmersive returns true.
     */
    public ImmersionBar immersionBar;
    /** 本页的根视图（onCreateView 建立） */
    public View rootView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The argument hooks run before the default-value hooks, so those can use values already
        // read.
        readArguments();
        parseArguments();
        initVariables();
        initDefaultDate();
        initCurrentMonth();
        initDefaultOptions();
        // The no-argument overload runs last, after arguments and defaults.
        onCreate();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With both layout ids at 0, rootView stays null and the fragment has no view. Inflating
        // with attach false leaves it to the framework to add the view to the container.
        int layoutId = getLayoutId();
        if (layoutId == 0) {
            layoutId = getLayoutResId();
        }
        if (layoutId != 0) {
            rootView = inflater.inflate(layoutId, container, false);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        immersionBar = ImmersionBar.with(this);
        if (shouldUseImmersive()) {
            immersionBar.init();
        }
        onBeforeInitViews();
        initViews();
        bindViews();
        initView();
        onInitViews();
        onInitView();
        onViewCreated();
        bindListeners();
        initListeners();
        initListener();
        setListeners();
        setListener();
        registerListener();
        bindEvents();
        initEvent();
        // initData runs after every view, listener and event hook, so it finds views and listeners
        // already set.
        initData();
    }

    // ---------------- 子类覆写的钩子 ----------------

    /** 布局 id */
    public int getLayoutId() {
        // 0 means no layout here, so getLayoutResId is tried next.
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }

    /** 读取 getArguments() */
    public void readArguments() {
    }

    public void parseArguments() {
    }

    /** 初始默认值，以下几个同义 */
    public void initVariables() {
    }

    public void initDefaultDate() {
    }

    public void initCurrentMonth() {
    }

    public void initDefaultOptions() {
    }

    /** 是否让状态栏沉浸（透明） */
    public boolean shouldUseImmersive() {
        return false;
    }

    /** 创建时（读取参数之后） */
    public void onCreate() {
    }

    public void onBeforeInitViews() {
    }

    /** 查找公共视图 */
    public void bindViews() {
    }

    public void initViews() {
    }

    /** 子类查找自己的视图，以下几个同义 */
    public void initView() {
    }

    public void onInitViews() {
    }

    public void onInitView() {
    }

    public void onViewCreated() {
    }

    /** 设置监听，以下几个同义 */
    public void bindListeners() {
    }

    public void initListeners() {
    }

    public void initListener() {
    }

    public void setListeners() {
    }

    public void setListener() {
    }

    public void registerListener() {
    }

    public void bindEvents() {
    }

    public void initEvent() {
    }

    public void initData() {
    }

    /** 刷新页面数据，以下几个同义 */
    public void onRefreshData() {
    }

    public void refreshStep() {
    }

    public void refreshStepUi() {
    }

    public void refreshStepView() {
    }

    public void refreshView() {
    }

    /** 收起空状态视图 */
    public void hideEmptyViews() {
    }

    /** 页面可见（resume 且未隐藏，或从隐藏变为显示） */
    public void onVisible() {
    }

    /** 第一次可见 */
    public void onFirstShow() {
    }

    /**
     * Flips once per instance and is never reset. onFirstShow runs at most once, even across pause
     * and resume.
     */
    public boolean firstShown;

    public void dispatchVisible() {
        if (!firstShown) {
            firstShown = true;
            onFirstShow();
        }
        onVisible();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both conditions must hold: the page is not hidden by a transaction, and its user-visible
        // hint is set. A pager can clear that hint for off-screen pages.
        if (!isHidden() && getUserVisibleHint()) {
            dispatchVisible();
        }
    }

    /** 页面不再显示（onPause） */
    public void onPageHidden() {
    }

    @Override
    public void onPause() {
        super.onPause();
        // Called on every pause. Hiding through onHiddenChanged(true) does not call it.
        onPageHidden();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A page shown while not resumed waits for onResume to report it visible.
        if (!hidden && isResumed()) {
            dispatchVisible();
        }
    }

    @Override
    public void onClick(View v) {
    }

    /** 接收 EventBus 事件（页面有 @Subscribe 方法时打开），销毁时注销 */
    public void setEventBusEnabled(boolean enabled) {
        EventBus bus = EventBus.getDefault();
        // The isRegistered checks make repeated calls harmless. EventBus throws when a subscriber
        // is registered twice.
        if (enabled && !bus.isRegistered(this)) {
            bus.register(this);
        } else if (!enabled && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs whether or not the page ever enabled the bus.
        setEventBusEnabled(false);
    }

    // ---------------- 网络回调 ----------------

    /** 本页请求的标记，视图销毁时按它取消 */
    @Override
    public Object getRequestTag() {
        // The fragment itself is the tag that cancelPendingRequests cancels by.
        return this;
    }

    /** 收到的响应，另一个名字（HttpCallback.dispatchResponse 也调用它） */
    public void onRequestResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    public void onResult(String tag, int status, String info, BaseHaloBean bean) {
    }

    // ---------------- 加载提示与跳转 ----------------

    /** 收起页面内的加载提示（子类有加载视图时覆写） */
    public void dismissLoading() {
    }

    public void hideLoading() {
        dismissLoading();
    }

    /** 加载框（子类 BaseStateFragment 给出） */
    public void showLoadingDialog() {
    }

    public void dismissLoadingDialog() {
    }

    public void showCancelableLoadingDialog(boolean cancelable) {
    }

    /**
     * The message is ignored.
     */
    public void showLoadingDialog(String message) {
        showLoadingDialog();
    }

    public void showLoadingDialog(String message, boolean cancelable) {
        // The message is ignored, and only cancelable is passed on.
        showCancelableLoadingDialog(cancelable);
    }

    public void showLoading() {
        showLoadingDialog();
    }

    public void hideLoadingDialog() {
        dismissLoadingDialog();
    }

    public boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    /** 取消本页还在进行的请求 */
    public void cancelPendingRequests() {
        if (getActivity() != null) {
            // Without an activity there is no HttpRequest to ask, so nothing is cancelled.
            HttpRequest.getInstance(getActivity()).cancel(getRequestTag());
        }
    }

    public boolean isFragmentVisible() {
        // All three conditions must hold, the same ones that lead onResume and onHiddenChanged to
        // report visibility.
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    public void startActivity(Class<?> cls) {
        // Does nothing when the fragment is not attached to an activity.
        if (getActivity() != null) {
            startActivity(new Intent(getActivity(), cls));
        }
    }
}
