/*
 * Shows one order's customer detail as a RecyclerView list built from a single server response:
 * the order header, then each menu group with its rows, spacers between groups, and an end marker.
 * Row taps are dispatched on item.page and item.action to other screens, share dialogs, option
 * pickers or server requests. Every request made here names this activity as listener and returns
 * through onRequestSuccess, where its tag picks the branch; most successful writes re-fetch the
 * detail so the rows reflect server state. customerDetail, set by a successful detail load,
 * supplies the chance_id that many row handlers and requests read. Hotel invoice images travel
 * pickImages, then onActivityResult, then QiniuUploader, then uploadHotelPics.
 */
package com.peltebex.halozhuge.customer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.callback.DialogButtonListener;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.HaloBaseShareActivity;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import com.peltebex.halozhuge.baserooter.bean.ImageBean;
import com.peltebex.halozhuge.baserooter.bean.ImageVideoItem;
import com.peltebex.halozhuge.baserooter.bean.ShareData;
import com.peltebex.halozhuge.baserooter.webview.ShareBridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.ShareWebViewActivity;
import com.peltebex.halozhuge.customer.bean.CreateAutoAppointmentData;
import com.peltebex.halozhuge.customer.bean.CreateContractBean;
import com.peltebex.halozhuge.customer.bean.CreateContractData;
import com.peltebex.halozhuge.customer.bean.CustomerDetailBean;
import com.peltebex.halozhuge.customer.bean.CustomerDetailHeadItem;
import com.peltebex.halozhuge.customer.bean.CustomerDetailItem;
import com.peltebex.halozhuge.customer.bean.CustomerDetailTitleItem;
import com.peltebex.halozhuge.detail.OrderHandbookListActivityV2;
import com.peltebex.halozhuge.detail.OrderSettingActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.InputInsuranceNumberDialog;
import com.peltebex.halozhuge.detail.qanda.QandAListActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.manager.bean.CreateCommemorateBean;
import com.peltebex.halozhuge.dorsania.MarriageMaterialActivity;
import com.peltebex.halozhuge.dorsania.PerMarriageHomeActivity;
import com.peltebex.halozhuge.progress.ExternalSiteSelectionListActivity;
import com.peltebex.halozhuge.progress.NPSCustomerListActivity;
import com.peltebex.halozhuge.progress.OrderDetailDecorateListActivity;
import com.peltebex.halozhuge.progress.TencentMeetingActivity;
import com.peltebex.halozhuge.progress.bean.ContractSignUrlBean;
import com.peltebex.halozhuge.progress.bean.ContractSignUrlData;
import com.peltebex.halozhuge.utils.QiniuUploader;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.invitation_card.activity.edit.EditCardHomeWebViewActivity;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.style.PictureSelectorStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;

import app.util2.CollectionUtils;

import event.CommemorateCreatedEvent;
import event.CustomerDetailUpdateEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import library.util.JsonUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.api.request.CreateCommemorateRequest;
import app.api.request.InsuranceNumberSubmitRequest;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.DeviceTracker;

import app.customer.adapter.CustomerDetailAdapter;
import app.customer.adapter.CustomerDetailHeadAdapter;
import app.customer.adapter.CustomerDetailTitleAdapter;
import app.util3.BridgeSwitch;
import bus.EventBusHelper;
import multitype.ItemActionListener;
import ui.click.DebouncedClickListener;
import com.afollestad.materialdialogs.MaterialDialog;
import app.picture.engine.GlideImageEngine;
import app.picture.engine.LubanCompressEngine;
import listend.ListEndAdapter;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest.RequestBuilder2;
import permission.AppPermissionInterceptor;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.util.ResourceUtil;
import app.binder.ListEmptyBinder;
import app.toast.ToastUtil;

/**
 * 客户详情页面 (V2版本 - 基于RecyclerView)
 */
public class CustomerDetailActivityV2 extends HaloBaseRecyclerActivity {
    // 请求标识常量
    public static final String REQUEST_CUSTOMER_DETAIL_DATA_KEY = "REQUEST_CUSTOMER_DETAIL_DATA";// 获取客户详情标识
    /**
     * Each tag below is attached to one outgoing request through setTag and selects the matching
     * case of onRequestSuccess, so a tag must stay unique to its request unless the two responses
     * are meant to share handling.
     */
    public static final String REQUEST_PRE_MARRIAGE_CREATE_KEY = "REQUEST_PRE_MARRIAGE_CREATE";
    public static final String REQUEST_CUSTOMER_HOTEL_PICS_SAVE_KEY = "REQUEST_CUSTOMER_HOTEL_PICS_SAVE";
    public static final String REQUEST_ORDER_RISK_CREATE_KEY = "REQUEST_ORDER_RISK_CREATE";
    public static final String REQUEST_ORDER_CANCEL_SELECT_KEY = "REQUEST_ORDER_CANCEL_SELECT";
    public static final String REQUEST_ORDER_CUSTOMER_SCORE_NOTICE_KEY = "REQUEST_ORDER_CUSTOMER_SCORE_NOTICE";
    public static final String REQUEST_ORDER_CHOOSE_AUTH_KEY = "REQUEST_ORDER_CHOOSE_AUTH";
    /**
     * A successful response under this tag chains straight into requestDisclaimerSign instead of
     * refreshing the list.
     */
    public static final String REQUEST_ORDER_DISCLAIMER_CONTRACT_KEY = "REQUEST_ORDER_DISCLAIMER_CONTRACT";
    /**
     * Responses under this tag are polled: an empty sign_url schedules another fetch, counted in
     * retryCount.
     */
    public static final String REQUEST_ORDER_DISCLAIMER_SIGN_KEY = "REQUEST_ORDER_DISCLAIMER_SIGN";
    /**
     * The response is read as a ContractSignUrlBean whose file_url is opened in the photo viewer.
     */
    public static final String REQUEST_ORDER_MAKE_PICKUP_SIGN_KEY = "REQUEST_ORDER_MAKE_PICKUP_SIGN";

    // 页面控件
    public FrameLayout topLayout; // 顶部布局
    /**
     * The white and the plain back/more icons get the same listeners in bindViews, so whichever
     * set is visible behaves the same.
     */
    public ImageView backWhiteButton; // 返回按钮（白色）
    public ImageView moreWhiteButton; // 更多按钮（白色）
    public FrameLayout titleLayout; // 标题布局
    public ImageView backButton; // 返回按钮
    public TextView titleView; // 标题文本
    public ImageView moreButton; // 更多按钮

    // 数据相关
    public String orderId; // 订单ID
    /**
     * Set in bindViews to status bar height plus 44dp, in pixels; updateTitleAlpha divides the
     * first row's scroll offset by it, so it must be set before any scroll event.
     */
    public int titleBarHeight = 0; // 标题栏高度
    /**
     * Null until the first successful detail response and replaced on every later one; the row
     * handlers read customerDetail.data.travel_order from it without null checks.
     */
    public CustomerDetailBean customerDetail; // 客户详情数据
    /**
     * Holds the value of the chosen pairOptions entry, "1" or "2", and is appended as the num
     * parameter of the share path.
     */
    public String dressNum = "0"; // 裙装数量
    /**
     * Filled in bindViews with two entries whose values "1" and "2" become dressNum.
     */
    public List<CommonData> pairOptions = new ArrayList<>(); // 配对选项
    /**
     * Position last chosen in the parent dress picker, passed back as the picker's initial
     * selection; starts at 0.
     */
    public int parentDressIndex; // 家长裙选中索引
    /**
     * Groom and bride entries shared by the score link picker and the score notice picker; each
     * picker keeps its own remembered position in scoreIndex or scoreNoticeIndex.
     */
    public List<CommonData> scoreRoleOptions = new ArrayList<>();
    /**
     * Rebuilt on every tap of the image score row, so it holds one or two entries depending on
     * which shares that row carries.
     */
    public List<CommonData> photoScoreOptions = new ArrayList<>();
    /**
     * Three entries with values "1", "2" and "3", sent as is_auth by requestChooseAuth; matched to
     * the current row by display name.
     */
    public List<CommonData> portraitOptions = new ArrayList<>();

    /**
     * Counts consecutive sign URL responses that came back without a URL; reset to 0 when a URL
     * arrives, when polling gives up, and when the response has no data.
     */
    public int retryCount;

    /**
     * Created on the main thread with the activity, so delayed sign retries run on it; onDestroy
     * removes them all.
     */
    private final Handler signRetryHandler = new Handler();

    /**
     * Request code passed to PictureSelector.forResult and checked in onActivityResult to pick out
     * the gallery result.
     */
    private static final int REQ_CHOOSE_IMAGE = 188;

    /**
     * Position last chosen in the image score picker, passed back as its initial selection.
     */
    public int groomBrideIndex;

    /**
     * Role value, "groom" or "bride", of the last image score choice; decides which share is
     * shown.
     */
    public String selectedRole;

    /**
     * Role value of the last score link choice; "groom" shows groom_share, any other value shows
     * bride_share.
     */
    public String scoreLinkRole;

    public int scoreIndex;

    /**
     * Sent as customer_role by requestCustomerScoreNotice, so it is set just before that request.
     */
    public String customerRole;

    /**
     * Position last chosen in the score notice picker, passed back as its initial selection.
     */
    public int scoreNoticeIndex;

    /**
     * Set to the row's page when an invoice image pick starts.
     */
    public String invoicePage;

    /**
     * Sent as customer_role by requestDisclaimerContract.
     */
    public String disclaimerRole;

    /**
     * Set to the row's share when the self reservation row opens AutoAppointmentActivity.
     */
    public ShareData pendingShare;

    public int spareIndex;

    /**
     * Puts the order id under the "id" extra, which initContentView reads back into orderId.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CustomerDetailActivityV2.class);
        intent.putExtra("id", id);
        ActivityNavigator.start(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_customer_detail_v2);
        // orderId is then used as a URL part or parameter by the detail request and most action
        // requests.
        this.orderId = getIntent().getStringExtra("id"); // 获取订单ID
    }

    @Override
    public void bindViews() {
        // Runs before the lookups below, which then use the base class's refreshLayout and
        // recyclerView.
        super.bindViews();

        // 初始化顶部布局控件
        setEventBusEnabled(true);
        topLayout = findViewById(R.id.fl_top);
        backWhiteButton = findViewById(R.id.iv_back_white);
        moreWhiteButton = findViewById(R.id.iv_more_white);
        titleLayout = findViewById(R.id.fl_title);
        backButton = findViewById(R.id.iv_back);
        titleView = findViewById(R.id.tv_title);
        moreButton = findViewById(R.id.iv_more);

        // 禁用下拉刷新
        refreshLayout.setEnableRefresh(false);

        // 计算标题栏高度
        titleBarHeight = (int) (ImmersionBar.getStatusBarHeight(this) + getResources().getDimension(R.dimen.dp_44));
        topLayout.getLayoutParams().height = titleBarHeight;

        // 返回按钮点击事件
        DebouncedClickListener backClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        };
        backWhiteButton.setOnClickListener(backClickListener);
        backButton.setOnClickListener(backClickListener);

        // 更多按钮点击事件 - 跳转到订单设置页面
        DebouncedClickListener moreClickListener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderSettingActivity.start(CustomerDetailActivityV2.this, orderId);
            }
        };
        moreButton.setOnClickListener(moreClickListener);
        moreWhiteButton.setOnClickListener(moreClickListener);

        // 监听滚动事件用于切换顶部透明效果
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                updateTitleAlpha();
            }
        });

        // The values "1" and "2" are what the parent dress picker writes into dressNum and the
        // share path.
        pairOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Pair), "1"));
        pairOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.Pairs), "2"));
        // Both helpers clear their list before filling it, so calling them again does not add
        // duplicates.
        initGroomBrideOptions();
        this.initAuthOptions();
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading view stays until the detail response arrives, where the detail case calls
        // showContent or showError.
        this.showLoading(); // 显示加载中
        this.requestCustomerDetail(); // 请求客户详情
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // No placeholder is added because topLayout's height already includes the status bar
        // height.
        return false;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onRequestSuccess(String tag, int code, String message, BaseHaloBean bean) {
        // The superclass handles the response first; this switch then acts on the tag set when the
        // request was built.
        super.onRequestSuccess(tag, code, message, bean);
        switch (tag) {
            // Portrait authorization result: on success an optional server message is toasted and
            // the list is reloaded behind a fresh transparent dialog, which the detail case
            // dismisses.
            case REQUEST_ORDER_CHOOSE_AUTH_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    CreateContractBean contractBean = (CreateContractBean) bean;
                    CreateContractData contractData = contractBean.data;
                    if (contractData != null && !TextUtils.isEmpty(contractData.msg)) {
                        ToastUtil.showToastWithoutContext(contractBean.data.msg);
                    }
                    showTransparentDialog();
                    requestCustomerDetail();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            // Notebook creation result: the type sent by requestNotebookCreate is read back from
            // the request params carried on the bean, so "count_down" opens the countdown home and
            // any other type, such as "material", opens the material page.
            case REQUEST_PRE_MARRIAGE_CREATE_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    if ("count_down".equals(bean.requestParamsEntity.paramsMap.get("type"))) {
                        PerMarriageHomeActivity.start(this, orderId, bean.requestParamsEntity.paramsMap.get("type"));
                    } else {
                        MarriageMaterialActivity.start(this, orderId);
                    }
                    showLoading();
                    requestCustomerDetail();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            // On success the dialog is left up because requestDisclaimerSign shows it again; the
            // server's info text is toasted in both outcomes.
            case REQUEST_ORDER_DISCLAIMER_CONTRACT_KEY:
                if ("1".equals(bean.iRet)) {
                    requestDisclaimerSign();
                } else {
                    dismissTransparentDialog();
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
            // Detail result: dismisses any dialog left by an action, rebuilds every list item from
            // the response, and renders the end marker.
            case REQUEST_CUSTOMER_DETAIL_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(bean.iRet)) {
                    customerDetail = (CustomerDetailBean) bean;
                    // The title reads "date - customer_name" from travel_order and is what the
                    // fading title bar shows.
                    titleView.setText(customerDetail.data.travel_order.date + " - " + customerDetail.data.travel_order.customer_name);
                    // Existing items are cleared so a reload replaces the list instead of
                    // appending to it. For two groups of three rows the list becomes travel_order,
                    // group 0, three rows, spacer, group 1, three rows, end item: ten items.
                    resetItems();
                    appendItem(customerDetail.data.travel_order);
                    if (!CollectionUtils.isEmpty(customerDetail.data.menu)) {
                        for (int i = 0; i < customerDetail.data.menu.size(); i++) {
                            // A 10dp spacer in #F4F5F7 goes between groups only, never before the
                            // first group.
                            if (i != 0) {
                                appendItem(new ListEmptyItem("#F4F5F7", (int) getResources().getDimension(R.dimen.dp_10)));
                            }
                            appendItem(customerDetail.data.menu.get(i));
                            if (!CollectionUtils.isEmpty(customerDetail.data.menu.get(i).list)) {
                                // The first row of each group is drawn without its line, since the
                                // group object sits directly above it; this changes the response
                                // object itself.
                                customerDetail.data.menu.get(i).list.get(0).has_line = false;
                                appendItems(customerDetail.data.menu.get(i).list);
                            }
                        }
                    }
                    appendItem(new ListEndItem());
                    // No paging exists here, so the footer is put straight into its end state
                    // after the full list is added.
                    showEndLayoutEnd();
                    notifyAdapter();
                } else {
                    // On failure the server's info text is toasted and the error view replaces the
                    // list.
                    ToastUtil.showToastWithoutContext(bean.info);
                    showError();
                }
                break;
            // Sign URL result. An empty sign_url is retried after 10 seconds while the page is
            // open: the first empty reply makes retryCount 1, the tenth makes it 10 and still
            // retries, the eleventh makes it 11, stops, resets the count and toasts, so at most 10
            // retries occur.
            case REQUEST_ORDER_DISCLAIMER_SIGN_KEY:
                if ("1".equals(bean.iRet)) {
                    ContractSignUrlBean signUrlBean = (ContractSignUrlBean) bean;
                    ContractSignUrlData signUrlData = signUrlBean.data;
                    if (signUrlData != null) {
                        if (!TextUtils.isEmpty(signUrlData.sign_url)) {
                            retryCount = 0;
                            dismissTransparentDialog();
                            // The list is reloaded while the sign page opens, so the row state is
                            // current when the user comes back.
                            requestCustomerDetail();
                            // BridgeSwitch decides which web view class opens the sign URL; both
                            // receive the same title and share data.
                            if (BridgeSwitch.isEnabled()) {
                                ShareBridgeWebViewActivity.start(this, signUrlBean.data.sign_url, signUrlBean.data.share.h5_title, signUrlBean.data.share);
                            } else {
                                ShareWebViewActivity.start(this, signUrlBean.data.sign_url, signUrlBean.data.share.h5_title, signUrlBean.data.share);
                            }
                        } else if (++retryCount <= 10 && !getActivity().isFinishing()) {
                            // 签署地址尚未生成，延迟后重新获取
                            signRetryHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Dismissed here because requestDisclaimerSign shows
                                            // the dialog again as its first step.
                                            dismissTransparentDialog();
                                            requestDisclaimerSign();
                                        }
                                    });
                                }
                            }, 10000L);
                        } else {
                            retryCount = 0;
                            dismissTransparentDialog();
                            ToastUtil.showToastWithoutContext(bean.info);
                        }
                    } else {
                        retryCount = 0;
                        dismissTransparentDialog();
                        ToastUtil.showToastWithoutContext(bean.info);
                    }
                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            // Score notice result: the server's info text is toasted in both outcomes; on success
            // the list is reloaded behind a new dialog.
            case REQUEST_ORDER_CUSTOMER_SCORE_NOTICE_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    showTransparentDialog();
                    requestCustomerDetail();
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
            // These three writes share one outcome: reload on success, toast the server's info on
            // failure.
            case REQUEST_ORDER_CANCEL_SELECT_KEY:
            case REQUEST_CUSTOMER_HOTEL_PICS_SAVE_KEY:
            case REQUEST_ORDER_RISK_CREATE_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    showTransparentDialog();
                    requestCustomerDetail();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            // Pickup sign result: reloads the list and, when data is present, opens file_url as a
            // one-image gallery starting at index 0.
            case REQUEST_ORDER_MAKE_PICKUP_SIGN_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    requestCustomerDetail();
                    ContractSignUrlBean pickupSignBean = (ContractSignUrlBean) bean;
                    if (pickupSignBean.data != null) {
                        List<String> urls = new ArrayList<>();
                        urls.add(pickupSignBean.data.file_url);
                        HLPhotoViewActivity.startWithUrls(getActivity(), urls, 0, true);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Maps each list item class to its binder; only CustomerDetailItem rows get an action
     * listener, which handles every tap on a menu row.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // 注册各种Item类型的适配器
        adapter.register(CustomerDetailHeadItem.class, new CustomerDetailHeadAdapter());
        adapter.register(CustomerDetailTitleItem.class, new CustomerDetailTitleAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(CustomerDetailItem.class, new CustomerDetailAdapter().setActionListener(new ItemActionListener<CustomerDetailItem>() {
            @Override
            public void onAction(CustomerDetailItem item, String... args) {
                // 判断是否禁用
                if ("disable".equals(item.action)) {
                    ToastUtil.showToastWithoutContext(item.tips);
                } else {
                    // 根据不同类型跳转不同页面
                    switch (item.page) {
                        case "timeline":
                            ProgressTimeLineActivity.startWithChance(getActivity(), orderId);
                            break;
                        case "order_base":
                        case "order_pay":
                        case "order_receipt":
                        case "service":
                        case "perform":
                            // These five pages open the same info screen, told apart by the row's
                            // cate and title.
                            CustomerDetailInfoActivityV2.start(CustomerDetailActivityV2.this, orderId, item.cate, item.title);
                            break;
                        case "middle_receipt":
                            // Stage 1 here and stage 2 for final_receipt select the receipt stage
                            // shown by the same screen.
                            ReceiptStageActivity.start(CustomerDetailActivityV2.this, 1, orderId);
                            break;
                        case "second_receipt":
                            // Uses chance_id rather than orderId; rows exist only after a detail
                            // load, so customerDetail is set here.
                            ReceiptAddListActivity.start(CustomerDetailActivityV2.this, customerDetail.data.travel_order.chance_id);
                            break;
                        case "final_receipt":
                            ReceiptStageActivity.start(CustomerDetailActivityV2.this, 2, orderId);
                            break;
                        case "customer_reserve":
                            CustomerAppointListActivity.start(getContext(), item.title, orderId);
                            break;
                        case "customer_self_reserve":
                            if ("create".equals(item.action)) {
                                // The row's share is kept before opening the reservation screen; a
                                // CreateAutoAppointmentData event later reloads this page.
                                pendingShare = item.share;
                                AutoAppointmentActivity.launch(getContext(), item.title, customerDetail.data.travel_order.id);
                            }
                            break;
                        case "pickup":
                            if ("create".equals(item.action)) {
                                // A row not yet created offers the share dialog; once created, its
                                // h5_url opens in a web view instead.
                                showShareDialogV2(item.share, 1, 3, 4, 5);
                            } else {
                                if (BridgeSwitch.isEnabled()) {
                                    ShareBridgeWebViewActivity.start(CustomerDetailActivityV2.this, item.share.h5_url, "预约接机", item.share);
                                } else {
                                    ShareWebViewActivity.start(CustomerDetailActivityV2.this, item.share.h5_url, "预约接机", item.share);
                                }
                            }
                            break;
                        case "hotel_score":
                        case "color_question":
                            if ("create".equals(item.action)) {
                                showShareDialogV2(item.share, 1, 3, 4, 5);
                            } else {
                                if (BridgeSwitch.isEnabled()) {
                                    ShareBridgeWebViewActivity.start(CustomerDetailActivityV2.this, item.share.h5_url, "履约服务评价", item.share);
                                } else {
                                    ShareWebViewActivity.start(CustomerDetailActivityV2.this, item.share.h5_url, "履约服务评价", item.share);
                                }
                            }
                            break;
                        case "wedding_room_decoration":
                            if ("create".equals(item.action)) {
                                showShareDialogV2(item.share, 1, 3, 4, 5);
                            } else {
                                if (BridgeSwitch.isEnabled()) {
                                    ShareBridgeWebViewActivity.start(CustomerDetailActivityV2.this, item.share.h5_url, "预约接机", item.share);
                                } else {
                                    ShareWebViewActivity.start(CustomerDetailActivityV2.this, item.share.h5_url, "预约接机", item.share);
                                }
                            }
                            break;
                        case "parent_wedding_dress":
                            if ("create".equals(item.action)) {
                                // Picks one or two pairs, then rewrites the share path. For path
                                // "p?id=9&num=1" and the "2" choice, the old "&num=1" is removed
                                // and "&num=2" appended, giving "p?id=9&num=2"; a null path
                                // becomes the text "null" first.
                                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", pairOptions, parentDressIndex, new OnOptionsSelectListener() {
                                    @Override
                                    public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                        if (pairOptions.get(option1) != null) {
                                            parentDressIndex = option1;
                                            dressNum = pairOptions.get(option1).getValue();
                                            item.share.miniapp_path = String.valueOf(item.share.miniapp_path).replaceAll("&num=[^&]*", "") + "&num=" + dressNum;
                                            shareFromContext(CustomerDetailActivityV2.this, item.share);
                                        }
                                    }
                                }, null);
                            } else {
                                // Any action other than "create" resets the parent's choice on the
                                // server.
                                requestCancelSelect("0");
                            }
                            break;
                        case "image_delivery":
                            if (BridgeSwitch.isEnabled()) {
                                ShareBridgeWebViewActivity.start(getContext(), item.file_url, customerDetail.data.travel_order.date + " " + customerDetail.data.travel_order.customer_name, item.share);
                            } else {
                                ShareWebViewActivity.start(getContext(), item.file_url, customerDetail.data.travel_order.date + " " + customerDetail.data.travel_order.customer_name, item.share);
                            }
                            break;
                        case "invoice_hotel":
                            // "create" starts an image pick of 1 to 5 images that ends in
                            // uploadHotelPics; "show" opens the stored images for this page.
                            switch (item.action) {
                                case "create":
                                    invoicePage = item.page;
                                    pickImages(1, 5);
                                    break;
                                case "show":
                                    CustomePhotoViewActivity.start(CustomerDetailActivityV2.this, orderId, item.page, 1, 5, "1");
                                    break;
                            }
                            break;
                        case "customer_score_link":
                            // The role chosen decides which of the row's two shares is offered;
                            // the position is remembered for the next opening.
                            PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", scoreRoleOptions, scoreIndex, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                    if (scoreRoleOptions.get(option1) != null) {
                                        scoreIndex = option1;
                                        scoreLinkRole = scoreRoleOptions.get(option1).getValue();

                                        if ("groom".equals(scoreLinkRole)) {
                                            showShareDialogV2(item.groom_share, 1, 3, 4, 5);
                                        } else {
                                            showShareDialogV2(item.bride_share, 1, 3, 4, 5);
                                        }
                                    }
                                }
                            }, null);
                            break;
                        case "customer_score_notice":
                            // Choosing a role stores it in customerRole and at once sends the
                            // score notice for that role.
                            PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", scoreRoleOptions, scoreNoticeIndex, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                    if (scoreRoleOptions.get(option1) != null) {
                                        scoreNoticeIndex = option1;
                                        customerRole = scoreRoleOptions.get(option1).getValue();
                                        requestCustomerScoreNotice();
                                    }
                                }
                            }, null);
                            break;
                        case "commemorate_link":
                            // "create" builds the card on the server, posts
                            // CommemorateCreatedEvent (which this page also receives and refreshes
                            // on) and opens the card editor with the new invitation_id; "show"
                            // uses the row's tips as that id.
                            switch (item.action) {
                                case "create":
                                    showTransparentDialog();
                                    new CreateCommemorateRequest().sendRequest(CustomerDetailActivityV2.this, orderId, new CreateCommemorateRequest.Callback() {
                                        @Override
                                        public void onFailure(String msg) {
                                            dismissTransparentDialog();
                                            ToastUtil.showToastWithoutContext(msg);
                                        }

                                        @Override
                                        public void onData(CreateCommemorateBean bean) {
                                            dismissTransparentDialog();
                                            EventBusHelper.getDefault().post(new CommemorateCreatedEvent());
                                            EditCardHomeWebViewActivity.startWithChance(CustomerDetailActivityV2.this, bean.data.invitation_id, customerDetail.data.travel_order.chance_id);
                                        }
                                    });
                                    break;
                                case "show":
                                    if (!TextUtils.isEmpty(item.tips)) {
                                        EditCardHomeWebViewActivity.startWithChance(CustomerDetailActivityV2.this, item.tips, customerDetail.data.travel_order.chance_id);
                                    } else {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_to_get_target_ID));
                                    }
                                    break;
                            }
                            break;
                        case "customer_image_score_2_link":
                            // The options follow which shares the row has: only bride_share gives
                            // Bride alone, only groom_share gives Groom alone, both give Groom
                            // then Bride, and neither gives Bride alone.
                            photoScoreOptions.clear();

                            if (item.groom_share == null) {
                                photoScoreOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Bride), "bride"));
                            } else if (item.bride_share == null) {
                                photoScoreOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Groom), "groom"));
                            } else {
                                photoScoreOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Groom), "groom"));
                                photoScoreOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.Bride), "bride"));
                            }

                            PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", photoScoreOptions, groomBrideIndex, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                    if (photoScoreOptions.get(option1) != null) {
                                        groomBrideIndex = option1;
                                        selectedRole = photoScoreOptions.get(option1).getValue();

                                        if ("groom".equals(selectedRole)) {
                                            showShareDialogV2(item.groom_share, 1, 3, 4, 5);
                                        } else {
                                            showShareDialogV2(item.bride_share, 1, 3, 4, 5);
                                        }
                                    }
                                }
                            }, null);
                            break;
                        // Receipt image rows have no tap action.
                        case "final_receipt_images":
                        case "middle_receipt_images":
                        case "second_receipt_images":
                            break;
                        case "planner_manager_question":
                        case "designer_question":
                        case "dresser_question":
                        case "planner_question":
                        case "cameraman_question":
                        case "host_question":
                        case "photographer_question":
                            // Every role question page opens the same Q&A list, filtered by the
                            // row's cate.
                            QandAListActivity.launch(CustomerDetailActivityV2.this, orderId, item.cate, item.title, "0");
                            break;
                        case "material":
                            // "create" makes the notebook first and the response branch opens the
                            // page; otherwise the page opens directly.
                            if ("create".equals(item.action)) {
                                requestNotebookCreate("material");
                            } else {
                                MarriageMaterialActivity.start(CustomerDetailActivityV2.this, orderId);
                            }
                            break;
                        case "count_down":
                            if ("create".equals(item.action)) {
                                requestNotebookCreate("count_down");
                            } else {
                                PerMarriageHomeActivity.start(CustomerDetailActivityV2.this, orderId, "count_down");
                            }
                            break;
                        case "recommended_customers":
                            NPSCustomerListActivity.start(getActivity());
                            break;
                        case "order_risk":
                            // "create" opens the risk form; any other action asks for confirmation
                            // and then sends status "0".
                            if ("create".equals(item.action)) {
                                CreateRiskOrderActivity.start(getActivity(), orderId);
                            } else {
                                new MaterialDialog(CustomerDetailActivityV2.this, MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, ResourceUtil.getStringValue(R.string.Mark_risk)).message(null, "create".equals(item.action) ? ResourceUtil.getStringValue(R.string.Confirm_marking_order_risk) : ResourceUtil.getStringValue(R.string.Are_you_sure_to_unmark_the_order_risk), null).positiveButton(null, ResourceUtil.getStringValue(R.string.OK), confirm -> {
                                    confirm.dismiss();
                                    requestRiskCreate("0");
                                    return null;
                                }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), confirm -> {
                                    confirm.dismiss();
                                    return null;
                                }).show();
                            }
                            break;
                        case "trip_book":
                        case "flow":
                            // Both pages open the handbook list, which receives the row's page to
                            // choose its content.
                            OrderHandbookListActivityV2.launchWithAutoCreate(CustomerDetailActivityV2.this, orderId, "0", item.page);
                            break;
                        case "destination_service":
                            OrderDetailDecorateListActivity.launch(CustomerDetailActivityV2.this, customerDetail.data.travel_order.chance_id, item.share);
                            break;
                        case "wedding_music":
                            MusicListActivity.startWithShare(getActivity(), orderId, item.title, item.share);
                            break;
                        case "insurance_send":
                            // The default branch covers every action except "show", so any other
                            // action, including null, opens the number input dialog.
                            switch (item.action) {
                                default:
                                    InputInsuranceNumberDialog.show(CustomerDetailActivityV2.this, new InputInsuranceNumberDialog.InsuranceConfirmListener() {
                                        @Override
                                        public void onConfirm(String number, HLBaseCustomDialog baseCustomDialog) {
                                            showTransparentDialog();
                                            new InsuranceNumberSubmitRequest().sendRequest(CustomerDetailActivityV2.this, customerDetail.data.travel_order.chance_id, number, new InsuranceNumberSubmitRequest.Callback() {
                                                @Override
                                                public void onFailure(String msg) {
                                                    dismissTransparentDialog();
                                                    ToastUtil.showToastWithoutContext(msg);
                                                }

                                                @Override
                                                public void onSuccess() {
                                                    dismissTransparentDialog();
                                                    baseCustomDialog.dismissDialog();
                                                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Sending_succeeded));
                                                    showLoading();
                                                    requestCustomerDetail();
                                                }
                                            });

                                        }
                                    });
                                    break;
                                case "show":
                                    // Shows the stored policy number from the row's tips; both
                                    // buttons only close the dialog.
                                    DetailDialogFactory.createCommonTextDialogWithFourTexts(
                                            CustomerDetailActivityV2.this,
                                            ResourceUtil.getStringValue(R.string.Policy_No),
                                            item.tips,
                                            ResourceUtil.getStringValue(R.string.Cancel),
                                            ResourceUtil.getStringValue(R.string.OK),
                                            new DialogButtonListener() {
                                                @Override
                                                public void onConfirm(CommonTextDialog dialog) {
                                                    dialog.dismissDialog();
                                                }

                                                @Override
                                                public void onCancel(CommonTextDialog dialog) {
                                                    dialog.dismissDialog();
                                                }
                                            }
                                    ).showDialog();
                                    break;
                            }
                            break;
                        case "tencent_meeting":
                            TencentMeetingActivity.start(CustomerDetailActivityV2.this, item.title, item.page, customerDetail.data.travel_order.chance_id);
                            break;
                        case "bridal_bouquet":
                            // "create" opens an empty editable upload; "reject" reopens the images
                            // for editing; "in_progress" and "show" open them read-only. The last
                            // two need exactly three images, otherwise a toast is shown.
                            switch (item.action) {
                                case "create":
                                    FlowerImageUploadActivity.launch(CustomerDetailActivityV2.this, orderId, null, item.title, "1", null);
                                    break;
                                case "reject":
                                    if (CollectionUtils.isEmpty(item.images) || item.images.size() != 3) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Incorrect_number_of_pictures));
                                        // This break leaves only the inner switch; the outer break
                                        // then ends the row handling.
                                        break;
                                    }

                                    FlowerImageUploadActivity.launch(CustomerDetailActivityV2.this, orderId, item.images, item.title, "1", item.num);
                                    break;
                                case "in_progress":
                                case "show":
                                    if (CollectionUtils.isEmpty(item.images) || item.images.size() != 3) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Incorrect_number_of_pictures));
                                        break;
                                    }

                                    FlowerImageUploadActivity.launch(CustomerDetailActivityV2.this, orderId, item.images, item.title, "0", item.num);
                                    break;
                            }
                            break;
                        case "outer_photo_place":
                            ExternalSiteSelectionListActivity.start(CustomerDetailActivityV2.this, customerDetail.data.travel_order.chance_id, item.share);
                            break;
                        case "video_script":
                            // Only the "create" action reacts, opening the Q&A list keyed by
                            // chance_id with the row's page as its category.
                            if ("create".equals(item.action))
                                QandAListActivity.launch(CustomerDetailActivityV2.this, customerDetail.data.travel_order.chance_id, item.page, item.title, "0");
                            break;
                        case "customer_portrait_rights":
                            // 选中指定客户肖像权值
                            int chosePosition = 0;
                            for (int i = 0; i < portraitOptions.size(); i++) {
                                if (TextUtils.equals(item.tips, portraitOptions.get(i).getName()))
                                    chosePosition = i;
                            }

                            PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", portraitOptions, chosePosition, new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                    if (portraitOptions.get(option1) != null) {
                                        //选中内容和以前一样，无请求操作
                                        if (TextUtils.equals(item.tips, portraitOptions.get(option1).getName())) {
                                            return;
                                        }

                                        // 二次确认
                                        new MaterialDialog(getActivity(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "肖像权修改二次确认").message(null, "为了确保客户肖像权变更操作的安全性和合法性，需要进行二次确认。确定修改为【" + portraitOptions.get(option1).getName() + "】？", null).positiveButton(null, ResourceUtil.getStringValue(R.string.OK), confirm -> {
                                            requestChooseAuth(portraitOptions.get(option1).getValue());
                                            return null;
                                        }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), confirm -> {
                                            confirm.dismiss();
                                            return null;
                                        }).show();

                                    }
                                }
                            }, null);
                            break;
                        case "disclaimer_contract":
                            ContractListActivity.launch(getContext(), orderId, item.title);
                            break;
                        case "make_pickup_sign":
                            // "show" opens the row's images as a gallery from the first one, or
                            // does nothing when there are none; any other action asks the server
                            // to make the sign file.
                            if ("show".equals(item.action)) {
                                if (!CollectionUtils.isEmpty(item.images)) {
                                    List<String> urls = new ArrayList<>();
                                    for (ImageBean image : item.images) {
                                        urls.add(image.path);
                                    }
                                    HLPhotoViewActivity.startWithUrls(getActivity(), urls, 0, true);
                                }
                            } else {
                                requestMakePickupSign();
                            }
                            break;
                        default:
                            // A page value this screen does not know shows the version hint text.
                            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Version_hint));
                            break;
                    }
                }
            }
        }));
    }

    @Override
    public void onRefresh() {
        // Reloads without showing the loading view; the detail branch replaces the list when the
        // response arrives.
        this.requestCustomerDetail(); // 刷新数据
    }

    @Override
    public void onLoadMore() {
        // 无分页，不需要加载更多
    }

    @Override
    public void onDestroy() {
        // Drops pending sign retries so none fires after the page is gone.
        signRetryHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    // 请求客户详情数据
    private void requestCustomerDetail() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", orderId).addUrlPart("customer").addUrlPart("menu").build();
        RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.marketTravelOrderAlt5Url).setTag(REQUEST_CUSTOMER_DETAIL_DATA_KEY).setResponseClass(CustomerDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    // 更新顶部透明效果
    public final void updateTitleAlpha() {
        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        if (firstVisibleItem == 0) {
            View firstView = layoutManager.findViewByPosition(0);
            float alpha = Math.abs(firstView.getTop()) * 1.0f / titleBarHeight;
            if (alpha > 1) {
                alpha = 1;
                titleLayout.setVisibility(View.VISIBLE);
            } else if (alpha < 0 || alpha == 0) {
                alpha = 0;
                titleLayout.setVisibility(View.GONE);
            } else {
                titleLayout.setVisibility(View.VISIBLE);
            }
            // Above half opacity the status bar switches to dark icons; at 0.5 or below it
            // switches back.
            if (alpha > 0.5) {
                applyStatusBarStyle();
            } else if (alpha <= 0.5) {
                resetStatusBarStyle();
            }
            titleLayout.setAlpha(alpha);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleLayout.setAlpha(1);
        }
    }

    // 标题栏显示时的状态栏样式
    public final void applyStatusBarStyle() {
        // Does nothing while the base class has no status bar helper.
        if (this.statusBar != null) {
            this.statusBar.statusBarDarkFont(true).init();
        }
    }

    // 标题栏隐藏时的状态栏样式
    public final void resetStatusBarStyle() {
        if (this.statusBar != null) {
            this.statusBar.statusBarDarkFont(false).init();
        }
    }

    /**
     * Fills the portrait authorization choices; their names are compared with a row's tips to find
     * the current one.
     */
    public final void initAuthOptions() {
        portraitOptions.clear();
        portraitOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Unauthorized), "1"));
        portraitOptions.add(new CommonData(2L, ResourceUtil.getStringValue(R.string.Authorized), "2"));
        portraitOptions.add(new CommonData(3L, ResourceUtil.getStringValue(R.string.The_portrait_can_use_the_field_cloth_without_authorization), "3"));
    }

    // HTTP请求相关方法

    public final void requestNotebookCreate(String type) {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", orderId).addUrlPart("notebook").add("type", type).build();
        RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.marketTravelOrderAlt3Url).setTag(REQUEST_PRE_MARRIAGE_CREATE_KEY).setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * order_id goes into the path and also as a parameter; the response is parsed as a
     * ContractSignUrlBean for its file_url.
     */
    public final void requestMakePickupSign() {
        this.showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("order_id", orderId).addUrlPart("make").addUrlPart("pickup").addUrlPart("sign").add("order_id", orderId).build();
        RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.marketTravelOrderAlt3Url).setTag(REQUEST_ORDER_MAKE_PICKUP_SIGN_KEY).setResponseClass(ContractSignUrlBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Does nothing before the detail has loaded, since chance_id comes from it; the flag is not
     * added to the request.
     */
    public final void requestCancelSelect(String flag) {
        if (customerDetail != null && customerDetail.data != null) {
            showTransparentDialog();
            HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", customerDetail.data.travel_order.chance_id).build();
            RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.marketCustomerParentResetChooseUrl).setTag(REQUEST_ORDER_CANCEL_SELECT_KEY).setResponseClass(BaseHaloBean.class).setParams(entity);
            ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
        }
    }

    /**
     * Static, so the context is cast: it must be a HaloBaseShareActivity, otherwise the cast
     * throws ClassCastException. Offers a smaller set of share targets than the other share calls.
     */
    public static void shareFromContext(Context context, ShareData share) {
        ((HaloBaseShareActivity) context).showShareDialogV2(share, 1, 4);
    }

    /**
     * Sends disclaimerRole as customer_role; the response case then starts the sign URL polling.
     */
    public final void requestDisclaimerContract() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("order_id", orderId)
                .addUrlPart("disclaimer")
                .addUrlPart("contract")
                .add("customer_role", disclaimerRole)
                .build();
        RequestBuilder2 requestBuilder = new RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketTravelOrderAlt3Url)
                .setTag(REQUEST_ORDER_DISCLAIMER_CONTRACT_KEY)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Called first after the contract is created and again by each delayed retry; it always shows
     * the dialog before sending.
     */
    private void requestDisclaimerSign() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("order_id", orderId)
                .addUrlPart("disclaimer")
                .addUrlPart("sign")
                .addUrlPart("url")
                .build();
        RequestBuilder2 requestBuilder = new RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderAlt3Url)
                .setTag(REQUEST_ORDER_DISCLAIMER_SIGN_KEY)
                .setResponseClass(ContractSignUrlBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * The flag is sent as status; the shared response branch reloads the list on success.
     */
    public final void requestRiskCreate(String flag) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("order_id", orderId).addUrlPart("risk").add("status", flag).build();
        RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2004).setUrl(AppConfig.marketTravelOrderAlt3Url).setTag(REQUEST_ORDER_RISK_CREATE_KEY).setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Asks for storage access through the app's interceptor; on grant it opens the image gallery,
     * whose result arrives in onActivityResult under REQ_CHOOSE_IMAGE, and on denial it only logs.
     */
    public final void pickImages(int minSelect, int maxSelect) {
        XXPermissions.with(this).permission("android.permission.MANAGE_EXTERNAL_STORAGE").interceptor(new AppPermissionInterceptor()).request(new OnPermissionCallback() {
            @Override
            public void onGranted(List<String> permissions, boolean all) {
                Logger.log("permission", "camera:授权拍照权限");
                PictureSelectorStyle selectorStyle = new PictureSelectorStyle();
                selectorStyle.setWindowAnimationStyle(new PictureWindowAnimationStyle(R.anim.ps_anim_album_show, R.anim.ps_anim_album_dismiss));
                // Single selection mode is used only when at most one image is allowed; for
                // pickImages(1, 5) it uses multiple mode with 1 to 5 images and compresses each
                // through Luban.
                PictureSelector.create(CustomerDetailActivityV2.this).openGallery(SelectMimeType.ofImage()).setImageEngine(GlideImageEngine.getInstance()).setSelectionMode(maxSelect == 1 ? 1 : 2).setMaxSelectNum(maxSelect).setMinSelectNum(minSelect).setSelectorUIStyle(selectorStyle).setCompressEngine(new LubanCompressEngine()).forResult(REQ_CHOOSE_IMAGE);
            }

            @Override
            public void onDenied(List<String> permissions, boolean never) {
                Logger.log("permission", "camera:拒绝拍照权限");
            }
        });
    }

    /**
     * Each uploaded entry is a JSON object string whose path is made absolute by prefixing
     * base_url: base_url "B/" and path "a.jpg" give "B/a.jpg". A missing base_url adds the text
     * "null". The whole list is sent as one JSON string.
     */
    public final void uploadHotelPics(List<String> imageUrlList) {
        List<Map<String, String>> selectedImageList = new ArrayList<>();
        for (String jsonString : imageUrlList) {
            Map<String, String> imageMap = JsonUtils.fromJson(jsonString, new TypeToken<Map<String, String>>() {
            }.getType());
            imageMap.put("path", imageMap.get("base_url") + imageMap.get("path"));
            selectedImageList.add(imageMap);
        }
        String images = JsonUtils.toJson(selectedImageList);

        // No dialog is shown here; the one opened by the upload's onStart stays up until the save
        // response case dismisses it.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("images", images).addUrlPart("id", orderId).addUrlPart("invoice").build();
        RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.marketTravelOrderAlt7Url).setTag(REQUEST_CUSTOMER_HOTEL_PICS_SAVE_KEY).setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Reads chance_id from customerDetail, so it needs a loaded detail; the response is parsed as
     * a CreateContractBean for its optional message.
     */
    public final void requestChooseAuth(String flag) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("chance_id", customerDetail.data.travel_order.chance_id).add("is_auth", flag).build();
        RequestBuilder2 requestBuilder = new RequestBuilder2().setListener(this).setMethod(2002).setUrl(AppConfig.marketPlannerCustomerOrderAuthUrl).setTag(REQUEST_ORDER_CHOOSE_AUTH_KEY).setResponseClass(CreateContractBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Does nothing before the detail has loaded; customerRole must be set first by the score
     * notice picker.
     */
    public final void requestCustomerScoreNotice() {
        if (customerDetail != null && customerDetail.data != null) {
            showTransparentDialog();
            HLRequestParamsEntity entity = new HLRequestParamsEntity()
                    .add("chance_id", customerDetail.data.travel_order.chance_id)
                    .add("customer_role", customerRole)
                    .build();
            RequestBuilder2 requestBuilder = new RequestBuilder2()
                    .setListener(this)
                    .setMethod(2002)
                    .setUrl(AppConfig.marketTravelOrderCustomerScoreNoticeUrl)
                    .setTag(REQUEST_ORDER_CUSTOMER_SCORE_NOTICE_KEY)
                    .setResponseClass(BaseHaloBean.class)
                    .setParams(entity);
            ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
        }
    }

    /**
     * Cleared first, so rebuilding keeps exactly the two entries Groom then Bride.
     */
    public final void initGroomBrideOptions() {
        scoreRoleOptions.clear();
        scoreRoleOptions.add(new CommonData(0, ResourceUtil.getStringValue(R.string.Groom), "groom"));
        scoreRoleOptions.add(new CommonData(1, ResourceUtil.getStringValue(R.string.Bride), "bride"));
    }

    // onActivityResult 处理照片选择结果
    @Override
    public void onActivityResult(int requestCode, final int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a completed gallery pick with this screen's request code is handled; cancellations
        // and other results fall through.
        if (requestCode == REQ_CHOOSE_IMAGE && resultCode == Activity.RESULT_OK) {
            final List<LocalMedia> result = PictureSelector.obtainSelectorList(data);
            if (!CollectionUtils.isEmpty(result)) {
                List<ImageVideoItem> selectedList = new ArrayList<>();

                for (LocalMedia media : result) {
                    ImageVideoItem item = new ImageVideoItem();
                    item.isFromNet = false;
                    // Uses the compressed file when compression ran, and the cropped path
                    // otherwise.
                    item.path = (media.isCompressed() ? media.getCompressPath() : media.getCutPath());
                    item.localMedia = media;
                    selectedList.add(item);
                }

                // Uploads the local files; on success the returned entries go to uploadHotelPics,
                // and on error the dialog closes, a toast appears and a tracking event is logged.
                QiniuUploader.getInstance().uploadImageItemsWithParams(
                        this,
                        null,
                        selectedList,
                        new QiniuUploader.UploadCallback() {
                            @Override
                            public void onStart() {
                                showTransparentDialog();
                            }

                            @Override
                            public void onSuccess(List<String> imageList) {
                                uploadHotelPics(imageList);
                            }

                            @Override
                            public void onError() {
                                dismissTransparentDialog();
                                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), ResourceUtil.getStringValue(R.string.Network_exception_picture_upload_failed));
                                DataEventParams dataEventParams = new DataEventParams();
                                dataEventParams.putParams("upload_picture_error", "图片上传失败");
                                DeviceTracker.trackEvent(getActivity(), "activity_customer_detail", dataEventParams);
                            }

                            @Override
                            public void onProgress(String url) {

                            }
                        }
                );
            }
        }
    }


    // 事件总线监听
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CommemorateCreatedEvent event) {
        // Reloads now when logged in; otherwise the base class is told to reload later.
        if (this.isLoggedIn()) {
            this.onRefreshData();
        } else {
            this.setNeedRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustomerDetailUpdateEvent event) {
        // Reloads the list whenever another screen reports a detail change.
        requestCustomerDetail();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CreateAutoAppointmentData data) {
        // Posted after an automatic appointment is created, so the reservation row shows its new
        // state.
        requestCustomerDetail();
    }

}
