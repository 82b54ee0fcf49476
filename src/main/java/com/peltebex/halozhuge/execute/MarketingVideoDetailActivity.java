/*
 * Review screen for one delivery's photos or videos, with pass and reject actions. openDetail puts
 * the delivery item and flags into the intent, and initContentView reads them back. The is_video
 * flag picks a three-column grid or a two-column staggered layout. loadDetail fetches the files by
 * id, and the reply reaches onNetworkError, where bindDetail fills the header, the buttons and the
 * rows. bindDetail also fills the parallel imageUrls and videoItems lists that the viewers open
 * when a row is tapped. Pass asks for confirmation and then sends sendPassRequest, while reject
 * hands off to a separate edit screen. A successful pass or reject posts SpareBeanT1 and closes
 * the screen, and any FlagBean event closes it as well.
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
import bus.EventBusHelper;
import app.callback.DialogButtonListener;
import app.check.item.CheckProgressViewBinder;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.SpareBeanT1;
import app.bean.FlagBean;
import http.HttpRequest;
import multitype.ItemActionListener;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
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

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MarketingVideoDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * These tags pick the branch that handles each reply in onNetworkError, so the same constants
     * must be used when the requests are built.
     */
    public static final String PASS_REQUEST_TAG = "REQUEST_PASS";
    public static final String REJECT_REQUEST_TAG = "request_reject";
    public static final String DETAIL_REQUEST_TAG = "REQUEST_EXECUTE_APPROVE_DETAIL_DATA";
    public TextView titleDataText;
    public TextView titlePlaceText;
    public ImageView fastTagView;
    public FrameLayout rejectButton, passButton;
    public TextView rejectTextView, passTextView;
    /**
     * Holds the last successful detail reply. The reject listener reads data.is_planner from it.
     */
    public ExecuteApproveDetailBean detailBean;
    public CheckImageDeliveryItem checkItem;
    /**
     * Built only when the reply has a non-empty delivery_list. It is handed unchanged to the
     * reject screen and can be null there.
     */
    public RejectTimeForDeliveryChooseBean rejectDeliveryChoice;
    /**
     * Read from the "id" extra and used only when checkItem is null. openDetail never writes that
     * extra, so it is null on that path.
     */
    public String orderId;
    /**
     * The value "1" selects the grid layout in createLayoutManager and is also passed on to the
     * reject screen.
     */
    public String isVideo;
    public String urgent;
    public LinearLayout buttonsLayout;
    /**
     * Parallel to the video rows: entry n is the video for the nth row after bindDetail. The tap
     * handler depends on this to open the right clip.
     */
    public List<HotelVideoItem> videoItems = new ArrayList<>();
    public List<String> imageUrls = new ArrayList<>();
    public String pendingText;
    public String deliveryNote;
    public String rejectRemark;

    /**
     * These extra keys must match the ones read in initContentView. The final true is passed to
     * ActivityNavigator.start.
     */
    public static void openDetail(Context context, CheckImageDeliveryItem checkImageDeliveryMonthItem, String video, String urgent) {
        Intent intent = new Intent(context, MarketingVideoDetailActivity.class);
        intent.putExtra("checkImageDeliveryMonthItem", checkImageDeliveryMonthItem);
        intent.putExtra("is_video", video);
        intent.putExtra("urgent", urgent);
        ActivityNavigator.start(context, intent, true);
    }

    /**
     * Depends on isVideo, which initContentView assigns, so the layout choice is right only if
     * initContentView runs before the layout manager is created.
     */
    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        if ("1".equals(isVideo)) {
            GridLayoutManager gridLayoutManager = new HLGridLayoutManager(this, 3);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // progress and video items take the whole row, images a third of it
                    if (items.get(position) instanceof CheckProgressItem) return 3;
                    return !(items.get(position) instanceof ExecuteApproveDetailVideoItem) ? 1 : 3;
                }
            });
            return gridLayoutManager;
        }
        // Photo deliveries use two vertical staggered columns, so images of different heights pack
        // without gaps.
        return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_execute_approve_detail);
        // Can be null when the screen is opened without this extra. In that case loadDetail and
        // the reject button fall back to orderId.
        checkItem = (CheckImageDeliveryItem) getIntent().getSerializableExtra("checkImageDeliveryMonthItem");
        orderId = getIntent().getStringExtra("id");
        isVideo = getIntent().getStringExtra("is_video");
        urgent = getIntent().getStringExtra("urgent");
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadDetail();
    }

    /**
     * Sends checkItem.id when there is a delivery item and orderId otherwise, under the "files"
     * path. It goes through request rather than requestList, unlike list screens.
     */
    private void loadDetail() {
        final HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("files")
                .add("id", checkItem == null ? orderId : checkItem.id)
                .build();
        final HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.MARKETING_CAMERAMAN_VIDEO_URL)
                .setTag(DETAIL_REQUEST_TAG)
                .setResponseClass(ExecuteApproveDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * Completed requests for all three tags arrive here. For the detail request, iRet "1" stores
     * the bean and binds it; any other value toasts the server info and shows the empty layout.
     */
    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean bean) {
        super.onNetworkError(tag, type, msg, bean);
        switch (tag) {
            case DETAIL_REQUEST_TAG:
                showContent();
                if ("1".equals(bean.iRet)) {
                    detailBean = (ExecuteApproveDetailBean) bean;
                    bindDetail();
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                    showEmptyLayout();
                }
                break;
            // Pass and reject share one handler. On success a SpareBeanT1 is posted so
            // listeners can react, and the screen finishes. The server's info is toasted either
            // way.
            case PASS_REQUEST_TAG:
            case REJECT_REQUEST_TAG:
                // Closes the blocking dialog that sendPassRequest or sendRejectRequest opened,
                // whether or not the call succeeded.
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new SpareBeanT1());
                    finish();
                }
                ToastUtil.showToastWithoutContext(bean.info);
                break;
        }
    }

    /**
     * Steps, in order: handle empty data, build the reject choice, fill the header, set button
     * visibility, clear the rows, attach listeners, append rows by file type, then refresh the
     * adapter. With no data it shows the empty state and returns before any rows are touched.
     */
    public void bindDetail() {
        if (detailBean == null || detailBean.data == null) {
            stateLayout.showEmpty(
                    R.string.no_null,
                    R.drawable.detail_default_pic,
                    R.string.no_data_detail);
            startRefresh();
            return;
        }
        if(!CollectionUtils.isEmpty(detailBean.data.delivery_list)){
            rejectDeliveryChoice = new RejectTimeForDeliveryChooseBean();
            rejectDeliveryChoice.delivery_list = detailBean.data.delivery_list;
            rejectDeliveryChoice.tip_text = detailBean.data.tip_text;
            rejectDeliveryChoice.is_show_delivery_list = detailBean.data.is_show_delivery_list;
        }
        if (detailBean.data.order != null) {
            // A date in three dash-separated parts A-B-C becomes A年B月C日 under a Chinese locale and
            // "A / B / C" otherwise. Any other number of parts is shown as the raw string.
            String[] split = detailBean.data.order.date.split("-");
            String date = detailBean.data.order.date;
            if (split.length == 3) {
                if (LocaleUtil.isChineseLocale()) {
                    date = split[0] + "年" + split[1] + "月" + split[2] + "日";
                } else
                    date = split[0] + " / " + split[1] + " / " + split[2];
            }

            // Replaces the provisional header that bindViews filled from checkItem with the
            // server's chance_id and hotel name.
            titleDataText.setText(detailBean.data.order.chance_id + "-" + date);
            titlePlaceText.setText(detailBean.data.order.hotel_name);
        }
        // The button bar shows when either flag is "1", and then each button follows its own flag.
        // For example, pass_button "1" with dismiss_button "0" shows only the pass button; if both
        // are non-"1", the whole bar is hidden.
        if ("1".equals(detailBean.data.pass_button) || "1".equals(detailBean.data.dismiss_button)) {
            buttonsLayout.setVisibility(View.VISIBLE);
            if ("1".equals(detailBean.data.pass_button)) {
                passButton.setVisibility(View.VISIBLE);
            }else {
                passButton.setVisibility(View.GONE);
            }
            if ("1".equals(detailBean.data.dismiss_button)) {
                rejectButton.setVisibility(View.VISIBLE);
            }else {
                rejectButton.setVisibility(View.GONE);
            }
        } else {
            buttonsLayout.setVisibility(View.GONE);
        }
        // Clears the old rows first so that binding again does not duplicate the file list.
        resetItems();
        // The listeners are attached again on every bind. The debounced listener keeps quick
        // double taps from stacking confirmation dialogs.
        passButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(MarketingVideoDetailActivity.this, ResourceUtil.getStringValue(R.string.Tips),
                        ResourceUtil.getStringValue(R.string.Are_you_sure_to_pass),
                        ResourceUtil.getStringValue(R.string.Cancel),
                        ResourceUtil.getStringValue(R.string.OK),
                        new DialogButtonListener() {
                            @Override
                            public void onConfirm(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                                MarketingVideoDetailActivity.this.sendPassRequest();
                            }

                            @Override
                            public void onCancel(CommonTextDialog dialog) {
                                dialog.dismissDialog();
                            }
                        }).showDialog();
            }
        });

        // Reject does not send a request from here. It opens the reject editor with the delivery
        // id (checkItem's id, or orderId), the delivery choice, the video flag, is_planner and
        // this screen's endpoint.
        rejectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                ExecuteApproveRejectEditActivity.startWithUrl(MarketingVideoDetailActivity.this,
                        getCheckItem(MarketingVideoDetailActivity.this) == null ? getOrderId(MarketingVideoDetailActivity.this) : getCheckItem(MarketingVideoDetailActivity.this).id,
                        getDeliveryChoice(MarketingVideoDetailActivity.this),
                        getIsVideo(MarketingVideoDetailActivity.this),
                        getDetailBean(MarketingVideoDetailActivity.this).data.is_planner,
                        AppConfig.MARKETING_CAMERAMAN_VIDEO_URL);
            }
        });
        // "photographer" deliveries become image rows plus imageUrls. "cameraman" and every other
        // file_type become video rows plus videoItems. Each branch clears only the list it fills.
        if ("photographer".equals(detailBean.data.file_type)) {
            imageUrls.clear();
            for (ExecuteApproveDetailItem detailItem : detailBean.data.files) {
                appendItem(new ExecuteApproveDetailImageItem(detailItem));
                imageUrls.add(detailItem.path);
            }
        } else if ("cameraman".equals(detailBean.data.file_type)) {
            videoItems.clear();
            for (ExecuteApproveDetailItem detailItem : detailBean.data.files) {
                appendItem(new ExecuteApproveDetailVideoItem(detailItem));
                HotelVideoItem hotelVideoItem = new HotelVideoItem();
                hotelVideoItem.cover = detailItem.cover;
                hotelVideoItem.video = detailItem.path;
                videoItems.add(hotelVideoItem);
            }
        } else {
            videoItems.clear();
            for (ExecuteApproveDetailItem detailItem : detailBean.data.files) {
                appendItem(new ExecuteApproveDetailVideoItem(detailItem));
                HotelVideoItem hotelVideoItem = new HotelVideoItem();
                hotelVideoItem.cover = detailItem.cover;
                hotelVideoItem.video = detailItem.path;
                videoItems.add(hotelVideoItem);
            }
        }

        // The adapter is notified after all rows are appended, and the refresh indicator is
        // stopped afterwards.
        notifyAdapter();
        finishLoadMoreImmediately();
        startRefresh();
    }

    /**
     * The button captions are set in code, which is why the SetTextI18n lint check is suppressed.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void bindViews() {
        super.bindViews();
        // Registering with the event bus lets onEvent close the screen when a FlagBean is posted.
        setEventBusEnabled(true);
        rejectButton = (FrameLayout) findViewById(R.id.fl_btn_reject);
        passButton = (FrameLayout) findViewById(R.id.fl_btn_pass);
        rejectTextView = (TextView) findViewById(R.id.tv_reject);
        passTextView = (TextView) findViewById(R.id.tv_pass);
        buttonsLayout = (LinearLayout) findViewById(R.id.ll_btn_all);
        rejectTextView.setText("驳回");
        passTextView.setText("通过");
        // Refresh and load-more are turned off because the detail is a single fetch, which is why
        // onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        titleDataText = (TextView) findViewById(R.id.tv_title_data);
        titlePlaceText = (TextView) findViewById(R.id.tv_title_place);
        fastTagView = (ImageView) findViewById(R.id.iv_tag_fast);
        // Shows the header from the intent item before the detail arrives. This needs checkItem,
        // which initContentView assigned earlier.
        if (checkItem != null) {
            titleDataText.setText(checkItem.chance_id + "-" + checkItem.date);
            titlePlaceText.setText(checkItem.hotel_name);
        }
    }

    /**
     * Static accessors for the activity's fields. The anonymous listeners use them to read the
     * current state at click time.
     */
    public static CheckImageDeliveryItem getCheckItem(MarketingVideoDetailActivity activity) {
        return activity.checkItem;
    }

    public static RejectTimeForDeliveryChooseBean getDeliveryChoice(MarketingVideoDetailActivity activity) {
        return activity.rejectDeliveryChoice;
    }

    public static ExecuteApproveDetailBean getDetailBean(MarketingVideoDetailActivity activity) {
        return activity.detailBean;
    }

    public static String getOrderId(MarketingVideoDetailActivity activity) {
        return activity.orderId;
    }

    public static String getIsVideo(MarketingVideoDetailActivity activity) {
        return activity.isVideo;
    }

    public static List<String> getImageUrls(MarketingVideoDetailActivity activity) {
        return activity.imageUrls;
    }

    public static List<HotelVideoItem> getVideoItems(MarketingVideoDetailActivity activity) {
        return activity.videoItems;
    }

    /**
     * Sends the pass request directly, without the confirmation dialog that the pass button shows.
     */
    public static void requestPass(MarketingVideoDetailActivity activity) {
        activity.sendPassRequest();
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onLoadMore() {
    }

    /**
     * The start index is the row's position in items. It matches the position in videoItems or
     * imageUrls because bindDetail appends the file rows first, right after resetItems.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ExecuteApproveDetailVideoItem.class, new ExecuteApproveVideoBinder().setActionListener(new ItemActionListener<ExecuteApproveDetailVideoItem>() {
            @Override
            public void onAction(ExecuteApproveDetailVideoItem item, String... args) {
                VideoDetailActivity.startFullscreen(getHostActivity(), getVideoItems(MarketingVideoDetailActivity.this), items.indexOf(item), item.executeApproveDetailItem.file_name, "1", "0");
            }
        }));
        adapter.register(ExecuteApproveDetailImageItem.class, new ExecuteApproveImageBinder().setActionListener(new ItemActionListener<ExecuteApproveDetailImageItem>() {
            @Override
            public void onAction(ExecuteApproveDetailImageItem item, String... args) {
                HLPhotoViewActivity.startWithUrls(MarketingVideoDetailActivity.this, getImageUrls(MarketingVideoDetailActivity.this), items.indexOf(item), false);
            }
        }));
        // Reject-history rows appended by showRejectRecords are drawn with this binder.
        adapter.register(CheckProgressItem.class, new CheckProgressViewBinder());
    }

    /**
     * Any FlagBean event closes this screen, whatever the event holds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FlagBean r) {
        this.finish();
    }

    /**
     * Keeps only records that have a remark and a negative status; Integer.parseInt throws if a
     * status is not numeric. The local list shadows the items field. Titles count down, so with
     * three kept records the first gets toChineseNumber(2) (三), then 二, then 一. The records are
     * appended after the file rows.
     */
    private void showRejectRecords(CheckProgressBean bean) {
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list))
            return;
        List<CheckProgressItem> items = new ArrayList<>();
        for (CheckProgressItem item : bean.data.list) {
            if (TextUtils.isEmpty(item.remark) || Integer.parseInt(item.status) >= 0) continue;
            items.add(items.size(), item);
        }

        if (CollectionUtils.isEmpty(items)) return;
        for (int i = 0; i < items.size(); i++) {
            int rejectIndex = items.size() - 1 - i;
            items.get(i).title = "第" + toChineseNumber(rejectIndex) + "次驳回： ";
        }
        appendItems(items);
        notifyAdapter();
    }

    // 0..9 map to the Chinese ordinals one..ten; anything else falls back to one
    private String toChineseNumber(int number) {
        final String[] chineseNumbers = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
        if (number < 0 || number > 9) return "一";
        return chineseNumbers[number];
    }

    /**
     * Posts status "1" to the delivery id's handle/review path, using a different request type
     * from the detail fetch. It needs checkItem to be non-null. The transparent dialog stays up
     * until onNetworkError dismisses it.
     */
    public final void sendPassRequest() {
        showTransparentDialog();
        final HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(checkItem.id)
                .addUrlPart("handle")
                .addUrlPart("review")
                .add("id", checkItem.id)
                .build();
        entity.add("status", "1");
        final HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.MARKETING_CAMERAMAN_VIDEO_URL)
                .setTag(PASS_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * Uses the same path as pass but sends status "-1" and whatever text rejectRemark currently
     * holds as the remark. The reply is handled by the shared pass/reject branch.
     */
    public final void sendRejectRequest() {
        showTransparentDialog();
        final HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(checkItem.id)
                .addUrlPart("handle")
                .addUrlPart("review")
                .build();
        entity.add("id", checkItem.id);
        entity.add("status", "-1");
        entity.add("remark", rejectRemark);
        final HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.MARKETING_CAMERAMAN_VIDEO_URL)
                .setTag(REJECT_REQUEST_TAG)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }
}
