/*
 * Shows one submitted batch of execution photos or videos for review, and lets the reviewer pass
 * it with a score or reject it. The launch methods pass either a delivery item or a bare id.
 * initContent reads these extras, loadData fetches the detail, and responses come back to
 * onNetworkError keyed by request tag. bindDetail then fills the list, the title and the pass and
 * reject buttons. In video mode ("1") the review progress is fetched after the detail and appended
 * inline; otherwise a top-bar link opens a separate progress screen. A successful submit posts a
 * FlagBean, which this activity also receives and answers by finishing.
 */
package com.peltebex.halozhuge.execute;

import me.drakeet.multitype.MultiTypeAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback.DialogButtonListener;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.OrderHandbookPlanContentExActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailBean;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailVideoItem;
import com.peltebex.halozhuge.execute.bean.FilesReasonUpload;
import com.peltebex.halozhuge.execute.bean.RejectTimeForDeliveryChooseBean;
import com.peltebex.halozhuge.execute.bean.ReviewConfirmData;
import com.peltebex.halozhuge.execute.check.CheckProgressActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressBean;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;
import com.peltebex.halozhuge.execute.dialog.ExecuteApproveConfirmDialog;
import com.peltebex.halozhuge.execute.dialog.ExecuteApproveRatingDialog;
import com.peltebex.halozhuge.execute.view.MyStaggeredGridLayoutManager;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util2.CollectionUtils;

import app.bean.LabelPairBean;
import app.bean.FlagBean;

import java.util.ArrayList;
import java.util.List;

import app.adapter2.ExecuteApproveImageBinder;
import app.adapter2.ExecuteApproveVideoBinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.config4.AppConfig;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.check.item.CheckProgressViewBinder;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import multitype.ItemActionListener;
import http.HttpRequest;
import bus.EventBusHelper;
import log.Logger;
import library.util.JsonUtils;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

public class ExecuteApproveDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * The three request tags route each response in onNetworkError to its handler; the progress
     * tag is lowercase, unlike the other two.
     */
    public static final String SUBMIT_REQUEST_TAG = "REQUEST_EXECUTE_APPROVE_SUBMIT_DATA";
    public static final String DETAIL_REQUEST_TAG = "REQUEST_EXECUTE_APPROVE_DETAIL_DATA";
    public static final String PROGRESS_REQUEST_TAG = "request_data_progress";
    public FrameLayout rejectButtonLayout;
    public FrameLayout passButtonLayout;
    public TextView titleDataText;
    public TextView titlePlaceText;
    /**
     * Last detail response with a success code. It is read by the button handlers, the dialogs and
     * the remark event handler, so those assume a detail has already loaded.
     */
    public ExecuteApproveDetailBean detailBean;
    public List<HotelVideoItem> videoItems = new ArrayList<>();
    /**
     * Id from launchWithId. It is used in every request when deliveryItem is null.
     */
    public String requestId;
    public CheckImageDeliveryItem deliveryItem;
    /**
     * Holds paths in the same order as the image items appended in bindDetail, so a tapped item's
     * adapter index can serve as its position here.
     */
    public List<String> imagePaths = new ArrayList<>();
    /**
     * The two reject choices, filled once on the first bind that shows the reject button.
     */
    public List<CommonData> rejectOptions = new ArrayList<>();
    /**
     * Value of the last reject option picked; it becomes the picker's default on the next open.
     */
    public String selectedRejectValue;
    /**
     * Score and notice flag copied from the detail when the pass button is shown; they prefill the
     * rating dialog.
     */
    public String score;
    public String isShowNoticeMarketGroup;
    public String isVideo;
    public String urgentFlag;
    public ImageView fastTagView;
    /**
     * Built only when the detail has a delivery list; otherwise it stays null when handed to the
     * reject edit screen.
     */
    public RejectTimeForDeliveryChooseBean rejectTimeBean;
    /**
     * Per-file remarks collected from LabelPairBean events, at most one entry per file id. They
     * are sent as JSON on submit.
     */
    public List<FilesReasonUpload> filesReasons = new ArrayList<>();
    public String selectedRemark;

    /**
     * Opens the screen from a delivery item, so the header can be filled before the detail
     * arrives. Also passes the video flag and the urgent flag.
     */
    public static void launch(Context context, CheckImageDeliveryItem item, String isVideo, String urgentFlag) {
        Intent i = new Intent(context, ExecuteApproveDetailActivity.class);
        i.putExtra("checkImageDeliveryMonthItem", item);
        i.putExtra("is_video", isVideo);
        i.putExtra("urgent", urgentFlag);
        ActivityNavigator.startLoginCheckedActivity(context, i, true);
    }

    /**
     * Same as launch, but also puts an is_audit extra.
     */
    public static void launchForAudit(Context context, CheckImageDeliveryItem item, String isVideo, String urgentFlag, String is_audit) {
        Intent i = new Intent(context, ExecuteApproveDetailActivity.class);
        i.putExtra("checkImageDeliveryMonthItem", item);
        i.putExtra("is_video", isVideo);
        i.putExtra("urgent", urgentFlag);
        i.putExtra("is_audit", is_audit);
        ActivityNavigator.startLoginCheckedActivity(context, i, true);
    }

    /**
     * Opens the screen with only an id. The header then stays empty until bindDetail fills it from
     * the detail's order.
     */
    public static void launchWithId(Context context, String id) {

        Intent i = new Intent(context, ExecuteApproveDetailActivity.class);
        i.putExtra("id", id);
        ActivityNavigator.startLoginCheckedActivity(context, i, true);

    }

    /**
     * Chooses the layout from isVideo, so that flag must already be read from the intent.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Video mode uses a three-span grid. Progress items and video items take the full width of
        // 3 spans, and any other item takes one span, so three fit per row.
        if("1".equals(isVideo)){
            GridLayoutManager layoutManager = new HLGridLayoutManager(this, 3);
            layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if(items.get(position) instanceof CheckProgressItem){
                        return 3;
                    }else {
                        return items.get(position) instanceof ExecuteApproveDetailVideoItem ? 3 : 1;
                    }
                }
            });
            return layoutManager;
        }
        // Photo mode uses a two-column vertical staggered grid.
        return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Shows loading first; the matching showContent or empty layout comes in the detail response
     * handler.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestDetail();
    }

    private void requestDetail() {
        // Sends the delivery item's id when there is one, else the id from launchWithId.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", deliveryItem == null ? requestId : deliveryItem.id)
                .build();

        HttpRequest.RequestBuilder2 params = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketPlannerReviewFilesUrl)
                .setTag(DETAIL_REQUEST_TAG)
                .setResponseClass(ExecuteApproveDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), params);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        // Event bus is switched on so the FlagBean and LabelPairBean subscribers below receive
        // posts.
        setEventBusEnabled(true);
        rejectButtonLayout = findViewById(R.id.fl_btn_reject);
        passButtonLayout = findViewById(R.id.fl_btn_pass);
        // Pull-to-refresh and load-more are both off, because the whole detail arrives in one
        // response.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleDataText = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceText = (TextView) findViewById(R.id.tv_title_place);
        fastTagView = findViewById(R.id.iv_tag_fast);
        // The urgent tag shows only when urgentFlag equals "planner"; any other value, including
        // null, hides it.
        if (!TextUtils.isEmpty(urgentFlag) && "planner".equals(urgentFlag)) {
            fastTagView.setVisibility(View.VISIBLE);
        } else {
            fastTagView.setVisibility(View.GONE);
        }
        // Header is prefilled from the launch item. bindDetail overwrites it later with the
        // order's values and a localized date.
        if (deliveryItem != null) {
            titleDataText.setText(deliveryItem.chance_id + "-" + deliveryItem.date);
            titlePlaceText.setText(deliveryItem.hotel_name);
        }
        // Photo mode links to a separate progress screen; video mode instead appends progress
        // items inline after the detail loads.
        if (!"1".equals(isVideo)) {
            // 审核进度
            topBarRightTitle.setText("审核进度");
            topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
            topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    CheckProgressActivity.launch(getContext(), deliveryItem == null ? requestId : deliveryItem.id);
                }
            });
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Video tap opens the player with videoItems and the item's adapter index. This relies on
        // video items being the leading list entries in the same order as videoItems.
        adapter.register(ExecuteApproveDetailVideoItem.class, new ExecuteApproveVideoBinder().setActionListener(new ItemActionListener<ExecuteApproveDetailVideoItem>() {
            @Override
            public void onAction(ExecuteApproveDetailVideoItem item, String... args) {
                VideoDetailActivity.start(getHostActivity(), videoItems, items.indexOf(item), item.executeApproveDetailItem.file_name);
            }
        }));
        adapter.register(ExecuteApproveDetailImageItem.class, new ExecuteApproveImageBinder().setActionListener(new ItemActionListener<ExecuteApproveDetailImageItem>() {
            @Override
            public void onAction(ExecuteApproveDetailImageItem item, String... args) {
                // Image tap opens the photo viewer over imagePaths at the item's adapter index,
                // with remark mode enabled. Remarks made there can come back as LabelPairBean
                // events.
                HLPhotoViewActivity.startWithRemark(ExecuteApproveDetailActivity.this, true, imagePaths, items.indexOf(item), true);
            }
        }));
        adapter.register(CheckProgressItem.class, new CheckProgressViewBinder());
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_execute_approve_detail);
        // Every launch intent is read here. deliveryItem and requestId are alternatives, and
        // isVideo and urgentFlag steer the layout and header.
        deliveryItem = (CheckImageDeliveryItem) getIntent().getSerializableExtra("checkImageDeliveryMonthItem");
        requestId = getIntent().getStringExtra("id");
        isVideo = getIntent().getStringExtra("is_video");
        urgentFlag = getIntent().getStringExtra("urgent");
    }

    /**
     * Handles responses by tag. Each branch checks iRet for "1" before treating the body as the
     * typed bean.
     */
    @Override
    public void onNetworkError(String tag, int requestCode, String errorMessage, BaseHaloBean baseBean) {
        super.onNetworkError(tag, requestCode, errorMessage, baseBean);
        switch (tag) {
            case DETAIL_REQUEST_TAG://详情
                showContent();
                // The progress request is sent for video mode whatever the detail result, and its
                // items are appended after the file items.
                if ("1".equals(isVideo)) {
                    requestProgress();
                }
                if ("1".equals(baseBean.iRet)) {
                    detailBean = (ExecuteApproveDetailBean) baseBean;
                    bindDetail();
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                    // A failed detail shows the server message and the empty layout, and leaves
                    // detailBean unset.
                    showEmptyLayout();
                }
                break;
            case PROGRESS_REQUEST_TAG://审核进度
                if ("1".equals(baseBean.iRet)) {
                    bindProgress((CheckProgressBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case SUBMIT_REQUEST_TAG:
                // Clears the transparent dialog opened in submitApprove on both success and
                // failure.
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Approved_successfully));
                    // The posted FlagBean reaches onEvent(FlagBean) here, which closes this
                    // screen, and reaches any other subscriber too.
                    EventBusHelper.getDefault().post(new FlagBean(true));
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    /**
     * Returns the Chinese numeral for number + 1: 1 gives "二" and 9 gives "十". Zero and any value
     * outside 1–9 fall to the default "一".
     */
    public final String toChineseNumeral(int number) {
        String chineseNumeral = "";
        switch (number) {
            case 1:
                chineseNumeral = "二";
                break;
            case 2:
                chineseNumeral = "三";
                break;
            case 3:
                chineseNumeral = "四";
                break;
            case 4:
                chineseNumeral = "五";
                break;
            case 5:
                chineseNumeral = "六";
                break;
            case 6:
                chineseNumeral = "七";
                break;
            case 7:
                chineseNumeral = "八";
                break;
            case 8:
                chineseNumeral = "九";
                break;
            case 9:
                chineseNumeral = "十";
                break;
            default:
                chineseNumeral = "一";
                break;
        }
        return chineseNumeral;
    }


    /**
     * 获取审核进度
     */
    public final void requestProgress() {
        // Progress URL path is the delivery item's id followed by "review" and "progress", so this
        // call needs deliveryItem to be set.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(deliveryItem.id)
                .addUrlPart("review")
                .addUrlPart("progress")
                .build();
        HttpRequest.RequestBuilder2 params = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketWorkV2Url)
                .setTag(PROGRESS_REQUEST_TAG)
                .setResponseClass(CheckProgressBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), params);
    }

    /**
     * 提交审核结果
     */
    public final void submitApprove(float rating, String isShowNoticeMarketGroup) {
        // Opens a blocking dialog until the submit response arrives.
        showTransparentDialog();
        // Status "1" marks a pass. The float score is sent as text, so 4.5f goes as "4.5" and the
        // planner path's 0f as "0.0".
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", deliveryItem == null ? requestId : deliveryItem.id)
                .add("status", "1")
                .add("score", rating + "")
                .add("is_notice_market_group", isShowNoticeMarketGroup)
                .build();
        // Flags that the reviewer went through the review-confirm dialog. The condition is the
        // same one the pass button uses to show that dialog.
        if(detailBean.data != null&&detailBean.data.review_confirm!=null&&!CollectionUtils.isEmpty(detailBean.data.review_confirm.list)){
            entity.add("is_review_confirm", "1");
        }
        // Remarks are attached only when at least one was collected.
        if (!CollectionUtils.isEmpty(filesReasons)) {
            entity.add("files_reason", JsonUtils.toJson(filesReasons));
        }
        HttpRequest.RequestBuilder2 params = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketWorkHandleReviewV3Url)
                .setTag(SUBMIT_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), params);
    }

    public final void showApproveDialog() {
        // Planners get a plain confirm that submits score 0 with notice flag "0". Everyone else
        // gets the rating dialog.
        if ("1".equals(detailBean.data.is_planner)) {
            DetailDialogFactory.createCommonTextDialogWithFourTexts(ExecuteApproveDetailActivity.this, ResourceUtil.getStringValue(R.string.Tips), ResourceUtil.getStringValue(R.string.Are_you_sure_to_pass),
                    ResourceUtil.getStringValue(R.string.Cancel),
                    ResourceUtil.getStringValue(R.string.OK),
                    new DialogButtonListener() {
                        @Override
                        public void onConfirm(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                            submitApprove(0f, "0");
                        }

                        @Override
                        public void onCancel(CommonTextDialog dialog) {
                            dialog.dismissDialog();
                        }
                    })
                    .showDialog();
        } else {
            // Rating dialog is prefilled with the stored score and notice flag, and it gets the
            // detail's point only when work_file_type is "2".
            new ExecuteApproveRatingDialog(ExecuteApproveDetailActivity.this, new ExecuteApproveRatingDialog.RatingListener() {
                @Override
                public void onSubmit(ExecuteApproveRatingDialog dialog, float rating, String isShowNoticeMarketGroup) {
                    // A rating below 0.5 means zero stars, and it is refused with a toast while
                    // the rating dialog stays open.
                    if (rating < 0.5) {
                        ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Cannot_select_0_points));
                    } else {
                        // Second confirmation shows the chosen rating, for example 3.5 points, and
                        // submits only on OK.
                        DetailDialogFactory.createCommonTextDialogWithFourTexts(ExecuteApproveDetailActivity.this, ResourceUtil.getStringValue(R.string.Tips),
                                ResourceUtil.getStringValue(R.string.Are_you_sure_to_select) + rating + ResourceUtil.getStringValue(R.string.Points) + "?",
                                ResourceUtil.getStringValue(R.string.Cancel),
                                ResourceUtil.getStringValue(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                        submitApprove(rating, isShowNoticeMarketGroup);
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                })
                                .showDialog();
                        // Rating dialog closes as soon as the confirmation opens, so cancelling
                        // the confirmation does not bring it back.
                        dialog.dismissDialog();
                    }
                }

                @Override
                public void onClose(ExecuteApproveRatingDialog dialog) {
                    dialog.dismissDialog();
                }
            }, score, isShowNoticeMarketGroup, "2".equals(detailBean.data.work_file_type)?detailBean.data.point:"")
                    .setBackCancelable(true)
                    .setTouchOutsideCancelable(false)
                    .setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setDialogWidth((int) ExecuteApproveDetailActivity.this.getResources().getDimension(R.dimen.dp_280))
                    .setDimBackground(true)
                    .setDialogGravity(Gravity.CENTER)
                    .showDialog();
        }
    }


    @SuppressLint("SetTextI18n")
    public void bindDetail() {
        // Missing detail data shows the empty state instead of binding.
        if (detailBean == null || detailBean.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        } else {
            if (!CollectionUtils.isEmpty(detailBean.data.delivery_list)) {
                // Collects the delivery list, tip text and show flag, which the reject edit screen
                // needs.
                rejectTimeBean = new RejectTimeForDeliveryChooseBean();
                rejectTimeBean.delivery_list = detailBean.data.delivery_list;

                rejectTimeBean.tip_text = detailBean.data.tip_text;
                rejectTimeBean.is_show_delivery_list = detailBean.data.is_show_delivery_list;
            }
            if (detailBean.data.order != null) {
                // An order date with exactly two dashes splits into year, month and day. A Chinese
                // locale writes them with year, month and day characters, and other locales join
                // them with " / ". Any other shape is shown unchanged.
                String[] parts = detailBean.data.order.date.split("-");
                String date = detailBean.data.order.date;
                if (parts.length == 3) {
                    if (LocaleUtil.isChineseLocale()) {
                        date = parts[0] + "年" + parts[1] + "月" + parts[2] + "日";
                    } else {
                        date = parts[0] + " / " + parts[1] + " / " + parts[2];
                    }
                }
                titleDataText.setText(detailBean.data.order.chance_id + "-" + date);
                titlePlaceText.setText(detailBean.data.order.hotel_name);
            }

            // Old items are cleared before files are appended, so a rebind does not duplicate
            // them.
            resetItems();
            // Pass button appears only when pass_button is "1". The score and notice flag for the
            // rating dialog are stored at the same time.
            if ("1".equals(detailBean.data.pass_button)) {
                score = detailBean.data.score;
                isShowNoticeMarketGroup = detailBean.data.is_show_notice_market_group;
                passButtonLayout.setVisibility(View.VISIBLE);
                passButtonLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // A non-empty review_confirm list puts the confirm sheet before the
                        // approve dialog.
                        if(detailBean.data.review_confirm!=null && !CollectionUtils.isEmpty(detailBean.data.review_confirm.list)){
                            showReviewConfirm(detailBean.data.review_confirm);
                        }else{
                            showApproveDialog();
                        }
                    }
                });
            } else {
                passButtonLayout.setVisibility(View.GONE);
            }
            // The shared button bar shows when either button is enabled, and hides when neither
            // is.
            if ("1".equals(detailBean.data.dismiss_button) || "1".equals(detailBean.data.pass_button)) {
                findViewById(R.id.ll_btn_all).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.ll_btn_all).setVisibility(View.GONE);
            }
            if ("1".equals(detailBean.data.dismiss_button)) {
                // Guard keeps a rebind from adding the two options again.
                if (CollectionUtils.isEmpty(rejectOptions)) {
                    rejectOptions.add(new CommonData(0, "普通拒绝", "1"));
                    rejectOptions.add(new CommonData(1, "不合格拒绝", "2"));
                }
                rejectButtonLayout.setVisibility(View.VISIBLE);
                rejectButtonLayout.setOnClickListener(new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(View v) {
                        // Default picker row is the last option whose value matches the previous
                        // choice, or row 0 when there is none.
                        int defaultOption = 0;
                        for (int i = 0; i < rejectOptions.size(); i++) {
                            if (TextUtils.equals(selectedRejectValue, rejectOptions.get(i).getValue())) {
                                defaultOption = i;
                            }
                        }
                        // 条件选择器
                        PickerDialogs.showOptionPicker(getHostActivity(), R.layout.pickerview_my_option, "", rejectOptions, defaultOption, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View view) {
                                selectedRejectValue = rejectOptions.get(options1).getValue();
                                // Value "1" opens the reject edit screen with the delivery
                                // choices. Any other value, here "2", opens the handbook plan
                                // content screen with type "type_video".
                                if ("1".equals(selectedRejectValue)) {
                                    ExecuteApproveRejectEditActivity.start(ExecuteApproveDetailActivity.this,
                                            deliveryItem == null ? requestId : deliveryItem.id, rejectTimeBean, isVideo, detailBean.data.is_planner);
                                } else {
                                    OrderHandbookPlanContentExActivity.startWithType(getContext(), "type_video", deliveryItem == null ? requestId : deliveryItem.id);
                                }
                            }
                        }, null);
                    }
                });
            } else {
                rejectButtonLayout.setVisibility(View.GONE);
            }
            // Photo files become image items and fill imagePaths in the same order; video files
            // become video items and HotelVideoItem entries.
            if ("photographer".equals(detailBean.data.file_type)) {//照片
                imagePaths.clear();
                for (ExecuteApproveDetailItem item : detailBean.data.files) {
                    appendItem(new ExecuteApproveDetailImageItem(item));
                    imagePaths.add(item.path);
                }
            } else if ("cameraman".equals(detailBean.data.file_type)) {//视频
                videoItems.clear();
                for (ExecuteApproveDetailItem item : detailBean.data.files) {
                    appendItem(new ExecuteApproveDetailVideoItem(item));
                    HotelVideoItem videoItem = new HotelVideoItem();
                    videoItem.cover = item.cover;
                    videoItem.video = item.path;
                    videoItem.file_type = detailBean.data.file_type;
                    // work_file_type "5", "6" and "2" replace the player's file type. Any other
                    // value keeps the detail's file_type.
                    switch (detailBean.data.work_file_type) {
                        case "5":
                            videoItem.file_type = "video_3fenzhong";
                            break;
                        case "6":
                            videoItem.file_type = "video_jilupian";
                            break;
                        case "2":
                            videoItem.file_type = "video_yugao";
                            break;
                    }
                    videoItem.id = item.id;
                    videoItem.duration = item.times;
                    if (detailBean.data.order != null) {
                        videoItem.chance_id = detailBean.data.order.chance_id;
                    }
                    videoItems.add(videoItem);
                }
            }
            notifyAdapter();
            finishLoadMoreImmediately();
            startRefresh();
            // After the list is shown, a tips dialog appears if the detail carries tips.
            showTips();
        }
    }

    public final void bindProgress(CheckProgressBean baseBean) {
        // Runs only when there are progress entries or a submit remark to show.
        if (baseBean != null && baseBean.data != null && (!CollectionUtils.isEmpty(baseBean.data.list) || !TextUtils.isEmpty(baseBean.data.submit_review_remark))) {
            List<CheckProgressItem> list = new ArrayList<>();
            for (CheckProgressItem item : baseBean.data.list == null ? new ArrayList<CheckProgressItem>() : baseBean.data.list) {
                // Keeps entries that have a remark and a negative status, which must parse as an
                // integer. list.add(list.size(), item) appends, so server order is kept.
                if (!TextUtils.isEmpty(item.remark) && Integer.parseInt(item.status) < 0) {
                    list.add(list.size(), item);
                }
            }
            if (!CollectionUtils.isEmpty(list)) {
                for (int i = 0; i < list.size(); i++) {
                    // Titles count down through the list. With three entries, index 0 gets
                    // toChineseNumeral(2) = "三", index 1 gets "二" and index 2 gets
                    // toChineseNumeral(0), which falls to "一".
                    list.get(i).title = "第" + toChineseNumeral(list.size() - 1 - i) + "次驳回： ";
                }
            }
            // The submit remark becomes a synthetic first entry. Its handle_time is a single
            // space, not empty.
            if (!TextUtils.isEmpty(baseBean.data.submit_review_remark)) {
                CheckProgressItem item = new CheckProgressItem();
                item.title = "备注信息： ";
                item.remark = baseBean.data.submit_review_remark;
                item.handle_time = " ";
                list.add(0, item);
            }
            // Progress entries go after the file items, so the file-to-index alignment used by tap
            // handlers holds.
            appendItems(list);
            notifyAdapter();
        }
    }
    public final void showReviewConfirm(ReviewConfirmData data) {
        // Bottom sheet listing review-confirm entries; confirming moves on to the approve dialog.
        new ExecuteApproveConfirmDialog(getContext(), data, new ExecuteApproveConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(ExecuteApproveConfirmDialog dialog) {
                showApproveDialog();
            }

            @Override
            public void onCancel(ExecuteApproveConfirmDialog dialog) {

            }
        }).setBackCancelable(true)
                .setTouchOutsideCancelable(true)
                .setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setDialogWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setDialogAnimation(R.style.dialog_slide_in_from_bottom)
                .setDialogPadding(36)
                .setDimBackground(true)
                .setDialogGravity(Gravity.BOTTOM)
                .showDialog();
    }
    public final void showTips() {
        // Both buttons only dismiss, so the dialog is purely informational.
        if (!TextUtils.isEmpty(detailBean.data.tips)) {
            DetailDialogFactory.createCommonTextDialogWithExtra(getContext(), ResourceUtil.getStringValue(R.string.Tips),
                    detailBean.data.tips,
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
                    }, "1").showDialog();
        }
    }


    /**
     * Closes this screen on any FlagBean, including the one posted after its own successful
     * submit.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagBean event) {
        finish();
    }

    /**
     * 设置统筹摄影大图备注
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LabelPairBean event) {
        // event.first is matched against each file's path, and event.second becomes that file's
        // reason.
        for (int j = 0; j < detailBean.data.files.size(); j++) {
            if (TextUtils.equals(event.first, detailBean.data.files.get(j).path)) {
                FilesReasonUpload reasonUpload = new FilesReasonUpload();
                reasonUpload.id = detailBean.data.files.get(j).id;
                reasonUpload.reason = event.second;

                // Upsert by file id: an existing entry gets the new reason, otherwise a new entry
                // is added. For example, remarking the same photo twice leaves one entry holding
                // the latest text.
                if (filesReasons.size() > 0) {
                    boolean hasCreated = false;
                    for (int i = 0; i < filesReasons.size(); i++) {
                        if (TextUtils.equals(reasonUpload.id, filesReasons.get(i).id)) {
                            filesReasons.get(i).reason = reasonUpload.reason;
                            hasCreated = true;
                        }
                    }
                    if (!hasCreated) {
                        filesReasons.add(reasonUpload);
                    }
                } else {
                    filesReasons.add(reasonUpload);
                }
            }
        }
        Logger.debug("---统筹摄影精修图片文字备注---" + JsonUtils.toJson(filesReasons));
    }
}
