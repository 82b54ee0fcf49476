/*
 * Runs a step-by-step order clock-in screen. The order's steps come from a draft JSON string in
 * CacheStore, keyed by orderId, or else from the launching intent, and each step gets a pager page
 * with a numbered tab. Step changes arrive as OrderClockInIndexChangeEvent on the main thread and
 * move the pager. The cached draft is the shared state: several methods reread it into orderItem
 * before acting, and the upload callbacks write server paths back into it. Submission goes from
 * prepareUpload through the image and audio uploads, which meet through the uploadComplete and
 * submitPending flags, then to postClockIn, which needs a located fix and clears the draft once
 * the server accepts.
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
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.baserooter.bean.AudioVideoItem;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.clockin.alitts.TTSHelper;
import com.peltebex.halozhuge.clockin.bean.OrderClockInSuccessBean;
import com.peltebex.halozhuge.clockin.bean.OrderSelectItem;
import com.peltebex.halozhuge.clockin.dialog.ClockInSuccessDialog;
import com.peltebex.halozhuge.clockin.view.CustomViewPager;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DialogHelper;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.halozhuge.utils.AudioUploader;
import com.peltebex.halozhuge.utils.ImageUploader;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import app.tabs.TabPagerAdapter;

import cache.CacheStore;

import app.callback.DialogButtonListener;

import app.util2.CollectionUtils;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import app.config4.DeviceTracker;
import http.HttpClient;
import app.config4.UserInfoStore;

import event.ClockInRefreshEvent;

import fragment.ClockInStepFragmentFactory;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import library.util.JsonUtils;

import listener.OnViewClickListener;

import log.Logger;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import com.peltebex.halozhuge.manager.BDLocationManager;

import report.BugReporter;

import app.toast.ToastUtil;

/**
 * 订单打卡页，按步骤以 tab 展示各打卡 Fragment
 */
@Deprecated
public class OrderClockInActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag that onHttpResult matches to handle the clock-in submission response; the encourage tag
     * below handles the response carrying the text to speak.
     */
    public static final String REQUEST_POST_DATA_TAG = "REQUEST_CLOCKIN_POST_DATA";
    public static final String REQUEST_ENCOURAGE_TAG = "REQUEST_CLOCKIN_ENCOURAGE";
    /**
     * Working copy of the order. loadSteps, onChangeEvent, postClockIn and markAllPlayed replace
     * it from the cached draft JSON, so edits to it last only once written back with
     * CacheStore.putString under orderId.
     */
    public OrderSelectItem orderItem;
    /**
     * Steps whose images are queued for upload, in the same order as the upload list built in
     * prepareUpload; uploadImages pairs the i-th server result with the i-th entry here.
     */
    public List<OrderSelectItem.StepsItem> imageSteps;
    /**
     * Recording step found by prepareUpload; uploadAudio uses its title to find the steps that
     * receive the uploaded audio URL.
     */
    public OrderSelectItem.StepsItem recordingStep;
    /**
     * Fix used for submission, set only by requestLocation's success callback; the display-only
     * request in requestLocationForDisplay does not store its result here.
     */
    public BDLocation location;
    /**
     * Chance id taken from the intent; it is the CacheStore key for the draft, and loadSteps and
     * postClockIn skip the cache when it is empty.
     */
    public String orderId;
    public LinearLayout successLayout;
    public TextView clockInNumText, clockInSuccessText;
    public CircleImageView avatarView;
    public View topView;
    public MagicIndicator indicator;
    public CustomViewPager viewPager;
    public CommonNavigator navigator;
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public TabPagerAdapter pagerAdapter;
    /**
     * Step index from the last index-change event; a tab whose index is greater than this turns
     * grey when deselected.
     */
    public int currentIndex;
    /**
     * Set once image URLs are stored. Together with uploadComplete it lets whichever upload
     * finishes last call postClockIn. Example: audio finishes first, so uploadComplete is true but
     * submitPending is false and nothing is posted; images finish next, both flags are true, and
     * postClockIn runs.
     */
    public boolean submitPending;
    public TTSHelper ttsHelper;
    /**
     * True once the audio upload has succeeded, or set at once by prepareUpload when there is no
     * recording step.
     */
    public boolean uploadComplete;

    /**
     * The chance id is stored under "travel_order_id" and becomes orderId, the cache key for the
     * draft. The order is put into the intent as JSON and used when no draft is cached.
     */
    public static void start(Context context, OrderSelectItem order, String chance_id) {
        Intent intent = new Intent(context, OrderClockInActivity.class);
        intent.putExtra("travel_order_id", chance_id);
        // Without an order the extra is left out, and initView then depends only on a cached
        // draft.
        if (order != null) intent.putExtra("order_json", JsonUtils.toJson(order));
        ActivityNavigator.start(context, intent, true);
    }

    /**
     * Avatar of the stored user from UserInfoStore, passed to the success dialog.
     */
    public String getAvatarUrl(Context context) {
        return UserInfoStore.getUserInfo(context).avatar;
    }

    /**
     * Swipe-back is off, so the top-bar back button, which initView routes through confirmExit, is
     * the exit this class handles.
     */
    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    public void requestData() {
    }

    @Override
    public void onHttpResult(String result, int flag, String msg, BaseHaloBean object) {
        super.onHttpResult(result, flag, msg, object);
        switch (result) {
            case REQUEST_POST_DATA_TAG:
                // The loading dialog was opened by prepareUpload or postClockIn; it is closed here
                // whatever the outcome.
                dismissLoadingDialog();
                if ("1".equals(object.iRet)) {
                    OrderClockInSuccessBean successBean = (OrderClockInSuccessBean) object;
                    // The draft is emptied rather than removed; initView, loadSteps and
                    // markAllPlayed check TextUtils.isEmpty before parsing, so an empty string
                    // counts as no draft.
                    CacheStore.getInstance().putString(orderId, "");
                    showSuccessDialog(successBean.data != null ? successBean.data.total : "0");
                } else {
                    ToastUtil.show(object.info);
                }
                break;
            case REQUEST_ENCOURAGE_TAG:
                if ("1".equals(object.iRet)) {
                    OrderClockInSuccessBean successBean = (OrderClockInSuccessBean) object;
                    // The spoken text is data.text of the response; start and completion need no
                    // handling.
                    ttsHelper.speak(OrderClockInActivity.this, successBean.data.text, new TTSHelper.TtsCallback() {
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
                break;
        }
    }

    @Override
    public void initData() {
        super.initData();
        loadSteps();
        requestLocationForDisplay();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        indicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        successLayout = (LinearLayout) findViewById(R.id.ll_success);
        clockInNumText = (TextView) findViewById(R.id.tv_clock_in_num);
        clockInSuccessText = (TextView) findViewById(R.id.tv_clock_in_success);
        topView = findViewById(R.id.view_top);
        avatarView = (CircleImageView) findViewById(R.id.iv_avatar);
        // Sizes the top spacer to the status bar height so the content starts below it.
        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setTitle("订单打卡");
        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("travel_order_id");
        }
        // A cached draft takes priority over the intent's order JSON, so progress saved under this
        // orderId is restored when the screen reopens.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
            orderItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        }
        // The intent's order is used only when no draft could be parsed.
        if (orderItem == null && getIntent() != null && !TextUtils.isEmpty(getIntent().getStringExtra("order_json"))) {
            orderItem = JsonUtils.fromJson(getIntent().getStringExtra("order_json"), OrderSelectItem.class);
        }
        if (orderItem != null) {
            setTitle(orderItem.title);
        }
        // A listener, even an empty one, makes the overlay clickable, so it takes taps instead of
        // passing them to the views beneath.
        successLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
            }
        });
        // The success text closes the screen.
        clockInSuccessText.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                finish();
            }
        });
        topBarBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View view) {
                confirmExit();
            }
        });

        ttsHelper = new TTSHelper();
    }

    /**
     * Closes at once when no step of orderItem has a non-empty image, and otherwise asks for
     * confirmation first. It checks the in-memory orderItem, not the cache, so images written only
     * to the draft count once orderItem has been reloaded.
     */
    public final void confirmExit() {
        boolean isEmpty = true;
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
            for (OrderSelectItem.StepsItem item : orderItem.steps) {
                if (!TextUtils.isEmpty(item.image)) {
                    isEmpty = false;
                    break;
                }
            }
        }
        if (isEmpty) {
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

    /**
     * Reconciles orderItem with the draft and builds one pager page and one tab per step. When a
     * draft exists it replaces orderItem; otherwise the current orderItem is written as the new
     * draft, so from here on the cache holds the order. Tabs are titled by index: three steps give
     * titles "0", "1" and "2" and fragments created with index 0 to 2 and orderId. A null
     * orderItem, an empty orderId or an order without steps shows the empty state.
     */
    public final void loadSteps() {
        if (orderItem != null && !TextUtils.isEmpty(orderId)) {
            if (!TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
                orderItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
            } else {
                CacheStore.getInstance().putString(orderId, JsonUtils.toJson(orderItem));
            }
            Logger.d("orderSelectItem", "--" + JsonUtils.toJson(orderItem));

            if (orderItem == null || CollectionUtils.isEmpty(orderItem.steps)) {
                stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                return;
            }
            // Sets the skip button for the first step before any index event arrives.
            updateSkipButton(0);
            // Clearing both lists keeps titles and fragments the same length if this method runs
            // again.
            titles.clear();
            fragments.clear();
            for (int i = 0; i < orderItem.steps.size(); i++) {
                titles.add(String.valueOf(i));
                // Each fragment gets only its step index and orderId; the first argument is null
                // and the step data is not passed in.
                fragments.add(ClockInStepFragmentFactory.create(null, i, orderId));
            }
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
            viewPager.setAdapter(pagerAdapter);
            navigator = new CommonNavigator(getActivityContext());
            navigator.setSkimOver(true);
            navigator.setAdapter(new CommonNavigatorAdapter() {
                @Override
                public int getCount() {
                    // Tab count follows the titles list, which holds one entry per step.
                    return titles == null ? 0 : titles.size();
                }

                @Override
                public IPagerTitleView getTitleView(Context context, int index) {
                    CommonPagerTitleView commonPagerTitleView = new CommonPagerTitleView(context);
                    commonPagerTitleView.setContentView(R.layout.item_order_clock_in_tab);
                    final TextView titleText = (TextView) commonPagerTitleView.findViewById(R.id.tv_tab_title);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) titleText.getLayoutParams();
                    // The first tab has margins on both sides and the others only on the right, so
                    // each pair of neighbouring tabs is separated by one dp_5 gap.
                    if (index == 0) {
                        lp.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                        lp.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                    } else {
                        lp.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                    }

                    commonPagerTitleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                        @Override
                        public void onDeselected(int index, int totalCount) {
                            // Example: with currentIndex 2, deselecting tab 1 keeps the blue
                            // background set on selection, while deselecting tab 3 turns it grey,
                            // so tabs up to the reached step stay marked.
                            if (index > currentIndex) {
                                titleText.setBackgroundResource(R.color.d0d5dd);
                            }
                        }

                        @Override
                        public void onEnter(int leavePercent, int totalCount, float leavePercentLeft, boolean leftToRight) {

                        }

                        @Override
                        public void onSelected(int index, int totalCount) {
                            titleText.setBackgroundResource(R.color.a0C8EFF);
                        }

                        @Override
                        public void onLeave(int enterPercent, int totalCount, float enterPercentLeft, boolean leftToRight) {
                        }
                    });

                    commonPagerTitleView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tab taps are only logged and do not change the page.
                            Logger.d("index", "index" + index);
                        }
                    });
                    return commonPagerTitleView;
                }

                @Override
                public IPagerIndicator getIndicator(Context context) {
                    // No indicator line is drawn; the selection shows only through the tab
                    // background.
                    return null;
                }
            });
            indicator.setNavigator(navigator);
            ViewPagerHelper.bind(indicator, viewPager);
            // Keeps every page in memory, so no step fragment is destroyed while the user moves
            // between steps.
            viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the location client shared through BDLocationManager when the screen is destroyed.
        BDLocationManager.getInstance().stopClient();
        if (ttsHelper != null)
            ttsHelper = null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        if (event != null) {
            currentIndex = event.index;
            if (event.index == orderItem.steps.size()) {
                requestLocation();
                requestEncourage();
            } else {
                if (event.index > -1) {
                    if ("1".equals(event.is_next)) {
                        Logger.d("clock", event.index);
                        Logger.d("clock", viewPager.getCurrentItem());
                        // Rereads the draft so the check sees the cached is_play flags; the step
                        // looked up is the page still showing, because setCurrentItem below has
                        // not yet moved to event.index.
                        orderItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
                        OrderSelectItem.StepsItem stepsItem = orderItem.steps.get(viewPager.getCurrentItem());
                        if (stepsItem != null) {
                            // action must be non-null, because a switch on a null String throws
                            // NullPointerException; actions other than the three listed fall
                            // through with no encouragement.
                            switch (stepsItem.action) {
                                case "photograph":
                                case "recording":
                                case "signature":
                                    if (!"1".equals(stepsItem.is_play)) {
                                        // Example: with play_index 2, moving from page 1 to index
                                        // 2 while is_play is not "1" plays the encouragement once;
                                        // markAllPlayed then sets every is_play to "1", so later
                                        // moves skip this branch.
                                        if (event.index == orderItem.play_index) {//播报步骤
                                            ToastUtil.show("播报步骤" + orderItem.play_index);
                                            requestEncourage();
                                            markAllPlayed(viewPager.getCurrentItem());
                                        }
                                    }
                                    break;
                            }
                        }
                    }
                    viewPager.setCurrentItem(event.index);
                    updateSkipButton(event.index);
                }
            }
        }
    }

    public final void postClockIn() {
        // A missing location or an empty description blocks submission and starts a new fix.
        // requestLocation calls back into this method on every success, so this repeats until a
        // fix with a description arrives.
        if (location == null || TextUtils.isEmpty(location.getLocationDescribe())) {
            ToastUtil.show("重新请求定位信息，请稍后～");
            requestLocation();
            return;
        }

        // Rereads the draft so the steps sent include the server URLs that the upload callbacks
        // wrote to it.
        if (orderItem != null && !TextUtils.isEmpty(orderId)) {
            orderItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        }

        if (orderItem == null) {
            ToastUtil.show("本地数据异常！");
            return;
        }

        showLoadingDialog();
        // Coordinates and the location description come from the held fix and are sent as strings;
        // steps is null when the order has none, and otherwise the JSON of the whole step list.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("chance_id", orderItem.chance_id)
                .add("type", orderItem.type)
                .add("order_type", orderItem.order_type)
                .add("lng", location.getLongitude() + "")
                .add("lat", location.getLatitude() + "")
                .add("address", location.getLocationDescribe())
                .add("steps", CollectionUtils.isEmpty(orderItem.steps) ? null : JsonUtils.toJson(orderItem.steps))
                .build();

        // The response is parsed as OrderClockInSuccessBean and reaches onHttpResult under
        // REQUEST_POST_DATA_TAG.
        HttpClient.request(getRequestContext(), new HttpRequest.HttpRequestBuilder()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(ApiUrls.CLOCK_IN)
                .setTag(REQUEST_POST_DATA_TAG)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity));
    }

    /**
     * Sets is_play to "1" on every step of the cached draft, writes it back and reloads orderItem
     * from the written JSON. Without a draft, the current orderItem is stored unchanged.
     */
    public final void markAllPlayed(int index) {
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
            orderItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
            for (OrderSelectItem.StepsItem step : orderItem.steps) {
                step.is_play = "1";
            }
        }
        CacheStore.getInstance().putString(orderId, JsonUtils.toJson(orderItem));
        orderItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
    }

    /**
     * Asks ApiUrls.CLOCK_IN with the extra URL part "encourage" for the text to speak; no order
     * data is sent, and onHttpResult speaks the response.
     */
    public final void requestEncourage() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("encourage")
                .build();
        HttpClient.request(getRequestContext(), new HttpRequest.HttpRequestBuilder()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(ApiUrls.CLOCK_IN)
                .setTag(REQUEST_ENCOURAGE_TAG)
                .setResponseClass(OrderClockInSuccessBean.class)
                .setParams(entity));

    }

    /**
     * Shows a grey skip button ("跳过") when the step at index has is_jump "1", and hides it
     * otherwise. Pressing it posts an index-change event for index + 1 with is_next "0", so the
     * play_index check in onChangeEvent is skipped. Example: on step 3 of 4 the event carries 4,
     * which starts submission. An index at or past the step count leaves the button as it was.
     */
    public final void updateSkipButton(int index) {
        if (orderItem != null && !CollectionUtils.isEmpty(orderItem.steps)) {
            if (index < orderItem.steps.size()) {
                if ("1".equals(orderItem.steps.get(index).is_jump)) {
                    topBarRightTitle.setVisibility(View.VISIBLE);
                    topBarRightTitle.setText("跳过");
                    topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
                    topBarRightTitle.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View view) {
                            // Each call installs a new listener holding its own index, so a press
                            // always skips from the step for which the button was last set.
                            EventBus.getDefault().post(new OrderClockInIndexChangeEvent(index + 1, "0"));
                        }
                    });
                } else {
                    topBarRightTitle.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 打卡成功
     *
     * @param total
     */
    public final void showSuccessDialog(final String total) {
        // The refresh event goes out at once while the dialog waits 2000 ms; new Handler() binds
        // to the calling thread's looper, so this must run on a thread that has one.
        EventBus.getDefault().post(new ClockInRefreshEvent());
        new Handler().postDelayed(new Runnable() { // 延迟2s后弹出打卡成功弹窗
            @Override
            public void run() {
                ClockInSuccessDialog.show(OrderClockInActivity.this, total, getAvatarUrl(getRequestContext()));
            }
        }, 2000);
    }

    /**
     * Uploads one local audio file. On success the first server result is parsed as JSON, and
     * base_url followed by path becomes the file of each step titled like recordingStep; for
     * example base_url "b/" and path "c.aac" give "b/c.aac". It then saves the draft, sets
     * uploadComplete and submits if images already finished. On failure it only shows a toast and
     * leaves uploadComplete false, so images that finish later do not submit.
     */
    public final void uploadAudio(String filePath) {
        // 上传录音
        List<AudioVideoItem> list = new ArrayList<>();
        AudioVideoItem item = new AudioVideoItem();
        item.isFromNet = false;
        item.path = filePath;

        list.add(item);
        AudioUploader.getInstance().upload(getActivityContext(), "", list, new AudioUploader.AudioUploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure() {
                ToastUtil.show(PelteBexApplication.getContext(), "网络出现异常,音频上传失败");
            }

            @Override
            public void onSuccess(List<String> serverUrls) {
                String data = serverUrls.get(0);
                try {
                    for (OrderSelectItem.StepsItem stepsItem : orderItem.steps) {
                        // Steps are matched by title, so every step sharing recordingStep's title
                        // receives the same URL.
                        if (TextUtils.equals(recordingStep.title, stepsItem.title)) {
                            JSONObject jsonObject = new JSONObject(data);
                            stepsItem.file = jsonObject.optString("base_url") + jsonObject.optString("path");
                        }
                    }
                } catch (JSONException e) {
                    // A result that is not valid JSON leaves the file field unchanged, but the
                    // draft is still saved and submission may still follow.
                    e.printStackTrace();
                }

                CacheStore.getInstance().putString(orderId, JsonUtils.toJson(orderItem));
                uploadComplete = true;
                if (submitPending)
                    postClockIn();
            }

            @Override
            public void onProgress(String errorMsg) {
            }
        });
    }

    /**
     * 收集待上传的图片与录音，开始上传
     */
    public final void prepareUpload() {
        // The loading dialog stays open until submission completes or an image upload or location
        // request fails and closes it.
        showLoadingDialog();
        if (!CollectionUtils.isEmpty(orderItem.steps)) {
            List<ImageVideoItem> uploadItems = new ArrayList<>();
            imageSteps = new ArrayList<>();
            for (OrderSelectItem.StepsItem step : orderItem.steps) {
                // Signature and photograph steps join the image list with their local path and the
                // LocalMedia parsed from step.localMedia; imageSteps keeps the same order so
                // results can be matched by position.
                switch (step.action) {
                    case "signature":
                    case "photograph":
                        ImageVideoItem item = new ImageVideoItem();
                        item.isFromNet = false;
                        item.path = step.image;
                        item.localMedia = JsonUtils.fromJson(step.localMedia, LocalMedia.class);
                        uploadItems.add(item);
                        imageSteps.add(step);
                        break;
                    case "recording":
                        // With several recording steps, the last one replaces the earlier ones.
                        recordingStep = step;
                        break;
                }
            }
            // With a recording step, the audio upload also starts here. Its success handler sets
            // uploadComplete and posts the clock-in only if submitPending is true.
            if (recordingStep != null) {
                uploadAudio(recordingStep.file);
            } else {
                uploadComplete = true;
            }
            uploadImages(uploadItems);
        }
    }

    /**
     * Uploads the collected images and reconciles the results. On success the result count must
     * equal the size of imageSteps; the i-th result is parsed as JSON, and its base_url plus path,
     * width and height go to each step titled like imageSteps[i]. The draft is then saved,
     * submitPending is set, and postClockIn runs if the audio is done. A count mismatch or failed
     * upload closes the dialog, shows a toast and records the error with DeviceTracker and
     * BugReporter.
     */
    public void uploadImages(List<ImageVideoItem> uploadItems) {
        ToastUtil.show("图片上传中，请耐心等待~");
        ImageUploader.getInstance().upload(OrderClockInActivity.this, "", uploadItems, new ImageUploader.UploadCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onFailure(final String errorMsg) {
                dismissLoadingDialog();
                ToastUtil.show(PelteBexApplication.getContext(), TextUtils.isEmpty(errorMsg) ? "网络异常，请检查网络后重试" : errorMsg);
                // The report runs on a separate thread, off the callback's thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BugReporter.getInstance().report("【打卡模块】\n" + errorMsg);
                    }
                }).start();

                DataEventParams p = new DataEventParams();
                p.putParams("chance_id", orderItem.chance_id);
                p.putParams("upload_picture_error", "【打卡模块】\n" + errorMsg);
                DeviceTracker.track(getActivityContext(), "activity_clock_in", p);
            }

            @Override
            public void onSuccess(List<String> serverUrls) {
                // 上传完成，保存服务器路径
                Logger.d("OrderClockInActivity", "onSuccess:" + (orderItem != null) + "|" + serverUrls.size() + "|" + orderItem.steps.size());
                // Example: two image steps but one returned URL fail this check, so no step is
                // updated and nothing is submitted.
                if (orderItem != null && serverUrls.size() == imageSteps.size()) {
                    for (int i = 0; i < serverUrls.size(); i++) {
                        String data = serverUrls.get(i);
                        OrderSelectItem.StepsItem serverItem = imageSteps.get(i);
                        try {
                            for (OrderSelectItem.StepsItem stepsItem : orderItem.steps) {
                                // Matching is by title, so two image steps with the same title
                                // both end up with the later result's values.
                                if (TextUtils.equals(serverItem.title, stepsItem.title)) {
                                    JSONObject jsonObject = new JSONObject(data);
                                    stepsItem.image = jsonObject.optString("base_url") + jsonObject.optString("path");
                                    stepsItem.width = jsonObject.optString("width");
                                    stepsItem.height = jsonObject.optString("height");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    CacheStore.getInstance().putString(orderId, JsonUtils.toJson(orderItem));
                    submitPending = true;
                    if (uploadComplete)
                        postClockIn();
                } else {
                    dismissLoadingDialog();
                    ToastUtil.show("数据异常，上传图片数量校对失败，请重新上传");
                    DataEventParams p = new DataEventParams();
                    p.putParams("chance_id", orderItem.chance_id);
                    p.putParams("upload_picture_error", "【打卡模块】\n数据异常，上传图片数量校对失败，请重新上传");
                    DeviceTracker.track(getActivityContext(), "activity_clock_in", p);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】\n数据异常，上传图片数量校对失败，请重新上传");
                        }
                    }).start();
                }
            }

            @Override
            public void onProgress(String errorMsg) {
            }
        });
    }

    /**
     * Requests a fix for submission. On success the fix is stored even without a description, that
     * case is reported to BugReporter, and postClockIn is called. Errors close the loading dialog,
     * with a timeout toast only when no location object came back; a cancel asks for the location
     * permission.
     */
    public final void requestLocation() {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationError(BDLocation location) {
                dismissLoadingDialog();
                if (location == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }

            @Override
            public void onLocationSuccess(BDLocation newLocation) {
                if (newLocation == null || TextUtils.isEmpty(newLocation.getLocationDescribe())) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】\n定位异常");
                        }
                    }).start();
                }
                location = newLocation;
                postClockIn();
            }
        });
    }

    /**
     * Requests a fix only to show the current address in a toast at startup; the result is not
     * kept in location, so submission does not reuse it.
     */
    public final void requestLocationForDisplay() {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationError(BDLocation location) {
                // A null location is treated as a timeout; otherwise the failed fix is only
                // logged.
                if (location == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                } else {
                    Logger.d("OrderClockInActivity", "onLocationFailed:" + location.toString());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }

            @Override
            public void onLocationSuccess(BDLocation location) {
                ToastUtil.show("当前位置：" + location.getLocationDescribe());
                Logger.d("OrderClockInActivity", "onLocationSuccess:" + location.toString());
            }
        });
    }
}
