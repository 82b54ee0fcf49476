/*
 * Runs a multi-step clock-in for one order whose OrderSelectItem is kept in CheckInStorage under
 * the key passed to start. That stored copy is the shared state: most handlers reload it before
 * acting and save it back after changing it. bindViews loads the item, then loadData starts a
 * location fix and initSteps takes hidden steps out of the list, builds one ViewPager page for
 * each of the actions survey_pages, live and check_customer_signature plus one shared page for all
 * other actions, and selects step 0. OrderClockInIndexChangeEvent drives navigation: an index
 * inside the visible list selects that step, while an index one past the last visible step calls
 * submitClockIn, which puts hidden steps back and posts the steps with the current location. Each
 * request carries a tag, and onNetworkError branches on that tag and on iRet to handle the
 * response; a video spot check, once accepted, is polled every 10 seconds until the server reports
 * a positive status or the activity is destroyed.
 */
package com.peltebex.halozhuge.clockin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogButtonListener;

import com.baidu.location.BDLocation;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.clockin.alitts.TTSHelper;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessData;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.bean.VideoSpotCompletedBean;
import com.peltebex.halozhuge.clockin.bean.VideoSpotCompletedData;
import com.peltebex.halozhuge.clockin.dialog.ClickInDescDialog;
import com.peltebex.halozhuge.clockin.dialog.ClockInSuccessDialog;
import com.peltebex.halozhuge.clockin.view.NoAnimationViewPager;
import com.peltebex.halozhuge.detail.RemotePDFActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.eventbus.ClockInCurrentStepIndexEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoCheckEvent;
import com.peltebex.halozhuge.eventbus.ClockInVideoConnectionEvent;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import event.ClockInDataErrorEvent;
import event.ClockInSuccessEvent;
import app.bean.IndexBean;
import event.StepsUploadEvent;

import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.crash.CrashHandler;
import app.config4.AppConfig;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.CheckInStorage;
import app.config4.UserInfoStore;
import log.Logger;
import bus.EventBusHelper;
import bitmap.BitmapUtil;
import http.HttpRequest;
import app.tabs.TabPagerAdapter;
import me.drakeet.multitype.MultiTypeAdapter;
import clockin.adapter.ClockTabAdapter;
import library.util.Callback;
import library.util.JsonUtils;
import ui.click.DebouncedClickListener;

import clockin2.ClockInMultiImageFragment;
import clockin2.ClockInSignatureFragment;
import clockin2.OrderClockInFragment;
import clockin2.OrderClockInFragment2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import me.drakeet.multitype.Items;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class OrderClockInOptimizeActivity extends HaloBaseHttpAppActivity {

    // -----------------
    // Request Tags
    // -----------------
    public static final String POST_DATA_REQUEST_TAG            = "REQUEST_CLOCKIN_POST_DATA";
    /**
     * Each tag is attached to one or more request builders and is the key that onRequestError and
     * onNetworkError switch on, so a response is routed by its tag alone.
     */
    public static final String ENCOURAGE_REQUEST_TAG             = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String PERFORM_LOCATION_REQUEST_TAG      = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    /**
     * Tag of the polling request sent by requestVideoSpotCheck, which passes meetingId as
     * conference_id.
     */
    public static final String VIDEO_SPOT_CHECK_TAG              = "request_video_spot_check";
    /**
     * Tag of the request sent by submitVideoSpotCompleted; a status of 1 in its response starts
     * the polling chain.
     */
    public static final String VIDEO_SPOT_COMPLETED_TAG          = "request_video_spot_completed";
    /**
     * Shared by uploadSteps and uploadStepsOnly, so both responses land in the same branch, which
     * only hides the loading dialog.
     */
    public static final String STEPS_UPLOAD_TAG                  = "REQUEST_STEPS_UPLOAD";

    // -----------------
    // Storage Keys
    // -----------------
    public static final String BD_LOCATION_KEY                    = "bd_location_key";

    // -----------------
    // Views
    // -----------------
    public TextView            successText;
    public LinearLayout        successLayout;
    public View                topView;
    public LinearLayout        videoConnectionLayout;
    public LinearLayout        videoCallLayout;
    public TextView            connectionHintText;

    // -----------------
    // Tab / ViewPager
    // -----------------
    public RecyclerView          indicatorList;
    /**
     * Holds the step indices 0..n-1 of the visible steps; each Integer is rendered by
     * ClockTabAdapter as one entry of the horizontal indicator row.
     */
    public Items                 items;
    public MultiTypeAdapter       multiTypeAdapter;
    public ClockTabAdapter       indicatorAdapter;
    public MagicIndicator        magicIndicator;
    public NoAnimationViewPager  viewPager;
    public CommonNavigator       navigator;

    /**
     * One id per ViewPager page, "0", "1", ..., in the order the pages were created in initSteps.
     */
    public ArrayList<String>     tabIds                     = new ArrayList<>();
    /**
     * First visible step index for each page key ("survey_pages", "live",
     * "check_customer_signature" or "other_type"); it is passed to the fragment built for that
     * page.
     */
    public Map<String, Integer>  stepIndexByAction          = new HashMap<>();
    /**
     * ViewPager page index for each page key; selectStep unboxes the looked-up value, so the key
     * of any step it is given must have an entry here.
     */
    public Map<String, Integer>  tabIndexByAction           = new HashMap<>();
    public ArrayList<Fragment>   fragments                 = new ArrayList<>();

    public TabPagerAdapter       pagerAdapter;
    /**
     * Starts at -1, which never equals a page index, so the first selectStep call always moves the
     * ViewPager.
     */
    public int                   currentTab                 = -1;

    // -----------------
    // State
    // -----------------
    public OrderSelectItem        orderItem;
    /**
     * Copy reloaded from storage by the video check handler; the spot-completed response writes
     * check_status into it, saves it and makes it the new orderItem.
     */
    public OrderSelectItem        checkItem;
    public String                 orderKey;

    /**
     * Index of the step now shown, counted in the visible list (hidden steps excluded).
     */
    public int                   currentIndex;
    /**
     * Target index from the last OrderClockInIndexChangeEvent; advanceToStep compares it with the
     * visible step count.
     */
    public int                   nextIndex;

    /**
     * Full step list including hidden steps, copied in initSteps; when it is longer than
     * orderItem.steps, hidden steps are still missing from the stored item.
     */
    public List<OrderSelectItem.StepsItem> steps           = new ArrayList<>();
    public ArrayList<Integer>                stepIndices     = new ArrayList<>();

    /**
     * Hidden steps keyed by their position in the full list; stays null when initSteps finds no
     * hidden step.
     */
    public Map<Integer, OrderSelectItem.StepsItem> hiddenSteps;

    // -----------------
    // Location / TTS
    // -----------------
    public BDLocation            location;
    /**
     * Created on the first encourage response that has text to speak, then reused.
     */
    public TTSHelper            ttsHelper;

    // -----------------
    // Video call state
    // -----------------
    public int                   videoStepIndex;
    /**
     * Meeting id from a status-1 spot-completed response; requestVideoSpotCheck sends it as
     * conference_id.
     */
    public String                meetingId;
    /**
     * stepTitle, stepType and stepImage are captured from the step that last passed the video
     * check and are sent by submitVideoSpotCompleted; they are null until such a step is seen.
     */
    public String                stepTitle;
    public String                stepType;
    public String                stepImage;

    /**
     * Set to "1" as soon as submitClockIn starts a submission; loadData then finishes the activity
     * instead of rebuilding the steps.
     */
    public String                finishFlag;

    /**
     * Runs the delayed spot-check polls; onDestroy clears all its callbacks so a queued poll does
     * not fire after destruction.
     */
    private final Handler        pollHandler                = new Handler();

    public static void start(Context context, String order_key) {
        Intent intent = new Intent(context, OrderClockInOptimizeActivity.class);
        // bindViews reads the order key back from this "key" extra.
        intent.putExtra("key", order_key);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in_optimize);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // The status-bar gap is handled by topView, whose height bindViews sets to the status bar
        // height.
        return false;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Because submitClockIn sets finishFlag before its request completes, a later loadData
        // after a submission closes the screen rather than showing the steps again.
        if ("1".equals(finishFlag)) {
            finish();
        } else {
            // 启动定位
            startLocating();
            // initSteps depends on orderItem and orderKey, which bindViews fills from the intent
            // and storage.
            initSteps();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Lets the @Subscribe handlers below receive events.
        setEventBusEnabled(true);

        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (NoAnimationViewPager) findViewById(R.id.viewPager);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        successText = (TextView) findViewById(R.id.tv_clock_in_success);
        topView = findViewById(R.id.view_top);
        videoConnectionLayout = (LinearLayout) findViewById(R.id.ll_video_connection);
        videoCallLayout = (LinearLayout) findViewById(R.id.ll_video_call);
        connectionHintText = (TextView) findViewById(R.id.tv_connection_hint);
        indicatorList = (RecyclerView) findViewById(R.id.rv_indicator);

        multiTypeAdapter = new MultiTypeAdapter();
        indicatorAdapter = new ClockTabAdapter();
        // The indicator row holds plain Integer step indices, so Integer is the registered item
        // type.
        multiTypeAdapter.register(Integer.class, indicatorAdapter);
        items = new Items();
        multiTypeAdapter.setItems(items);
        indicatorList.setLayoutManager(new HLLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        indicatorList.setAdapter(multiTypeAdapter);

        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Order_clocking));
        if (getIntent() != null) {
            orderKey = getIntent().getStringExtra("key");
        }
        // A missing stored item only shows a toast; orderItem stays null and initSteps later shows
        // the empty state.
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
        } else {
            ToastUtil.show(ResourceUtil.getStringValue(R.string.Data_exception));
        }
        if (orderItem != null) {
            setCenterTitle(orderItem.title);
        }
    }

    @Override
    public void setListeners() {
        super.setListeners();
        // Shows the connection hint and resends the spot-completed request with the step title,
        // type and image captured by the last video check.
        videoCallLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                connectionHintText.setVisibility(View.VISIBLE);
                submitVideoSpotCompleted();
            }
        });
        successText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        topBarBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    /**
     * Moving forward or staying on the same step (nextIndex >= currentIndex) first posts a video
     * check for the target step with is_click true; going back skips it. Example: currentIndex 2
     * and event index 3 posts a check for step 3, then advances; event index 1 only advances.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent index) {
        if (index != null) {
            nextIndex = index.index;
            if (nextIndex >= currentIndex) {
                EventBusHelper.getDefault().post(new ClockInVideoCheckEvent(nextIndex, true));
            }
            advanceToStep();
        }
    }

    /**
     * With 5 visible steps, nextIndex 5 submits the clock-in, nextIndex 0..4 shows that step, and
     * a negative index does nothing.
     */
    private void advanceToStep() {
        Logger.logTag("check_location", "-currentIndex=" + currentIndex);
        Logger.logTag("check_location", "-nextIndex=" + nextIndex);
        if (nextIndex == orderItem.steps.size()) {
            submitClockIn();
        } else if (nextIndex > -1) {
            // markStepsPlayed reloads orderItem from storage, so the step read next comes from the
            // stored copy.
            markStepsPlayed();
            currentIndex = nextIndex;
            OrderSelectItem.StepsItem steps_item = orderItem.steps.get(currentIndex);
            selectStep(nextIndex);
            // Carries the step index and its action so listeners know which step is now active.
            EventBusHelper.getDefault().post(new ClockInCurrentStepIndexEvent(nextIndex, orderItem.steps.get(nextIndex).action));
            // An IndexBean is posted only for steps with a non-empty limit_time.time other than
            // "0".
            if (steps_item != null && steps_item.limit_time != null && !TextUtils.isEmpty(steps_item.limit_time.time) && !"0".equals(steps_item.limit_time.time)) {
                EventBusHelper.getDefault().post(new IndexBean(nextIndex));
            }
            updateSkipButton(nextIndex);
        }
    }

    /**
     * Reloads the stored item, sets is_play to "1" on every step (not only the steps passed) and
     * saves it; if nothing is stored, the in-memory orderItem is saved unchanged.
     */
    private void markStepsPlayed() {
        Logger.logTag("clock", nextIndex);
        Logger.logTag("clock", viewPager.getCurrentItem());
        if (CheckInStorage.getOrderSelectItem(orderKey)!=null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
            for(OrderSelectItem.StepsItem step: orderItem.steps){
                step.is_play="1";
            }
        }
        CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
    }

    /**
     * Hides the top-right title, then shows it as a Skip button only when the step at next_index
     * has is_jump "1"; confirming the dialog posts an index change to next_index + 1, which goes
     * through the normal advance path.
     */
    private void updateSkipButton(int next_index) {
        topBarRightTitle.setVisibility(View.GONE);
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps) && next_index < orderItem.steps.size()) {
            if ("1".equals(orderItem.steps.get(next_index).is_jump)) {
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setEnabled(true);
                topBarRightTitle.setText(R.string.Skip);
                topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
                // The listener keeps the step index from when it was set, so a tap always refers
                // to the step that was current at that moment.
                final int index = next_index;
                topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Disabled while the dialog is open so repeated taps cannot stack dialogs;
                        // both dialog buttons enable it again.
                        topBarRightTitle.setEnabled(false);
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(
                                OrderClockInOptimizeActivity.this,
                                ResourceUtil.getStringValue(R.string.Is_skip),
                                orderItem.steps.get(index).jump_tips,
                                ResourceUtil.getStringValue(R.string.Cancel),
                                ResourceUtil.getStringValue(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        topBarRightTitle.setEnabled(true);
                                        dialog.dismissDialog();
                                        // is_jump is read again at confirm time, from whatever
                                        // orderItem holds then.
                                        if ("1".equals(orderItem.steps.get(index).is_jump)) {
                                            EventBusHelper.getDefault().post(new OrderClockInIndexChangeEvent(index + 1, "0"));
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
            } else {
                topBarRightTitle.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Stops the location client and removes pending polls before clearing the collections.
     */
    @Override
    public void onDestroy() {
        BDLocationManager.getInstance().stopClient();
        pollHandler.removeCallbacksAndMessages(null);
        if (ttsHelper != null) {
            ttsHelper = null;
        }
        if (tabIds != null) {
            tabIds.clear();
            tabIds = null;
        }
        if (fragments != null) {
            fragments.clear();
            fragments = null;
        }
        if (steps != null) {
            steps.clear();
            steps = null;
        }
        if (hiddenSteps != null) {
            hiddenSteps.clear();
            hiddenSteps = null;
        }
        viewPager = null;
        magicIndicator = null;
        super.onDestroy();
    }

    @SuppressLint("NotifyDataSetChanged")
    public final void selectStep(int index) {
        // Steps whose action is not one of the three special actions share the "other_type" page.
        String step_action = "survey_pages".equals(orderItem.steps.get(index).action) || "live".equals(orderItem.steps.get(index).action)||"check_customer_signature".equals(orderItem.steps.get(index).action) ? orderItem.steps.get(index).action : "other_type";
        // The page changes only when the step belongs to a different page than the current one.
        if (currentTab != tabIndexByAction.get(step_action)) {
            currentTab = tabIndexByAction.get(step_action);
            viewPager.setCurrentItem(currentTab);
        }
        indicatorAdapter.setSelected(index);
        multiTypeAdapter.notifyDataSetChanged();
        // Past index 8, and unless it is the last step, the row scrolls one entry further so the
        // next step is visible. Example with 15 steps: index 10 scrolls to 11, index 14 stays at
        // 14, index 5 stays at 5.
        int pos = (index < orderItem.steps.size() - 1 && index > 8) ? index + 1 : index;
        indicatorList.scrollToPosition(pos);
    }

    /**
     * Builds the whole step UI: removes hidden steps, saves the trimmed list, creates one page per
     * action key, sets up the indicator, selects step 0 and shows the intro dialogs.
     */
    private void initSteps() {
        showContent();
        if (orderItem == null || TextUtils.isEmpty(orderKey)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }
        Logger.logTag("orderSelectItem", "--" + JsonUtils.toJson(orderItem));
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
            // Called before hidden steps are removed, so it checks is_jump on the first step of
            // the full list.
            updateSkipButton(0);
            tabIds.clear();
            fragments.clear();
            steps.clear();
            steps.addAll(orderItem.steps);
            // Hidden steps are taken out of the list and kept by their original position
            List<OrderSelectItem.StepsItem> new_steps = new ArrayList<>();
            // Example: steps A, B (is_hide "1"), C give new_steps A, C and hiddenSteps {1: B}.
            for (int i = 0; i < steps.size(); i++) {
                if (!"1".equals(steps.get(i).is_hide)) {
                    Logger.log("打卡步骤数---" + i);
                    new_steps.add(steps.get(i));
                } else {
                    Logger.log("打卡步骤数---" + i + "-is_hide-" + steps.get(i).is_hide);
                    if (hiddenSteps == null) {
                        hiddenSteps = new HashMap<>();
                    }
                    hiddenSteps.put(i, steps.get(i));
                }
            }
            // The list is replaced in place and saved, so later reads from CheckInStorage see only
            // visible steps until restoreHiddenSteps saves the full list.
            orderItem.steps.clear();
            orderItem.steps.addAll(new_steps);
            CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
            Logger.log("总的打卡步骤数---" + steps.size());
            Logger.log("非隐藏的打卡步骤数---" + new_steps.size());
            Logger.log("非隐藏的打卡步骤数---" + orderItem.steps.size());
            // Collects a numbered list such as "1.title\n2.title\n" for the intro dialog.
            StringBuffer mContent_items = new StringBuffer();
            // One tab per special action; all other actions share the "other_type" tab
            List<String> step_actions = new ArrayList();
            // Example: actions other, survey_pages, other, live give step_actions [other_type,
            // survey_pages, live], stepIndexByAction {other_type: 0, survey_pages: 1, live: 3}
            // and, in the next loop, tabIndexByAction {other_type: 0, survey_pages: 1, live: 2}.
            for (int i = 0; i < orderItem.steps.size(); i++) {
                stepIndices.add(i);
                if ("survey_pages".equals(orderItem.steps.get(i).action) || "live".equals(orderItem.steps.get(i).action)||"check_customer_signature".equals(orderItem.steps.get(i).action)) {
                    if (!step_actions.contains(orderItem.steps.get(i).action)) {
                        step_actions.add(orderItem.steps.get(i).action);
                        stepIndexByAction.put(orderItem.steps.get(i).action, i);
                    }
                } else if (!step_actions.contains("other_type")) {
                    step_actions.add("other_type");
                    stepIndexByAction.put("other_type", i);
                }
                mContent_items.append((i + 1) + "." + orderItem.steps.get(i).title);
                mContent_items.append("\n");
            }
            // The indicator row is refilled with the visible step indices only.
            items.clear();
            items.addAll(stepIndices);
            Logger.log("--step_actions--" + step_actions.size());
            for (int i = 0; i < step_actions.size(); i++) {
                tabIds.add(String.valueOf(i));
                tabIndexByAction.put(step_actions.get(i), i);
                switch (step_actions.get(i)) {
                    case "survey_pages":
                        fragments.add(OrderClockInFragment.newInstance(stepIndexByAction.get("survey_pages"), orderKey));
                        break;
                    case "live":
                        fragments.add(ClockInMultiImageFragment.newInstance(stepIndexByAction.get("live"), orderKey));
                        break;
                    case "check_customer_signature":
                        fragments.add(ClockInSignatureFragment.newInstance(stepIndexByAction.get("check_customer_signature"), orderKey));
                        break;
                    default:
                        fragments.add(OrderClockInFragment2.newInstance(stepIndexByAction.get("other_type"), orderKey));
                        break;
                }
            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), tabIds, fragments);
            viewPager.setAdapter(pagerAdapter);
            // A limit of one less than the page count keeps every page alive when switching
            // between them.
            viewPager.setOffscreenPageLimit(step_actions.size() - 1);
            navigator = new CommonNavigator(getActivityContext());
            navigator.setSkimOver(true);
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // The title count follows the number of visible steps, not the number of
                    // pages.
                    return orderItem.steps == null ? 0 : orderItem.steps.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, final int index) {
                    CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                    commonPagerTitleView.setContentView(R.layout.item_order_clock_in_tab);
                    final TextView tab_title = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
                    FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) tab_title.getLayoutParams();
                    // Only the first title gets a left margin; every title gets a right margin.
                    if (index == 0) {
                        layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                    }
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                    commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                        @Override
                        public void onEnter(int index, int totalCount, float leavePercent, boolean leftToRight) {
                        }

                        @Override
                        public void onSelected(int index, int totalCount) {
                            tab_title.setBackgroundResource(R.color.a0C8EFF);
                        }

                        @Override
                        public void onDeselected(final int index, int totalCount) {
                            // Only titles after the current step return to the grey background, so
                            // steps already reached keep the highlight.
                            if (index > currentIndex) {
                                tab_title.setBackgroundResource(R.color.d0d5dd);
                            }

                        }

                        @Override
                        public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {

                        }
                    });
                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    return null;
                }
            });
            magicIndicator.setNavigator(navigator);
            selectStep(0);
            // The dialog lists the step titles; its callback ignores the returned value and opens
            // material_doc_url as a PDF.
            if (!TextUtils.isEmpty(mContent_items.toString())) {
                ClickInDescDialog.createAndShow(getContext(), mContent_items.toString(), orderItem.chance_id + " - " + orderItem.order.hotel_name,
                        new Callback<String>() {
                            @Override
                            public void onResult(final String index) {
                                RemotePDFActivity.openPdfWithCache(
                                        OrderClockInOptimizeActivity.this,
                                        ResourceUtil.getStringValue(R.string.Checkin_Content_collection),
                                        orderItem.material_doc_url,
                                        "",
                                        "",
                                        orderItem.material_doc_url
                                );
                            }
                        });
            }
            // With is_diversity "1" the notice is shown each time, and the shooting tip is
            // appended only until it has been acknowledged for this chance_id; otherwise the
            // shooting tip alone is shown once per chance_id.
            if ("1".equals(orderItem.is_diversity)) {
                String live_photo_message = ResourceUtil.getStringValue(R.string.Checkin_Please_note);
                if (!"1".equals(CheckInStorage.getLiveShotTip(orderItem.chance_id))) {
                    live_photo_message += "\n\n" + ResourceUtil.getStringValue(R.string.Checkin_When_shooting);
                }
                DetailDialogFactory.createCommonTextDialogWithExtra(
                        this,
                        ResourceUtil.getStringValue(R.string.Tips),
                        live_photo_message,
                        ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.I_see),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                // Either button records the tip as shown, so it is not appended or
                                // shown again for this chance_id.
                                CheckInStorage.markLiveShotTipShown(orderItem.chance_id);
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                CheckInStorage.markLiveShotTipShown(orderItem.chance_id);
                            }
                        },
                        "1"
                ).showDialog();
            } else if (!"1".equals(CheckInStorage.getLiveShotTip(orderItem.chance_id))) {
                DetailDialogFactory.createCommonTextDialogWithExtra(
                        this,
                        ResourceUtil.getStringValue(R.string.Tips),
                        ResourceUtil.getStringValue(R.string.Checkin_When_shooting),
                        ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.I_see),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                CheckInStorage.markLiveShotTipShown(orderItem.chance_id);
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                CheckInStorage.markLiveShotTipShown(orderItem.chance_id);
                            }
                        },
                        "1"
                ).showDialog();
            }
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    /**
     * next_flag "1" resumes submitClockIn after the fix; any other value resumes performLocation.
     * An empty result still replaces location, after a toast and a crash report sent from a
     * background thread; only submitClockIn goes on with it.
     */
    private void locateAndDispatch(final String next_flag) {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLocationSuccess(BDLocation loc) {
                // A fix counts as empty when it is null or has neither a location description nor
                // an address string.
                boolean emptyLocation = loc == null || (TextUtils.isEmpty(loc.getLocationDescribe()) && TextUtils.isEmpty(loc.getAddrStr()));
                if (emptyLocation) {
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_failed));
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【打卡模块】\n定位异常");
                        }
                    }).start();
                }
                // The result is stored even when empty, so submitClockIn sees a non-null location
                // unless loc itself was null.
                location = loc;
                if ("1".equals(next_flag)) {
                    submitClockIn();
                } else if (!emptyLocation) {
                    performLocation();
                }
            }

            @Override
            public void onLocationError(BDLocation loc) {
                hideLoadingDialog();
                hideLoadingDialog();
                // A null result gets the generic message and each of the three error types has its
                // own message; any other type shows no toast.
                if (loc == null) {
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_failed));
                } else if (loc.getLocType() == 167) {
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_failed_server));
                } else if (loc.getLocType() == 63) {
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_failed_network));
                } else if (loc.getLocType() == 62) {
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_failed_phone));
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }

    /**
     * Sent after a successful clock-in; the text in the response is spoken through TTSHelper.
     */
    private void requestEncourage() {
        HLRequestParamsEntity encourage_entity = new HLRequestParamsEntity()
                .addUrlPart("encourage")
                .build();
        HttpRequest.Builder encourage_builder = new HttpRequest.Builder()
                .listener(this)
                .method(2001)
                .url(AppConfig.marketTravelOrderCheckinV3Url)
                .tag(ENCOURAGE_REQUEST_TAG)
                .beanClass(OrderClockInSuccessBean.class)
                .params(encourage_entity);
        ApiRequestHelper.execute(getContext(), encourage_builder);
    }

    /**
     * An unusable location shows a toast and requests a new fix with flag "0", which calls this
     * method again once a non-empty fix arrives; otherwise chance_id and the coordinates are
     * posted, and a status "1" response marks the steps played.
     */
    private void performLocation() {
        if (location == null || (TextUtils.isEmpty(location.getLocationDescribe())&&TextUtils.isEmpty(location.getAddrStr()))) {
            ToastUtil.show(ResourceUtil.getStringValue(R.string.Request_location_information_again));
            locateAndDispatch("0");
        }else {
            showTransparentDialog();
            HLRequestParamsEntity params_entity = new HLRequestParamsEntity()
                    .add("chance_id", orderItem.chance_id)
                    .add("lng", location.getLongitude() + "")
                    .add("lat", location.getLatitude() + "")
                    .build();
            HttpRequest.Builder builder = new HttpRequest.Builder()
                    .listener(this)
                    .method(2002)
                    .url(AppConfig.marketTravelOrderCheckPerformLocationUrl)
                    .tag(PERFORM_LOCATION_REQUEST_TAG)
                    .beanClass(OrderClockInSuccessBean.class)
                    .params(params_entity);
            ApiRequestHelper.execute(getContext(), builder);
        }
    }

    /**
     * Reloads the stored item, puts hidden steps back, drops material steps that have neither
     * materials nor an image, and posts the remaining steps; with no location yet it requests a
     * fix with flag "1", which calls this method again.
     */
    private void submitClockIn() {
        if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey)!=null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
        }
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
            // Example: 5 steps in the full list and 4 stored means one hidden step is missing;
            // after the restore both sizes match, so a later call inserts nothing twice.
            if(this.steps.size()>this.orderItem.steps.size()){
                    restoreHiddenSteps();
            }
            // The loading dialog is shown before the location check, so it stays up while a fix is
            // requested.
            showTransparentDialog();
            finishFlag="1";
            List<OrderSelectItem.StepsItem> steps_array = new ArrayList<>();
            // Example: a step whose type contains "material" with an empty materials list and an
            // empty image is only logged and left out; any other step is always sent.
            for(int i=0;i<orderItem.steps.size();i++){
                if(orderItem.steps.get(i).type.contains("material")){
                    if(CollectionUtils.isEmpty(orderItem.steps.get(i).materials)&&TextUtils.isEmpty(orderItem.steps.get(i).image)){
                        Logger.log("title = "+orderItem.steps.get(i).title);
                    }else{
                        steps_array.add(orderItem.steps.get(i));
                    }
                }else {
                    steps_array.add(orderItem.steps.get(i));
                }
            }
            HLRequestParamsEntity params_entity = new HLRequestParamsEntity()
                    .add("chance_id", orderItem.chance_id)
                    .add("type", orderItem.type)
                    .add("order_type", orderItem.order_type)
                    .add("steps", JsonUtils.toJson(steps_array))
                    .build();
            if (location != null) {
                params_entity.add("lng", location.getLongitude() + "");
                params_entity.add("lat", location.getLatitude() + "");
                // The address prefers the location description, falls back to the address string,
                // and is omitted when both are empty.
                if (!TextUtils.isEmpty(location.getLocationDescribe())) {
                    params_entity.add("address", location.getLocationDescribe());
                } else {
                    if (!TextUtils.isEmpty(location.getAddrStr())) {
                        params_entity.add("address", location.getAddrStr());
                    }
                }
                HttpRequest.Builder builder = new HttpRequest.Builder()
                        .listener(this)
                        .method(2002)
                        .url(AppConfig.marketTravelOrderCheckinV3Url)
                        .tag(POST_DATA_REQUEST_TAG)
                        .beanClass(OrderClockInSuccessBean.class)
                        .params(params_entity);
                ApiRequestHelper.execute(getContext(), builder);
            } else {
                locateAndDispatch("1");
            }
        } else {
            ToastUtil.show(ResourceUtil.getStringValue(R.string.Local_data_exception));
            finish();
        }
    }
    /**
     * Posts StepsUploadEvent, then uploads the whole OrderSelectItem as JSON in the "steps" field
     * through enqueue; submitClockIn, in contrast, sends only the filtered step list.
     */
    private void uploadSteps() {
        EventBusHelper.getDefault().post(new StepsUploadEvent());
        HLRequestParamsEntity params_entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("type", orderItem.type)
                .add("order_type", orderItem.order_type)
                .add("steps", JsonUtils.toJson(orderItem))
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .method(2002)
                .url(AppConfig.marketTravelOrderCheckinStepsUrl)
                .tag(STEPS_UPLOAD_TAG)
                .beanClass(BaseHaloBean.class)
                .params(params_entity);
        ApiRequestHelper.enqueue(getContext(), builder);
    }
    /**
     * Same upload as uploadSteps without posting StepsUploadEvent, so calling it from that event's
     * handler does not post the event again.
     */
    private void uploadStepsOnly() {
        HLRequestParamsEntity params_entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("type", orderItem.type)
                .add("order_type", orderItem.order_type)
                .add("steps", JsonUtils.toJson(orderItem))
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .method(2002)
                .url(AppConfig.marketTravelOrderCheckinStepsUrl)
                .tag(STEPS_UPLOAD_TAG)
                .beanClass(BaseHaloBean.class)
                .params(params_entity);
        ApiRequestHelper.enqueue(getContext(), builder);
    }
    /**
     * Reloads the stored item and restores hidden steps when they are still missing, so the upload
     * always carries the full step list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StepsUploadEvent event) {
        if (event != null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
            if(this.steps.size()>this.orderItem.steps.size()){
                restoreHiddenSteps();
            }
            uploadStepsOnly();
        }
    }
    /**
     * Only the clock-in submission shows the failure message here; other tags are left to the base
     * class.
     */
    @Override
    public void onRequestError(String api, int code, String s, BaseHaloBean baseHaloBean) {
        super.onRequestError(api, code, s, baseHaloBean);
        switch (api) {
            case POST_DATA_REQUEST_TAG:
                ToastUtil.show("请求失败" + s);
                break;
            default:
                break;
        }
    }

    /**
     * Receives each response with its tag; every branch checks iRet "1" before treating the body
     * as data.
     */
    @Override
    public void onNetworkError(String api, int code, String s, BaseHaloBean baseHaloBean) {
        super.onNetworkError(api, code, s, baseHaloBean);
        switch (api) {
            case ENCOURAGE_REQUEST_TAG:
                // The reply is spoken only when data.text is non-empty; a TTS error is shown as a
                // toast.
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderClockInSuccessBean orderClockInSubmitBean = (OrderClockInSuccessBean) baseHaloBean;
                    if (orderClockInSubmitBean.data != null && !TextUtils.isEmpty(orderClockInSubmitBean.data.text)) {
                        if (ttsHelper == null) {
                            ttsHelper = new TTSHelper();
                        }
                        ttsHelper.speak(this, orderClockInSubmitBean.data.text, new TTSHelper.TtsCallback() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(String message) {
                                ToastUtil.show(message);
                            }
                        });
                    }
                }
                break;
            case POST_DATA_REQUEST_TAG:
                hideLoadingDialog();
                // On success, the stored location for this order is cleared. The success dialog
                // shows data.total, or "0" when data is missing. A failure posts
                // ClockInDataErrorEvent, so the steps enable Next again.
                if ("1".equals(baseHaloBean.iRet)) {
                    requestEncourage();
                    OrderClockInSuccessBean orderClockInSubmitBean = (OrderClockInSuccessBean) baseHaloBean;
                    CheckInStorage.clearLocation(orderKey);
                    showSuccessDialog(orderClockInSubmitBean.data != null ? orderClockInSubmitBean.data.total : "0");
                } else {
                    ToastUtil.show(baseHaloBean.info);
                    EventBusHelper.getDefault().post(new ClockInDataErrorEvent());
                }
                break;
            case PERFORM_LOCATION_REQUEST_TAG:
                hideLoadingDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderClockInSuccessBean orderClockInSubmitBean = (OrderClockInSuccessBean) baseHaloBean;
                    // Only data.status "1" marks the steps played; any other status or a failed
                    // iRet shows the server's info text.
                    if (orderClockInSubmitBean.data != null && "1".equals(orderClockInSubmitBean.data.status)) {
                        markStepsPlayed();
                    } else {
                        ToastUtil.show(baseHaloBean.info);
                    }
                } else {
                    ToastUtil.show(baseHaloBean.info);
                }
                break;
            case VIDEO_SPOT_CHECK_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    VideoSpotCompletedBean baseSpotCheckBean = (VideoSpotCompletedBean) baseHaloBean;
                    // Any positive status, 1 included, hides the connection overlay and ends
                    // polling; a status of 0 or below, or missing data, schedules the next poll.
                    if (baseSpotCheckBean.data!=null&&1 == baseSpotCheckBean.data.status) {
                        videoConnectionLayout.setVisibility(View.GONE);
                    }else if(baseSpotCheckBean.data!=null&&baseSpotCheckBean.data.status > 0){
                        videoConnectionLayout.setVisibility(View.GONE);
                    }
                    else {
                        // Poll again after 10 seconds
                        pollHandler.postDelayed(new Runnable() {
                            public void run() {
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        requestVideoSpotCheck();
                                    }
                                });
                            }
                        }, 10000);
                    }
                } else {
                    // A failed poll is repeated after 10 seconds.
                    pollHandler.postDelayed(new Runnable() {
                        public void run() {
                            requestVideoSpotCheck();
                        }
                    }, 10000);
                }
                break;
            // Status 1 shows the connection overlay, keeps the meeting id, starts polling and
            // stores check_status "1"; status 0 stores "0"; both save the step into checkItem,
            // adopt it as orderItem and upload the steps. Other statuses only show data.info.
            case VIDEO_SPOT_COMPLETED_TAG:
                hideLoadingDialog();
                connectionHintText.setVisibility(View.GONE);
                if ("1".equals(baseHaloBean.iRet)) {
                    VideoSpotCompletedBean baseSpotCompletedBean = (VideoSpotCompletedBean) baseHaloBean;
                    if(baseSpotCompletedBean.data!=null){
                        switch (baseSpotCompletedBean.data.status) {
                            case 1:
                                EventBusHelper.getDefault().post(new ClockInVideoConnectionEvent());
                                meetingId = baseSpotCompletedBean.data.meeting_id;
                                requestVideoSpotCheck();
                                // checkItem and videoStepIndex come from the last video check that
                                // passed, so the status is written to that step.
                                checkItem.steps.get(videoStepIndex).check_status = "" + baseSpotCompletedBean.data.status;
                                CheckInStorage.saveOrderSelectItem(orderKey, checkItem);
                                orderItem = checkItem;
                                uploadStepsOnly();
                                break;
                            case 0:
                                checkItem.steps.get(videoStepIndex).check_status = "" + baseSpotCompletedBean.data.status;
                                CheckInStorage.saveOrderSelectItem(orderKey, checkItem);
                                orderItem = checkItem;
                                uploadStepsOnly();
                                break;
                        }
                        if (!TextUtils.isEmpty(baseSpotCompletedBean.data.info)) {
                            ToastUtil.show(baseSpotCompletedBean.data.info);
                        }
                    }
                }else{
                    // A response whose iRet is not "1" resends the same spot-completed request
                    // straight away.
                    submitVideoSpotCompleted();
                }
                break;
                case STEPS_UPLOAD_TAG:
                    hideLoadingDialog();
                break;
            default:
                break;
        }
    }

    /**
     * Submits a video spot check for a photograph or camera step that has an image and either has
     * no check_status yet (only when not a click) or has check_status "1". For type "pm" this also
     * needs the first step's select_value.select_id to be "1". Example: index changes post
     * is_click true, so an empty check_status is skipped while "1" is resubmitted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoCheckEvent event) {
        if (event != null) {
            checkItem = CheckInStorage.getOrderSelectItem(orderKey);
            // The size check keeps step_index inside the stored list, which holds only visible
            // steps unless they have been restored.
            if (checkItem != null
                    && !CollectionUtils.isEmpty(checkItem.steps)
                    && checkItem.steps.size() > event.step_index) {
                String step_action = checkItem.steps.get(event.step_index).action;
                if ("pm".equals(checkItem.type)) {
                    if (checkItem.steps.get(0).select_value!=null&&"1".equals(checkItem.steps.get(0).select_value.select_id)) {
                        Logger.log("--check_status-" + checkItem.steps.get(event.step_index).check_status);
                        if (("photograph".equals(step_action)||"camera".equals(step_action)) && ((TextUtils.isEmpty(checkItem.steps.get(event.step_index).check_status) && !event.is_click) || "1".equals(checkItem.steps.get(event.step_index).check_status))&&!TextUtils.isEmpty(checkItem.steps.get(event.step_index).image)) {
                            videoStepIndex = event.step_index;
                            stepTitle = checkItem.steps.get(event.step_index).title;
                            stepType = checkItem.steps.get(event.step_index).type;
                            stepImage = checkItem.steps.get(event.step_index).image;
                            submitVideoSpotCompleted();
                        }
                    }
                } else {
                    if (("photograph".equals(step_action)||"camera".equals(step_action)) && ((TextUtils.isEmpty(checkItem.steps.get(event.step_index).check_status) && !event.is_click) || "1".equals(checkItem.steps.get(event.step_index).check_status))&&!TextUtils.isEmpty(checkItem.steps.get(event.step_index).image)) {
                        videoStepIndex = event.step_index;
                        stepTitle = checkItem.steps.get(event.step_index).title;
                        stepType = checkItem.steps.get(event.step_index).type;
                        stepImage = checkItem.steps.get(event.step_index).image;
                        submitVideoSpotCompleted();
                    }
                }
            }
        }
    }

    /**
     * Shows the video connection overlay over a blurred copy of the bg_blur_clock_in drawable.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoConnectionEvent event) {
        if (event != null) {
            videoConnectionLayout.setVisibility(View.VISIBLE);
            Bitmap bmBg = BitmapUtil.decodeResource(getResources(), R.drawable.bg_blur_clock_in);
            Bitmap blurBitmap = BitmapUtil.blur(bmBg, 1.0f, 20.0f);
            BitmapDrawable drawable = new BitmapDrawable(getResources(), blurBitmap);
            videoConnectionLayout.setBackground(drawable);
        }
    }

    /**
     * These static helpers let code outside the activity read or set its fields and call its
     * private request methods; each one only forwards to the given instance.
     */
    public static int getCurrentIndex(OrderClockInOptimizeActivity order_clock_in_activity) {
        return order_clock_in_activity.currentIndex;
    }

    public static OrderSelectItem getOrderItem(OrderClockInOptimizeActivity order_clock_in_activity) {
        return order_clock_in_activity.orderItem;
    }

    public static TextView getConnectionHintText(OrderClockInOptimizeActivity order_clock_in_activity) {
        return order_clock_in_activity.connectionHintText;
    }

    public static BDLocation getLocation(OrderClockInOptimizeActivity order_clock_in_activity) {
        return order_clock_in_activity.location;
    }

    public static void setLocation(OrderClockInOptimizeActivity orderClockInOptimizeActivity, BDLocation bdLocation) {

        orderClockInOptimizeActivity.location = bdLocation;
    }

    public static void doPerformLocation(OrderClockInOptimizeActivity orderClockInOptimizeActivity) {

        orderClockInOptimizeActivity.performLocation();
    }

    public static void doSubmitClockIn(OrderClockInOptimizeActivity orderClockInOptimizeActivity) {

        orderClockInOptimizeActivity.submitClockIn();
    }
    public static void doRequestVideoSpotCheck(OrderClockInOptimizeActivity orderClockInOptimizeActivity) {

        orderClockInOptimizeActivity.requestVideoSpotCheck();
    }
    public static void doSubmitVideoCompleted(OrderClockInOptimizeActivity orderClockInOptimizeActivity) {

        orderClockInOptimizeActivity.submitVideoSpotCompleted();
    }

    /**
     * Takes the initial fix when the screen loads; it stores the result and saves it as JSON under
     * BD_LOCATION_KEY but starts no request.
     */
    private void startLocating() {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {

            @Override
            public void onStart() {
                Logger.logTag("OrderClockInActivity", "onStart:开始定位设置");
            }

            @Override
            public void onLocationSuccess(BDLocation loc) {
                if (loc != null) {
                    location = loc;
                    // getLocation returns the fix assigned on the line above, so the saved JSON is
                    // that fix.
                    CheckInStorage.saveString(BD_LOCATION_KEY, JsonUtils.toJson(getLocation(OrderClockInOptimizeActivity.this)));
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location) + loc.getLocationDescribe());
                    Logger.log("当前位置：" + loc.getLocationDescribe());
                    Logger.log("当前位置getLongitude：" + loc.getLongitude());
                    Logger.log("当前位置getLatitude：" + loc.getLatitude());
                } else {
                    ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_failed));
                }
                Logger.log("当前位置：" + "onLocationSuccess");
            }

            @Override
            public void onLocationError(BDLocation loc) {
                ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_timeout));
                Logger.logTag("OrderClockInActivity", "onLocationFailed:" + "");
            }

            @Override
            public void onCancel() {
                Logger.logTag("OrderClockInActivity", "onNoPermission:" + "");
                ToastUtil.show(ResourceUtil.getStringValue(R.string.Location_permission));
            }
        });
    }

    /**
     * Each response either ends the polling or schedules this request again after 10 seconds
     * through pollHandler.
     */
    private void requestVideoSpotCheck() {
        HLRequestParamsEntity params_entity = new HLRequestParamsEntity()
                .add("conference_id", meetingId)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .method(2002)
                .url(AppConfig.marketTravelOrderCheckinVideoCompletedUrl)
                .tag(VIDEO_SPOT_CHECK_TAG)
                .beanClass(VideoSpotCompletedBean.class)
                .params(params_entity);
        ApiRequestHelper.execute(getContext(), builder);
    }
    /**
     * role carries orderItem.type; title, type and image come from the step captured by the last
     * passing video check.
     */
    private void submitVideoSpotCompleted() {
        showTransparentDialog();
        HLRequestParamsEntity params_entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("title", stepTitle)
                .add("role", orderItem.type)
                .add("type", stepType)
                .add("image", stepImage)
                .build();
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .listener(this)
                .method(2002)
                .url(AppConfig.marketTravelOrderCheckinVideoSpotCheckUrl)
                .tag(VIDEO_SPOT_COMPLETED_TAG)
                .beanClass(VideoSpotCompletedBean.class)
                .params(params_entity);
        ApiRequestHelper.execute(getContext(), builder);
    }

    /**
     * Posts ClockInSuccessEvent at once and shows the success dialog 500 ms later with the total
     * and the user's avatar.
     */
    private void showSuccessDialog(final String total) {
        EventBusHelper.getDefault().post(new ClockInSuccessEvent());
        // A new Handler is used here, not pollHandler, so onDestroy's removeCallbacksAndMessages
        // does not cancel this delayed dialog.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                ClockInSuccessDialog.show(OrderClockInOptimizeActivity.this, total, getAvatarUrl(getContext()));
            }
        }, 500);
    }

    public String getAvatarUrl(Context context) {
        // Reads the avatar from the stored user info.
        return UserInfoStore.getUserInfo(context).avatar;
    }
    // Puts the hidden steps back at their original positions
    private void restoreHiddenSteps() {
        Logger.log("-key-"+orderItem.steps.size());
        // The TreeMap orders keys ascending, so each earlier insert is already in place when a
        // later original index is used. Example: full list A, B, C, D, E with hidden {1: B, 3: D}
        // leaves A, C, E; inserting B at 1 gives A, B, C, E, then D at 3 gives A, B, C, D, E.
        for(Integer key: new TreeMap<>(this.hiddenSteps).keySet()) {
            OrderSelectItem.StepsItem stepsItem = this.hiddenSteps.get(key);
            orderItem.steps.add(key.intValue(), stepsItem);
            Logger.log("-key-"+key);
            Logger.log("-key-id"+stepsItem.id);
            Logger.log("-key-title"+stepsItem.title);
            Logger.log("-key-image"+stepsItem.image);
        }
        Logger.log("-key-"+orderItem.steps.size());
        // The saved list is the full one again, so the size checks in submitClockIn and the upload
        // handler will not restore twice.
        CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
    }
    /**
     * If any step has a non-empty image, a confirm dialog is shown and only its confirm button
     * closes the screen; otherwise it finishes at once.
     */
    private void handleBackPressed() {
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
            for (OrderSelectItem.StepsItem step: orderItem.steps) {
                if(!TextUtils.isEmpty(step.image)){
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(
                            this,
                            "提示",
                            "您的图片尚未提交，是否确认退出页面？",
                            "取消",
                            "确认",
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
                    // Stops at the first step with an image, so only one dialog is shown.
                    return;
                }
            }
        }
        finish();
    }
}
