/*
 * Shows one approval record of marketing video or photo files and lets the reviewer pass it,
 * reject it or hand it to another user. start launches the screen with a record id and two flags,
 * initContent reads them back, and loadData fetches the detail. Every response, success or
 * failure, comes back to onNetworkError keyed by request tag, and iRet equal to "1" marks success.
 * A detail response fills the title bar, button bar and file grid in showDetail. Unless the status
 * title reads as already passed, it also fetches transfer candidates, which turn the top-bar right
 * title into a transfer button. A successful pass, reject or transfer posts a FlagBean and closes
 * the screen, and a FlagBean received from the bus closes it too.
 */
package com.peltebex.halozhuge.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback.DialogButtonListener;

import app.adapter2.ExecuteApproveImageBinder;
import app.adapter2.ExecuteApproveVideoBinder;
import app.bean.FlagBean;
import app.check.item.CheckProgressViewBinder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;

import multitype.ItemActionListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.ExecuteApproveRejectEditActivity;
import com.peltebex.halozhuge.execute.bean.DriverBean;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailBean;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailVideoItem;
import com.peltebex.halozhuge.execute.bean.RejectTimeForDeliveryChooseBean;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressBean;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;
import com.peltebex.halozhuge.execute.view.MyStaggeredGridLayoutManager;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * @Description:营销小视频详情
 */
public class NewMarketingVideoDetailActivity extends HaloBaseRecyclerActivity {
    public static final String TAG = "NewMarketingVideoDetailActivity";
    /**
     * Each tag routes a response to its branch in onNetworkError, and each request method in this
     * class sets exactly one of them.
     */
    public static final String REQUEST_USER_DATA_TAG = "request_user_data";
    public static final String REQUEST_TRANS_TAG = "request_trans";
    public static final String REQUEST_EXECUTE_APPROVE_DETAIL_DATA_TAG = "REQUEST_EXECUTE_APPROVE_DETAIL_DATA";
    public static final String REQUEST_PASS_TAG = "REQUEST_PASS";
    public static final String REQUEST_REJECT_TAG = "request_reject";
    public String recordId;

    public FrameLayout rejectButton, passButton;
    public TextView rejectTextView, passTextView;
    public LinearLayout buttonContainer;
    public TextView titleDataView, titlePlaceText;
    public ImageView fastTagView;
    public ExecuteApproveDetailBean detailBean;
    public String secondaryText;

    /**
     * Kept parallel to the video items: the tap handler takes the tapped item's position in items
     * and uses it as the start index here, so entries must be added in the same order as the items
     * are appended.
     */
    public List<HotelVideoItem> hotelVideoItems = new ArrayList<>();
    /**
     * Same rule as hotelVideoItems, but for image items: the photo viewer opens at the tapped
     * item's position in items.
     */
    public List<String> imageUrls = new ArrayList<>();
    public String rejectRemark;
    public RejectTimeForDeliveryChooseBean deliveryChooseBean;
    /**
     * Transfer candidates for the picker. Each entry holds its list position, a display name and
     * the value read back as the user UUID for requestTransfer.
     */
    public List<CommonData> driverOptions = new ArrayList<>();
    /**
     * This index is also passed back to the picker as its initial selection, so reopening the
     * picker shows the last choice.
     */
    public int selectedIndex;//选择器选中的索引
    public String selectedUserUuid = "0";//转交时要传的人员UUID

    public String isVideo;
    public String urgent;

    /**
     * Copied from the "is_video" extra. Only the exact string "1" switches createLayoutManager to
     * the three-column grid.
     */
    public String isVideoType;

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // In the three-column grid, progress items and video items take all three spans so each
        // fills a row, and any other item takes one span, so three image items share a row. Any
        // other isVideoType, null included, gives a two-column vertical staggered layout.
        if ("1".equals(isVideoType)) {
            GridLayoutManager mLayoutManager = new HLGridLayoutManager(this, 3);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return items.get(position) instanceof CheckProgressItem ? 3 : (items.get(position) instanceof ExecuteApproveDetailVideoItem ? 3 : 1);
                }
            });
            return mLayoutManager;
        }
        return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }


    /**
     * Reads back the extras that start writes under the same keys. An extra that is missing leaves
     * its field null.
     */
    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_execute_approve_detail);
        recordId = getIntent().getStringExtra("id");
        isVideoType = getIntent().getStringExtra("is_video");
        urgent = getIntent().getStringExtra("urgent");
    }

    /**
     * Receives every response to the requests sent from this class, successful or not. super runs
     * first, then the tag picks the branch. A tag not listed here falls through with nothing more
     * done.
     */
    @Override
    public void onNetworkError(String tag, int errorType, String message, BaseHaloBean baseBean) {
        super.onNetworkError(tag, errorType, message, baseBean);
        switch (tag) {
            case REQUEST_EXECUTE_APPROVE_DETAIL_DATA_TAG:
                // Content replaces the loading view before either outcome is handled, so the
                // failure path then switches on to the empty layout.
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    detailBean = (ExecuteApproveDetailBean) baseBean;
                    showDetail();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    showEmptyLayout();
                }
                break;
            // Pass posts FlagBean(true) and reject posts FlagBean(false). The transparent dialog
            // shown by the request method is dismissed first in both cases.
            case REQUEST_PASS_TAG:
            case REQUEST_REJECT_TAG:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    // On success, subscribers get a FlagBean and this screen closes.
                    // The server's info text is toasted on both success and failure.
                    EventBusHelper.getDefault().post(new FlagBean(REQUEST_PASS_TAG.equals(tag)));
                    finish();
                }
                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
            case REQUEST_TRANS_TAG:
                // Handled the same way as a reject result: on success it posts FlagBean(false) and
                // closes, and the server info is toasted either way.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    EventBusHelper.getDefault().post(new FlagBean(false));
                    finish();
                }
                ToastUtil.showToastWithoutContext(baseBean.info);
                break;
            case REQUEST_USER_DATA_TAG:
                // A new candidate list replaces any earlier one. A failed response, missing data
                // or an empty list leaves the top bar as it was.
                if ("1".equals(baseBean.iRet)) {
                    DriverBean data = (DriverBean) baseBean;
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        driverOptions.clear();
                        for (int i = 0; i < data.data.list.size(); i++) {
                            // The display name is the name with any alias in parentheses, so name
                            // N and alias A give "N(A)", and an empty alias leaves just N.
                            String name = data.data.list.get(i).name;
                            if (!TextUtils.isEmpty(data.data.list.get(i).alias_name)) {
                                name += "(" + data.data.list.get(i).alias_name + ")";
                            }
                            driverOptions.add(new CommonData(i, name, data.data.list.get(i).uuid));
                        }
                        if (!CollectionUtils.isEmpty(driverOptions)) {
                            topBarRightTitle.setText("转交");
                            topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
                            // The button is wired only when candidates exist, and the emptiness
                            // check inside the click handler repeats that guard.
                            topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                                @Override
                                public void onDebouncedClick(View v) {
                                    if (CollectionUtils.isEmpty(driverOptions)) {
                                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                                    } else {
                                        PickerDialogs.showOptionPicker(getActivityContext(), R.layout.pickerview_my_option, "", driverOptions, selectedIndex,
                                                new OnOptionsSelectListener() {
                                                    @Override
                                                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                                        // The picker's first-column index picks both the
                                                        // UUID to send and the name shown in the
                                                        // confirmation. The transfer is sent only on OK;
                                                        // cancel just closes the dialog.
                                                        selectedIndex = options1;
                                                        selectedUserUuid = driverOptions.get(selectedIndex).getValue();
                                                        new MaterialDialog(NewMarketingVideoDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR()).message(null, "确认转交给" + driverOptions.get(selectedIndex).getName() + "?", null)
                                                                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                                                    requestTransfer();
                                                                    return null;
                                                                }).negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                                                    dialog.dismiss();
                                                                    return null;
                                                                }).show();
                                                    }
                                                }, null);
                                    }
                                }
                            });
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    /**
     * 请求转交
     */
    public final void requestTransfer() {
        // Shows the blocking dialog that the REQUEST_TRANS_TAG branch dismisses. The URL ends in
        // the record id followed by "forward", and the body carries the id again plus
        // selectedUserUuid, which stays "0" unless a candidate was picked.
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity().addUrlPart(recordId).addUrlPart("forward").build();
        builder.add("id", recordId);
        builder.add("user_uuid", selectedUserUuid);
        HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2002).setUrl(AppConfig.APPROVE_BASE_URL).setTag(REQUEST_TRANS_TAG).setBeanClass(BaseHaloBean.class).setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), request);
    }

    /**
     * Shows the loading state that the detail branch of onNetworkError later replaces with content
     * or with the empty layout.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    /**
     * 请求详情
     */
    private void requestDetail() {
        // Read request that puts only the record id in the params. The reply is parsed as
        // ExecuteApproveDetailBean so that onNetworkError can cast it.
        HLRequestParamsEntity builder = new HLRequestParamsEntity().add("id", recordId).build();
        final HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.APPROVE_DETAIL_URL)
                .setTag(REQUEST_EXECUTE_APPROVE_DETAIL_DATA_TAG)
                .setBeanClass(ExecuteApproveDetailBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), request);
    }

    /**
     * 通过
     */
    private void requestPass() {
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity().
                addUrlPart(recordId).addUrlPart("handle").addUrlPart("review").add("id", recordId).build();
        // Pass uses the same handle/review URL parts as reject, but it sends status "3", no
        // remark, and goes to APPROVE_BASE_URL rather than APPROVE_REJECT_URL.
        builder.add("status", "3");
        final HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.APPROVE_BASE_URL)
                .setTag(REQUEST_PASS_TAG)
                .setBeanClass(BaseHaloBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), request);
    }

    /**
     * 驳回
     */
    private void requestReject() {
        showTransparentDialog();
        HLRequestParamsEntity builder = new HLRequestParamsEntity().
                addUrlPart(recordId).addUrlPart("handle").addUrlPart("review").build();
        builder.add("id", recordId);
        // Status "-1" marks the reject, and the current rejectRemark is sent as the remark.
        builder.add("status", "-1");
        builder.add("remark", rejectRemark);
        final HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.APPROVE_REJECT_URL)
                .setTag(REQUEST_REJECT_TAG)
                .setBeanClass(BaseHaloBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), request);
    }

    /**
     * 请求用户数据
     */
    public final void requestUserData() {
        // Fetches the users this record can be handed to. The reply is parsed as DriverBean, whose
        // list fills driverOptions in onNetworkError.
        HLRequestParamsEntity builder = new HLRequestParamsEntity().addUrlPart("id", recordId).addUrlPart("forward").addUrlPart("user").add("id", recordId).build();
        final HttpRequest.RequestBuilder request = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.APPROVE_BASE_URL)
                .setTag(REQUEST_USER_DATA_TAG)
                .setBeanClass(DriverBean.class)
                .setParams(builder);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), request);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        // onEvent receives FlagBean posts only with this enabled.
        setEventBusEnabled(true);
        rejectButton = findViewById(R.id.fl_btn_reject);
        passButton = findViewById(R.id.fl_btn_pass);
        rejectTextView = findViewById(R.id.tv_reject);
        passTextView = findViewById(R.id.tv_pass);
        buttonContainer = findViewById(R.id.ll_btn_all);
        rejectTextView.setText("驳回");
        passTextView.setText("通过");
        // Pull-to-refresh and load-more are both turned off here, matching the empty onRefresh and
        // onLoadMore overrides.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleDataView = findViewById(R.id.tv_title_data);
        titlePlaceText = findViewById(R.id.tv_title_place);
        fastTagView = findViewById(R.id.iv_tag_fast);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // A video tap opens fullscreen playback of hotelVideoItems, starting at the tapped item's
        // position in items. This relies on that position matching hotelVideoItems, which
        // showDetail builds in the same order as it appends the items.
        adapter.register(ExecuteApproveDetailVideoItem.class, new ExecuteApproveVideoBinder()
                .setActionListener(new ItemActionListener<ExecuteApproveDetailVideoItem>() {
                    @Override
                    public void onAction(ExecuteApproveDetailVideoItem data, String... values) {
                        VideoDetailActivity.startFullscreen(getActivityContext(), hotelVideoItems, items.indexOf(data), data.executeApproveDetailItem.file_name, "1", "1");
                    }
                }));
        adapter.register(ExecuteApproveDetailImageItem.class, new ExecuteApproveImageBinder()
                .setActionListener(new ItemActionListener<ExecuteApproveDetailImageItem>() {
                    @Override
                    public void onAction(ExecuteApproveDetailImageItem data, String... values) {
                        HLPhotoViewActivity.startWithUrls(NewMarketingVideoDetailActivity.this, imageUrls, items.indexOf(data), false);
                    }
                }));
        // Progress items come from appendRejectHistory and use the shared progress binder.
        adapter.register(CheckProgressItem.class, new CheckProgressViewBinder());
    }

    @Override
    public void onRefresh() {
        //禁止刷新
    }

    @Override
    public void onLoadMore() {
        //不加载更多
    }

    @SuppressLint("SetTextI18n")
    public void showDetail() {
        if (detailBean != null && detailBean.data != null) {
            // Transfer candidates are requested for every status except the exact title "已通过".
            if (!TextUtils.equals("已通过", detailBean.data.status_title)) {
                requestUserData();
            }
            //设置选择日期的弹窗的数据
            if (!CollectionUtils.isEmpty(detailBean.data.delivery_list)) {
                deliveryChooseBean = new RejectTimeForDeliveryChooseBean();
                deliveryChooseBean.delivery_list = detailBean.data.delivery_list;
                deliveryChooseBean.tip_text = detailBean.data.tip_text;
                deliveryChooseBean.is_show_delivery_list = detailBean.data.is_show_delivery_list;
            }
            //标题栏信息
            if (detailBean.data.order != null) {
                String time = "";
                // Only a date with exactly three dash-separated parts is reformatted: parts A, B
                // and C become "A年B月C日" in a Chinese locale and "A / B / C" otherwise. Any other
                // shape is shown unchanged, and the title then reads chance_id, a dash, and that
                // text.
                String[] split = detailBean.data.order.date.split("-");
                if (split.length == 3) {
                    if (LocaleUtil.isChineseLocale()) {
                        time = split[0] + "年" + split[1] + "月" + split[2] + "日";
                    } else {
                        time = split[0] + " / " + split[1] + " / " + split[2];
                    }
                } else {
                    time = detailBean.data.order.date;
                }
                titleDataView.setText(detailBean.data.order.chance_id + "-" + time);
                titlePlaceText.setText(detailBean.data.order.hotel_name);
            }

            //按钮值为1时显示对应按钮，都不为1时隐藏按钮栏
            if ("1".equals(detailBean.data.pass_button) || "1".equals(detailBean.data.dismiss_button)) {
                buttonContainer.setVisibility(View.VISIBLE);
                if ("1".equals(detailBean.data.pass_button)) {
                    passButton.setVisibility(View.VISIBLE);
                } else {
                    passButton.setVisibility(View.GONE);
                }
                if ("1".equals(detailBean.data.dismiss_button)) {
                    rejectButton.setVisibility(View.VISIBLE);
                } else {
                    rejectButton.setVisibility(View.GONE);
                }
            } else {
                buttonContainer.setVisibility(View.GONE);
            }
            resetItems();

            // Both listeners are set on every detail load, even when their button is hidden. Pass
            // asks for confirmation first, and only OK sends requestPass.
            passButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    DetailDialogFactory.createCommonTextDialogWithFourTexts(NewMarketingVideoDetailActivity.this, ResourceUtil.getStringValue(R.string.Tips),
                            ResourceUtil.getStringValue(R.string.Are_you_sure_to_pass),
                            ResourceUtil.getStringValue(R.string.Cancel),
                            ResourceUtil.getStringValue(R.string.OK),
                            new DialogButtonListener() {
                                @Override
                                public void onConfirm(CommonTextDialog dialog) {
                                    dialog.dismissDialog();//确认通过
                                    requestPass();
                                }

                                @Override
                                public void onCancel(CommonTextDialog dialog) {
                                    dialog.dismissDialog();
                                }
                            }).showDialog();
                }
            });
            // Reject does not send a request from here. It opens the reject edit screen with the
            // record id and this class's simple name.
            rejectButton.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    ExecuteApproveRejectEditActivity.startFromType(NewMarketingVideoDetailActivity.this, recordId, NewMarketingVideoDetailActivity.class.getSimpleName());
                }
            });

            // file_type or supplier_type picks the item kind. "photographer" builds image items
            // plus imageUrls, while "cameraman" and every other value build video items, each with
            // a HotelVideoItem holding its cover and path. Each branch clears its own list first
            // so it stays aligned with the items it appends.
            if ("photographer".equals(detailBean.data.file_type) || "photographer".equals(detailBean.data.supplier_type)) {
                imageUrls.clear();
                for (ExecuteApproveDetailItem approveDetailItem : detailBean.data.files) {
                    appendItem(new ExecuteApproveDetailImageItem(approveDetailItem));
                    imageUrls.add(approveDetailItem.path);
                }
            } else if ("cameraman".equals(detailBean.data.file_type) || "cameraman".equals(detailBean.data.supplier_type)) {
                hotelVideoItems.clear();
                for (ExecuteApproveDetailItem approveDetailItem : detailBean.data.files) {
                    appendItem(new ExecuteApproveDetailVideoItem(approveDetailItem));
                    HotelVideoItem videoItem = new HotelVideoItem();
                    videoItem.cover = approveDetailItem.cover;
                    videoItem.video = approveDetailItem.path;
                    hotelVideoItems.add(videoItem);
                }
            } else {
                hotelVideoItems.clear();
                for (ExecuteApproveDetailItem approveDetailItem : detailBean.data.files) {
                    appendItem(new ExecuteApproveDetailVideoItem(approveDetailItem));
                    HotelVideoItem videoItem = new HotelVideoItem();
                    videoItem.cover = approveDetailItem.cover;
                    videoItem.video = approveDetailItem.path;
                    hotelVideoItems.add(videoItem);
                }
            }

            // Refreshes the grid and ends any load-more state. startRefresh runs on both the
            // success and the empty branch.
            notifyAdapter();
            finishLoadMoreImmediately();
            startRefresh();
        } else {
            // A null bean or null data shows the empty state and appends no items.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    /**
     * 拼上驳回信息
     */
    private void appendRejectHistory(CheckProgressBean bean) {
        // Nothing is added when the bean, its data or its list is missing or empty.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            return;
        }
        List<CheckProgressItem> rejectItems = new ArrayList<>();
        for (CheckProgressItem item : bean.data.list) {
            // Keeps, in list order, only entries with a non-empty remark and a status that parses
            // to a negative integer. Adding at size() simply appends.
            if (!TextUtils.isEmpty(item.remark) && Integer.parseInt(item.status) < 0) {
                rejectItems.add(rejectItems.size(), item);
            }
        }
        if (CollectionUtils.isEmpty(rejectItems)) {
            return;
        }
        for (int i = 0; i < rejectItems.size(); i++) {
            // Numbering counts down from the start of the list: with three entries the first is
            // labeled 三, the second 二 and the last 一. With twelve entries, the first two fall
            // outside toChineseNumeral's range and both read 一, and the third reads 十.
            rejectItems.get(i).title = "第" + toChineseNumeral(rejectItems.size() - 1 - i) + "次驳回：" + " ";
        }
        // These are appended after the file items, so the positions that the tap handlers rely on
        // stay the same.
        appendItems(rejectItems);
        notifyAdapter();
    }

    /**
     * 将序号(0-9)转换为中文数字(一至十)，其余返回"一"
     */
    private String toChineseNumeral(int number) {
        String[] chineseNumerals = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (number < 0 || number >= chineseNumerals.length) {
            return "一";
        }
        return chineseNumerals[number];
    }

    /**
     * Launch point for this screen. It writes id, is_video and urgent as the extras that
     * initContent reads, then launches through ActivityNavigator.startLoginCheckedActivity with
     * its flag set to true.
     */
    public static void start(Context context, String id, String isVideo, String urgent) {
        Intent starter = new Intent(context, NewMarketingVideoDetailActivity.class);
        starter.putExtra("id", id);
        starter.putExtra("is_video", isVideo);
        starter.putExtra("urgent", urgent);
        ActivityNavigator.startLoginCheckedActivity(context, starter, true);
    }

    /**
     * Delivered on the main thread. Any FlagBean closes this screen, including one it posts itself
     * after a successful pass, reject or transfer.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagBean flagBean) {
        finish();
    }
}
