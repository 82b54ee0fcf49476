/*
 * Runs a step-by-step order clock-in screen. It loads the order's steps from a cache entry keyed
 * by the travel order id, moves steps flagged hidden into a map keyed by position, and builds one
 * pager page and tab per visible step. Index-change events move the flow. The activity switches
 * pages, offers a skip button, and when the index reaches the visible step count it restores the
 * hidden steps, sends all steps with the device location, and removes the hidden steps again.
 * Server replies reach onRequestResult by tag, and several handlers reload orderSelectItem from
 * the cache entry rather than keep the in-memory copy.
 */
package com.peltebex.halozhuge.clockin;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.baidu.location.BDLocation;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.clockin.alitts.TTSHelper;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInSuccessDialog;
import com.peltebex.halozhuge.clockin.view.CustomViewPager;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DialogHelper;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import bus.EventBusHelper;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import http.HttpClient;
import app.config4.UserInfoStore;

import app.callback.DialogButtonListener;

import resource.ResUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import library.util.JsonUtils;

import com.peltebex.halozhuge.manager.BDLocationManager;

import cache.CacheStore;

import listener.OnViewClickListener;

import event.ClockInDataErrorEvent;
import event.ClockInRefreshEvent;
import app.bean.IndexBean;
import event.StepsUploadEvent;

import report.BugReporter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;

import log.Logger;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import fragment.ClockInStepFragmentFactory;
import ui.OrderClockInStepFragment;

@Deprecated
public class OrderClockInActivityV4 extends HaloBaseHttpAppActivity {

    /**
     * Request tags. onRequestResult switches on them, so the tag given to a request decides which
     * branch handles its reply.
     */
    public static final String clockInPostDataTag = "REQUEST_CLOCKIN_POST_DATA";
    public static final String encourageTag = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String performLocationTag = "REQUEST_CLOCKIN_PERFORM_LOCATION";

    public static final String stepsUploadTag = "REQUEST_STEPS_UPLOAD";

    public MagicIndicator magicIndicator;
    public CustomViewPager viewPager;
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;
    /**
     * Titles are just step positions as strings ("0", "1", ...), and their count is what the
     * navigator adapter reports as its tab count.
     */
    public ArrayList<String> tabTitles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    /**
     * Key of the cache entry that holds this order as JSON. It is read from the "travel_order_id"
     * intent extra.
     */
    public String travelOrderId;
    /**
     * Working copy of the order. After setupTabs its steps list holds only the visible steps. It
     * is reloaded from the cache in many places, so a change must be written back to the cache to
     * survive.
     */
    public OrderSelectItem orderSelectItem;
    // Hidden steps keyed by their original position in the step list
    public Map<Integer, OrderSelectItem.StepsItem> hiddenSteps;
    /**
     * Full step list including hidden ones, filled in setupTabs. When it is longer than
     * orderSelectItem.steps, the hidden steps are out of the working list, and restoreHiddenSteps
     * must run before sending.
     */
    public List<OrderSelectItem.StepsItem> steps = new ArrayList<>();
    /**
     * Position of the step the pager shows. Tab colouring compares against it when a tab is
     * deselected.
     */
    public int currentIndex;
    /**
     * Target index from the last index-change event. A value equal to the visible step count means
     * the flow is finished.
     */
    public int nextIndex;

    public String isNext;
    public LinearLayout successLayout;
    public TextView successText;
    public View topView;
    /**
     * Last usable location, set by requestLocation, setCurrentLocation or an event's up_location.
     * Its coordinates and address go into the clock-in requests.
     */
    public BDLocation currentLocation;


    /**
     * Created in initView, and again lazily in the encouragement reply, because onDestroy sets it
     * to null.
     */
    public TTSHelper ttsHelper;

    /**
     * The upload event this activity posted itself. It is kept so the StepsUploadEvent subscriber
     * can recognise and ignore it.
     */
    private StepsUploadEvent ownUploadEvent;

    /**
     * Only the travel order id goes into the intent. The screen finds its steps in the cache entry
     * under that id, and without that entry setupTabs shows the empty state.
     */
    public static void start(Context context, OrderSelectItem orderSelectItem, String travelOrderId) {
        Intent intent = new Intent(context, OrderClockInActivityV4.class);
        intent.putExtra("travel_order_id", travelOrderId);
        ActivityNavigator.start(context, intent, true);
    }

    @Override
    public void onRequestResult(String tag, int status, String note, BaseHaloBean bean) {
        super.onRequestResult(tag, status, note, bean);
        switch (tag) {
            case clockInPostDataTag:
                hideLoading();
                // On success the encouragement request goes out and the cached order is blanked,
                // so initView on a later open finds an empty entry and leaves orderSelectItem
                // null. The dialog shows data.total, or "0" when data is missing.
                if ("1".equals(bean.iRet)) {
                    requestEncourage();
                    OrderClockInSuccessBean orderClockInSuccessBean = (OrderClockInSuccessBean) bean;
                    CacheStore.getInstance().putString(travelOrderId, "");
                    showSuccessDialog(orderClockInSuccessBean.data != null ? orderClockInSuccessBean.data.total : "0");
                } else {
                    ToastUtil.show(bean.info);
                    // Besides the toast, a failure is announced on the bus as
                    // ClockInDataErrorEvent.
                    EventBusHelper.getInstance().post(new ClockInDataErrorEvent());
                }
                break;
            case performLocationTag:
                hideLoading();
                // A location clock-in needs both iRet "1" and data.status "1". Only then is the
                // order reloaded from the cache with every step marked played.
                if ("1".equals(bean.iRet)) {
                    OrderClockInSuccessBean orderClockInSuccessBean = (OrderClockInSuccessBean) bean;
                    if (orderClockInSuccessBean.data != null && "1".equals(orderClockInSuccessBean.data.status)) {
                        refreshOrderFromStorage();
                    } else {
                        ToastUtil.show(bean.info);
                    }
                } else {
                    ToastUtil.show(bean.info);
                }
                break;
            case encourageTag:
                // No hideLoading here, because requestEncourage never shows loading. The text is
                // spoken only when it is non-empty.
                if ("1".equals(bean.iRet)) {
                    OrderClockInSuccessBean orderClockInSuccessBean = (OrderClockInSuccessBean) bean;
                    if (orderClockInSuccessBean.data != null && !TextUtils.isEmpty(orderClockInSuccessBean.data.text)) {
                        // ttsHelper may be null after onDestroy, so it is recreated before
                        // speaking.
                        if (ttsHelper == null) {
                            ttsHelper = new TTSHelper();
                        }
                        // Only speech errors reach the user. Start and completion callbacks do
                        // nothing.
                        ttsHelper.speak(this, orderClockInSuccessBean.data.text, new TTSHelper.TtsCallback() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onComplete() {

                            }

                            @Override
                            public void onError(String error) {
                                ToastUtil.show(error);
                            }
                        });
                    }
                }
                break;
            case stepsUploadTag:
                hideLoading();
                // The upload reply shows its info whatever iRet is.
                ToastUtil.show(bean.info);
                break;
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in);
    }

    @Override
    public void initData() {
        // Builds the pager first and then starts a location request whose result is only shown and
        // logged.
        super.initData();
        setupTabs();
        startLocationWatch();
    }

    @Override
    public void initView() {
        super.initView();

        // Lets the onChangeEvent methods receive OrderClockInIndexChangeEvent and
        // StepsUploadEvent.
        setEventBusEnabled(true);

        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        successLayout = findViewById(R.id.ll_success);
        successText = findViewById(R.id.tv_clock_in_success);
        topView = findViewById(R.id.view_top);
        // Sizes the top spacer to the status bar height so content starts below it.
        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setTitleText(ResUtils.getString(R.string.Order_clocking));

        if (getIntent() != null) {
            travelOrderId = getIntent().getStringExtra("travel_order_id");
        }

        // The order comes only from the cache entry. When the entry is empty, orderSelectItem
        // stays null and setupTabs shows the empty state.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        }

        if (orderSelectItem != null) {
            // Replaces the default title with the order's own title once the order is loaded.
            setTitleText(orderSelectItem.title);
        }

        // The empty listener makes the success overlay clickable, so taps on it are consumed
        // instead of reaching the views behind it.
        successLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

            }
        });

        successText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });

        // The title bar back button runs the same image check as handleBackPressed.
        topBarBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                getEmptyAction(OrderClockInActivityV4.this);
            }
        });

        ttsHelper = new TTSHelper();
    }

    // Asks for confirmation before leaving when a step already has an image
    public final void handleBackPressed() {
        // Scans only the visible steps. The first non-empty image stops the loop and turns leaving
        // into a confirm dialog, where only the confirm button finishes the activity.
        boolean isExit = true;
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
            for (OrderSelectItem.StepsItem item : orderSelectItem.steps) {
                if (!TextUtils.isEmpty(item.image)) {
                    isExit = false;
                    break;
                }
            }
        }
        if (isExit) {
            finish();
        } else {
            DialogHelper.create(this, "提示", "您的图片尚未提交，是否确认退出页面？", "取消", "确认", new DialogButtonListener() {
                @Override
                public void onConfirm(CommonTextDialog dialog) {
                    dialog.dismissDialog();
                    finish();
                }

                @Override
                public void onCancel(CommonTextDialog dialog) {
                    dialog.dismissDialog();
                }
            }).showDialog();
        }
    }

    public final void setupTabs() {
        // Needs both orderSelectItem and travelOrderId from initView. If either is missing, the
        // empty state shows and no pager is built.
        if (orderSelectItem == null || TextUtils.isEmpty(travelOrderId)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // A non-empty cached entry replaces the current object. An empty entry is seeded from the
        // in-memory order so later reloads find it.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        } else {
            CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        }
        Logger.debug("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem));
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // Clearing all three lists lets the method run again without duplicated tabs, pages or
        // steps.
        tabTitles.clear();
        fragments.clear();
        steps.clear();
        steps.addAll(orderSelectItem.steps);

        List<OrderSelectItem.StepsItem> notHiddenSteps = new ArrayList<>();
        // Example: steps A, B, C where only B has is_hide "1" give notHiddenSteps [A, C] and
        // hiddenSteps {1: B}, while steps keeps all three.
        for (int j = 0; j < steps.size(); j++) {
            if (!TextUtils.equals("1", steps.get(j).is_hide)) {
                Logger.info("打卡步骤数---" + j);
                notHiddenSteps.add(steps.get(j));
            } else {
                Logger.info("打卡步骤数---" + j + "-is_hide-" + steps.get(j).is_hide);
                if (hiddenSteps == null) {
                    hiddenSteps = new HashMap<>();
                }
                hiddenSteps.put(j, steps.get(j));
            }

        }


        // The working list and the cache entry now hold only visible steps, so every later cache
        // reload uses the same indices as the pager.
        orderSelectItem.steps.clear();
        orderSelectItem.steps.addAll(notHiddenSteps);
        CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        // Sets the skip button for the first page before any index-change event arrives.
        updateSkipButton(0);

        Logger.info("总的打卡步骤数---" + steps.size());
        Logger.info("非隐藏的打卡步骤数---" + notHiddenSteps.size());
        Logger.info("非隐藏的打卡步骤数---" + orderSelectItem.steps.size());
        // One tab and one page per visible step, in the same order, so pager position i is step i
        // of orderSelectItem.steps. Steps with action "survey_pages" get OrderClockInStepFragment.
        // The rest come from the factory with currentLocation as it is at this moment.
        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            tabTitles.add(String.valueOf(i));
            if ("survey_pages".equals(orderSelectItem.steps.get(i).action)) {
                fragments.add(OrderClockInStepFragment.newInstance(i, travelOrderId));
            } else {
                fragments.add(ClockInStepFragmentFactory.create(currentLocation, i, travelOrderId));
            }
        }
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabTitles, fragments);
        viewPager.setAdapter(pagerAdapter);

        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                final CommonPagerTitleView view = new CommonPagerTitleView(context);
                view.setContentView(R.layout.item_order_clock_in_tab);
                final TextView titleText = (TextView) view.findViewById(R.id.tv_tab_title);

                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                // Only the first tab gets a left margin and every tab gets a right one, so
                // neighbouring tabs are separated by a single margin.
                if (index == 0) {
                    lp.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                }
                lp.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);

                view.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Steps after the current one are shown as not yet reached
                        if (index > currentIndex) {
                            titleText.setBackgroundResource(R.color.d0d5dd);
                        }
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // A selected tab turns blue and stays blue once passed, because
                        // onDeselected only greys tabs after currentIndex.
                        titleText.setBackgroundResource(R.color.a0C8EFF);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {

                    }
                });

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.debug("index", "index" + index);
                    }
                });

                return view;
            }

            @Override
            public int getCount() {
                // The tab count follows tabTitles, which setupTabs fills to match the fragments
                // list.
                return tabTitles == null ? 0 : tabTitles.size();
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator is drawn under the tabs. Selection shows only through the title
                // background.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and page-selection callbacks to the indicator, which
        // drives the tab colour listeners above.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    // Puts the hidden steps back at their original positions in the in-memory order
    public final void restoreHiddenSteps() {
        Logger.info("-key-" + orderSelectItem.steps.size());
        // Keys are inserted in ascending order, which the TreeMap copy guarantees and a HashMap
        // does not. Each insert then lands at its original index because all smaller positions are
        // already filled. Example: [A, C] with {1: B} becomes [A, B, C], and [B] with {0: A, 2: C}
        // becomes [A, B] and then [A, B, C]. A second run would insert duplicates, so callers
        // first check that steps is longer than the working list.
        for (Integer key : new TreeMap<>(hiddenSteps).keySet()) {
            OrderSelectItem.StepsItem item = hiddenSteps.get(key);
            orderSelectItem.steps.add(key, item);
            Logger.info("-key-" + key);
            Logger.info("-key-id" + item.id);
            Logger.info("-key-title" + item.title);
            Logger.info("-key-image" + item.image);
        }
        Logger.info("-key-" + orderSelectItem.steps.size());
    }

    public final void requestEncourage() {
        // Carries only the "encourage" URL part. Its reply is handled under encourageTag, where
        // any returned text is spoken.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("encourage")
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestCode(2001)
                .url(ApiUrls.CLOCK_IN_URL)
                .tag(encourageTag)
                .responseClass(OrderClockInSuccessBean.class)
                .params(entity);
        HttpClient.request(getRequestContext(), builder);
    }

    public final void performLocationClockIn() {
        // A location counts as usable only when it has a location description or an address
        // string. Otherwise a fresh location is requested with type "0", whose success calls this
        // method again.
        if (currentLocation == null || (TextUtils.isEmpty(currentLocation.getLocationDescribe()) && TextUtils.isEmpty(currentLocation.getAddrStr()))) {
            ToastUtil.show(ResUtils.getString(R.string.Request_location_information_again));
            requestLocation("0");
            return;
        }
        // Loading stays visible until the reply under performLocationTag hides it.
        showLoading();
        // Coordinates are sent as decimal strings built by concatenation, next to the order's
        // chance_id.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("lng", currentLocation.getLongitude() + "")
                .add("lat", currentLocation.getLatitude() + "")
                .build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestCode(2002)
                .url(ApiUrls.CLOCK_IN_LOCATION_URL)
                .tag(performLocationTag)
                .responseClass(OrderClockInSuccessBean.class)
                .params(entity);
        HttpClient.request(getRequestContext(), builder);
    }

    // clockType "1" submits the clock-in data after locating, anything else clocks in by location
    public final void requestLocation(final String clockType) {
        // Each call starts its own request on the shared BDLocationManager, and the callback
        // decides what follows: submitting, clocking in by location, or stopping with a message.
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationError(BDLocation location) {
                // Errors hide loading and show a message for a null result or one of three known
                // location types. Any other error type ends without a message.
                hideLoading();
                if (location == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                } else {
                    if (location.getLocType() == BDLocation.TypeServerError) {
                        ToastUtil.show("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        ToastUtil.show("网络不同导致定位失败，请检查网络是否通畅");
                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        ToastUtil.show("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                }
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                // Applies the same usability rule as performLocationClockIn. A location with
                // neither description nor address is rejected, reported on a separate thread, and
                // not retried.
                if (null == location || TextUtils.isEmpty(location.getLocationDescribe()) && TextUtils.isEmpty(location.getAddrStr())) {

                    ToastUtil.show("位置信息为空，请检查定位设置或者网络状态，稍后重试");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            String reportLog = "【打卡模块】\n定位异常";
                            BugReporter.getInstance().report(reportLog);
                        }
                    }).start();
                    hideLoading();
                    return;
                }

                // Stored before branching, so submitClockInData and performLocationClockIn read
                // the fresh coordinates.
                currentLocation = location;

                if ("1".equals(clockType)) {
                    submitClockInData();
                } else {
                    performLocationClockIn();
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }

    public final void submitClockInData() {
        // Rebuilds the order from the cache entry first, so what is cached at this moment is what
        // gets sent. With no cached steps the screen shows a message and closes.
        if (!TextUtils.isEmpty(travelOrderId) && !TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        }
        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            ToastUtil.show(ResUtils.getString(R.string.Local_data_exception));
            finish();
            return;
        }
        // The cache holds only visible steps, so a full list longer than it means the hidden steps
        // must go back in before serializing.
        if (steps.size() > orderSelectItem.steps.size()) {
            restoreHiddenSteps();
        }
        showLoading();
        // The steps JSON is taken here, with hidden steps in place, before they are removed again
        // below.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem.steps))
                .build();
        // Removing the hidden entries afterwards returns the working list to the visible indices
        // that the pager and handleIndexChange rely on.
        if (hiddenSteps != null) {
            orderSelectItem.steps.removeAll(hiddenSteps.values());
        }
        // Location fields are optional, and without a location no coordinates are sent. The
        // address prefers the location description over the address string.
        if (currentLocation != null) {
            entity.add("lng", currentLocation.getLongitude() + "");
            entity.add("lat", currentLocation.getLatitude() + "");
            if (!TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
                entity.add("address", currentLocation.getLocationDescribe());
            } else if (!TextUtils.isEmpty(currentLocation.getAddrStr())) {
                entity.add("address", currentLocation.getAddrStr());
            }
        }
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestCode(2002)
                .url(ApiUrls.CLOCK_IN_URL)
                .tag(clockInPostDataTag)
                .responseClass(OrderClockInSuccessBean.class)
                .params(entity);
        HttpClient.request(getRequestContext(), builder);
    }

    public final void startLocationWatch() {
        // Only shows and logs the result. It does not set currentLocation; requestLocation,
        // setCurrentLocation and index-change events do that.
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationError(BDLocation location) {
                if (location == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                } else {
                    Logger.debug("OrderClockInActivity", "onLocationFailed:" + location.toString());
                }
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    ToastUtil.show("当前位置：" + location.getLocationDescribe());
                    Logger.info("当前位置：" + location.getLocationDescribe());
                    Logger.info("当前位置：" + location.getLongitude());
                    Logger.info("当前位置：" + location.getLongitude());
                }

            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }

    public final void uploadSteps() {
        // Keeps a reference to the event it posts so its own subscriber skips it. It then sends
        // the order with hidden steps restored and removes them again, like submitClockInData.
        // Unlike there, the steps parameter carries the whole order serialized, not just its step
        // list.
        ownUploadEvent = new StepsUploadEvent();
        EventBusHelper.getInstance().post(ownUploadEvent);
        if (steps.size() > orderSelectItem.steps.size()) {
            restoreHiddenSteps();
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("type", orderSelectItem.type)
                .add("order_type", orderSelectItem.order_type)
                .add("steps", JsonUtils.toJson(orderSelectItem))
                .build();
        if (hiddenSteps != null) {
            orderSelectItem.steps.removeAll(hiddenSteps.values());
        }
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this)
                .requestCode(2002)
                .url(ApiUrls.STEPS_UPLOAD_URL)
                .tag(stepsUploadTag)
                .responseClass(BaseHaloBean.class)
                .params(entity);
        HttpClient.send(getRequestContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        if (event != null) {
            nextIndex = event.index;
            isNext = event.is_next;
            handleIndexChange(event);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared location client used by the location requests.
        BDLocationManager.getInstance().stopClient();

        if (ttsHelper != null) {
            ttsHelper = null;
        }
    }

    // Marks every cached step as played and reloads the order from the cache
    public final void resetPlayState() {
        // When the cache is empty, the current object is written back unchanged. The final reload
        // leaves orderSelectItem as an object freshly decoded from the JSON just written.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                step.is_play = "1";
            }
        }

        CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
    }

    // Moving past the last step submits the data, otherwise the pager switches to the next step
    public final void handleIndexChange(OrderClockInIndexChangeEvent event) {
        Logger.debug("check_location", "-currentIndex-" + currentIndex);
        Logger.debug("check_location", "-nextIndex-" + nextIndex);

        // Example with three visible steps: nextIndex 3 submits, carrying the event's up_location
        // when it has one. nextIndex 0 to 2 switches pages, and -1 or below does nothing.
        if (nextIndex == orderSelectItem.steps.size()) {
            if (event.up_location != null) {
                currentLocation = event.up_location;
            }
            submitClockInData();
        } else if (nextIndex > -1) {
            // The reload marks every cached step as played. currentIndex is updated before
            // setCurrentItem, so the tab deselect callbacks compare against the new position.
            refreshOrderFromStorage();
            currentIndex = nextIndex;
            OrderSelectItem.StepsItem steps = orderSelectItem.steps.get(currentIndex);
            // Only a step whose limit_time has a time that is non-empty and not "0" announces its
            // index via IndexBean.
            if (steps != null && steps.limit_time != null && !TextUtils.isEmpty(steps.limit_time.time) && !steps.limit_time.time.equals("0")) {
                EventBusHelper.getInstance().post(new IndexBean(nextIndex));
            }
            viewPager.setCurrentItem(nextIndex);
            updateSkipButton(nextIndex);
        }
    }

    public final void refreshOrderFromStorage() {
        // The first read is replaced by resetPlayState, which reads the cache again, marks all
        // steps played and rewrites the entry.
        Logger.debug("clock", nextIndex);
        Logger.debug("clock", viewPager.getCurrentItem());
        orderSelectItem = JsonUtils.fromJson(
                CacheStore.getInstance().getString(travelOrderId, ""),
                OrderSelectItem.class
        );
        resetPlayState();
    }

    public final void copyStepFields(OrderSelectItem.StepsItem target, OrderSelectItem.StepsItem source) {
        // Copies a step's entered state onto another step. image, submit_time, select_item,
        // survey_item, select_value and location overwrite only when the source has a value, so a
        // blank source keeps the target's data. The other fields are copied as they are, nulls
        // included.
        target.file = source.file;
        if (!TextUtils.isEmpty(source.image)) {
            target.image = source.image;
        }
        target.width = source.width;
        target.height = source.height;
        if (!TextUtils.isEmpty(source.submit_time)) {
            target.submit_time = source.submit_time;
        }
        target.is_jump = source.is_jump;
        target.delivery_time = source.delivery_time;
        if (!CollectionUtils.isEmpty(source.select_item)) {
            target.select_item = source.select_item;
        }
        if (!CollectionUtils.isEmpty(source.survey_item)) {
            target.survey_item = source.survey_item;
        }
        if (source.select_value != null) {
            target.select_value = source.select_value;
        }
        target.is_play = source.is_play;
        target.local_select_name = source.local_select_name;
        target.local_select_item = source.local_select_item;
        target.local_select_order = source.local_select_order;
        target.is_showed_hint = source.is_showed_hint;
        target.proof = source.proof;
        target.limit_time = source.limit_time;
        if (source.location != null) {
            target.location = source.location;
        }
    }

    /**
     * These static accessors give other classes a route to this activity's state and actions. Each
     * reads, writes or forwards to the given instance.
     */
    public static int getCurrentIndex(OrderClockInActivityV4 activity) {
        return activity.currentIndex;
    }

    public static ArrayList getTabTitles(OrderClockInActivityV4 activity) {
        return activity.tabTitles;
    }

    public static OrderSelectItem getOrderSelectItem(OrderClockInActivityV4 activity) {
        return activity.orderSelectItem;
    }

    public static void setCurrentLocation(OrderClockInActivityV4 activity, BDLocation location) {
        activity.currentLocation = location;
    }

    /**
     * Runs the back-press image check, the same path as the title bar back button.
     */
    public static void getEmptyAction(OrderClockInActivityV4 activity) {
        activity.handleBackPressed();
    }

    public static void performLocationStatic(OrderClockInActivityV4 activity) {
        activity.performLocationClockIn();
    }

    public static void submitStatic(OrderClockInActivityV4 activity) {
        activity.submitClockInData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StepsUploadEvent event) {
        // Reacts only to upload events posted elsewhere. uploadSteps posts an event itself, and
        // the identity check against ownUploadEvent keeps that event from triggering another
        // upload in an endless loop.
        if (event != null && event != ownUploadEvent) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            // After this restore the sizes match, so the same check inside uploadSteps skips a
            // second insert.
            if (steps.size() > orderSelectItem.steps.size()) {
                restoreHiddenSteps();
            }
            uploadSteps();
        }
    }

    // Shows the skip button in the title bar when the step at index may be skipped
    public final void updateSkipButton(final int index) {
        // The button is hidden at the start of each call, so a page without is_jump never keeps
        // the previous page's button. The bounds check also keeps an index past the last step from
        // showing it.
        topBarRightTitle.setVisibility(View.GONE);
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps) && index < orderSelectItem.steps.size()) {
            if ("1".equals(orderSelectItem.steps.get(index).is_jump)) {
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setEnabled(true);
                topBarRightTitle.setText(R.string.Skip);
                topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
                topBarRightTitle.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // Disabled while the dialog is open so repeated taps cannot stack dialogs.
                        // Both dialog buttons re-enable it.
                        topBarRightTitle.setEnabled(false);
                        DialogHelper.create(OrderClockInActivityV4.this, ResUtils.getString(R.string.Is_skip), orderSelectItem.steps.get(index).jump_tips, ResUtils.getString(R.string.Cancel), ResUtils.getString(R.string.OK), new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                topBarRightTitle.setEnabled(true);
                                dialog.dismissDialog();
                                if ("1".equals(orderSelectItem.steps.get(index).is_jump)) {
                                    // Skipping posts the next index on the bus, and this activity
                                    // receives it. From the last step, index + 1 equals the step
                                    // count and triggers submitClockInData; for example, skipping
                                    // step 2 of three posts 3.
                                    EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(index + 1, "0"));
                                }
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                topBarRightTitle.setEnabled(true);
                                dialog.dismissDialog();
                            }
                        }).showDialog();
                    }
                });
            }
        }
    }

    public final void showSuccessDialog(final String total) {
        // The refresh event goes out at once. The success dialog opens 2000 ms later through a
        // Handler bound to the calling thread's looper.
        EventBusHelper.getInstance().post(new ClockInRefreshEvent());
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClockInSuccessDialog.show(OrderClockInActivityV4.this, total, getAvatar(getRequestContext()));
            }
        }, 2000);
    }

    public String getAvatar(Context context) {
        // Reads the avatar from the stored user info, for the success dialog.
        return UserInfoStore.getUserInfo(context).avatar;
    }

    @Override
    public boolean isSlideBackEnabled() {
        // Returns false, turning off the slide-back gesture the base activity offers.
        return false;
    }

    @Override
    public void initParams() {
        super.initParams();
    }
}
