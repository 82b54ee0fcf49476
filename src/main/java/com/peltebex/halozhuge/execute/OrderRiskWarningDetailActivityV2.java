/*
 * Shows one order's risk detail: a header with score, level and colour, and a list of risk records
 * that can be selected and submitted for follow-up. loadData shows the loading state and calls
 * requestDetail. Its response comes back through onNetworkError under the EXTRA_REQUEST_DATA tag
 * and goes to bindDetail, which fills the header and keeps the list in orderItems. The top-bar
 * controls, the select-all row, the item actions and the submit button all read or write the
 * is_select flags of orderItems. showFollowConfirm turns those flags into selectedIds, and after a
 * confirm dialog submitFollow posts them; any ChangeEvent reloads the page.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningDetailBean;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningDetailItem;
import com.peltebex.halozhuge.execute.view.CircleBarView;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter2.OrderRiskWarningItemBinder;
import event.ChangeEvent;
import app.binder.ListEmptyBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import multitype.ItemActionListener;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.JsonUtils;
import listend.ListEndAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderRiskWarningDetailActivityV2 extends HaloBaseRecyclerActivity {
    /**
     * Both values are read from the launching intent in onAdapterReady; orderId becomes a URL part
     * and a parameter in both requests this screen sends.
     */
    public String title;
    public String orderId;

    public static final String EXTRA_TITLE = "title";
    /**
     * Request tags that route each response to its branch in onRequestError and onNetworkError:
     * EXTRA_REQUEST_DATA marks the detail load and EXTRA_REQUEST_DATA_CREATE marks the follow-up
     * submission.
     */
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public static final String EXTRA_REQUEST_DATA_CREATE = "request_data_create";
    /**
     * Binder for the risk rows; setMultiSelect("1") and setMultiSelect("0") switch it into and out
     * of selection mode.
     */
    public OrderRiskWarningItemBinder selectAdapter;
    public TextView scoreView;
    public TextView levelView;
    public TextView nameView;
    public TextView subtitleView;
    public TextView submitView;
    public ImageView levelIcon;
    public CardView levelCard;
    public CircleBarView circleBar;
    public View topView;
    public ImageView screenIcon;
    public LinearLayout selectAllLayout;
    public ImageView selectAllIcon;
    public LinearLayout bottomSubmitLayout;
    /**
     * Holds the list from the last detail response that had rows. It stays null until then, and
     * its last element is flagged is_last "1" by bindDetail.
     */
    public List<OrderRiskWarningDetailItem> orderItems;
    /**
     * Set to "1" once a detail response reaches onNetworkError, after which onRequestError no
     * longer replaces the screen with the empty layout.
     */
    public String dataLoaded;
    public int selectMode = 0;
    /**
     * Rebuilt on each showFollowConfirm and sent as JSON by submitFollow.
     */
    public List<String> selectedIds = new ArrayList<>();

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_risk_warning_detail_v2);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * requestDetail ignores its flag, so load-more, refresh and the first load all fetch the same
     * full detail.
     */
    @Override
    public void onLoadMore() {
        requestDetail(false);
    }


    @Override
    public void loadData() {
        super.loadData();
        // The loading state is cleared by showContent in the response handlers.
        showLoading();
        requestDetail(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so onChangeEvent receives ChangeEvent posts.
        setEventBusEnabled(true);
        statusBar.statusBarDarkFont(false).navigationBarWithKitkatEnable(false).init();
        setCenterTitle(title);
        // Pull-to-refresh and load-more are both off because the page shows a single, unpaged
        // detail response.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        scoreView = findViewById(R.id.tv_risk_num);
        levelView = findViewById(R.id.tv_risk_level);
        nameView = findViewById(R.id.tv_name);
        levelIcon = findViewById(R.id.iv_warning);
        subtitleView = findViewById(R.id.tv_sub_title);
        submitView = findViewById(R.id.tv_submit);
        levelCard = findViewById(R.id.cv_risk_level);
        circleBar = findViewById(R.id.circle_bar);
        topView = findViewById(R.id.view_top);
        // The layout's own top view is sized to the status bar height, since
        // shouldAddStatusBarPlaceholder returns false and no placeholder is added for it.
        final int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        topView.getLayoutParams().height = statusBarHeight;
        screenIcon = findViewById(R.id.iv_screen);
        selectAllLayout = findViewById(R.id.ll_select_all);
        selectAllIcon = findViewById(R.id.iv_select_all);
        // The right image starts multi-select mode; the right title ("取消") stays hidden until that
        // mode begins and then ends it.
        topBarRightImage.setImageResource(R.drawable.nav_btn_back_mul_white);
        topBarRightTitle.setText("取消");
        topBarRightTitle.setTextColor(Color.parseColor("#0C8EFF"));
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
        topBarRightTitle.setVisibility(View.GONE);

        bottomSubmitLayout = findViewById(R.id.ll_bottom_submit);
    }

    @Override
    public void onRefresh() {
        requestDetail(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            title = getIntent().getStringExtra(EXTRA_TITLE);
            orderId = getIntent().getStringExtra("id");
        }
        selectAdapter = new OrderRiskWarningItemBinder();
        selectAdapter.setActionListener(new ItemActionListener<OrderRiskWarningDetailItem>() {
            @Override
            public void onAction(OrderRiskWarningDetailItem item, String... moreItems) {
                // When is_mul is "1" the action toggled a row in multi-select mode, so the
                // select-all icon is recomputed: it is checked only if every item is selected. For
                // example, with 3 rows and 2 selected it becomes unchecked. Any other action goes
                // straight to the confirm step, which proceeds only if some item has is_select
                // set.
                if ("1".equals(item.is_mul)) {
                    boolean is_check = true;
                    for (int i = 0; i < orderItems.size(); i++) {
                        if (!orderItems.get(i).is_select) {
                            is_check = false;
                        }
                    }
                    selectAllIcon.setSelected(is_check);
                } else {
                    showFollowConfirm();
                }
            }
        });
        // Registers three row types: risk records, the empty placeholder that bindDetail adds for
        // an empty list, and the list-end marker.
        adapter.register(OrderRiskWarningDetailItem.class, selectAdapter);
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // The submit button sits in the bottom bar, which is only visible in multi-select mode.
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                showFollowConfirm();
            }
        });
        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Multi-select is entered only if at least one item has is_enable "1". If no item
                // does, or orderItems is still null, a toast says there are no risk records to
                // follow and the mode does not change.
                String enable = "0";
                for (int i = 0; orderItems != null && i < orderItems.size(); i++) {
                    if ("1".equals(orderItems.get(i).is_enable)) {
                        enable = "1";
                        break;
                    } else {
                        Logger.log("----" + enable);
                    }
                }
                if (!"1".equals(enable)) {
                    ToastUtil.showToastWithoutContext("当前暂无需要跟进的风险记录");
                    return;
                }
                // Swaps the right image for the cancel title, shows the bottom submit bar, and
                // switches the binder to selection mode before redrawing.
                topBarRightImage.setVisibility(View.GONE);
                topBarRightTitle.setVisibility(View.VISIBLE);
                bottomSubmitLayout.setVisibility(View.VISIBLE);
                selectAdapter.setMultiSelect("1");
                notifyAdapter();
            }
        });
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Leaving multi-select clears the select-all icon and every is_select flag, then
                // rebuilds the adapter from orderItems so each row redraws unselected.
                topBarRightTitle.setVisibility(View.GONE);
                topBarRightImage.setVisibility(View.VISIBLE);
                bottomSubmitLayout.setVisibility(View.GONE);
                selectAllIcon.setSelected(false);
                for (int i = 0; i < orderItems.size(); i++) {
                    orderItems.get(i).is_select = false;
                }
                selectAdapter.setMultiSelect("0");
                resetItems();
                appendItems(orderItems);
                notifyAdapter();
            }
        });
        selectAllLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Flips the select-all icon first, then copies its new state to every item, so one
                // tap either selects all rows or clears all of them.
                selectAllIcon.setSelected(!selectAllIcon.isSelected());
                if (selectAllIcon.isSelected()) {
                    for (int i = 0; i < orderItems.size(); i++) {
                        orderItems.get(i).is_select = true;
                    }
                } else {
                    for (int i = 0; i < orderItems.size(); i++) {
                        orderItems.get(i).is_select = false;
                    }
                }
                resetItems();
                appendItems(orderItems);
                notifyAdapter();
            }
        });
    }



    /**
     * 请求详情数据
     */
    private void requestDetail(boolean isRefresh) {
        // The URL parts are the id with orderId, then "record", and orderId is also sent as an id
        // parameter. The response is parsed as OrderRiskWarningDetailBean under request type 2001.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", orderId)
                .addUrlPart("record")
                .add("id", orderId)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderForewarningOrderV2Url)
                .setTag(EXTRA_REQUEST_DATA)
                .setBeanClass(OrderRiskWarningDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    private void submitFollow() {
        // The transparent dialog is dismissed in the EXTRA_REQUEST_DATA_CREATE branch of
        // onNetworkError.
        showTransparentDialog();
        // Posts to the follow path of the same order, with ids set to the JSON form of
        // selectedIds; it uses the non-V2 URL that the list screen also uses.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", orderId).addUrlPart("follow").add("ids", JsonUtils.toJson(selectedIds)).build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2002)
                .setUrl(AppConfig.marketTravelOrderForewarningOrderUrl)
                .setTag(EXTRA_REQUEST_DATA_CREATE)
                .setBeanClass(OrderRiskWarningDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    @Override
    public void onRequestError(String requestCode, int requestType, String method, BaseHaloBean baseBean) {
        super.onRequestError(requestCode, requestType, method, baseBean);
        // Only the detail request is handled here. If a detail response has already arrived, the
        // shown content is kept; otherwise the screen icon is hidden and the empty layout is
        // shown.
        switch (requestCode) {
            case EXTRA_REQUEST_DATA:
                if ("1".equals(dataLoaded)) {
                    return;
                }
                showContent();
                screenIcon.setVisibility(View.GONE);
                showEmptyLayout();
                break;
        }
    }

    @Override
    public void onNetworkError(String requestCode, int requestType, String method, BaseHaloBean baseBean) {
        super.onNetworkError(requestCode, requestType, method, baseBean);
        // Responses are handled here, and iRet "1" marks success. A detail response sets
        // dataLoaded even when it fails, then either binds the data or shows a toast and the empty
        // layout. A follow-up response dismisses the dialog and shows a toast with bean.data.info
        // when it is non-empty, or with baseBean.info on failure.
        switch (requestCode) {
            case EXTRA_REQUEST_DATA:
                showContent();
                screenIcon.setVisibility(View.GONE);
                dataLoaded = "1";
                if ("1".equals(baseBean.iRet)) {
                    bindDetail((OrderRiskWarningDetailBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
            case EXTRA_REQUEST_DATA_CREATE:
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    OrderRiskWarningDetailBean bean = (OrderRiskWarningDetailBean) baseBean;
                    if (bean.data != null && !TextUtils.isEmpty(bean.data.info)){
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.data.info);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    /**
     * 数据绑定
     *
     * @param bean
     */
    private void bindDetail(OrderRiskWarningDetailBean bean) {
        // A missing bean or data shows the empty state and stops the refresh indicator without
        // touching the header.
        if (bean == null || bean.data == null) {
            stateLayout.showEmpty(R.string.no_null,
                    R.drawable.detail_default_pic_black, R.string.no_data_detail);
            startRefresh();
            return;
        }
        nameView.setText(bean.data.title);
        subtitleView.setText(bean.data.subtitle);
        levelView.setText(bean.data.level_title);
        scoreView.setText(bean.data.score);
        // The colour string must be something Color.parseColor accepts, such as "#RRGGBB". The
        // same colour paints the card, all four progress colours and both anchor colours.
        levelCard.setCardBackgroundColor(Color.parseColor(bean.data.color));
        // The ring is capped at 100: a score of "85.5" animates to 85.5, while "120" animates to
        // 100.
        if (Float.parseFloat(bean.data.score) < 100) {
            circleBar.animateProgress(Float.parseFloat(bean.data.score), 1);
        } else {
            circleBar.animateProgress(100, 1);
        }
        int[] progressColors = {Color.parseColor(bean.data.color), Color.parseColor(bean.data.color), Color.parseColor(bean.data.color), Color.parseColor(bean.data.color)};
        circleBar.setProgressColors(progressColors);
        circleBar.setAnchorBgColor(Color.parseColor(bean.data.color));
        circleBar.setAnchorColor(Color.parseColor(bean.data.color));
        // Levels "1" to "5" each pick their own icon, with a minimum width of dp_12, dp_19 or
        // dp_26 (the last for levels 3 to 5); any other level hides the icon.
        if ("1".equals(bean.data.level)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setMinimumWidth((int) getContext().getResources().getDimension(R.dimen.dp_12));
            levelIcon.setImageResource(R.drawable.ico_calendar_tag_warning);
        } else if ("2".equals(bean.data.level)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setMinimumWidth((int) getContext().getResources().getDimension(R.dimen.dp_19));
            levelIcon.setImageResource(R.drawable.ico_calendar_tag_warning2);
        } else if ("3".equals(bean.data.level)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setMinimumWidth((int) getContext().getResources().getDimension(R.dimen.dp_26));
            levelIcon.setImageResource(R.drawable.ico_calendar_tag_warning3);
        } else if ("4".equals(bean.data.level)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setMinimumWidth((int) getContext().getResources().getDimension(R.dimen.dp_26));
            levelIcon.setImageResource(R.drawable.ico_calendar_tag_warning4);
        } else if ("5".equals(bean.data.level)) {
            levelIcon.setVisibility(View.VISIBLE);
            levelIcon.setMinimumWidth((int) getContext().getResources().getDimension(R.dimen.dp_26));
            levelIcon.setImageResource(R.drawable.ico_calendar_tag_warning5);
        } else {
            levelIcon.setVisibility(View.GONE);
        }
        // The adapter is rebuilt from scratch on each bind. An empty list shows a white 40dp
        // ListEmptyItem and leaves orderItems holding its previous value.
        resetItems();
        if (!CollectionUtils.isEmpty(bean.data.list)) {
            bean.data.list.get(bean.data.list.size() - 1).is_last = "1";
            orderItems = bean.data.list;
            appendItems(orderItems);
        } else {
            appendItem(new ListEmptyItem("#FFFFFF", (int) getResources().getDimension(R.dimen.dp_40)));
        }
        startRefresh();
        notifyAdapter();
    }

    /**
     * Any non-null ChangeEvent re-runs loadData on the main thread, which shows loading again and
     * refetches the detail.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChangeEvent data) {
        if (data != null) {
            loadData();
        }
    }

    /**
     * The title and id extras set here are the ones onAdapterReady reads. The slide transition is
     * applied only when the context is an Activity.
     */
    public static void start(Context context, String title, String orderId) {
        Intent starter = new Intent(context, OrderRiskWarningDetailActivityV2.class);
        starter.putExtra(EXTRA_TITLE, title);
        starter.putExtra("id", orderId);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Collects the ids of all selected items. If any exist, a confirm dialog opens whose positive
     * button calls submitFollow and whose negative button just dismisses it; if none exist, a
     * toast asks the user to select risk records.
     */
    private void showFollowConfirm() {
        selectedIds.clear();
        for (int i = 0; i < orderItems.size(); i++) {
            if (orderItems.get(i).is_select) {
                selectedIds.add(orderItems.get(i).id);
            }
        }
        if (!CollectionUtils.isEmpty(selectedIds)) {
            new MaterialDialog(getActivityContext(), MaterialDialog.getDEFAULT_BEHAVIOR())
                    .title(null, "\u786e\u5b9a\u521b\u5efa\u2edb\u9669\u8ba2\u5355\u8ddf\u8fdb\u5355?")
                    .positiveButton(null, "确认", dialog -> {
                        submitFollow();
                        return null;
                    })
                    .negativeButton(null, "取消", dialog -> {
                        dialog.dismiss();
                        return null;
                    })
                    .show();
        } else {
            ToastUtil.showToastWithoutContext("请选择需要跟进的风险记录");
        }
    }
}
