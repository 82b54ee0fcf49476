/*
 * Runs a step-by-step order clock-in screen. A pager holds one fragment per step of an
 * OrderSelectItem, the fragments report progress through OrderClockInIndexChangeEvent, and when
 * the reported index reaches the step count the steps are posted to the server. The step data is
 * kept as JSON in CacheStore under orderId, and several methods reload selectedItem from that
 * entry before reading it, so the cached copy is the one that gets posted. Photo, signature and
 * recording files are uploaded separately, and their returned URLs are written back into the steps
 * and the cache. Each of the three requests built here returns through onRequestResult, which
 * routes it by tag to the spoken encouragement, the location check-in result or the final success
 * dialog.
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
import com.huawei.agconnect.apms.instrument.AppInstrumentation;
import com.huawei.agconnect.apms.instrument.Instrumented;
import com.huawei.agconnect.apms.instrument.TraceManager;
import com.luck.picture.lib.entity.LocalMedia;

import de.hdodenhof.circleimageview.CircleImageView;

import app.config4.ActivityNavigator;
import http.ApiUrls;
import app.config4.DeviceTracker;
import http.HttpClient;
import app.config4.UserInfoStore;

import app.callback.DialogButtonListener;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import library.util.JsonUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import resource.ResUtils;

import java.util.ArrayList;
import java.util.List;

import com.peltebex.halozhuge.manager.BDLocationManager;

import cache.CacheStore;

import listener.OnViewClickListener;

import event.ClockInRefreshEvent;
import event.ClockInDataErrorEvent;

import report.BugReporter;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView;

import app.util2.CollectionUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import app.toast.ToastUtil;

import log.Logger;

import http.HttpRequest;

import app.tabs.TabPagerAdapter;

import fragment.ClockInStepFragmentFactory;

/**
 * Steps are addressed by pager position, so step i of selectedItem.steps is the tab and page at
 * index i. An event index equal to the step count means every step is done.
 */
@Deprecated
@Instrumented
public class OrderClockInActivityV2 extends HaloBaseHttpAppActivity {
    /**
     * Request tags. onRequestResult switches on these strings to tell the post, encouragement and
     * location responses apart, so each one must stay distinct.
     */
    public static final String REQUEST_CLOCKIN_POST_DATA = "REQUEST_CLOCKIN_POST_DATA";
    public static final String REQUEST_CLOCKIN_ENCOURAGE = "REQUEST_CLOCKIN_ENCOURAGE";
    public static final String REQUEST_CLOCKIN_PERFORM_LOCATION = "REQUEST_CLOCKIN_PERFORM_LOCATION";
    /**
     * Tab labels, one per step, holding only the step position as text ("0", "1", ...). Their
     * count also drives the navigator's tab count and the offscreen page limit.
     */
    public ArrayList<String> titles = new ArrayList<>();
    /**
     * Step pages made by ClockInStepFragmentFactory, kept in the same order as titles and
     * selectedItem.steps.
     */
    public ArrayList<Fragment> fragments = new ArrayList<>();
    public MagicIndicator magicIndicator;//顶部指示器
    // 指示器
    public CommonNavigator commonNavigator;
    public TabPagerAdapter pagerAdapter;
    public CustomViewPager viewPager;

    /**
     * Working copy of the order's steps. setupTabs, postClockInData, markStepPlayed and
     * onStepPlayed replace it from the CacheStore entry, so a change made only to this field and
     * not written back to the cache is lost on the next reload.
     */
    public OrderSelectItem selectedItem;
    /**
     * Last fix stored by requestLocation or taken from an index event. It may be null, and then
     * the data post goes out without lng, lat and address.
     */
    public BDLocation location;
    public LinearLayout successLayout;
    public TextView successView;
    public TextView clockInNumView;//打卡次数显示
    /**
     * Key of the CacheStore entry that holds the step JSON. It is read from the travel_order_id
     * extra.
     */
    public String orderId;
    /**
     * Gate for uploadAudio: the post after a successful audio upload happens only while this is
     * true.
     */
    public boolean uploading;
    /**
     * uploadPictures posts the data after writing back the URLs only when this is true.
     */
    public boolean postPending;
    /**
     * Page index of the last accepted index event. Tabs after it turn grey when deselected.
     */
    public int currentIndex;
    /**
     * Created in initView and dropped in onDestroy.
     */
    public TTSHelper ttsHelper;

    /**
     * Recording step found by prepareUploads. When several steps record, the last one in the list
     * is kept. uploadAudio matches steps against its title.
     */
    public OrderSelectItem.StepsItem currentStep;
    public View topView;
    /**
     * Index and is_next flag of the most recent OrderClockInIndexChangeEvent. handleIndexChange
     * and onStepPlayed read them from these fields.
     */
    public int eventIndex;
    public String eventIsNext;
    /**
     * Photo and signature steps in upload order. uploadPictures pairs the i-th returned URL with
     * the i-th entry here.
     */
    public List<OrderSelectItem.StepsItem> selectedSteps;
    public CircleImageView avatarView;

    /**
     * Opens the screen for one order. Only the order id travels in the intent. initView looks up
     * the step data in CacheStore by that id, so it must already be cached there or the screen
     * shows its empty state.
     */
    public static void start(Context context, OrderSelectItem item, String travel_order_id) {
        Intent intent = new Intent(context, OrderClockInActivityV2.class);
        intent.putExtra("travel_order_id", travel_order_id);
        ActivityNavigator.start(context, intent, true);
    }

    @Override
    public boolean isSwipeBackEnabled() {
        return false;
    }

    @Override
    public void onLazyLoad() {
        super.onLazyLoad();
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_clock_in);
    }

    @Override
    public void onInitData() {
        // Tabs are built first from the cached steps, and then a one-off location request starts.
        // That request only shows and logs the place; it does not set the location field.
        super.onInitData();
        setupTabs();
        startLocationWatch();
    }

    /**
     * Uploads one local recording. On success the resulting URL is stored on the step whose title
     * matches currentStep and in the cache entry, then the data may be posted.
     */
    public final void uploadAudio(String path) {
        // The single local path is wrapped as an item marked not-from-network, which is the list
        // form AudioUploader takes.
        List<AudioVideoItem> list = new ArrayList<>();
        AudioVideoItem item = new AudioVideoItem();
        item.isFromNet = false;
        item.path = path;
        list.add(item);
        AudioUploader.getInstance().upload(getCurrentActivityContext(), "", list, new AudioUploader.AudioUploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String percent) {

            }

            @Override
            public void onSuccess(List<String> result) {
                JSONObject obj = null;
                // Only the first returned entry is used. It is a JSON string whose base_url and
                // path are joined; for example, base_url "cdn/" and path "a.m4a" give "cdn/a.m4a".
                String audioStr = result.get(0);
                try {
                    for (OrderSelectItem.StepsItem step : selectedItem.steps) {
                        // Matching is by title, so every step that shares the recording step's
                        // title gets the URL.
                        if (TextUtils.equals(currentStep.title, step.title)) {
                            obj = new JSONObject(audioStr);
                            step.file = obj.optString("base_url") + obj.optString("path");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Stored so that postClockInData, which reads the cached copy, sends the URL.
                CacheStore.getInstance().putString(orderId, JsonUtils.toJson(selectedItem));
                postPending = true;
                // With uploading false, the URL stays saved in the cache but no post is made here.
                if (uploading) {
                    postClockInData();
                }
            }

            @Override
            public void onFailure() {
                // The loading view shown by prepareUploads is hidden so the user can try again.
                // Nothing is written to the cache.
                hideLoadingView();
                ToastUtil.show(PelteBexApplication.getAppContext(), "网络出现异常,音频上传失败");
            }
        });
    }

    /**
     * Collects the files to upload from the steps in list order and starts the uploads. If there
     * is a recording step, its audio is uploaded on its own. Otherwise only images are uploaded,
     * and postPending is set first so the picture callback posts the data. With an empty step
     * list, nothing is started.
     */
    public final void prepareUploads() {
        // 步骤1: 显示加载动画
        showLoadingView();

        // 步骤2: 检查是否有步骤需要处理
        if (!CollectionUtils.isEmpty(selectedItem.steps)) {
            // 准备图片列表
            List<ImageVideoItem> imageVideoItems = new ArrayList<>();
            // Rebuilt on each call so its order matches imageVideoItems exactly, which
            // uploadPictures depends on for its pairing.
            this.selectedSteps = new ArrayList<>();

            // 步骤3: 遍历所有步骤，将相应的文件添加到上传队列中
            for (OrderSelectItem.StepsItem step : selectedItem.steps) {
                // Steps with any action other than these three add nothing to either list.
                switch (step.action) {
                    case "photograph":  // 拍照
                    case "signature":   // 签名
                        // 处理拍照和签名的图片，将它们添加到 imageVideoItems 列表
                        ImageVideoItem item = new ImageVideoItem();
                        item.isFromNet = false;
                        item.path = step.image;
                        // The stored JSON of the picked media is restored into a LocalMedia object
                        // for the uploader.
                        item.localMedia = JsonUtils.fromJson(step.localMedia, LocalMedia.class);
                        imageVideoItems.add(item);
                        selectedSteps.add(step);
                        break;
                    case "recording":   // 录音
                        currentStep = step;  // 暂存录音步骤，用于上传录音
                        break;
                }
            }

            // 步骤4: 如果存在录音步骤，优先上传录音
            if (currentStep != null) {
                // Before upload, the recording step's file field holds the local path; uploadAudio
                // replaces it with the remote URL.
                uploadAudio(currentStep.file);
            } else {
                // 步骤5: 如果没有录音步骤，则上传图片
                postPending = true;
                uploadPictures(imageVideoItems);
            }
        }
    }

    // 处理成功的回调
    @Override
    public void onRequestResult(String tag, int statusCode, String requestCode, BaseHaloBean data) {
        // The base class sees each response first. After that, the tag picks the branch, and each
        // branch reads the shared fields of this activity.
        super.onRequestResult(tag, statusCode, requestCode, data);
        switch (tag) {
            // The cast holds because every request here sets responseClass to
            // OrderClockInSuccessBean. This branch speaks only when the response carries data.
            case REQUEST_CLOCKIN_ENCOURAGE:  // 处理鼓励请求的成功回调
                if ("1".equals(data.iRet) && ((OrderClockInSuccessBean) data).data != null) {
                    OrderClockInSuccessBean f = (OrderClockInSuccessBean) data;
                    // The text comes from the server and is spoken through ttsHelper. Only an
                    // error reaches the user, as a toast.
                    ttsHelper.speak(this, f.data.text, new TTSHelper.TtsCallback() {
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

            case REQUEST_CLOCKIN_PERFORM_LOCATION:  // 处理定位打卡请求的成功回调
                // Loading is hidden before any check, so every outcome, failure included, clears
                // the spinner shown by performLocationClockIn.
                hideLoadingView();  // 隐藏加载动画
                if ("1".equals(data.iRet)) {
                    OrderClockInSuccessBean f = (OrderClockInSuccessBean) data;
                    if (f.data == null) {
                        ToastUtil.show(data.info);
                        return;
                    }

                    // 定位打卡成功则处理当前步骤，否则提示信息
                    if ("1".equals(f.data.status)) {
                        // A payload status of "1" counts as a successful location check-in and
                        // runs the encouragement check for the current page. Any other status
                        // shows the server's info text.
                        onStepPlayed();
                    } else {
                        ToastUtil.show(data.info);
                    }
                } else {
                    ToastUtil.show(data.info);
                }
                break;

            case REQUEST_CLOCKIN_POST_DATA:  // 处理打卡数据提交的结果
                // Encouragement is requested on every post result, success or not. It is only
                // spoken if that response carries data.
                requestEncourage();
                hideLoadingView();  // 隐藏加载动画
                if ("1".equals(data.iRet)) {
                    OrderClockInSuccessBean f = (OrderClockInSuccessBean) data;
                    // Clearing the entry to an empty string makes later cache reads treat the
                    // order as having no saved steps, so a reopened screen shows its empty state.
                    CacheStore.getInstance().putString(orderId, "");
                    // total falls back to "0" when the success payload has no data.
                    showSuccessDialog(f.data != null ? f.data.total : "0");
                } else {
                    ToastUtil.show(data.info);
                    // ClockInDataErrorEvent on the default bus tells subscribers that the post
                    // failed.
                    EventBus.getDefault().post(new ClockInDataErrorEvent());
                }
                break;
        }
    }

    /**
     * Uploads the photo and signature images and writes the returned URL and size back onto the
     * steps and the cache entry. It posts the data only when postPending is set.
     */
    public void uploadPictures(List<ImageVideoItem> imageVideoItems) {

        // The toast appears before the upload starts. The loading view comes from prepareUploads.
        ToastUtil.show("图片上传中，请耐心等待~");
        ImageUploader.getInstance().upload(this, "", imageVideoItems, new ImageUploader.UploadCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onProgress(String percent) {

            }

            @Override
            public void onSuccess(List<String> result) {
                Logger.log("OrderClockInActivity", "onSuccess:" + selectedItem + "|" + result.size() + "|" + selectedItem.steps.size());
                if (selectedItem != null && result.size() == selectedSteps.size()) {//上传的图片数量与返回的地址数量一致时才写回步骤数据，否则隐藏加载并提示
                    // Pairing is by position: result i belongs to selectedSteps i. For example,
                    // with two photos and one signature, three URLs must come back, and the third
                    // goes to the signature step.
                    for (int i = 0; i < result.size(); i++) {
                        String url = result.get(i);
                        OrderSelectItem.StepsItem stepsItem = selectedSteps.get(i);
                        JSONObject obj = null;
                        try {
                            for (OrderSelectItem.StepsItem step : selectedItem.steps) {
                                // Matching by title instead of by object writes into the current
                                // selectedItem, even if it was reloaded from the cache after
                                // selectedSteps was filled.
                                if (TextUtils.equals(stepsItem.title, step.title)) {
                                    obj = new JSONObject(url);
                                    step.image = obj.optString("base_url") + obj.optString("path");
                                    // Width and height are copied as the strings the server
                                    // returns. A missing key gives an empty string.
                                    step.width = obj.optString("width");
                                    step.height = obj.optString("height");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Stored so that postClockInData, which reads the cached copy, sends the URLs.
                    CacheStore.getInstance().putString(orderId, JsonUtils.toJson(selectedItem));
                    if (postPending) {
                        postClockInData();
                    }
                } else {
                    // On a count mismatch, nothing is written back. The user is asked to upload
                    // again, and the case is tracked as an event and reported.
                    hideLoadingView();
                    ToastUtil.show("数据异常，上传图片数量校对失败，请重新上传");
                    DataEventParams params = new DataEventParams();
                    params.putParams("chance_id", selectedItem.chance_id);
                    params.putParams("upload_picture_error", "【打卡模块】\n数据异常，上传图片数量校对失败，请重新上传");
                    DeviceTracker.trackEvent(getCurrentActivityContext(), "activity_clock_in", params);
                    // The report runs on a new thread, so the callback does not wait for it.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】\n数据异常，上传图片数量校对失败，请重新上传");
                        }
                    }).start();
                }

            }

            @Override
            public void onFailure(String error) {
                // Empty error text falls back to a generic network message. The raw error text is
                // reported and tracked as it is.
                hideLoadingView();
                ToastUtil.show(PelteBexApplication.getAppContext(), TextUtils.isEmpty(error) ? "网络异常，请检查网络后重试" : error);
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        BugReporter.getInstance().report("【打卡模块】\n" + error);
                    }
                }).start();
                DataEventParams params = new DataEventParams();
                params.putParams("chance_id", selectedItem.chance_id);
                params.putParams("upload_picture_error", "【打卡模块】\n" + error);
                DeviceTracker.trackEvent(getCurrentActivityContext(), "activity_clock_in", params);

            }

        });
    }


    @Override
    public void initView() {
        super.initView();
        // Registers with EventBus so that onChangeEvent receives index events from the step pages.
        setEventBusEnabled(true);//设置状态栏字体为黑色
        magicIndicator = findViewById(R.id.magicIndicator);
        viewPager = findViewById(R.id.viewPager);
        successLayout = findViewById(R.id.ll_success);
        clockInNumView = findViewById(R.id.tv_clock_in_num);
        successView = findViewById(R.id.tv_clock_in_success);
        topView = findViewById(R.id.view_top);
        avatarView = findViewById(R.id.iv_avatar);
        // The top spacer is sized to the status bar height, so the content starts below it.
        topView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        setTopBarTitle(ResUtils.getString(R.string.Order_clocking));

        if (getIntent() != null) {
            orderId = getIntent().getStringExtra("travel_order_id");
        }

        // An empty or missing cache entry leaves selectedItem null, which setupTabs turns into the
        // empty state.
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
            selectedItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        }

        // 设置页面标题
        if (selectedItem != null) {
            setTopBarTitle(selectedItem.title);
        }

        // Setting a listener makes the layout clickable, so taps on it are consumed here and do
        // nothing.
        successLayout.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {

            }
        });

        successView.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                finish();
            }
        });

        // The top bar back button goes through checkExitConfirm instead of closing directly.
        topBarBack.setOnClickListener(new OnViewClickListener() {
            @Override
            public void onViewClick(View v) {
                checkExitConfirm();
            }
        });
        ttsHelper = new TTSHelper();

    }

    /**
     * Closes at once when no step has an image, and otherwise asks first. Any non-empty image
     * counts, whether it is a local path or an uploaded URL.
     */
    public final void checkExitConfirm() {
        boolean isEmpty = true;
        if (selectedItem != null && !CollectionUtils.isEmpty(selectedItem.steps)) {
            for (OrderSelectItem.StepsItem step : selectedItem.steps) {
                if (!TextUtils.isEmpty(step.image)) {
                    isEmpty = false;
                    break;
                }
            }
        }
        if (isEmpty) {
            finish();
        } else {
            DialogHelper.create(OrderClockInActivityV2.this, "提示", "您的图片尚未提交，是否确认退出页面？", "取消", "确认", new DialogButtonListener() {
                @Override
                public void onConfirm(CommonTextDialog dialog) {
                    dialog.dismiss();
                    finish();

                }

                @Override
                public void onCancel(CommonTextDialog dialog) {
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * 设置Tab选项卡
     */
    public final void setupTabs() {
        // Both orderId and a cached selectedItem are needed. Without them the empty state is shown
        // and no pages are built.
        if (selectedItem == null || TextUtils.isEmpty(orderId)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        //缓存为空时写入缓存，否则从缓存读取
        if (TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
            CacheStore.getInstance().putString(orderId, JsonUtils.toJson(selectedItem));
        } else {
            selectedItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        }

        Logger.log("orderSelectItem", "--" + JsonUtils.toJson(selectedItem));

        // A cache entry that parses to no steps also ends in the empty state.
        if (selectedItem == null || CollectionUtils.isEmpty(selectedItem.steps)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            return;
        }

        //检测跳过
        updateSkipButton(0);


        // 初始化ViewPager
        titles.clear();
        fragments.clear();

        // One tab and one page per step. The factory gets the step index, the order id and the
        // location field as it stands at this moment, which may be null.
        for (int i = 0; i < selectedItem.steps.size(); i++) {
            titles.add(String.valueOf(i));
            fragments.add(ClockInStepFragmentFactory.create(location, i, orderId));
        }

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);
        // Half the page count, rounded down; for example, 5 steps give 2. The call after binding
        // replaces this value with the full count.
        viewPager.setOffscreenPageLimit(titles.size() / 2);

        // 设置MagicIndicator
        commonNavigator = new CommonNavigator(getCurrentActivityContext());
        commonNavigator.setSkimOver(true);


        // 配置页面选项标签
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // The tab count follows titles, so it equals the step count built just above.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                CommonPagerTitleView titleView = new CommonPagerTitleView(context);
                titleView.setContentView(R.layout.item_order_clock_in_tab);
                TextView textView = (TextView) titleView.findViewById(R.id.tv_tab_title);
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) textView.getLayoutParams();
                // The first tab gets a margin on both sides and every other tab only on the right,
                // so each gap, including both ends, is dp_5 wide.
                if (index == 0) {
                    layoutParams.leftMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                } else {
                    layoutParams.rightMargin = (int) context.getResources().getDimension(R.dimen.dp_5);
                }

                // 选中时设为蓝色背景，未选中且在当前步骤之后时设为灰色背景
                titleView.setOnPagerTitleChangeListener(new CommonPagerTitleView.OnPagerTitleChangeListener() {
                    @Override
                    public void onDeselected(int index, int totalCount) {
                        // Only tabs after currentIndex go grey on deselect; a tab at or before it
                        // keeps the blue from its last selection. For example, with currentIndex
                        // 2, leaving tab 3 greys it, while leaving tab 1 leaves it blue.
                        if (index > currentIndex) {
                            textView.setBackgroundResource(R.color.d0d5dd);
                        }
                    }

                    @Override
                    public void onSelected(int index, int totalCount) {
                        textView.setBackgroundResource(R.color.a0C8EFF);
                    }

                    @Override
                    public void onLeave(int index, int totalCount, float leavePercent, boolean leftToRight) {
                    }

                    @Override
                    public void onEnter(int index, int totalCount, float enterPercent, boolean leftToRight) {
                    }
                });
                titleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab only logs its index. It does not switch pages.
                        Logger.log("index", "index" + index);
                    }
                });
                return titleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                // No indicator line is drawn, so selection shows only through the title
                // backgrounds.
                return null;
            }
        });

        magicIndicator.setNavigator(commonNavigator);
        // After binding, the indicator follows the pager's scrolls and page selections.
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // Keeps every step page created while the user moves between them. For example, 5 steps
        // give a limit of 5.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OrderClockInIndexChangeEvent event) {
        if (event != null) {
            eventIndex = event.index;
            eventIsNext = event.is_next;
            handleIndexChange(event);
        }
    }


    @Override
    public void onDestroy() {
        // Stops the shared location client that the location requests here use.
        super.onDestroy();
        BDLocationManager.getInstance().stopClient();
        if (ttsHelper != null) {
            ttsHelper = null;
        }
    }

    // 请求鼓励语
    public final void requestEncourage() {
        // The request carries only the "encourage" URL part and no fields. Its answer arrives
        // under REQUEST_CLOCKIN_ENCOURAGE.
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("encourage").build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this).requestCode(2001).url(ApiUrls.CLOCK_IN_URL).tag(REQUEST_CLOCKIN_ENCOURAGE)
                .responseClass(OrderClockInSuccessBean.class)
                .params(params);
        HttpClient.execute(getContext(), builder);
    }

    /**
     * Needs a fix with a place description or an address string. If there is no fix, or both
     * strings are empty, it asks for a new fix with status "0", whose success callback calls this
     * method again once an address is present.
     */
    public final void performLocationClockIn() {
        if (location == null || TextUtils.isEmpty(location.getLocationDescribe()) && TextUtils.isEmpty(location.getAddrStr())) {
            ToastUtil.show(ResUtils.getString(R.string.Request_location_information_again));
            requestLocation("0");
            return;
        }
        // onRequestResult hides this loading view when the response arrives.
        showLoadingView();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("chance_id", selectedItem.chance_id)
                .add("lng", location.getLongitude() + "")
                .add("lat", location.getLatitude() + "").build();
        HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                .context(this).requestCode(2002).url(ApiUrls.CLOCK_IN_LOCATION_URL).tag(REQUEST_CLOCKIN_PERFORM_LOCATION)
                .responseClass(OrderClockInSuccessBean.class)
                .params(params);
        HttpClient.execute(getContext(), builder);
    }

    // 上传打卡数据
    public final void postClockInData() {
        // 检查缓存中的 orderId 是否有效
        if (!TextUtils.isEmpty(orderId) && !TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
            // 从缓存中获取数据并更新 selectedItem
            selectedItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        }

        // 检查 selectedItem 是否有效
        if (selectedItem != null && !CollectionUtils.isEmpty(selectedItem.steps)) {
            // 显示进度或等待状态
            showLoadingView();

            // 创建请求参数
            HLRequestParamsEntity params = new HLRequestParamsEntity()
                    .add("chance_id", selectedItem.chance_id)
                    .add("type", selectedItem.type)
                    .add("order_type", selectedItem.order_type)
                    .add("steps", JsonUtils.toJson(selectedItem.steps))
                    .build();

            // 如果 location 存在，添加地理位置信息
            if (location != null) {
                // Location fields are added only when a fix exists, with coordinates sent as
                // decimal strings. The steps JSON above comes from the cached copy when one
                // exists, so upload URLs saved to the cache are what the server receives.
                params.add("lng", location.getLongitude() + "");
                params.add("lat", location.getLatitude() + "");

                // The place description is preferred and the address string is the fallback. With
                // neither, no address field is sent.
                if (!TextUtils.isEmpty(location.getLocationDescribe())) {
                    params.add("address", location.getLocationDescribe());
                } else if (!TextUtils.isEmpty(location.getAddrStr())) {
                    params.add("address", location.getAddrStr());
                }
            }

            // 构建HTTP请求
            HttpRequest.HttpRequestBuilder builder = new HttpRequest.HttpRequestBuilder()
                    .context(this)
                    .requestCode(2002)
                    .url(ApiUrls.CLOCK_IN_URL)
                    .tag(REQUEST_CLOCKIN_POST_DATA)
                    .responseClass(OrderClockInSuccessBean.class)
                    .params(params);

            // 执行 HTTP 请求
            HttpClient.execute(getContext(), builder);
        } else {
            // 通知错误并显示提示信息
            EventBus.getDefault().post(new ClockInDataErrorEvent());
            // Reached when neither the cache nor the field gives a step list. The error event
            // tells subscribers that no post was started.
            ToastUtil.show(ResUtils.getString(R.string.Local_data_exception));
        }
    }

    /**
     * Sets is_play to "1" on every step, not only the current one, and saves the result. After
     * that, onStepPlayed returns early for every photograph, signature or recording step, so its
     * encouragement runs at most once per cached order. With an empty cache entry, selectedItem is
     * saved unchanged.
     */
    public final void markStepPlayed() {
        if (!TextUtils.isEmpty(CacheStore.getInstance().getString(orderId, ""))) {
            selectedItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
            for (OrderSelectItem.StepsItem stepsItem : selectedItem.steps) {
                stepsItem.is_play = "1";
            }
        }
        // Writing and then reading back leaves selectedItem as a fresh copy parsed from the cache,
        // the same form the other readers get.
        CacheStore.getInstance().putString(orderId, JsonUtils.toJson(selectedItem));
        selectedItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);

    }


    /**
     * Handles a move reported by a step page. An index equal to the step count means the last step
     * finished: a location carried by the event replaces the stored one, and the data is posted.
     * For example, with 3 steps, index 3 posts, while index 1 moves the pager to page 1.
     */
    public final void handleIndexChange(OrderClockInIndexChangeEvent event) {
        Logger.log("check_location", "-currentIndex-" + currentIndex);
        Logger.log("check_location", "-nextIndex-" + eventIndex);

        if (eventIndex == selectedItem.steps.size()) {

            if (event.up_location != null) {
                location = event.up_location;
            }

            postClockInData();

        } else if (eventIndex > -1) {
            // is_next 为 1 时处理当前步骤的鼓励语播报
            if ("1".equals(eventIsNext)) {
                // Runs before the page switch, so it checks the step on the page being left.
                onStepPlayed();
            }

            // 切换到下一个页面
            currentIndex = eventIndex;
            viewPager.setCurrentItem(eventIndex);
            updateSkipButton(eventIndex);
        }
    }

    /**
     * Runs the encouragement for the step on the current page, read straight from the cache, so
     * the entry must be present. For the three file actions, a step already marked played stops
     * here. Otherwise the encouragement fires only when the last event index equals play_index;
     * for example, play_index 2 and a move to index 2 from page 1.
     */
    public final void onStepPlayed() {
        Logger.log("clock", eventIndex);
        Logger.log("clock", viewPager.getCurrentItem());
        // 从缓存读取最新数据并取当前页的步骤
        selectedItem = JsonUtils.fromJson(CacheStore.getInstance().getString(orderId, ""), OrderSelectItem.class);
        OrderSelectItem.StepsItem item = selectedItem.steps.get(viewPager.getCurrentItem());
        if (item != null) {
            switch (item.action) {
                case "photograph":
                case "signature":
                case "recording":
                    if ("1".equals(item.is_play)) {
                        return;
                    }
                    if (eventIndex == selectedItem.play_index) {

                        requestEncourage();
                        markStepPlayed();
                    }
                    break;
            }
        }
    }

    /**
     * Shows the skip button only when a step exists at index and has is_jump "1". An index at or
     * past the step count leaves it hidden. Each call that shows the button sets a new listener
     * holding that call's index.
     */
    public final void updateSkipButton(int index) {
        //先保持跳过不可见
        topBarRightTitle.setVisibility(View.GONE);
        // 更新跳过按钮的可见性
        if (selectedItem != null && !CollectionUtils.isEmpty(selectedItem.steps)) {
            if (index < selectedItem.steps.size()) {
                if ("1".equals(selectedItem.steps.get(index).is_jump)) {
                    topBarRightTitle.setVisibility(View.VISIBLE);
                    topBarRightTitle.setEnabled(true);
                    topBarRightTitle.setText(R.string.Skip);
                    topBarRightTitle.setTextColor(Color.parseColor("#939CA8"));
                    topBarRightTitle.setOnClickListener(new OnViewClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            DialogHelper.create(
                                    OrderClockInActivityV2.this,
                                    ResUtils.getString(R.string.Is_skip),
                                    selectedItem.steps.get(index).jump_tips,
                                    ResUtils.getString(R.string.Cancel),
                                    ResUtils.getString(R.string.OK),
                                    new DialogButtonListener() {
                                        @Override
                                        public void onConfirm(CommonTextDialog dialog) {
                                            dialog.dismiss();
                                            // is_jump is checked again against the current
                                            // selectedItem, which may have been reloaded since the
                                            // dialog opened. Skipping posts index+1 with is_next
                                            // "0", so handleIndexChange moves on without
                                            // encouragement. If this was the last step, it posts
                                            // the data instead; for example, index 3 of a 4-step
                                            // list gives 4.
                                            if ("1".equals(selectedItem.steps.get(index).is_jump))
                                                EventBus.getDefault().post(new OrderClockInIndexChangeEvent(index + 1, "0"));
                                        }

                                        @Override
                                        public void onCancel(CommonTextDialog dialog) {
                                            dialog.dismiss();
                                            topBarRightTitle.setEnabled(true);
                                        }

                                    }).show();
                            // Disabled after the first tap to avoid stacked dialogs. Cancelling the
                            // dialog or the next updateSkipButton call enables it again.
                            topBarRightTitle.setEnabled(false);
                        }
                    });
                }
            }
        }
    }

    /**
     * Posts ClockInRefreshEvent at once, then shows the success dialog with the total and the
     * user's avatar after a 2000 ms delay.
     */
    public final void showSuccessDialog(final String total) {
        EventBus.getDefault().post(new ClockInRefreshEvent());
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ClockInSuccessDialog.show(OrderClockInActivityV2.this, total, getAvatar(getContext()));
            }
        }, 2000);
    }

    /**
     * Reads the avatar from the stored user info. The dialog receives it as a plain string.
     */
    public String getAvatar(Context context) {
        return UserInfoStore.getUserInfo(context).avatar;
    }

    @Override
    public void onCreate(Bundle bundle) {
        // The trace starts before super.onCreate, so the whole creation falls inside it, and the
        // end mark follows.
        TraceManager.startActivityTrace(getClass().getName());
        super.onCreate(bundle);
        AppInstrumentation.onActivityCreateEnd();
    }

    @Override
    public void onRestart() {
        // Each lifecycle callback here wraps its super call in begin and end marks for the
        // performance monitor.
        AppInstrumentation.onActivityRestartBegin(getClass().getName());
        super.onRestart();
        AppInstrumentation.onActivityRestartEnd();
    }

    @Override
    public void onResume() {
        AppInstrumentation.onActivityResumeBegin(getClass().getName());
        super.onResume();
        AppInstrumentation.onActivityResumeEnd();
    }

    @Override
    public void onStart() {
        AppInstrumentation.onActivityStartBegin(getClass().getName());
        super.onStart();
        AppInstrumentation.onActivityStartEnd();
    }

    /**
     * Requests one fix. With status "1", success posts the data even when the fix has no address.
     * With any other status, success goes on to the location check-in only when an address or a
     * description is present. Errors hide the loading view.
     */
    public final void requestLocation(String location_status) {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                hideLoadingView();
                if (bdLocation == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                    return;
                }
                // Three location type codes each get their own message. Any other error code only
                // hides the loading view.
                if (bdLocation.getLocType() == 167) {
                    ToastUtil.show("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                } else if (bdLocation.getLocType() == 63) {
                    ToastUtil.show("网络不同导致定位失败，请检查网络是否通畅");
                } else if (bdLocation.getLocType() == 62) {
                    ToastUtil.show("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }
            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                // Empty means no fix at all, or a fix with neither a place description nor an
                // address string.
                boolean emptyLocation = bdLocation == null || TextUtils.isEmpty(bdLocation.getLocationDescribe()) && TextUtils.isEmpty(bdLocation.getAddrStr());
                if (emptyLocation) {
                    ToastUtil.show("位置信息为空，请检查定位设置或者网络状态，稍后重试");
                    // The report runs on a new thread, so the callback goes on at once.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            BugReporter.getInstance().report("【打卡模块】\n定位异常");
                        }
                    }).start();
                }

                // A fix without an address is still stored. Only the "1" path goes on with it.
                location = bdLocation;

                if ("1".equals(location_status)) {
                    postClockInData();
                } else if (!emptyLocation) {
                    performLocationClockIn();
                }

            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });

    }

    /**
     * Asks for a fix once at start to show the current place in a toast and in the log. The result
     * is not stored, so location stays as it was until requestLocation or an index event sets it.
     */
    public final void startLocationWatch() {
        BDLocationManager.getInstance().requestLocation(this, new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                if (bdLocation == null) {
                    ToastUtil.show("定位超时，请检查网络后重新进入");
                    return;
                }
                // A failed fix is only logged, because this request shows no loading view.
                Logger.log("OrderClockInActivity", "onLocationFailed:" + bdLocation.toString());
            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                if (bdLocation != null) {
                    ToastUtil.show("当前位置：" + bdLocation.getLocationDescribe());
                    Logger.info("当前位置：" + bdLocation.getLocationDescribe());
                    Logger.info("当前位置：" + bdLocation.getLongitude());
                    Logger.info("当前位置：" + bdLocation.getLatitude());
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.show("请开启定位权限");
            }
        });
    }
}
