/*
 * Base for pages that make network requests. onCreate runs a long fixed chain of empty hooks, so a
 * subclass fills in whichever names it uses and they still run in the set order. Pages also get
 * one loading dialog, a foreground flag kept by onResume and onPause, EventBus registration on
 * demand, and alias methods that forward to a few base members. onDestroy undoes the shared state:
 * it closes the dialog, unregisters from EventBus and cancels requests made with the getRequestTag
 * tag.
 */
package library.base.topparent;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import org.greenrobot.eventbus.EventBus;

import com.peltebex.halozhuge.R;

import app.config4.LoginSession;
import app.page.LoadingDialog2;
import app.toast.ToastUtil;
import http.HttpCallback;
import http.HttpRequest;

/**
 * 页面基类：按固定顺序建立页面，接收网络请求的回调（HttpCallback），提供加载框、EventBus 注册和提示。
 * <p>
 * onCreate 的顺序：读参数 → 设布局 → initViews（公共视图、状态栏）→ 状态栏样式 → 找本页视图 →
 * onBeforeInitViews（标题等）→ 设监听 → initData。同一个钩子在各子类里名字不一（设布局有
 * initContentView / initLayout / setLayout / onSetContentView ...，设监听有 bindListeners / initListeners /
 * initListener / setListeners ...），这里把每组的名字都按顺序调用一遍，子类覆写它用的那个即可。
 * 状态布局、标题等由 HaloBaseHttpAppActivity 给出（showContent、showLoading、setCenterTitle ...），
 * 这里只声明它们和调用处用的别名。
 */
public abstract class BaseHttpAppActivity extends AppCompatActivity implements HttpCallback {

    /** showProgress 显示的加载框 */
    public LoadingDialog2 progressDialog;
    /**
     * True between onResume and onPause; it is read through isForeground, isPageVisible and
     * isLoading.
     */
    public boolean foreground;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a subclass closes the page here, returning skips every hook below, so no layout,
        // views or requests are set up for it.
        if (finishIfNotTaskRoot()) {
            return;
        }
        // Arguments come first so every later hook can read them. The layout hooks follow so that
        // views exist before initViews and bindViews look them up.
        readArguments();
        initParams();
        initContentView(savedInstanceState);
        initLayout(savedInstanceState);
        setLayout(savedInstanceState);
        setContentLayout(savedInstanceState);
        initContent(savedInstanceState);
        onCreateContent(savedInstanceState);
        setupContent(savedInstanceState);
        setupLayout(savedInstanceState);
        setupContentView(savedInstanceState);
        onCreateView(savedInstanceState);
        onSetContentView(savedInstanceState);
        onSetLayout(savedInstanceState);
        setView(savedInstanceState);
        setContentViewLayout(savedInstanceState);
        setContentView(savedInstanceState);
        onCreateLayout(savedInstanceState);
        // This initData(Bundle) sits among the layout hooks and runs before initViews and
        // bindViews, while initData() further down runs after the listeners are set.
        initData(savedInstanceState);
        onInitContentView(savedInstanceState);
        onInitContent(savedInstanceState);
        onCommonCreate(savedInstanceState);
        initStatusBar(savedInstanceState);
        initParams(savedInstanceState);
        // Common views are set up after the layout hooks, and the status bar styling follows so it
        // applies to views that now exist.
        initViews();
        onApplyStatusBar();
        onApplyStatusBarDark();
        configureStatusBar();
        // Page views are looked up only after the common views, so onBeforeInitViews can then set
        // titles on them.
        bindViews();
        onBindViews();
        initView();
        onViewsBound();
        onPostBindViews();
        onBeforeInitViews();
        afterInitViews();
        // Listeners are set before initData() starts loading, so clicks and callbacks are wired by
        // the time data work begins.
        bindListeners();
        initListeners();
        initListener();
        setListeners();
        setupListeners();
        registerListeners();
        onBindListeners();
        bindEvents();
        initData();
        onInitData();
        onPostInit();
        onLazyLoad();
    }

    /** 启动器在已有任务上又打开本页时关闭本页并返回 true（启动页覆写） */
    public boolean finishIfNotTaskRoot() {
        // Defaults to false, so onCreate goes on through all hooks.
        return false;
    }

    /** 读取 intent 参数 */
    public void readArguments() {
    }

    public void initParams() {
    }

    /** 设置布局（setContentView），以下几个同义，子类覆写其一 */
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

    public void setupContent(Bundle savedInstanceState) {
    }

    public void setupLayout(Bundle savedInstanceState) {
    }

    public void setupContentView(Bundle savedInstanceState) {
    }

    public void onCreateView(Bundle savedInstanceState) {
    }

    public void onSetContentView(Bundle savedInstanceState) {
    }

    public void onSetLayout(Bundle savedInstanceState) {
    }

    public void setView(Bundle savedInstanceState) {
    }

    public void setContentViewLayout(Bundle savedInstanceState) {
    }

    public void setContentView(Bundle savedInstanceState) {
    }

    public void onCreateLayout(Bundle savedInstanceState) {
    }

    public void initData(Bundle savedInstanceState) {
    }

    public void onInitContentView(Bundle savedInstanceState) {
    }

    public void onInitContent(Bundle savedInstanceState) {
    }

    public void onCommonCreate(Bundle savedInstanceState) {
    }

    public void initStatusBar(Bundle savedInstanceState) {
    }

    public void initParams(Bundle savedInstanceState) {
    }

    /** 公共视图（状态栏、标题栏、状态布局） */
    public void initViews() {
    }

    /** 导航栏样式 */
    public void onApplyStatusBar() {
    }

    /** 状态栏字体颜色 */
    public void onApplyStatusBarDark() {
    }

    public void configureStatusBar() {
    }

    /** 查找本页视图 */
    public void bindViews() {
    }

    public void initView() {
    }

    public void onBindViews() {
    }

    public void onViewsBound() {
    }

    public void onPostBindViews() {
    }

    public void afterInitViews() {
    }

    /** 视图找到之后、数据加载之前的设置（标题等） */
    public void onBeforeInitViews() {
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

    public void setupListeners() {
    }

    public void registerListeners() {
    }

    public void onBindListeners() {
    }

    public void bindEvents() {
    }

    public void initData() {
    }

    public void onInitData() {
    }

    public void onPostInit() {
    }

    public void onLazyLoad() {
    }

    /** 再次显示时（onResume） */
    public void onResumeView() {
    }

    /** 页面手势返回、标题栏开关（未用） */
    public boolean isSwipeBackEnabled() {
        return false;
    }

    public boolean isSwipeEnabled() {
        return false;
    }

    public boolean isSlideBackEnabled() {
        return false;
    }

    public boolean isTitleBarEnabled() {
        return true;
    }

    // ---------------- 网络回调 ----------------
    // onNetworkError（收到的响应）、onRequestError（失败）、onLoginError（登录失效）由 HttpCallback 给出默认实现，子类覆写。

    /** 本页请求的标记，页面销毁时按它取消请求 */
    @Override
    public Object getRequestTag() {
        // The page itself is the tag, and onDestroy passes it to HttpRequest.cancel, so requests
        // made with this tag are cancelled when the page goes away.
        return this;
    }

    // ---------------- 加载框与提示 ----------------

    public void showProgress() {
        // No dialog is created for a page that is already finishing.
        if (isFinishing()) {
            return;
        }
        // Closing any previous dialog first keeps at most one open, and its reference is not
        // overwritten while it is still showing.
        hideProgress();
        progressDialog = new LoadingDialog2(this, R.layout.layout_loading_dialog);
        progressDialog.show(false, 0, true, false, false);
    }

    public void showProgress(String message) {
        // The message is not used; the same dialog is shown.
        showProgress();
    }

    public void hideProgress() {
        // The null check and the reset make repeated calls harmless, for example from onDestroy
        // after a callback has already hidden the dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /** 加载提示的其他名字 */
    public void hideLoadingDialog() {
        hideProgress();
    }

    public void hideProgressDialog() {
        hideProgress();
    }

    public void dismissProgress() {
        hideProgress();
    }

    public void dismissProgressDialog() {
        hideProgress();
    }

    public void hideLoading() {
        hideProgress();
    }

    public void hideLoadingView() {
        hideProgress();
    }

    public void showProgressDialog() {
        showProgress();
    }

    public void showProgressDialog(String message) {
        showProgress();
    }

    // 状态布局与刷新：HaloBaseHttpAppActivity 给出 showContent / showLoading / setNeedRefresh / setCenterTitle，
    // 这里是调用处用的其他名字
    public void showContent() {
    }

    public void showLoading() {
    }

    public void showContentView() {
        showContent();
    }

    public void showLoadingView() {
        showLoading();
    }

    public void showLoading(String message) {
        showLoading();
    }

    public void setNeedRefresh() {
    }

    public void setNeedRefresh(boolean needRefresh) {
        // Passing false does nothing here.
        if (needRefresh) {
            setNeedRefresh();
        }
    }

    public void markNeedRefresh() {
        setNeedRefresh();
    }

    public void setCenterTitle(String title) {
    }

    public void setTopBarTitle(String title) {
        setCenterTitle(title);
    }

    public void setTitleText(String title) {
        setCenterTitle(title);
    }

    public void showEmpty() {
    }

    public void showError(int code, String message) {
    }

    public void showErrorView() {
        showError(0, "");
    }

    public void showErrorView(int code, String message) {
        showError(code, message);
    }

    public void showError() {
        showError(0, "");
    }

    public void showErrorState() {
        showError(0, "");
    }

    public void hideLoadingState() {
        // Hiding the loading state means showing the content.
        showContent();
    }

    /**
     * Reports the foreground flag, as isLoading below also does.
     */
    public boolean isPageVisible() {
        return isForeground();
    }

    public boolean isLoading() {
        return isForeground();
    }

    public void showErrorLayout() {
        showErrorView();
    }

    public void hideLoadingLayout() {
        hideLoadingState();
    }

    public void showLoadingLayout() {
        showLoading();
    }

    public boolean isLoggedIn() {
        return LoginSession.isLoggedIn();
    }

    /** 页面是否在前台（resume 之后、pause 之前） */
    public boolean isForeground() {
        return foreground;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before onResumeView, so that hook sees the page as in front.
        foreground = true;
        onResumeView();
    }

    @Override
    public void onPause() {
        super.onPause();
        foreground = false;
    }

    public void showToast(String msg) {
        ToastUtil.showToastMsg(this, msg);
    }

    // ---------------- 本页（各调用处用的名字） ----------------

    public AppCompatActivity getActivity() {
        return this;
    }

    public AppCompatActivity getActivityContext() {
        return this;
    }

    public AppCompatActivity getHostActivity() {
        return this;
    }

    public AppCompatActivity getContext() {
        return this;
    }

    public AppCompatActivity getHostContext() {
        return this;
    }

    public AppCompatActivity getDialogContext() {
        return this;
    }

    public AppCompatActivity getRequestContext() {
        return this;
    }

    public AppCompatActivity getHttpContext() {
        return this;
    }

    public AppCompatActivity getCurrentActivityContext() {
        return this;
    }

    public AppCompatActivity getPageContext() {
        return this;
    }

    public AppCompatActivity getCurrentActivity() {
        return this;
    }

    public BaseHttpAppActivity getRequestOwner() {
        return this;
    }

    /** 接收 EventBus 事件（页面有 @Subscribe 方法时打开），页面销毁时注销 */
    public void setEventBusEnabled(boolean enabled) {
        // The isRegistered checks make both directions repeatable. EventBus throws when the same
        // subscriber registers twice, and onDestroy calls this with false even if the page never
        // enabled it.
        EventBus bus = EventBus.getDefault();
        if (enabled && !bus.isRegistered(this)) {
            bus.register(this);
        } else if (!enabled && bus.isRegistered(this)) {
            bus.unregister(this);
        }
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
        // The slide transition is set right after startActivity so that it applies to this launch.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The order is dialog, then EventBus, then pending requests, so the dialog does not
        // outlive the page.
        hideProgress();
        setEventBusEnabled(false);
        // Cancels the requests that carry this page's tag.
        HttpRequest.getInstance(this).cancel(getRequestTag());
    }
}
