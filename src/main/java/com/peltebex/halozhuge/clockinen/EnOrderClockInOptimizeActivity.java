/*
 * Runs a step-by-step clock-in for one order that is looked up in CheckInStorage by the key passed
 * in the launch intent. Steps marked hidden are taken out and set aside, the visible steps are
 * grouped into at most four pager pages by action, and one indicator tab is drawn per visible
 * step. EventBus events move the user between steps, start photo spot checks that can open a
 * polled video connection, and trigger step uploads. When the step index reaches the end, the
 * hidden steps are put back and everything is posted together with a location fix. Most handlers
 * re-read the order from storage, so storage is the shared source of truth and the in-memory copy
 * is often replaced.
 */
package com.peltebex.halozhuge.clockinen;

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

import app.callback.DialogButtonListener;
import app.bean.IndexBean;
import event.ClockInDataErrorEvent;
import event.StepsUploadEvent;
import event.ClockInSuccessEvent;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.CheckInStorage;
import app.config4.LocaleStrings;
import app.config4.UserInfoStore;
import app.crash.CrashHandler;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;

import com.baidu.location.BDLocation;
import com.gyf.immersionbar.ImmersionBar;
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

import http.HttpRequest;

import log.Logger;
import app.tabs.TabPagerAdapter;
import bitmap.BitmapUtil;
import bus.EventBusHelper;
import library.util.Callback;
import library.util.JsonUtils;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import ui.OrderClockInStepFragment;
import ui.ClockInSignatureFragment;
import ui.ClockInMultiImageFragment;
import ui.OrderClockInFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnOrderClockInOptimizeActivity extends HaloBaseHttpAppActivity {

    /**
     * Storage key under which startLocating saves the first location fix as JSON.
     */
    public static final String KEY_BD_LOCATION = "bd_location_key";
    /**
     * Each KEY_ constant below is a request id; the request callbacks switch on it to decide how a
     * response is handled.
     */
    public static final String KEY_STEPS_UPLOAD = "REQUEST_STEPS_UPLOAD";
    public static final String KEY_VIDEO_SPOT_COMPLETED = "request_video_spot_completed";
    public static final String KEY_VIDEO_SPOT_CHECK = "request_video_spot_check";
    public static final String KEY_CLOCKIN_PERFORM_LOCATION = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    public static final String KEY_CLOCKIN_ENCOURAGE = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String KEY_CLOCKIN_POST_DATA = "REQUEST_CLOCKIN_POST_DATA";

    /**
     * Read from the "key" intent extra in bindViews; every CheckInStorage read and write for this
     * order uses it.
     */
    public String orderKey;
    /**
     * Current order; it is replaced by a fresh copy from storage in markStepsPlayed,
     * submitClockInData, the StepsUploadEvent handler and the video check result, so changes that
     * are not saved can be lost.
     */
    public OrderSelectItem orderItem;
    /**
     * Copy read from storage when a video check event arrives; the spot-check response writes
     * check_status into it at videoStepIndex and then adopts it as orderItem.
     */
    public OrderSelectItem pendingOrderItem;
    /**
     * Set to "1" by submitClockInData; if loadData runs again after that, it finishes the activity
     * instead of rebuilding the steps.
     */
    public String finishFlag;
    public MagicIndicator magicIndicator;
    /**
     * One entry per pager page ("0", "1", ...), handed to TabPagerAdapter together with fragments.
     */
    public ArrayList<String> stepIndexList = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * For each action group, the index of the first visible step that belongs to it; that index is
     * passed to the group's fragment.
     */
    public Map<String, Integer> actionToIndex = new HashMap<>();
    /**
     * Action group to pager page position; scrollToTab uses it to turn a step index into a page.
     */
    public Map<String, Integer> tabPositions = new HashMap<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public NoAnimationViewPager viewPager;
    public LinearLayout successLayout;
    public TextView successText;
    public View topView;
    public CommonNavigator commonNavigator;
    /**
     * Starts at -1 so the first scrollToTab call always sets the pager item.
     */
    public int selectedTab = -1;
    /**
     * 所有步骤
     */
    public List<OrderSelectItem.StepsItem> steps = new ArrayList<>();
    // 隐藏的步骤，key 为其在所有步骤中的位置
    public Map<Integer, OrderSelectItem.StepsItem> hiddenSteps;

    /**
     * Last fix from either location request; submitClockInData requests a new one when this is
     * null.
     */
    public BDLocation currentLocation;
    public TTSHelper ttsHelper;

    /**
     * Index of the active step in the visible-step list; nextIndex is the target taken from the
     * latest index-change event.
     */
    public int currentIndex;
    public int nextIndex;
    /**
     * videoStepIndex, stepTitle, stepType and stepImage are captured before a spot-check request
     * and reused when the video call button sends it again.
     */
    public int videoStepIndex;
    public String stepTitle;
    public String stepType;
    public String stepImage;
    /**
     * Meeting id from a spot-check answer with status 1; checkVideoSpot polls with it.
     */
    public String conferenceId;
    /**
     * Carries the 10-second video-status polls; onDestroy clears it so no poll runs after the
     * activity is gone.
     */
    private final Handler pollHandler = new Handler();
    public boolean descDialogShown = false; // 内存中标记，避免重复弹出
    public LinearLayout videoConnectionLayout;
    public TextView connectionHintView;
    public LinearLayout videoCallLayout;

    /**
     * Puts the order key under "key" (read back in bindViews) and launches through the
     * login-checked navigator.
     */
    public static void start(Context mContext, String key) {
        Intent intent = new Intent(mContext, EnOrderClockInOptimizeActivity.class);
        intent.putExtra("key", key);
        ActivityNavigator.startLoginCheckedActivity(mContext, intent, true);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * The base load runs first; the location request and the step build run only while the
     * clock-in has not yet been submitted.
     */
    @Override
    public void loadData() {
        super.loadData();
        if ("1".equals(finishFlag)) {
            finish();
        } else {
            startLocating();
            initSteps();
        }
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in_optimize);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        successLayout = findViewById(R.id.ll_success);
        successText = findViewById(R.id.tv_clock_in_success);
        topView = findViewById(R.id.view_top);
        videoConnectionLayout = findViewById(R.id.ll_video_connection);
        videoCallLayout = findViewById(R.id.ll_video_call);
        connectionHintView = findViewById(R.id.tv_connection_hint);
        // The top spacer is sized to the status bar height.
        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        if (getIntent() != null) {
            orderKey = getIntent().getStringExtra("key");
        }
        // With nothing stored for the key, a toast is shown and orderItem stays null, which
        // initSteps turns into the empty state.
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
        } else {
            ToastUtil.showToastWithoutContext(LocaleStrings.getDataErrorLabel());
        }
        if (orderItem != null) {
            setCenterTitle(orderItem.title);
        }
    }

    /**
     * 获取底部 Tab 顺序列表
     */
    private void initSteps() {
        // Builds the pages, tabs and dialogs from orderItem; an empty state is shown instead when
        // the order, the key or the step list is missing.
        showContentView();
        if (orderItem == null || TextUtils.isEmpty(orderKey)) {
            stateLayout.showEmpty("", R.drawable.detail_default_pic, LocaleStrings.getNoDataMessage());
            return;
        }

        Logger.logTagged("orderSelectItem", "--" + JsonUtils.toJson(orderItem));

        // 添加保护
        if (orderItem == null || CollectionUtils.isEmpty(orderItem.steps)) {
            stateLayout.showEmpty("", R.drawable.detail_default_pic, LocaleStrings.getNoDataMessage());
            return;
        }

        // Runs before hidden steps are removed, so index 0 here is the first step of the full,
        // unfiltered list.
        updateJumpButton(0);
        // Both lists are cleared so a second call does not add pages twice.
        stepIndexList.clear();
        fragments.clear();

        // 过滤步骤：去除 is_hide = 1 的步骤
        steps.clear();
        // steps keeps the full list including hidden steps; later code compares its size with
        // orderItem.steps to tell whether hidden steps are still removed.
        steps.addAll(orderItem.steps);
        List<OrderSelectItem.StepsItem> sList = new ArrayList<>();
        for (int i = 0; i < steps.size(); i++) {
            if (!"1".equals(steps.get(i).is_hide)) {
                // 不隐藏的步骤 添加
                Logger.log("\u6253\u5361\u6b65\u9aa4\u6570---" + i);
                sList.add(steps.get(i));
            } else {
                // 隐藏的步骤 记录下来以备后续重新加上去
                Logger.log("\u6253\u5361\u6b65\u9aa4\u6570---" + i + "-is_hide-" + steps.get(i).is_hide);
                // Created on first use. For example, with five steps where positions 1 and 3 are
                // hidden, sList holds three steps and hiddenSteps maps 1 and 3 to their items.
                if (hiddenSteps == null) hiddenSteps = new HashMap<>();
                hiddenSteps.put(i, steps.get(i));
            }
        }
        // The list is replaced in place, so from here on every step index in this class counts
        // visible steps only.
        orderItem.steps.clear();
        orderItem.steps.addAll(sList);
        // 保存过滤后的 orderItem 到本地，moveToStep() 会从本地读取
        CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
        Logger.log("\u603b\u7684\u6253\u5361\u6b65\u9aa4\u6570---" + steps.size());
        Logger.log("\u975e\u9690\u85cf\u7684\u6253\u5361\u6b65\u9aa4\u6570---" + sList.size());
        Logger.log("\u975e\u9690\u85cf\u7684\u6253\u5361\u6b65\u9aa4\u6570---" + orderItem.steps.size());

        // Builds the text for the description dialog: one numbered line per visible step, such as
        // "1.Lobby" then "2.Room".
        StringBuffer step_desc = new StringBuffer();
        // 初始化 ArrayList 用于存放每个任务的动作类型
        List<String> step_actions = new ArrayList<>();

        // 遍历步骤并添加动作类型到 step_actions 列表
        for (int i = 0; i < orderItem.steps.size(); i++) {
            // survey_pages, live and check_customer_signature each get their own page; every other
            // action shares "other_type". For actions photograph, survey_pages, camera, live this
            // gives groups other_type, survey_pages, live with first indexes 0, 1 and 3.
            if ("survey_pages".equals(orderItem.steps.get(i).action)
                    || "live".equals(orderItem.steps.get(i).action)
                    || "check_customer_signature".equals(orderItem.steps.get(i).action)) {
                if (!step_actions.contains(orderItem.steps.get(i).action)) {
                    step_actions.add(orderItem.steps.get(i).action);
                    actionToIndex.put(orderItem.steps.get(i).action, i);
                }
            } else {
                if (!step_actions.contains("other_type")) {
                    step_actions.add("other_type");
                    actionToIndex.put("other_type", i);
                }
            }
            // For the three spot-check types only the part of the title before the first "-" is
            // listed, so "Layout-A" at index 0 becomes "1.Layout".
            if ("spot_check_layout".equals(orderItem.steps.get(i).type) || "spot_check_cosmetics".equals(orderItem.steps.get(i).type) || "tool_kit_spot_check".equals(orderItem.steps.get(i).type)) {
                String[] split = orderItem.steps.get(i).title.split("-");
                if (split != null) {
                    step_desc.append(i + 1 + "." + split[0]);
                } else {
                    step_desc.append(i + 1 + "." + orderItem.steps.get(i).title);
                }
            } else {
                step_desc.append(i + 1 + "." + orderItem.steps.get(i).title);
            }
            step_desc.append("\n");
        }

        // 根据 step_actions 的实际大小来初始化 Fragments 和其他相关数据
        int taskCount = step_actions.size();
        Logger.log("--step_actions--" + taskCount);
        // One page per group, in the order each group first appears among the visible steps.
        for (int i = 0; i < taskCount; i++) {
            stepIndexList.add(String.valueOf(i)); // Fragment 索引
            tabPositions.put(step_actions.get(i), i); // Tab 位置索引
            // 根据 action 类型添加不同的 Fragment
            String currentAction = step_actions.get(i);
            // Each fragment type receives the index of its group's first visible step and the
            // order key, and reads the steps from storage itself.
            switch (currentAction) {
                case "survey_pages":
                    fragments.add(OrderClockInStepFragment.newInstance(actionToIndex.get("survey_pages"), orderKey));
                    break;
                case "live":
                    fragments.add(ClockInMultiImageFragment.newInstance(actionToIndex.get("live"), orderKey));
                    break;
                case "check_customer_signature":
                    fragments.add(ClockInSignatureFragment.newInstance(actionToIndex.get("check_customer_signature"), orderKey));
                    break;
                default:
                    fragments.add(OrderClockInFragment.newInstance(actionToIndex.get("other_type"), orderKey));
            }
        }
        // 设置 ViewPager 的预加载数量，指示要这么多页
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), stepIndexList, fragments);
        viewPager.setAdapter(pagerAdapter);
        // An offscreen limit of page count minus one keeps all pages alive at once; with a single
        // page the limit is 0, which ViewPager raises to its minimum of 1.
        viewPager.setOffscreenPageLimit(taskCount - 1);

        // The indicator shows one title per visible step, while the pager has one page per action
        // group, so tab and page counts usually differ.
        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                if (orderItem.steps == null) {
                    return 0;
                }
                return orderItem.steps.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, int index) {
                CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                commonPagerTitleView.setContentView(R.layout.item_order_clock_in_tab);
                TextView titleText = commonPagerTitleView.findViewById(R.id.tv_tab_title);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                // Only the first tab gets a left margin; every tab gets a right margin.
                if (index == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                }
                layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {

                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // A tab is greyed on deselect only when it lies after the active step, so
                        // tabs up to currentIndex keep the selected colour as a progress trail.
                        if (index > currentIndex) {
                            titleText.setBackgroundResource(R.color.d0d5dd);
                        }
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float percent, boolean leftToRight) {
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        titleText.setBackgroundResource(R.color.a0C8EFF);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float percent, boolean leftToRight) {
                    }
                });
                return commonPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // Returning null draws no indicator line under the tabs.
                return null;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Opens the page of the first visible step's group.
        scrollToTab(0);
        // descDialogShown limits the step list dialog to once per activity instance; its callback
        // opens the order's material document as a PDF.
        if (!TextUtils.isEmpty(step_desc.toString()) && !descDialogShown) {
            descDialogShown = true;
            ClickInDescDialog.createAndShow(getContext(), step_desc.toString(), orderItem.chance_id + " - " + orderItem.order.hotel_name, new Callback<String>() {
                @Override
                public void onResult(String s) {
                    RemotePDFActivity.openPdfWithCache(EnOrderClockInOptimizeActivity.this, LocaleStrings.getContentCollectionStepsTitle(), orderItem.material_doc_url, "", "", orderItem.material_doc_url);
                }
            });
        }
        // ⬇️ 多样性提示弹窗
        if ("1".equals(orderItem.is_diversity)) {
            // On diversity orders this tip shows every time; the ratio note is appended only until
            // the live-shot tip has been marked shown for the chance id.
            String note = LocaleStrings.getSpecialShootingNote();
            // If getLiveShotTip returns "1", the message is the special shooting note alone;
            // otherwise it is that note, a blank line, then the ratio note.
            String tipMessage = "1".equals(CheckInStorage.getLiveShotTip(orderItem.chance_id)) ? note : (note + "\n\n" + LocaleStrings.getLivePhotoRatioNote());
            CommonTextDialog tipDialog = DetailDialogFactory.createCommonTextDialogWithExtra(this, LocaleStrings.getReminderTitle(), tipMessage, LocaleStrings.getCancelLabel(), LocaleStrings.getAcknowledgeLabel(), new DialogButtonListener() {
                @Override
                public void onConfirm(CommonTextDialog commonDialog) {
                    commonDialog.dismiss();
                    CheckInStorage.markLiveShotTipShown(orderItem.chance_id);
                }

                @Override
                public void onCancel(CommonTextDialog commonDialog) {
                    commonDialog.dismiss();
                    CheckInStorage.markLiveShotTipShown(orderItem.chance_id); // 即使点取消，也标记已展示过
                }
            }, "1");
            tipDialog.show();
        } else {
            // -- 非多样性提示弹窗 --
            if (!"1".equals(CheckInStorage.getLiveShotTip(orderItem.chance_id))) {
                // On other orders only the ratio note is shown, and only while the tip is not yet
                // marked; either button marks it, so it appears once per chance id.
                CommonTextDialog tipDialog = DetailDialogFactory.createCommonTextDialogWithExtra(this, LocaleStrings.getReminderTitle(), LocaleStrings.getLivePhotoRatioNote(), LocaleStrings.getCancelLabel(), LocaleStrings.getAcknowledgeLabel(), new DialogButtonListener() {
                    @Override
                    public void onConfirm(CommonTextDialog commonDialog) {
                        commonDialog.dismiss();
                        CheckInStorage.markLiveShotTipShown(orderItem.chance_id);
                    }

                    @Override
                    public void onCancel(CommonTextDialog commonDialog) {
                        commonDialog.dismiss();
                        CheckInStorage.markLiveShotTipShown(orderItem.chance_id); // 即使点取消，也标记已展示过
                    }
                }, "1");
                tipDialog.show();
            }
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The video call button shows the connection hint and sends the spot check again using the
        // step fields captured last time.
        videoCallLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                connectionHintView.setVisibility(View.VISIBLE);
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
     * 切换Tab
     *
     * @param index
     */
    @SuppressLint("NotifyDataSetChanged")
    private void scrollToTab(int index) {
        String action = "";
        if ("survey_pages".equals(orderItem.steps.get(index).action) || "live".equals(orderItem.steps.get(index).action) || "check_customer_signature".equals(orderItem.steps.get(index).action)) {
            action = orderItem.steps.get(index).action;
        } else {
            action = "other_type";
        }
        if (selectedTab != tabPositions.get(action)) {
            selectedTab = tabPositions.get(action);
            viewPager.setCurrentItem(selectedTab);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        if (event != null) {
            nextIndex = event.index;
            if (nextIndex >= currentIndex) {
                // 刷新视频连接状态
                EventBusHelper.getBus().post(new ClockInVideoCheckEvent(nextIndex, true));
            }
            moveToStep();
        }
    }

    /**
     * A target equal to the visible-step count means every step is done and triggers submission;
     * any other target from 0 upward becomes the active step, and negative targets are ignored.
     */
    private void moveToStep() {
        Logger.logTagged("check_location", "-currentIndex=" + currentIndex);
        Logger.logTagged("check_location", "-nextIndex=" + nextIndex);

        // 判断是否全部完成
        if (nextIndex == orderItem.steps.size()) {
            // 全部完成
            submitClockInData();
        } else if (nextIndex > -1) {
            // Reloads orderItem from storage and marks its steps played before currentIndex
            // changes, so the step read below comes from the stored list.
            markStepsPlayed();

            // 更新当前步骤
            currentIndex = nextIndex;
            OrderSelectItem.StepsItem stepsItem = orderItem.steps.get(currentIndex);
            // 跳转到对应的Tab
            scrollToTab(nextIndex);
            // Tells listeners the new step index and its action.
            EventBusHelper.getBus().post(new ClockInCurrentStepIndexEvent(nextIndex, orderItem.steps.get(nextIndex).action));

            if (stepsItem != null) {
                // 限时提醒
                OrderSelectItem.LimitTimeBean limitTime = stepsItem.limit_time;
                // A limit-time reminder event is posted only when the step has a limit time that
                // is neither empty nor "0".
                if (limitTime != null && !TextUtils.isEmpty(limitTime.time) && !"0".equals(stepsItem.limit_time.time)) {
                    // 发出事件
                    EventBusHelper.getBus().post(new IndexBean(nextIndex));
                }
            }
            // Recomputes the skip button for the new step.
            updateJumpButton(nextIndex);
        }
    }

    /**
     * The parameter hides the field of the same name, and the click handlers keep the value passed
     * in. Confirming a skip posts an index-change event for the next step, which comes back
     * through onChangeEvent; on the last of four steps, 3 becomes 4, equal to the size, so
     * submission starts.
     */
    private void updateJumpButton(int currentIndex) {
        // 隐藏跳过按钮
        topBarRightTitle.setVisibility(View.GONE);
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps) && currentIndex < orderItem.steps.size()) {
            if ("1".equals(orderItem.steps.get(currentIndex).is_jump)) {
                // 显示跳过按钮
                topBarRightTitle.setVisibility(View.VISIBLE);
                topBarRightTitle.setEnabled(true);
                topBarRightTitle.setText(LocaleStrings.getSkipLabel());    // main top bar right button text
                topBarRightTitle.setTextColor(Color.parseColor("#939CA8")); // main top bar right button text color
                topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // The button stays disabled while the dialog is open, which stops repeated
                        // taps from opening more dialogs; both buttons enable it again.
                        topBarRightTitle.setEnabled(false);
                        CommonTextDialog dialog = DetailDialogFactory.createCommonTextDialogWithFourTexts(
                                EnOrderClockInOptimizeActivity.this, LocaleStrings.getSkipStepConfirm(), orderItem.steps.get(currentIndex).jump_tips, LocaleStrings.getCancelLabel(), LocaleStrings.getConfirmLabel(), new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dia) {
                                        topBarRightTitle.setEnabled(true);
                                        dia.dismiss();
                                        // is_jump is checked again at confirm time because
                                        // orderItem may have been reloaded while the dialog was
                                        // open.
                                        if ("1".equals(orderItem.steps.get(currentIndex).is_jump)) {
                                            EventBusHelper.getBus().post(new OrderClockInIndexChangeEvent(currentIndex + 1, "0"));
                                        }
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dia) {
                                        topBarRightTitle.setEnabled(true);
                                        dia.dismiss();
                                    }
                                });
                        dialog.show();
                    }
                });
            } else {
                topBarRightTitle.setVisibility(View.GONE);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(StepsUploadEvent event) {
        if (event != null) {
            // 刷新本地最新数据
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
            if (steps.size() > orderItem.steps.size()) {
                // 本地数据已去掉隐藏步骤，先恢复再提交
                restoreHiddenSteps();
            }
            resubmitSteps();
        }
    }

    /**
     * Posts StepsUploadEvent, which reaches subscribers including this activity's own handler, and
     * then sends a step request under the same request id.
     */
    private void uploadSteps() {
        EventBusHelper.getBus().post(new StepsUploadEvent());
        // 提交步骤数据
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("type", orderItem.type)
                .add("order_type", orderItem.order_type)
                .add("steps", JsonUtils.toJson(orderItem))
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setRequestId(KEY_STEPS_UPLOAD)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoCheckEvent event) {
        if (event != null) {
            pendingOrderItem = CheckInStorage.getOrderSelectItem(orderKey);
            if (pendingOrderItem == null || CollectionUtils.isEmpty(pendingOrderItem.steps) || pendingOrderItem.steps.size() <= event.step_index) {
                return;
            }
            String action = pendingOrderItem.steps.get(event.step_index).action;
            // For "pm" orders the check also requires the first step's select_value to have
            // select_id "1".
            if ("pm".equals(pendingOrderItem.type)) {
                OrderSelectItem.SelectValue selectValue = pendingOrderItem.steps.get(0).select_value;
                if (selectValue != null && "1".equals(selectValue.select_id)) {
                    Logger.log("--check_status-" + pendingOrderItem.steps.get(event.step_index).check_status);
                    if (("photograph".equals(action) || "camera".equals(action)) && (TextUtils.isEmpty(pendingOrderItem.steps.get(event.step_index).check_status) && !event.is_click || "1".equals(pendingOrderItem.steps.get(event.step_index).check_status)) && !TextUtils.isEmpty(pendingOrderItem.steps.get(event.step_index).image)) {
                        // 提交视频验片
                        videoStepIndex = event.step_index; // 记录步骤索引
                        stepTitle = pendingOrderItem.steps.get(videoStepIndex).title;// 记录步骤标题
                        stepType = pendingOrderItem.steps.get(event.step_index).type;// 记录步骤类型
                        stepImage = pendingOrderItem.steps.get(event.step_index).image;// 记录步骤图片
                        submitVideoSpotCompleted();
                    }
                }
            } else {
                if (("photograph".equals(action) || "camera".equals(action)) && (TextUtils.isEmpty(pendingOrderItem.steps.get(event.step_index).check_status) && !event.is_click || "1".equals(pendingOrderItem.steps.get(event.step_index).check_status)) && !TextUtils.isEmpty(pendingOrderItem.steps.get(event.step_index).image)) {
                    // 提交视频验片
                    videoStepIndex = event.step_index; // 记录步骤索引
                    stepTitle = pendingOrderItem.steps.get(videoStepIndex).title;// 记录步骤标题
                    stepType = pendingOrderItem.steps.get(event.step_index).type;// 记录步骤类型
                    stepImage = pendingOrderItem.steps.get(event.step_index).image;// 记录步骤图片
                    submitVideoSpotCompleted();
                }
            }
        }
    }

    /**
     * -- 抽离公共请求逻辑 --
     */
    private void resubmitSteps() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("type", orderItem.type)
                .add("order_type", orderItem.order_type)
                .add("steps", JsonUtils.toJson(orderItem))
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinStepsUrl)
                .setRequestId(KEY_STEPS_UPLOAD)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ClockInVideoConnectionEvent event) {
        if (event != null) {
            // videoConnectionLayout 视频连接状态
            videoConnectionLayout.setVisibility(View.VISIBLE);
            Bitmap originalBitmap = BitmapUtil.decodeResource(getResources(), R.drawable.bg_blur_clock_in);
            Bitmap blurredBitmap = BitmapUtil.blur(originalBitmap, 1.0F, 20f);
            BitmapDrawable blurredBackground = new BitmapDrawable(getResources(), blurredBitmap);
            videoConnectionLayout.setBackground(blurredBackground);
        }
    }

    /**
     * 查询视频验片的接入状态
     */
    private void checkVideoSpot() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("conference_id", conferenceId)
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinVideoCompletedUrl)
                .setRequestId(KEY_VIDEO_SPOT_CHECK)
                .setResultClass(VideoSpotCompletedBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Sends the captured step title, type and image with the order's type as role; the loading
     * dialog shown here is dismissed when the response arrives.
     */
    private void submitVideoSpotCompleted() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("title", stepTitle)
                .add("role", orderItem.type)
                .add("type", stepType)
                .add("image", stepImage)
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckinVideoSpotCheckUrl)
                .setRequestId(KEY_VIDEO_SPOT_COMPLETED)
                .setResultClass(VideoSpotCompletedBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 步骤拍摄完成后，更新为已经拍摄状态
     */
    private void markStepsPlayed() {
        Logger.logTagged("clock", nextIndex);
        Logger.logTagged("clock", viewPager.getCurrentItem());
        if (CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
            for (OrderSelectItem.StepsItem item : orderItem.steps) {
                item.is_play = "1";
            }
        }
        CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
    }

    /**
     * First location request at load; a fix is stored under KEY_BD_LOCATION and announced in a
     * toast, while errors and missing permission only show toasts.
     */
    private void startLocating() {
        // 启动定位
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                if (location != null) {
                    currentLocation = location;
                    // 保存地址
                    CheckInStorage.saveString(KEY_BD_LOCATION, JsonUtils.toJson(currentLocation));
                    ToastUtil.showToastWithoutContext(LocaleStrings.getCurrentLocationLabel() + location.getLocationDescribe());
                    Logger.log("\u5f53\u524d\u4f4d\u7f6e\uff1a" + location.getLocationDescribe());
                    Logger.log("\u5f53\u524d\u4f4d\u7f6egetLongitude\uff1a" + location.getLongitude());
                    Logger.log("\u5f53\u524d\u4f4d\u7f6egetLatitude\uff1a" + location.getLatitude());
                } else {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailedMessage());
                }
                Logger.log("\u5f53\u524d\u4f4d\u7f6e\uff1aonLocationSuccess");
            }

            @Override
            public void onLocationError(BDLocation location) {
                ToastUtil.showToastWithoutContext(LocaleStrings.getLocationTimeoutMessage());
                Logger.logTagged("OrderClockInActivity", "onLocationFailed:");
            }

            @Override
            public void onStart() {
                Logger.logTagged("OrderClockInActivity", "onStart:\u5f00\u59cb\u5b9a\u4f4d\u8bbe\u7f6e");
            }

            @Override
            public void onCancel() {
                Logger.logTagged("OrderClockInActivity", "onNoPermission:");
                ToastUtil.showToastWithoutContext(LocaleStrings.getEnableLocationPermissionMessage());
            }
        });
    }

    /**
     * Posts ClockInSuccessEvent at once, then shows the success dialog with the total and the
     * user's avatar 500 ms later.
     */
    private void showSuccessDialog(String total) {
        EventBusHelper.getBus().post(new ClockInSuccessEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClockInSuccessDialog.show(EnOrderClockInOptimizeActivity.this, total, getUserAvatar(getContext()));
            }
        }, 500);
    }

    /**
     * Stops the location client and drops pending polls before the base teardown, so no
     * checkVideoSpot request is sent from a destroyed activity.
     */
    @Override
    public void onDestroy() {
        // 1. 停止定位并释放资源
        BDLocationManager.getInstance().stopClient();
        pollHandler.removeCallbacksAndMessages(null);

        // 2. 释放TTS资源
        if (ttsHelper != null) {
            ttsHelper = null;
        }

        // 3. 清理集合数据
        if (stepIndexList != null) {
            stepIndexList.clear();
            stepIndexList = null;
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

        // 4. 清理ViewPager/Fragment引用（避免内存泄漏）
        viewPager = null;
        magicIndicator = null;

        super.onDestroy();
    }

    public String getUserAvatar(Context mContext) {
        return UserInfoStore.getUserInfo(mContext).avatar;
    }

    @Override
    public void onRequestError(String tag, int code, String msg, BaseHaloBean bean) {
        super.onRequestError(tag, code, msg, bean);
        switch (tag) {
            case KEY_CLOCKIN_POST_DATA:
                ToastUtil.showToastWithoutContext("\u8bf7\u6c42\u5931\u8d25" + msg);
                break;

        }

    }

    @Override
    public void onNetworkError(String requestID, int errorCode, String errorInfo, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestID, errorCode, errorInfo, baseHaloBean);
        switch (requestID) {
            case KEY_STEPS_UPLOAD: {
                dismissTransparentDialog();
            }
            break;

            case KEY_VIDEO_SPOT_COMPLETED: {
                // Status 0 stores check_status "0", which later stops the step from qualifying for
                // another check. Status 1 opens the overlay, starts polling with the meeting id
                // and stores "1". Both adopt pendingOrderItem and resend the steps.
                dismissTransparentDialog();
                connectionHintView.setVisibility(View.GONE);
                if ("1".equals(baseHaloBean.iRet)) {
                    VideoSpotCompletedBean bean = (VideoSpotCompletedBean) baseHaloBean;
                    if (bean.data != null) {
                        switch (bean.data.status) {
                            case 0:
                                // 记录验片状态并保存到本地
                                pendingOrderItem.steps.get(videoStepIndex).check_status = bean.data.status + "";
                                CheckInStorage.saveOrderSelectItem(orderKey, pendingOrderItem);
                                orderItem = pendingOrderItem;
                                resubmitSteps();
                                break;
                            case 1:
                                // 显示通讯视频弹窗，记录conferenceId
                                EventBusHelper.getBus().post(new ClockInVideoConnectionEvent());
                                conferenceId = bean.data.meeting_id;
                                checkVideoSpot();
                                pendingOrderItem.steps.get(videoStepIndex).check_status = bean.data.status + "";
                                CheckInStorage.saveOrderSelectItem(orderKey, pendingOrderItem);
                                orderItem = pendingOrderItem;
                                resubmitSteps();
                                break;
                            default:
                                break;
                        }
                        if (!TextUtils.isEmpty(bean.data.info)) {
                            ToastUtil.showToastWithoutContext(bean.data.info);
                        }
                    }
                } else {
                    // 请求失败，重新提交
                    submitVideoSpotCompleted();
                }
            }
            break;
            case KEY_VIDEO_SPOT_CHECK: {
                if ("1".equals(baseHaloBean.iRet)) {
                    VideoSpotCompletedBean bean = (VideoSpotCompletedBean) baseHaloBean;
                    // Any status above 0 closes the overlay. Missing data or a status of 0 or
                    // below polls again after 10000 ms, and so does a non-success answer.
                    if (bean.data != null && 1 == bean.data.status) {
                        // Hiding the overlay ends polling, because the next poll is only scheduled
                        // in the other branches.
                        videoConnectionLayout.setVisibility(View.GONE);
                    } else if (bean.data != null && bean.data.status > 0) {
                        // 状态大于0，关闭通讯弹窗
                        videoConnectionLayout.setVisibility(View.GONE);
                    } else {
                        // 尚未接入，10s后重试
                        pollHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                runOnUiThread(new Runnable() {

                                    @Override
                                    public void run() {
                                        checkVideoSpot();
                                    }
                                });
                            }
                        }, 10000);
                    }
                } else {
                    // 请求失败，10s后重新查询
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkVideoSpot();
                        }
                    }, 10000);
                }
            }
            break;

            case KEY_CLOCKIN_POST_DATA: {
                // On success the encouragement is requested, the stored location for this order is
                // cleared and the success dialog gets data.total, or "0" when data is missing.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // 执行鼓励
                    requestEncourage();
                    OrderClockInSuccessBean result = (OrderClockInSuccessBean) baseHaloBean;
                    CheckInStorage.clearLocation(orderKey);
                    showSuccessDialog(result.data != null ? result.data.total : "0");
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    // On failure the server's info is shown and ClockInDataErrorEvent is posted.
                    EventBusHelper.getBus().post(new ClockInDataErrorEvent());
                }
            }
            break;
            case KEY_CLOCKIN_ENCOURAGE: {
                // Speaks the returned encouragement text; the TTS helper is created on first use
                // and kept for later calls.
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderClockInSuccessBean bean = (OrderClockInSuccessBean) baseHaloBean;
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.text)) {
                        // 使用 TTS 能力执行播报
                        if (ttsHelper == null) {
                            ttsHelper = new TTSHelper();
                        }
                        ttsHelper.speak(this, bean.data.text, new TTSHelper.TtsCallback() {
                            @Override
                            public void onComplete() {
                            }

                            @Override
                            public void onStart() {
                            }

                            @Override
                            public void onError(String msg) {
                                ToastUtil.showToastWithoutContext(msg);
                            }
                        });
                    }
                }
            }
            break;
            case KEY_CLOCKIN_PERFORM_LOCATION: {
                // 地点调整定位上传
                dismissTransparentDialog();
                // Success needs both iRet "1" and data.status "1"; only then are the steps marked
                // played, otherwise the server info is shown.
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderClockInSuccessBean result = (OrderClockInSuccessBean) baseHaloBean;
                    if (result.data == null || !"1".equals(result.data.status)) {
                        ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    } else {
                        markStepsPlayed();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
            }
            break;
        }
    }

    /**
     * 请求鼓励数据
     */
    private void requestEncourage() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("encourage")
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderCheckinV3Url)
                .setRequestId(KEY_CLOCKIN_ENCOURAGE)
                .setResultClass(OrderClockInSuccessBean.class)
                .setParams(entity);

        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * With no fix, or a fix lacking both the description and the address, a new fix is requested
     * with "0", which calls back here once a usable fix arrives.
     */
    private void uploadLocation() {
        // 位置上传
        if (currentLocation == null || TextUtils.isEmpty(currentLocation.getLocationDescribe()) && TextUtils.isEmpty(currentLocation.getAddrStr())) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getRelocatingMessage());
            // 重新定位
            requestLocation("0");
            return;
        }
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("lng", "" + currentLocation.getLongitude())
                .add("lat", "" + currentLocation.getLatitude())
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderCheckPerformLocationUrl)
                .setRequestId(KEY_CLOCKIN_PERFORM_LOCATION)
                .setResultClass(OrderClockInSuccessBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Reloads from storage, restores hidden steps if they are still missing, and marks the
     * clock-in finished before posting the steps with the location.
     */
    private void submitClockInData() {
        // 1.1 再次从本地获取，防止数据丢失
        if (!TextUtils.isEmpty(orderKey) && CheckInStorage.getOrderSelectItem(orderKey) != null) {
            orderItem = CheckInStorage.getOrderSelectItem(orderKey);
        }
        // 1.2 判断local数据是否为空
        if (orderItem == null || CollectionUtils.isEmpty(orderItem.steps)) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getCheckInDataErrorMessage());
            finish();
            return;
        }
        // After a restore the full list is saved, so when this method runs again after a location
        // fix, the sizes match and the steps are not inserted twice.
        if (steps.size() > orderItem.steps.size()) {
            // 本地数据已去掉隐藏步骤，先恢复再提交
            restoreHiddenSteps();
        }
        showTransparentDialog();
        finishFlag = "1";
        List<OrderSelectItem.StepsItem> uploadSteps = new ArrayList<>();
        for (int i = 0; i < orderItem.steps.size(); i++) {
            // Steps whose type contains "material" are sent only if they have materials or an
            // image. With a material step that has neither and a photo step, only the photo step
            // goes up.
            if (orderItem.steps.get(i).type.contains("material")) {
                // 素材类步骤有素材或图片时才提交
                if (CollectionUtils.isEmpty(orderItem.steps.get(i).materials) && TextUtils.isEmpty(orderItem.steps.get(i).image)) {
                    // 不添加
                    Logger.log("title = " + orderItem.steps.get(i).title);
                } else {
                    uploadSteps.add(orderItem.steps.get(i));
                }
            } else {
                uploadSteps.add(orderItem.steps.get(i));
            }
        }
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("type", orderItem.type)
                .add("order_type", orderItem.order_type)
                .add("steps", JsonUtils.toJson(uploadSteps))
                .build();

        // 位置上传
        if (currentLocation != null) {
            // Coordinates are always sent; the address is the location description, or the address
            // string when the description is empty.
            entity.add("lng", "" + currentLocation.getLongitude());
            entity.add("lat", "" + currentLocation.getLatitude());
            if (!TextUtils.isEmpty(currentLocation.getLocationDescribe())) {
                entity.add("address", currentLocation.getLocationDescribe());
            } else if (!TextUtils.isEmpty(currentLocation.getAddrStr())) {
                entity.add("address", currentLocation.getAddrStr());
            }
            HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                    .setListener(this)
                    .setMethod(2002)
                    .setUrl(AppConfig.marketTravelOrderCheckinV3Url)
                    .setRequestId(KEY_CLOCKIN_POST_DATA)
                    .setResultClass(OrderClockInSuccessBean.class)
                    .setParams(entity);
            ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
        } else {
            // With no fix yet, a location request with "1" calls this method again once a fix
            // arrives.
            requestLocation("1");
        }
    }

    /**
     * "1" resubmits the clock-in after the fix; any other value uploads the location, but only
     * when the fix has a description or an address.
     */
    private void requestLocation(String refresh_location) {
        // 启动定位
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationSuccess(BDLocation location) {
                // An unusable fix shows a toast and sends a crash report on a new thread; it is still
                // stored, and only the data submission below goes on with it.
                boolean emptyLocation = location == null || TextUtils.isEmpty(location.getLocationDescribe()) && TextUtils.isEmpty(location.getAddrStr());
                if (emptyLocation) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailedMessage());
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("\u3010\u6253\u5361\u6a21\u5757\u3011\n\u5b9a\u4f4d\u5f02\u5e38");
                        }
                    }).start();
                }
                currentLocation = location;
                // 上传定位
                if ("1".equals(refresh_location)) {
                    submitClockInData();
                } else if (!emptyLocation) {
                    // 执行地址信息上传
                    uploadLocation();
                }
            }

            @Override
            public void onLocationError(BDLocation location) {
                // Closes the loading dialog opened by submitClockInData, then picks a message for
                // three location type codes; other codes show no toast.
                dismissTransparentDialog();
                if (location == null) {
                    ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailedMessage());
                } else {
                    if (location.getLocType() == 167) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getServerLocationFailedMessage());
                    } else if (location.getLocType() == 63) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getNetworkLocationFailureMessage());
                    } else if (location.getLocType() == 62) {
                        ToastUtil.showToastWithoutContext(LocaleStrings.getLocationFailureAirplaneHint());
                    }
                }
            }

            @Override
            public void onStart() {
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext(LocaleStrings.getEnableLocationPermissionMessage());
            }
        });
    }

    /**
     * Keys are taken in ascending order, so each insert sees all earlier positions already
     * restored. Visible A, C, E with hidden {1: B, 3: D} becomes A, B, C, E and then A, B, C, D,
     * E, which is then saved.
     */
    private void restoreHiddenSteps() {
        // 把隐藏的步骤按原位置插回
        Logger.log("-key-" + orderItem.steps.size());
        for (Integer key : new TreeMap<>(hiddenSteps).keySet()) {
            OrderSelectItem.StepsItem item = hiddenSteps.get(key);
            orderItem.steps.add(key, item);
            Logger.log("-key-" + key);
            Logger.log("-key-id" + item.id);
            Logger.log("-key-title" + item.title);
            Logger.log("-key-image" + item.image);
        }
        Logger.log("-key-" + orderItem.steps.size());
        CheckInStorage.saveOrderSelectItem(orderKey, orderItem);
    }
}
