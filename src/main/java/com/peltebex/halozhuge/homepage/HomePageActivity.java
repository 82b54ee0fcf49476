/*
 * Runs the home screen: a bottom tab bar whose titles, icons and fragments depend on a cached role
 * value ("1" or otherwise) and on per-feature access checks. Setup happens in stages:
 * onCreateContent builds the title arrays and restores the saved tab index, onBeforeInitViews
 * consumes one-shot pending values and requests a local web package, bindViews settles the role
 * and builds the tabs, and loadData sends crash reports, checks the daily ad and checks for
 * upgrades. For role "1", an unread-order count is requested on resume and on certain bus events,
 * and its response drives a badge on tab 0. selectedTabIndex is shared by the tab listener, state
 * saving and onNewIntent.
 */
package com.peltebex.halozhuge.homepage;

import permission.StrictPermissionInterceptor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ListPopupWindow;

import androidx.fragment.app.Fragment;

import app.api.request.StartPageRequest;
import app.api.request.UpdateWebLocalRequest;
import app.bean.IdPairBean;
import app.bean.FinishHomeEvent;
import app.bean.RefreshOrderNumEvent;
import app.bean.FirstTabSelectedEvent;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;
import app.config4.LoginManager;
import app.config4.LoginSession;
import app.config4.LogoutHelper;
import app.core.UpgradeManager;
import app.crash.CrashHandler;
import app.invitation2.InvitationSdk;
import app.stats.StatisticUploader;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CacheManager;
import app.util2.ClickUtil;
import app.util3.BridgeSwitch;
import app.view.ViewFinder;
import ok.ChannelFragment;
import ui.click.DebouncedClickListener;
import home.ExecutionTaskFragment;
import home.HomeCalendarFragment3;
import home.HomeProgressFragment;
import home.HomeToolFragment;
import home.PaymentStageFragment;
import home.SaleHomeFragment;
import home.StatisticsFragment;

import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.widget.MsgView;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.MiddleActivity;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.homepage.bean.LabeledValue;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeBean;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeData;
import com.peltebex.halozhuge.homepage.dialog.HomeAdDialog;
import com.peltebex.halozhuge.manager.BannerManager;
import com.peltebex.halozhuge.manager.RoleAppManager;
import com.peltebex.halozhuge.manager.WeworkShareManager;
import com.peltebex.halozhuge.manager.WebLocalManager;
import com.peltebex.halozhuge.manager.bean.StartPageData;
import com.peltebex.halozhuge.manager.bean.UpdateWebLocalBean;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlupgrade.dialog.UpgradeDialog;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.umeng.analytics.MobclickAgent;

import http.HttpRequest;

import log.Logger;

import bus.EventBusHelper;

import com.flyco.tablayout.listener.OnTabSelectListener;
import com.flyco.tablayout.listener.CustomTabEntity;

import tracker.FragmentTracker;

import library.bean.BannerItem;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class HomePageActivity extends HaloBaseShareActivity {

    /**
     * Request name that routes the order-count response to the matching branches in onRequestError
     * and onNetworkError.
     */
    public static final String REQUEST_ORDER_NEW_NUM_KEY = "REQUEST_ORDER_NEW_NUM";

    /**
     * Static, so the value is shared across instances; it is handed to
     * MiddleActivity.validateParams in onBeforeInitViews.
     */
    public static String middleType;
    public static String middleValue;

    /**
     * Assigned in bindViews; restoreSelectedIndex checks it for null because it can run before
     * binding.
     */
    public CommonTabLayout commonTabLayout;
    /**
     * Built in onCreateContent; getTabTitles picks this array or tabTitlesProgress by cached role.
     */
    public String[] tabTitlesDefault;
    public String[] tabTitlesProgress;

    /**
     * Position in the current tab bar, not a fixed feature, because tabs without access are
     * removed. It is written by the tab listener, saved in onSaveInstanceState and reapplied in
     * onNewIntent and on restore.
     */
    public int selectedTabIndex = 0;

    public static final String MESSAGE_RECEIVED_ACTION = "message_received_action";
    public static final String MESSAGE_RECEIVED_DATA = "message_received_data";
    public static final String PRV_SELECT_INDEX = "prv_select_index";
    /**
     * Kept parallel with tabFragments: for each feature, initTabsAndFragments either adds a
     * fragment or removes the matching tab entry, so both lists keep the same order and length.
     */
    public ArrayList<CustomTabEntity> tabItems = new ArrayList<>();
    public ArrayList<Fragment> tabFragments = new ArrayList<>();
    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only shows the
     * toast.
     */
    public long lastBackPressTime;

    /**
     * 默认角色图标
     */
    public int[] unselectedTabIconsOrder = {
            R.drawable.tabbar_client, //订单
            R.drawable.tabbar_channel, //渠道
            R.drawable.tabbar_sale, //销售
            R.drawable.tabbar_plan, //工具
            R.drawable.tabbar_statistics //数据
    };

    /**
     * Indexed by the same position as the title and unselected-icon arrays, so all three must hold
     * five entries in matching order.
     */
    public int[] selectedTabIconsDefault = {
            R.drawable.tabbar_client_s, R.drawable.tabbar_channel_s, R.drawable.tabbar_sale_s,
            R.drawable.tabbar_plan_s, R.drawable.tabbar_statistics_s};

    /**
     * 服务商角色图标
     */
    public int[] unselectedTabIconsProgress = {
            R.drawable.tabbar_process, //执行
            R.drawable.tabbar_client, //订单
            R.drawable.tabbar_calendar, //档期
            R.drawable.tabbar_plan, //工具
            R.drawable.tabbar_statistics //数据
    };
    /**
     * Same index order as unselectedTabIconsProgress and tabTitlesProgress.
     */
    public int[] selectedTabIconsProgress = {
            R.drawable.tabbar_process_s, R.drawable.tabbar_client_s, R.drawable.tabbar_calendar_s,
            R.drawable.tabbar_plan_s, R.drawable.tabbar_statistics_s};


    /**
     * The title arrays must exist before setupTabLayout reads them through getTabTitles. The
     * restored index is only stored if the tab layout is not bound yet, and setupTabLayout applies
     * it later.
     */
    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home);
        // Order must match the icon arrays entry for entry, because initTabsAndFragments pairs
        // them by index.
        tabTitlesDefault = new String[]{getResources().getString(R.string.Order),
                getResources().getString(R.string.Channel), getResources().getString(R.string.Sale), getResources().getString(R.string.Tool), getResources().getString(R.string.Data)};
        tabTitlesProgress = new String[]{getResources().getString(R.string.Progress),
                getResources().getString(R.string.Order),getResources().getString(R.string.Calendar), getResources().getString(R.string.Tool), getResources().getString(R.string.Data)};

        // 恢复旧状态
        restoreStateIfNeeded(savedInstanceState);
        // 初始化邀请SDK
        InvitationSdk.initialize(this);

        // Records an analytics event for opening the home screen, with no extra parameters.
        DeviceTracker.trackEvent(getContext(), "activity_home", null);
    }

    @Override
    public void onBeforeInitViews() {
        // The super call runs first, so base-class setup is done before the pending values below
        // are consumed.
        super.onBeforeInitViews();

        // 统计后台数据
        if (BridgeSwitch.isEnabled())
            new StatisticUploader().uploadBackgroundStatistic();

        // middleType is cleared after use so a later creation of this activity does not handle
        // the same value again.
        MiddleActivity.validateParams(middleType, middleValue, this);
        // Only middleType is reset here; middleValue keeps its value.
        middleType = null;

        // 处理极光推送消息
        handleJpushBanner();
        // 清除即时通讯页面记录
        clearTimPage();

        // A failure is ignored. On success, the zip from the response is downloaded and unpacked
        // through WebLocalManager.
        new UpdateWebLocalRequest().requestUpdateWebLocal(this, new UpdateWebLocalRequest.UpdateWebLocalCallback() {
            @Override
            public void onFailure() {
            }

            @Override
            public void onData(UpdateWebLocalBean updateWebLocalBean) {
                WebLocalManager.downloadAndUnzipPage(HomePageActivity.this, updateWebLocalBean.data.zip);
            }
        });

        // Registers the WeWork share API with this activity as context.
        WeworkShareManager.registerWwApi(this);
    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Binding happens before setupTabLayout, which dereferences commonTabLayout without a null
        // check.
        commonTabLayout = ViewFinder.findView(rootView, R.id.commonTabLayout);

        // With no role, the user is logged out and quick login is shown, but the method still goes
        // on to build tabs.
        if (TextUtils.isEmpty(RoleAppManager.getRole())) {
            LogoutHelper.logout(getContext());
            LoginManager.getInstance().showQuickLogin(getContext());
        }

        // The cached role is derived only when it is empty, so later role changes do not overwrite
        // it. For example, role "perform" caches "1" and any other role, including empty, caches
        // "2". Every later role check in this class reads the cached value.
        if (TextUtils.isEmpty(RoleAppManager.getCachedRole())) {
            if ("perform".equals(RoleAppManager.getRole())) {
                //服务商角色
                RoleAppManager.saveRole("1");

            } else {
                //自身
                RoleAppManager.saveRole("2");

            }
        }

        // 初始化Tab
        setupTabLayout();
        // From here the @Subscribe handlers below start receiving events.
        setEventBusEnabled(true);
        // initLocalPages runs on a plain background thread, off the main thread, with no
        // completion callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                WebLocalManager.initLocalPages(HomePageActivity.this);
            }
        }).start();
    }

    @Override
    public void loadData() {
        super.loadData();

        // Dark status-bar text; the tab listener reapplies this on most tab switches.
        statusBar.statusBarDarkFont(true).init();

        // 在后台线程发送
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getInstance can return null here, so the saved report is sent only when a
                // handler exists. This runs on its own thread.
                CrashHandler crashHandler = CrashHandler.getInstance();
                if (crashHandler != null) {
                    crashHandler.sendSavedReport();
                }
            }
        }).start();


        // 检查首页广告
        checkHomeAd();

        // 检查版本更新
        UpgradeManager.checkUpgradeWithListener(this, false, new UpgradeDialog.UpgradeListener() {
            // Logs the upgrade dialog outcome. The int values are turned into strings because
            // DataEventParams takes string values.
            @Override
            public void onUpgrade(String currentVersion, int isForcedUpgrade, int clickCount) {
                DataEventParams dataEventParams = new DataEventParams();
                dataEventParams.putParams("current_version", currentVersion);
                dataEventParams.putParams("is_forced", isForcedUpgrade + "");
                dataEventParams.putParams("click_count", clickCount + "");
                DeviceTracker.trackEvent(getContext(), "dialog_upgrade", dataEventParams);
            }
        });
    }

    /**
     * Errors for the order-count request become a toast built from status and message; every other
     * request keeps the base handling.
     */
    @Override
    public void onRequestError(String name, int status, String message, BaseHaloBean baseHaloBean) {
        switch (name) {
            case REQUEST_ORDER_NEW_NUM_KEY:
                showErrorToast(status, message);
                break;
            default:
                super.onRequestError(name, status, message, baseHaloBean);
                break;
        }
    }

    /**
     * The base handler always runs first. For the order-count request, iRet "1" is read as a
     * result and any other iRet shows the server's info text as a toast.
     */
    @Override
    public void onNetworkError(String name, int status, String info, BaseHaloBean baseHaloBean) {
        super.onNetworkError(name, status, info, baseHaloBean);

        switch (name) {
            case REQUEST_ORDER_NEW_NUM_KEY:
                 if("1".equals(baseHaloBean.iRet)){
                     // The cast holds because requestOrderNewNum sets ProgressHomeBean as the bean
                     // class for this request name.
                     ProgressHomeData data = ((ProgressHomeBean) baseHaloBean).data;
                     if(data==null) return;
                     // Either missing piece stops the update silently, leaving the badge as it
                     // was.
                     if(commonTabLayout==null) return;
                      // A count of 0 hides the badge on tab 0. Any other count, for example 3,
                      // shows "3" on tab 0 with a small offset and a red background.
                      if(data.new_num==0){
                          commonTabLayout.hideMsg(0);
                      }else{
                          commonTabLayout.showMsg(0,data.new_num);
                          commonTabLayout.setMsgMargin(0, getResources().getDimension(R.dimen.dp_m_4), getResources().getDimension(R.dimen.dp_0_5));
                          MsgView msgView = commonTabLayout.getMsgView(0);
                          if (msgView != null) {
                              msgView.setBackgroundColor(Color.parseColor("#F75C6A"));
                          }
                      }

                 }else{
                     ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                 }

                break;
        }
    }

    /**
     * The stored page value is read and then cleared whether or not it was set, so each creation
     * of this screen starts with no stored page.
     */
    public final void clearTimPage() {
        String timPage = CacheManager.getInstance().getString(this, "tim_page");
        if (!TextUtils.isEmpty(timPage)) {
        }
        CacheManager.getInstance().putString(this, "tim_page", null);
    }

    /**
     * Launch helper. The slide transition is applied only when the caller is an Activity, since
     * overridePendingTransition belongs to Activity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HomePageActivity.class);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    /**
     * Exit needs two presses at most 2000 ms apart. For example, a press at 10000 ms with last 0
     * shows the toast and stores 10000; a press at 11500 ms (gap 1500) exits; a press at 12500 ms
     * (gap 2500) would show the toast again.
     */
    public void handleBackPress() {
        if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
            ToastUtil.showToastMsg(this, getString(R.string.exist_two_click));
            lastBackPressTime = System.currentTimeMillis();
        } else {
            // 执行父类方法 退出app
            super.onBackPressed();

            if (BridgeSwitch.isEnabled()) {
                // Done only when the bridge switch is on, after the exit call, to tell the
                // analytics agent the process is ending.
                MobclickAgent.onKillProcess(this);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The "background" tracking call and the release of the fragment list both come after the
        // base teardown.
        super.onDestroy();
        FragmentTracker.track(this, "background");

        if (tabFragments != null) {
            tabFragments.clear();
            tabFragments = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reapplies the saved index; the tab layout is updated only if it is already bound.
        super.onRestoreInstanceState(savedInstanceState);
        restoreSelectedIndex(savedInstanceState);
    }

    @Override
    public void onResume() {
        // Refreshes the order badge each time the screen returns to the foreground, within
        // requestOrderNewNum's role check.
        super.onResume();
        //请求订单消息数量
        requestOrderNewNum();

    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reselects the remembered tab when an existing instance receives a new intent.
        super.onNewIntent(intent);
        commonTabLayout.setCurrentTab(selectedTabIndex);
    }

    @Override
    public void onUserChanged() {
        super.onUserChanged();
    }

    /**
     * The index is written to outState before super, so the Bundle handed to the base class
     * already carries it.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // 记住当前Tab
        outState.putInt(PRV_SELECT_INDEX, selectedTabIndex);

        Bundle prvState = new Bundle();
        prvState.putInt(PRV_SELECT_INDEX, selectedTabIndex);

        super.onSaveInstanceState(outState);
    }

    public final void restoreStateIfNeeded(Bundle savedInstanceState) {
        // The Bundle is null on a fresh start, so the index then stays at its default of 0.
        if (savedInstanceState != null) {
            restoreSelectedIndex(savedInstanceState);
        }
    }

    public final void restoreSelectedIndex(Bundle savedInstanceState) {
        // getInt returns 0 when the key is missing, which selects the first tab.
        selectedTabIndex = savedInstanceState.getInt(PRV_SELECT_INDEX);
        if (commonTabLayout != null) {
            commonTabLayout.setCurrentTab(selectedTabIndex);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * Only the pair ("-1", "-1") triggers a badge refresh; all other id pairs are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(IdPairBean event) {
        if (event != null) {
            if ("-1".equals(event.firstId) && "-1".equals(event.secondId)) {
                requestOrderNewNum();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(RefreshOrderNumEvent event) {
        if (event != null) {
            requestOrderNewNum();
        }
    }

    /**
     * Only cached role "1" fetches the count, because only that tab set puts the badge on tab 0.
     * The response comes back to this activity as listener, under REQUEST_ORDER_NEW_NUM_KEY,
     * through onRequestError or onNetworkError.
     */
    public final void requestOrderNewNum() {
        if(!"1".equals(RoleAppManager.getCachedRole())) return;
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 mBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl((AppConfig.marketTravelOrderGroupNewMsgNumUrl))
                .setName(REQUEST_ORDER_NEW_NUM_KEY)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), mBuilder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FinishHomeEvent event) {
        // Lets other screens close the home screen through the event bus.
        finish();
    }

    /**
     * The entry and fragment lists must be filled before setTabData, which places the fragments in
     * R.id.fl_change.
     */
    public final void setupTabLayout() {
        initTabsAndFragments();

        commonTabLayout.setTabData(tabItems, this, R.id.fl_change, tabFragments);
        commonTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int newIndex) {
                // The index is stored before the switch, so it is current even for cases that do
                // nothing else.
                setSelectedTabIndex(HomePageActivity.this, newIndex);
                switch (newIndex) {
                    case 0:
                        // Tab 0 refreshes the order badge and announces the selection to
                        // subscribers.
                        EventBusHelper.getInstance().post(new RefreshOrderNumEvent());
                        EventBusHelper.getInstance().post(new FirstTabSelectedEvent());
                        statusBar.statusBarDarkFont(true).init();
                        break;
                    case 1:
                        statusBar.statusBarDarkFont(true).init();
                        break;
                    case 2:
                        statusBar.statusBarDarkFont(true).init();
                        break;
                    case 3:
                        // For role "1", index 3 just sets dark text. For other roles,
                        // refreshFragmentAt sets the status bar only when the list holds an added
                        // ExecutionTaskFragment; otherwise it stays unchanged.
                        if ("1".equals(RoleAppManager.getCachedRole())) {
                            statusBar.statusBarDarkFont(true).init();
                        } else {
                            //其他角色时工具的 index 是 3
                            refreshFragmentFromTab(HomePageActivity.this, 3);
                        }


                        break;
                    case 4:
                        statusBar.statusBarDarkFont(true).init();
                        break;
                }
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        // 设置当前选中的Tab
        commonTabLayout.setCurrentTab(selectedTabIndex);
    }

    /**
     * Returns the shared field array, not a copy, chosen by the same cached-role test as the
     * titles.
     */
    public final int[] getSelectedTabIcons() {
        int[] selectedIcons;
        if ("1".equals(RoleAppManager.getCachedRole())) {
            selectedIcons =   selectedTabIconsProgress;
        } else {
            selectedIcons = selectedTabIconsDefault;
        }
        return selectedIcons;
    }

    public final int[] getUnselectedTabIcons() {
        int[] unselectedIcons;
        if ("1".equals(RoleAppManager.getCachedRole())) {
            unselectedIcons = unselectedTabIconsProgress;
        } else {
            unselectedIcons = unselectedTabIconsOrder;
        }
        return unselectedIcons;
    }

    public final String[] getTabTitles() {
        String[] titles;
        if ("1".equals(RoleAppManager.getCachedRole())) {
            titles = tabTitlesProgress;
        } else {
            titles = tabTitlesDefault;
        }
        return titles;
    }

    /**
     * Static helper used from the anonymous listener to write the field.
     */
    public static void setSelectedTabIndex(HomePageActivity activity, int index) {
        activity.selectedTabIndex = index;
    }

    public static void refreshFragmentFromTab(HomePageActivity activity, int index) {
        activity.refreshFragmentAt(index);
    }

    /**
     * Acts only when index is 3 and stops at the first added ExecutionTaskFragment. Its hover
     * state chooses dark text when hovering and light text when not. Any other index leaves the
     * status bar as it is.
     */
    public final void refreshFragmentAt(int index) {
        for (Fragment fragment : tabFragments) {
            if (fragment instanceof ExecutionTaskFragment && fragment.isAdded() && index == 3) {

                //悬停判断
                if (((ExecutionTaskFragment) fragment).isHovering()) {
                    statusBar.statusBarDarkFont(true).init();
                } else {
                    statusBar.statusBarDarkFont(false).init();
                }
                break;
            }
        }
    }

    /**
     * A pending push target is opened only when its type is non-empty; the value may be empty.
     * Both keys are cleared afterwards, so it opens once.
     */
    public final void handleJpushBanner() {
        String jUrl = CacheManager.getInstance().getString(this, "jpush_type");
        String jValue = CacheManager.getInstance().getString(this, "jpush_value");
        if (!TextUtils.isEmpty(jUrl)) {
            BannerManager.openBanner(new BannerItem(jUrl, jValue), this);
            CacheManager.getInstance().putString(this, "jpush_type", null);
            CacheManager.getInstance().putString(this, "jpush_value", null);
        }
    }

    /**
     * Every title first gets an entry, then entries lose out to access checks by title. For
     * example, role "1" without calendar access gives Progress, Order, Tool, Data, with four
     * fragments in the same order.
     */
    public final void initTabsAndFragments() {
        tabItems.clear();
        // 初始化Tab数据并使用图标选择器
        for (int i = 0; i < getTabTitles().length; i++) {
            tabItems.add(new LabeledValue(getTabTitles()[i], getSelectedTabIcons()[i], getUnselectedTabIcons()[i]));
        }

        // 初始化Fragments
        tabFragments.clear();
        if ("1".equals(RoleAppManager.getCachedRole())) {


            if (RoleAppManager.canAccessProgress(getContext())) {
                tabFragments.add(HomeProgressFragment.newInstance());
            } else {
                // Removal matches the localized title text, so it must equal the string used when
                // the title array was built.
                removeTabByTitle(ResourceUtil.getStringValue(R.string.Progress));
            }


            // The order tab for role "1" needs both the session flag and order access; the default
            // role needs only access.
            if (LoginSession.isZhugeOrderEnabled() && RoleAppManager.canAccessOrder(getContext())) {
                tabFragments.add(PaymentStageFragment.newInstance());
            } else {
                removeTabByTitle(ResourceUtil.getStringValue(R.string.Order));
            }

            if (RoleAppManager.canAccessCalendar(getContext())) {
                tabFragments.add(HomeCalendarFragment3.newInstance());
            } else {
                removeTabByTitle(ResourceUtil.getStringValue(R.string.Calendar));
            }


        } else {


            if (RoleAppManager.canAccessOrder(getContext())) {
                tabFragments.add(PaymentStageFragment.newInstance());
            } else {
                removeTabByTitle(ResourceUtil.getStringValue(R.string.Order));
            }

            if (RoleAppManager.canAccessChannel(getContext())) {
                tabFragments.add(ChannelFragment.newInstance());
            } else {
                removeTabByTitle(ResourceUtil.getStringValue(R.string.Channel));
            }

            if (RoleAppManager.canAccessSale(getContext())) {
                tabFragments.add(SaleHomeFragment.newInstance());
            } else {
                removeTabByTitle(ResourceUtil.getStringValue(R.string.Sale));
            }
        }


        // Tool and Data are checked for both roles and always come last in the list.
        if (RoleAppManager.canAccessTool(getContext())) {
            tabFragments.add(HomeToolFragment.newInstance());
        } else {
            removeTabByTitle(ResourceUtil.getStringValue(R.string.Tool));
        }

        if (RoleAppManager.canAccessStatistics(getContext())) {
            tabFragments.add(StatisticsFragment.newInstance());
        } else {
            removeTabByTitle(ResourceUtil.getStringValue(R.string.Data));
        }
    }

    /**
     * Removing through the iterator avoids a ConcurrentModificationException. Every entry with an
     * equal title is removed, and a missing title changes nothing.
     */
    public final void removeTabByTitle(String title) {
        for (Iterator<CustomTabEntity> iterator = tabItems.iterator(); iterator.hasNext(); ) {
            CustomTabEntity tabItem = iterator.next();
            if (TextUtils.equals(title, tabItem.getTabTitle())) {
                iterator.remove(); // 安全删除
            }
        }
    }


    public final void checkHomeAd() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date as "yyyy-MM-dd" is compared with the date stored under "home_ad".
        String current_date = df.format(new Date());
        Logger.log("requestAd",current_date);

        String lastRequestDate = CacheManager.getInstance().getString(getContext(), "home_ad");

        Logger.log("requestAd",current_date + "===" + lastRequestDate);

        // 每天只请求一次
        if (!current_date.equals(lastRequestDate)) {

            new StartPageRequest().requestStartPage(getContext(), new StartPageRequest.StartPageCallback() {
                @Override
                public void onFailure() {

                }

                @Override
                public void onData(StartPageData data) {
                    // A status of "0" means no ad is shown; any other status shows it.
                    if (!"0".equals(data.status)) {
                        showHomeAd(data);
                    }
                }
            });
        }
    }

    public void showHomeAd(StartPageData startPageData) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // The date is saved before the dialog opens, which marks the ad as shown for today.
        CacheManager.getInstance().putString(getContext(), "home_ad", df.format(new Date()));
        new HomeAdDialog(getContext(), new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // A click opens the ad image in the photo viewer as a one-item list starting at
                // index 0.
                List<String> strings = new ArrayList<>();
                strings.add(startPageData.src);
                HLPhotoViewActivity.startLong(getContext(), strings, 0, true, true);
            }
        }).withAnimation(R.style.dialog_slide_in_from_bottom).
                withCancelable(true).
                withCanceledOnTouchOutside(true).
                withGravity(Gravity.CENTER).
                withDimBehind(true).
                withWidth(ListPopupWindow.MATCH_PARENT).
                withHeight(ListPopupWindow.WRAP_CONTENT).
                showDialog();
    }

    /**
     * 请求相关权限
     **/
    private void requestLocationPermission() {
        // Calls within 1000 ms of a previous fast-click check return without requesting.
        if (ClickUtil.isFastClick(1000)) {
            return;
        }
        // Asks for fine and coarse location through the strict interceptor. Both outcomes are only
        // logged, with no follow-up action.
        XXPermissions.with(this)
                .permission(Permission.ACCESS_FINE_LOCATION, Permission.ACCESS_COARSE_LOCATION)
                .interceptor(new StrictPermissionInterceptor())
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean all) {
                        Logger.log("permission", "location:授权定位权限");
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean never) {
                        Logger.log("permission", "location:拒绝定位权限1");
                    }
                });

    }
}
