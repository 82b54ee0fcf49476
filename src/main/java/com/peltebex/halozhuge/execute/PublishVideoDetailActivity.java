/*
 * Shows the photos or videos of one delivery and lets the user mark it publishable or not. launch
 * puts the delivery item in the intent, and initContentView reads it along with the is_video and
 * urgent extras. loadData then calls requestApproveDetail, and its reply, handled in
 * onNetworkError, feeds showApproveDetail. That method sets the title and button visibility, wires
 * the confirm dialogs and fills the list. It also builds imagePaths or videoItems in the same
 * order as the rows, so a tapped row can open the full-screen viewer at its position. The pass and
 * reject requests differ only in is_market_publish ("1" or "-1"); on success they post
 * PublishVideoChangedEvent and close the screen.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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

import app.adapter2.ExecuteApproveImageBinder;
import app.adapter2.ExecuteApproveVideoBinder;

import event.PublishVideoChangedEvent;

import app.check.item.CheckProgressViewBinder;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import app.util.LocaleUtil;
import app.util.ResourceUtil;

import app.util2.CollectionUtils;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailBean;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailImageItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailItem;
import com.peltebex.halozhuge.execute.bean.ExecuteApproveDetailVideoItem;
import com.peltebex.halozhuge.execute.bean.RejectTimeForDeliveryChooseBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressBean;
import com.peltebex.halozhuge.execute.check.bean.CheckProgressItem;
import com.peltebex.halozhuge.execute.view.MyStaggeredGridLayoutManager;
import com.peltebex.halozhuge.hotel.VideoDetailActivity;
import com.peltebex.halozhuge.hotel.bean.HotelVideoItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import multitype.ItemActionListener;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.EventBus;

import com.afollestad.materialdialogs.MaterialDialog;

import ui.click.DebouncedClickListener;

/**
 * 发布审批选场的审批详情（视频）
 */
public class PublishVideoDetailActivity extends HaloBaseRecyclerActivity {

    /**
     * Tags that let onNetworkError route the pass, reject and detail replies.
     */
    public static final String REQUEST_REJECT = "request_reject";
    public static final String REQUEST_PASS = "REQUEST_PASS";
    public static final String REQUEST_EXECUTE_APPROVE_DETAIL_DATA = "REQUEST_EXECUTE_APPROVE_DETAIL_DATA";
    public TextView titleDataText;
    public TextView titlePlaceText;
    public LinearLayout actionButtonsLayout;
    public ExecuteApproveDetailBean approveDetail;
    public ImageView fastTagImage;
    /**
     * Comes from the intent and may be null; requestPass and requestReject read its id, so they
     * need it set.
     */
    public CheckImageDeliveryItem deliveryItem;
    /**
     * approveId is the fallback request id when no delivery item was passed, and isVideo set to
     * "1" picks the grid layout.
     */
    public String approveId, unusedValue, isVideo, unusedText, urgent;

    public FrameLayout rejectLayout;
    public FrameLayout passLayout;
    public TextView rejectText;
    public TextView passText;
    /**
     * Viewer lists built in step with the rows so a row's position also indexes its path or video.
     */
    public List<HotelVideoItem> videoItems = new ArrayList<>();
    public List<String> imagePaths = new ArrayList<>();

    /**
     * Built only when the detail reply has a non-empty delivery_list.
     */
    public RejectTimeForDeliveryChooseBean rejectTimeChoose;

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_execute_approve_detail);
        // Key matches the extra name used in launch.
        deliveryItem = (CheckImageDeliveryItem) getIntent().getSerializableExtra("checkImageDeliveryMonthItem");
        approveId = getIntent().getStringExtra("id");
        isVideo = getIntent().getStringExtra("is_video");
        urgent = getIntent().getStringExtra("urgent");
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestApproveDetail();
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        rejectLayout = (FrameLayout) findViewById(R.id.fl_btn_reject);
        passLayout = (FrameLayout) findViewById(R.id.fl_btn_pass);
        rejectText = (TextView) findViewById(R.id.tv_reject);
        passText = (TextView) findViewById(R.id.tv_pass);
        actionButtonsLayout = (LinearLayout) findViewById(R.id.ll_btn_all);
        // Overrides the layout's button labels for publish and don't-publish.
        rejectText.setText("不发布");
        passText.setText("可发布");

        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleDataText = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceText = (TextView) findViewById(R.id.tv_title_place);
        fastTagImage = (ImageView) findViewById(R.id.iv_tag_fast);
        // Shows a provisional title from the passed item; showApproveDetail replaces it with the
        // server's order data.
        if (deliveryItem != null) {
            titleDataText.setText(deliveryItem.chance_id + "-" + deliveryItem.date);
            titlePlaceText.setText(deliveryItem.hotel_name);
        }
    }

    /**
     * 请求执行单审批详情数据
     */
    private void requestApproveDetail() {
        // Uses the delivery item's id when there is one, otherwise the plain "id" extra, both as a
        // URL part "files" request.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("files").add("id", deliveryItem == null ? approveId : deliveryItem.id).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setListener(this).setRequestId(2001)
                .setUrl(AppConfig.marketPublishEditingCameramanVideoUrl).setTag(REQUEST_EXECUTE_APPROVE_DETAIL_DATA)
                .setResultClass(ExecuteApproveDetailBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @SuppressLint("SetTextI18n")
    public void showApproveDetail() {
        // A missing bean or data shows the empty state instead.
        if (approveDetail != null && approveDetail.data != null) {
            if (!CollectionUtils.isEmpty(approveDetail.data.delivery_list)) {
                rejectTimeChoose = new RejectTimeForDeliveryChooseBean();
                rejectTimeChoose.delivery_list = approveDetail.data.delivery_list;
                rejectTimeChoose.tip_text = approveDetail.data.tip_text;
                rejectTimeChoose.is_show_delivery_list = approveDetail.data.is_show_delivery_list;
            }
            if (approveDetail.data.order != null) {
                // The date is split on "-". Exactly three parts are rejoined with 年/月/日 markers in
                // a Chinese locale or " / " otherwise, and any other count is shown unchanged. A
                // null date would throw here.
                String[] datas = approveDetail.data.order.date.split("-");
                String orderData;
                if (datas.length == 3) {
                    if (LocaleUtil.isChineseLocale()) {
                        orderData = datas[0] + "年" + datas[1] + "月" + datas[2] + "日";
                    } else {
                        orderData = datas[0] + " / " + datas[1] + " / " + datas[2];
                    }
                } else {
                    orderData = approveDetail.data.order.date;
                }
                titleDataText.setText(approveDetail.data.order.chance_id + "-" + orderData);
                titlePlaceText.setText(approveDetail.data.order.hotel_name);
            }
            // Buttons appear only while is_market_publish is "0", so an item already decided
            // cannot be decided again here.
            if ("0".equals(approveDetail.data.is_market_publish)) {
                actionButtonsLayout.setVisibility(View.VISIBLE);
            } else {
                actionButtonsLayout.setVisibility(View.GONE);
            }
            // Clears old rows first; this also keeps the indexes of the rows and the viewer lists
            // aligned.
            resetItems();
            // Listeners are set on each showApproveDetail call, replacing the earlier ones.
            passLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    new MaterialDialog(PublishVideoDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .message(null, "确定该内容标记为【可发布】？ ", null)
                            .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                dialog.dismiss();
                                // The pass request is sent only after the user confirms the
                                // dialog.
                                requestPass();
                                return null;
                            })
                            .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                dialog.dismiss();
                                return null;
                            })
                            .show();
                }
            });

            rejectLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    new MaterialDialog(PublishVideoDetailActivity.this, MaterialDialog.getDEFAULT_BEHAVIOR())
                            .message(null, "确定该内容标记为【不发布】？", null)
                            .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), dialog -> {
                                dialog.dismiss();
                                requestReject();
                                return null;
                            })
                            .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), dialog -> {
                                dialog.dismiss();
                                return null;
                            })
                            .show();
                }
            });

            // file_type decides the row type: "photographer" gives image rows, "cameraman" gives
            // video rows, and any other value adds no rows.
            if ("photographer".equals(approveDetail.data.file_type)) {
                imagePaths.clear();
                for (ExecuteApproveDetailItem file : approveDetail.data.files) {
                    appendItem(new ExecuteApproveDetailImageItem(file));
                    // Kept in row order for HLPhotoViewActivity.
                    imagePaths.add(file.path);
                }
            } else if ("cameraman".equals(approveDetail.data.file_type)) {
                videoItems.clear();
                for (ExecuteApproveDetailItem file : approveDetail.data.files) {
                    appendItem(new ExecuteApproveDetailVideoItem(file));
                    // Wraps each file's cover and path in the item type that VideoDetailActivity
                    // takes.
                    HotelVideoItem video = new HotelVideoItem();
                    video.cover = file.cover;
                    video.video = file.path;
                    videoItems.add(video);
                }
            }

            notifyAdapter();
            finishLoadMoreImmediately();

            startRefresh();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        if ("1".equals(isVideo)) {
            GridLayoutManager mLayoutManager = new HLGridLayoutManager(this, 3);
            mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Progress and video rows span all 3 columns (one per row), and image rows
                    // take 1 column, so three images share a row.
                    return items.get(position) instanceof CheckProgressItem ? 3 : items.get(position) instanceof ExecuteApproveDetailVideoItem ? 3 : 1;
                }
            });
            return mLayoutManager;
        } else {
            return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        }
    }


    @Override
    public void onNetworkError(String requestTag, int errorCode, String errorMessage, BaseHaloBean result) {
        super.onNetworkError(requestTag, errorCode, errorMessage, result);
        switch (requestTag) {
            case REQUEST_PASS:
                dismissTransparentDialog();
                // On success the change event is posted and the screen closes. The server's info
                // toast is shown in either case.
                if ("1".equals(result.iRet)) {
                    EventBus.getDefault().post(new PublishVideoChangedEvent());
                    finish();
                }
                ToastUtil.showToastWithoutContext(result.info);
                break;
            case REQUEST_EXECUTE_APPROVE_DETAIL_DATA:
                showContent();
                if ("1".equals(result.iRet)) {
                    // The reply is stored before showApproveDetail reads it.
                    approveDetail = (ExecuteApproveDetailBean) result;
                    showApproveDetail();
                } else {
                    ToastUtil.showToastWithoutContext(result.info);
                    // On failure the server message is toasted and the empty layout shown.
                    showEmptyLayout();
                }
                break;
            case REQUEST_REJECT:
                dismissTransparentDialog();
                if ("1".equals(result.iRet)) {
                    EventBus.getDefault().post(new PublishVideoChangedEvent());
                    finish();
                }
                ToastUtil.showToastWithoutContext(result.info);
                break;
        }
    }

    /**
     * Sends the delivery id both as a URL part and as "id", with is_market_publish "1".
     * requestReject is the same except for "-1", and the two are told apart only by tag.
     */
    private void requestPass() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(deliveryItem.id)
                .add("id", deliveryItem.id).build();
        entity.add("is_market_publish", "1");
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2().setListener(this).setRequestId(2002)
                .setUrl(AppConfig.marketPublishEditingCameramanVideoUrl).setTag(REQUEST_PASS).setResultClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), b);
    }


    private void requestReject() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(deliveryItem.id).build();
        entity.add("id", deliveryItem.id);
        entity.add("is_market_publish", "-1");
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2().setListener(this).setRequestId(2002)
                .setUrl(AppConfig.marketPublishEditingCameramanVideoUrl).setTag(REQUEST_REJECT).setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), b);
    }

    /**
     * Left empty because refresh and load-more are disabled in bindViews.
     */
    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ExecuteApproveDetailVideoItem.class, new ExecuteApproveVideoBinder().setActionListener(new ItemActionListener<ExecuteApproveDetailVideoItem>() {
            @Override
            public void onAction(ExecuteApproveDetailVideoItem item, String... args) {
                // Opens the video viewer over videoItems at this row's index; this lines up
                // because video rows are appended in the same order.
                VideoDetailActivity.start(getHostActivity(), videoItems, items.indexOf(item), item.executeApproveDetailItem.file_name);
            }
        }));

        adapter.register(ExecuteApproveDetailImageItem.class, new ExecuteApproveImageBinder().setActionListener(new ItemActionListener<ExecuteApproveDetailImageItem>() {
            @Override
            public void onAction(ExecuteApproveDetailImageItem item, String... args) {
                // Opens the photo viewer over imagePaths at this row's index.
                HLPhotoViewActivity.startWithUrls(PublishVideoDetailActivity.this, imagePaths, items.indexOf(item), false);
            }
        }));

        // Draws the CheckProgressItem rows that showRejectRecords appends.
        adapter.register(CheckProgressItem.class, new CheckProgressViewBinder());
    }

    /**
     * Maps 1 to 9 to the numeral one step higher, and 0 or any other value to 一; so 0 gives 一, 1
     * gives 二 and 9 gives 十.
     */
    private String toChineseNumeral(int number) {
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
     * Returns early on a null or empty list; otherwise it keeps only records with a remark and a
     * negative status. Integer.parseInt throws if status is not a number.
     */
    private void showRejectRecords(CheckProgressBean checkProgressBean) {
        if (checkProgressBean == null || checkProgressBean.data == null || CollectionUtils.isEmpty(checkProgressBean.data.list)) {
            return;
        }
        List<CheckProgressItem> tempList = new ArrayList<>();
        for (CheckProgressItem item : checkProgressBean.data.list) {
            if (!TextUtils.isEmpty(item.remark) && Integer.parseInt(item.status) < 0) {
                // Adding at index size is a plain append, so the server's order is kept.
                tempList.add(tempList.size(), item);
            }
        }


        if (CollectionUtils.isEmpty(tempList)) {
            return;
        }
        for (int i = 0; i < tempList.size(); i++) {
            // Numbers the records in reverse: with three records, i 0 gets key 2 (三), i 1 gets key
            // 1 (二), and i 2 gets key 0 (一).
            int key = tempList.size() - 1 - i;
            tempList.get(i).title = "第" + toChineseNumeral(key) + "次驳回： ";
        }

        // Records go after the file rows, so they do not shift the viewer indexes.
        appendItems(tempList);
        notifyAdapter();
    }

    public static void launch(Context context, CheckImageDeliveryItem deliveryItem, String isVideo, String urgent) {
        Intent intent = new Intent(context, PublishVideoDetailActivity.class);
        intent.putExtra("checkImageDeliveryMonthItem", deliveryItem);
        intent.putExtra("is_video", isVideo);
        intent.putExtra("urgent", urgent);
        // Starts the screen through ActivityNavigator.startLoginCheckedActivity instead of a
        // direct startActivity call.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }


}
