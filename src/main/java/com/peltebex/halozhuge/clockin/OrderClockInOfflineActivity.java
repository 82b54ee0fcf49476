/*
 * Runs a multi-step clock-in for one order. The order's steps are kept as JSON in CacheStore under
 * the order id and shown as one fragment page per step, with a tab strip above the pages. Steps
 * advance when an OrderClockInIndexChangeEvent arrives on the EventBus. Each index change moves
 * the pager, starts a countdown for timed steps and may request an encouragement text that
 * TTSHelper speaks. An index equal to the step count triggers submission, and network replies come
 * back through onRequestResult, routed by request tag. The cached JSON is reread before most
 * decisions rather than trusting the in-memory copy, and it is emptied after a successful
 * submission.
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

import app.config4.ActivityNavigator;
import http.ApiUrls;
import http.HttpClient;
import app.config4.UserInfoStore;

import app.callback.DialogButtonListener;

import resource.ResUtils;

import java.util.ArrayList;

import library.util.JsonUtils;

import com.peltebex.halozhuge.manager.BDLocationManager;

import cache.CacheStore;

import listener.OnViewClickListener;

import event.ClockInDataErrorEvent;
import event.ClockInRefreshEvent;
import app.bean.IndexBean;

import report.BugReporter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.toast.ToastUtil;

import log.Logger;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import fragment.ClockInStepFragmentFactory;

@Deprecated
public class OrderClockInOfflineActivity extends HaloBaseHttpAppActivity {

    /**
     * Tags sent with each request and matched in onRequestResult. Routing uses only the tag, so
     * the location check and the submission can share request code 2002.
     */
    public static final String REQUEST_PERFORM_LOCATION_KEY = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    public static final String REQUEST_ENCOURAGE_KEY = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String REQUEST_POST_DATA_KEY = "REQUEST_CLOCKIN_POST_DATA";
    public LinearLayout ll_success;
    public TextView tv_clock_in_success;
    public View view_top;

    /**
     * Latest location fix, set by locate or by an index-change event's up_location and read when
     * clocking in or submitting; logCurrentLocation never sets it.
     */
    public BDLocation mBDLocation;

    public MagicIndicator magicIndicator;
    public CustomViewPager viewPager;
    public CommonNavigator commonNavigator;
    public TabPagerAdapter adapter;

    /**
     * One entry per step. Each title holds only the step index as a string, and the tab views set
     * no text from it.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();

    public String travelOrderId;
    public OrderSelectItem orderSelectItem;
    /**
     * Index of the step last moved to by handleIndexChange; tab colouring leaves tabs at or below
     * it highlighted when they are deselected.
     */
    public int currentIndex;
    public String is_next;
    /**
     * Target index from the latest index-change event; playCurrentStep compares it with play_index
     * to decide whether to request encouragement.
     */
    public int nextIndex;
    public TTSHelper mTTSHelper;

    /**
     * @param orderSelectItem 本次订单项
     * @param travelOrderId   订单ID，同时作为本地缓存的键
     */
    public static void start(Context hlBaseActivity, OrderSelectItem orderSelectItem, String travelOrderId) {
        // Only the order id goes into the intent; orderSelectItem is written to the cache under
        // travelOrderId when nothing is cached yet. The screen reads it back in initView.
        if (orderSelectItem != null && !TextUtils.isEmpty(travelOrderId)
                && TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            // When a copy is already cached under this id, the passed item is ignored, so images
            // and flags stored on an earlier visit are kept.
            CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        }
        Intent intent =
                new Intent(hlBaseActivity, OrderClockInOfflineActivity.class);
        intent.putExtra("travel_order_id", travelOrderId);
        ActivityNavigator.startActivity(hlBaseActivity, intent, true);
    }

    @Override
    public void initData() {
        // loadSteps needs travelOrderId and orderSelectItem, which only initView fills in; if
        // either is still missing it shows the empty state instead of pages.
        super.initData();
        //初始化步骤数据
        loadSteps();
        //页面初始化时打印位置信息
        logCurrentLocation();
    }


    @Override
    public boolean isTitleBarEnabled() {
        return false;
    }

    @Override
    public void onResumeView() {
        super.onResumeView();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        ll_success = findViewById(R.id.ll_success);
        tv_clock_in_success = findViewById(R.id.tv_clock_in_success);


        view_top = findViewById(R.id.view_top);
        // The spacer takes the status bar height so the page content starts below the status bar.
        view_top.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        setTitle(ResUtils.getString(R.string.Order_clocking));
        //获取订单ID
        if (getIntent() != null) {
            travelOrderId = getIntent().getStringExtra("travel_order_id");
        }
        // When nothing is cached under the id, orderSelectItem stays null and loadSteps later
        // shows the empty state.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        }

        //设置打卡页面的标题
        if (orderSelectItem != null) {
            setTitle(orderSelectItem.title);
        }

        // Setting a listener makes the view clickable, so taps on it are consumed and not passed
        // on to its parent.
        ll_success.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

            }
        });
        tv_clock_in_success.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });
        // The top bar's back button goes through confirmExit, which asks before leaving only when
        // images are pending.
        topBarBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                confirmExit();
            }
        });

        mTTSHelper = new TTSHelper();
    }

    /**
     * 显示离开确认弹窗
     */
    public final void confirmExit() {
        // Leaves at once when no step has an image; one step with an image is enough to ask first.
        // The check uses the in-memory item, which is whatever was last loaded from the cache.
        boolean noPics = true;
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
            for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                if (!TextUtils.isEmpty(step.image)) {
                    noPics = false;
                    break;
                }
            }
        }

        if (noPics) {
            finish();
            return;
        }
        DialogHelper.create(
                this,
                "提示",
                "您的图片尚未提交，是否确认退出页面？",
                "取消", "确认",
                new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                        finish();
                    }

                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismissDialog();
                    }
                }
        ).showDialog();
    }


    public final void loadSteps() {
        // Both the item and the id must already be set, which means initView has run and found a
        // cached copy.
        if (orderSelectItem == null || TextUtils.isEmpty(travelOrderId)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        // The cached copy is preferred over the in-memory one; with no cache the current item is
        // written, so later rereads in this class find it.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        } else {
            CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        }

        Logger.d("orderSelectItem", "--" + JsonUtils.toJson(orderSelectItem));

        if (orderSelectItem == null || CollectionUtils.isEmpty(orderSelectItem.steps)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        //初始化跳过按钮状态
        updateSkipButton(0);

        // The lists are cleared so that a second call builds the pages again instead of appending
        // duplicates.
        titles.clear();
        fragments.clear();
        for (int i = 0; i < orderSelectItem.steps.size(); i++) {
            titles.add(String.valueOf(i));
            // Each fragment gets its step index, the order id and the location held at this
            // moment.
            fragments.add(ClockInStepFragmentFactory.newInstance(mBDLocation, i, travelOrderId));
        }
        adapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(adapter);
        // The off-screen limit equals the step count, so every step page stays alive while others
        // are shown; with 4 steps, all 4 fragments are kept.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_order_clock_in_tab);
                final TextView titleText = commonPagerTitleView.findViewById(R.id.tv_tab_title);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                // The first tab gets the dp_5 margin on both sides and every later tab only on its
                // right, so with 3 tabs the outer edges and each gap get one margin.
                if (index == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                } else {
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                }

                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        // The selected tab is marked only by its background colour.
                        titleText.setBackgroundResource(R.color.a0C8EFF);
                    }

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // A deselected tab turns grey only when it lies beyond currentIndex. With
                        // currentIndex 2, leaving tab 1 keeps it highlighted, while leaving tab 3
                        // greys it.
                        if (index > currentIndex) {
                            titleText.setBackgroundResource(R.color.d0d5dd);
                        }
                    }

                });
                // Tab taps only log the index; they do not change the page themselves.
                commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Logger.d("index", "index" + index);
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null means no indicator line is drawn under the tabs.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding keeps the tab selection in step with the pager's current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }


    /**
     * 请求鼓励语
     */
    public final void requestEncourage() {
        // Only the encourage url part is sent. The reply is handled under REQUEST_ENCOURAGE_KEY,
        // where a non-empty text is spoken aloud.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().
                addUrlPart("encourage").
                build();
        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(ApiUrls.CLOCK_IN_URL)
                .setTag(REQUEST_ENCOURAGE_KEY)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        HttpClient.send(getActivity(), httpRequestBuilder);
    }


    public final void requestLocationClockIn() {
        // A fix with neither a location description nor an address counts as missing. A new fix is
        // then requested with type "0", and its success handler calls this method again once the
        // address is non-empty.
        if (mBDLocation == null || (TextUtils.isEmpty(mBDLocation.getLocationDescribe()) && TextUtils.isEmpty(mBDLocation.getAddrStr()))) {
            ToastUtil.show(ResUtils.getString(R.string.Request_location_information_again));
            locate("0");
            return;
        }
        showLoading();
        // orderSelectItem must already be loaded, because chance_id is read without a check; the
        // coordinates are sent as decimal strings.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderSelectItem.chance_id)
                .add("lng", mBDLocation.getLongitude() + "")
                .add("lat", mBDLocation.getLatitude() + "")
                .build();
        HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(ApiUrls.CLOCK_IN_LOCATION_URL)
                .setTag(REQUEST_PERFORM_LOCATION_KEY)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        HttpClient.send(getActivity(), httpRequestBuilder);
    }

    public final void postClockInData() {
        // The cached copy replaces the in-memory item so the latest stored steps are the ones
        // checked and submitted.
        if (!TextUtils.isEmpty(travelOrderId)) {
            if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
                orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            }
        }
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
            //步骤完成校验
            for (int i = 0; i < orderSelectItem.steps.size(); i++) {
                OrderSelectItem.StepsItem step = orderSelectItem.steps.get(i);
                // A step blocks submission when it is a photograph or signature step, cannot be
                // skipped, has no image and has no countdown. For example, steps [recording,
                // photograph with no image and limit_time "0"] stop at index 1.
                boolean isNoLastStep = "photograph".equals(step.action) || "signature".equals(step.action);
                boolean isNoPass = !"1".equals(step.is_jump);
                boolean isNullImage = TextUtils.isEmpty(step.image);
                boolean isLimitTime = step.limit_time == null || TextUtils.isEmpty(step.limit_time.time) || "0".equals(step.limit_time.time);
                if (isNoLastStep && isNoPass && isNullImage && isLimitTime) {
                    // Posting the index event goes through onChangeEvent, which moves the pager to
                    // the incomplete step. Only the first such step is reported, and nothing is
                    // sent.
                    EventBus.getDefault().post(new OrderClockInIndexChangeEvent(i, "0"));
                    return;
                }
            }
            showLoading();
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add("chance_id", orderSelectItem.chance_id)
                    .add("type", orderSelectItem.type)
                    .add("order_type", orderSelectItem.order_type)
                    .add("steps", JsonUtils.toJson(orderSelectItem.steps))
                    .build();
            // Location fields are optional: with no fix the data is sent without them. The address
            // prefers the location description over the full address string.
            if (mBDLocation != null) {
                entity.add("lng", mBDLocation.getLongitude() + "");
                entity.add("lat", mBDLocation.getLatitude() + "");
                if (!TextUtils.isEmpty(mBDLocation.getLocationDescribe()))
                    entity.add("address", mBDLocation.getLocationDescribe());
                else if (!TextUtils.isEmpty(mBDLocation.getAddrStr()))
                    entity.add("address", mBDLocation.getAddrStr());
            }
            HttpRequest.HttpRequestBuilder httpRequestBuilder = new HttpRequest.HttpRequestBuilder()
                    .setContext(this)
                    .setRequestCode(2002)
                    .setUrl(ApiUrls.CLOCK_IN_URL)
                    .setTag(REQUEST_POST_DATA_KEY)
                    .setResponseClass(OrderClockInSuccessBean.class)
                    .setParams(entity);
            HttpClient.send(getActivity(), httpRequestBuilder);
        } else {
            // With no readable item or no steps, nothing is sent and subscribers receive
            // ClockInDataErrorEvent.
            EventBus.getDefault().post(new ClockInDataErrorEvent());
            ToastUtil.show(ResUtils.getString(R.string.Local_data_exception));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        // The subscription runs on the main thread, so handleIndexChange may touch the pager and
        // views; null events are ignored.
        if (event != null) {
            nextIndex = event.index;
            is_next = event.is_next;
            handleIndexChange(event);
        }
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String message, BaseHaloBean response) {
        super.onRequestResult(tag, requestCode, message, response);
        // Each request set OrderClockInSuccessBean as its response class, which is why the casts
        // below are made.
        switch (tag) {
            case REQUEST_ENCOURAGE_KEY:
                if ("1".equals(response.iRet)) {
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) response;
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.text)) {
                        // The helper is recreated when it is null, for example after onDestroy has
                        // dropped it.
                        if (mTTSHelper == null) {
                            mTTSHelper = new TTSHelper();
                        }
                        mTTSHelper.speak(this, bean.data.text, new TTSHelper.TtsCallback() {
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

            case REQUEST_PERFORM_LOCATION_KEY:
                hideLoading();
                if ("1".equals(response.iRet)) {
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) response;
                    if (bean.data != null && "1".equals(bean.data.status)) {
                        // A confirmed location check is treated like finishing a step, so
                        // playCurrentStep may request encouragement. The return skips the break
                        // with the same effect.
                        playCurrentStep();
                        return;
                    } else {
                        ToastUtil.show(response.info);
                    }
                } else {
                    ToastUtil.show(response.info);
                }
                break;
            case REQUEST_POST_DATA_KEY:
                hideLoading();
                if ("1".equals(response.iRet)) {
                    // Encouragement is requested, then the cache is set to an empty string. start
                    // and loadSteps treat that as nothing cached, so the next start writes a fresh
                    // copy.
                    requestEncourage();
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) response;
                    //清空缓存
                    CacheStore.getInstance().putString(travelOrderId, "");

                    // total falls back to "0" only when data itself is null.
                    String total = bean.data != null ? bean.data.total : "0";
                    //显示打卡成功弹窗
                    showSuccessDialog(total);
                } else {
                    ToastUtil.show(response.info);
                    EventBus.getDefault().post(new ClockInDataErrorEvent());
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The location client belongs to the BDLocationManager singleton and is stopped when the
        // screen is destroyed; the TTS helper is only dereferenced, with no stop call.
        BDLocationManager.getInstance().stopClient();
        if (mTTSHelper != null)
            mTTSHelper = null;
    }

    /**
     * 根据当前的index和修改后的index执行相关逻辑语句，完成处理指针变化的业务
     */
    public final void handleIndexChange(OrderClockInIndexChangeEvent event) {
        Logger.d("check_location", "-currentIndex-" + currentIndex);
        Logger.d("check_location", "-nextIndex-" + nextIndex);

        /* ********** 完成项目 ********** */
        if (nextIndex == orderSelectItem.steps.size()) {
            if (event.up_location != null) {
                mBDLocation = event.up_location;
            }
            postClockInData();
            return;
        }
        // Negative indexes are ignored. playCurrentStep must run before currentIndex and the pager
        // change, because it reads the pager's current item, which is still the step just
        // finished.
        if (nextIndex > -1) {
            /* ********** 完成一项，倒计时结束或是跳过 ********** */
            playCurrentStep();
            currentIndex = nextIndex;

            /* ********** 自动跳转 ********** */

            //处理需要手动开启倒计时的步骤
            OrderSelectItem.StepsItem item = orderSelectItem.steps.get(nextIndex);
            // Only steps with a non-empty, non-"0" limit_time get an IndexBean that starts
            // their countdown.
            if (item != null && item.limit_time != null && !TextUtils.isEmpty(item.limit_time.time) && !"0".equals(item.limit_time.time)) {
                //开始执行倒计时
                EventBus.getDefault().post(new IndexBean(nextIndex));
            }

            // The pager moves after the countdown event is posted, and the skip button is then
            // rebuilt for the new step.
            viewPager.setCurrentItem(nextIndex);

            updateSkipButton(nextIndex);
        }
    }

    /**
     * 播放当前完成的条目 ttsText
     */
    public final void playCurrentStep() {
        // The item is reloaded from the cache and the page still showing is examined. steps.get
        // throws if the cache is empty or the index is out of range.
        Logger.d("clock", nextIndex);
        Logger.d("clock", viewPager.getCurrentItem());
        //重新获取步骤数据
        orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
        OrderSelectItem.StepsItem stepsItem = orderSelectItem.steps.get(viewPager.getCurrentItem());
        if (stepsItem != null) {
            switch (stepsItem.action) {
                case "recording":
                case "photograph":
                case "signature":
                    // Encouragement is requested only for a recording, photograph or signature
                    // step that has not been played, and only when nextIndex equals play_index.
                    // With play_index 2, finishing step 1 toward index 2 triggers it once, and
                    // resetPlayState then marks every step as played.
                    if (!"1".equals(stepsItem.is_play) &&
                            nextIndex == orderSelectItem.play_index) {
                        requestEncourage();
                        resetPlayState();
                    }
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * 将缓存中所有步骤标记为已播报
     */
    public final void resetPlayState() {
        // With no cached item nothing is marked, and the in-memory item is written unchanged.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(travelOrderId, ""))) {
            orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
            for (OrderSelectItem.StepsItem step : orderSelectItem.steps) {
                step.is_play = "1";
            }
        }
        // Writing and then rereading keeps the in-memory item identical to the stored JSON.
        CacheStore.getInstance().putString(travelOrderId, JsonUtils.toJson(orderSelectItem));
        orderSelectItem = JsonUtils.fromJson(CacheStore.getInstance().getString(travelOrderId, ""), OrderSelectItem.class);
    }

    /**
     * 根据位置刷新状态，控制跳过按钮
     *
     * @param index 当前步骤索引
     */
    public final void updateSkipButton(final int index) {
        // The button is hidden first, so it stays hidden for a step without is_jump "1" and for an
        // index past the last step.
        topBarRightTitle.setVisibility(View.GONE);
        if (orderSelectItem != null && !CollectionUtils.isEmpty(orderSelectItem.steps)) {
            if (index < orderSelectItem.steps.size() && "1".equals(orderSelectItem.steps.get(index).is_jump)) {
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setEnabled(true);
                topBarRightTitle.setText(R.string.Skip);
                topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
                // Each call replaces the previous listener with one that captures this index.
                topBarRightTitle.setOnClickListener(new OnViewClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        // The button is disabled while the dialog is open so repeated taps open
                        // only one dialog; both dialog buttons enable it again.
                        topBarRightTitle.setEnabled(false);
                        DialogHelper.create(
                                OrderClockInOfflineActivity.this,
                                ResUtils.getString(R.string.Is_skip),
                                orderSelectItem.steps.get(index).jump_tips,
                                ResUtils.getString(R.string.Cancel), ResUtils.getString(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        topBarRightTitle.setEnabled(true);
                                        dialog.dismissDialog();

                                        // is_jump is checked again on orderSelectItem, which may
                                        // have been reloaded from the cache since. Confirming on
                                        // the last step posts an index equal to the step count,
                                        // which submits.
                                        if ("1".equals(orderSelectItem.steps.get(index).is_jump)) {
                                            EventBus.getDefault().post(new OrderClockInIndexChangeEvent(index + 1, "0"));
                                        }

                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        topBarRightTitle.setEnabled(true);
                                        dialog.dismissDialog();
                                    }
                                }
                        ).showDialog();
                    }
                });
            }
        }
    }


    public String getUserAvatar(Context context) {
        return UserInfoStore.getUserInfo(context).avatar;
    }

    public final void showSuccessDialog(final String total) {
        //发送刷新事件
        EventBus.getDefault().post(new ClockInRefreshEvent());
        /* 延迟显示蒙层 */
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ClockInSuccessDialog.show(OrderClockInOfflineActivity.this, total, getUserAvatar(getActivity()));
            }
        }, 2000);
    }

    /**
     * 定位请求结果回调
     */
    public final void locate(final String type) {
        // Type "1" leads to submission; requestLocationClockIn passes "0" so that a usable fix
        // retries the location check.
        BDLocationManager.getInstance().requestLocation(OrderClockInOfflineActivity.this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                // An empty location is still stored; only submission goes on with it. The report
                // is sent from a separate thread so the callback does not wait on it.
                boolean emptyLocation = bdLocation == null || (TextUtils.isEmpty(bdLocation.getLocationDescribe()) && TextUtils.isEmpty(bdLocation.getAddrStr()));
                if (emptyLocation) {
                    ToastUtil.show("位置信息为空，请检查定位设置或者网络状态，稍后重试");
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】" + "\n定位异常");
                        }
                    }).start();
                }

                mBDLocation = bdLocation;

                // Type "1" continues with submission; any other type retries the location clock-in
                // check when the location is not empty.
                if ("1".equals(type)) {
                    postClockInData();
                } else if (!emptyLocation) {
                    requestLocationClockIn();
                }

            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                // Loading is hidden before any message, and a null result is reported as a
                // timeout.
                hideLoading();
                if (bdLocation == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                    return;
                }
                // Three location types each get their own message; any other type shows nothing.
                if (bdLocation.getLocType() == 167) {
                    ToastUtil.show("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                } else if (bdLocation.getLocType() == 63) {
                    ToastUtil.show("网络不同导致定位失败，请检查网络是否通畅");
                } else if (bdLocation.getLocType() == 62) {
                    ToastUtil.show("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }

    public final void logCurrentLocation() {
        // The fix is only shown and logged. It is not stored in mBDLocation, so submission cannot
        // use it.
        BDLocationManager.getInstance().requestLocation(OrderClockInOfflineActivity.this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                if (bdLocation != null) {
                    ToastUtil.show("当前位置：" + bdLocation.getLocationDescribe());
                    Logger.print("当前位置：" + bdLocation.getLocationDescribe());
                    Logger.print("当前位置：" + bdLocation.getLongitude());
                    Logger.print("当前位置：" + bdLocation.getLatitude());
                }
            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                if (bdLocation == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                    return;
                }
                Logger.d("OrderClockInActivity", "onLocationFailed:" + bdLocation.toString());
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }

}
