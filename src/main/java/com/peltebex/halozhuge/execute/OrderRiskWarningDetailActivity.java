/*
 * Shows one order risk warning: a score ring, a level badge and a timeline of records fetched by
 * id, plus a button that asks the server to create a follow-up for that warning. start() passes a
 * title and id through the intent, onAdapterReady reads them and registers row binders, bindViews
 * finds the header views, and loadData sends the detail request. Each request carries an action
 * tag, and the replies come back through onNetworkError and onRequestError, which switch on that
 * tag. A detail reply fills the header and list via showRiskDetail, while a follow-up reply only
 * shows a toast. Any EventBus event reloads the page.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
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

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import ui.click.DebouncedClickListener;
import app.binder.ListEmptyBinder;
import event.EventBusEvent;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import com.afollestad.materialdialogs.MaterialDialog;
import app.adapter2.RiskWarningTimeAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
public class OrderRiskWarningDetailActivity extends HaloBaseRecyclerActivity {
    /**
     * Action tag for the detail request. Both callbacks switch on it, so it must differ from the
     * create tag.
     */
    public final static String REQUEST_DATA_KEY = "request_data";
    /**
     * Action tag for the follow-up creation request sent by confirmFollow.
     */
    public final static String REQUEST_DATA_CREATE_KEY = "request_data_create";
    public static final String TITLE_KEY = "title";
    public int requestStep = 0;
    /**
     * Set to "1" once a detail reply has been handled. After that, onRequestError leaves the shown
     * detail alone instead of switching to the empty layout.
     */
    public String dataLoaded;
    public String pageTitle;
    /**
     * Warning id from the intent extra "id". Each request uses it both as a URL part and as a
     * parameter.
     */
    public String riskId;


    public TextView riskNumText;
    public TextView riskLevelText;
    public TextView riskTitleText;
    public ImageView riskLevelIcon;
    public TextView subtitleText;
    public TextView submitText;
    public CardView riskLevelCard;
    public CircleBarView scoreCircleBar;
    public View topView;
    public ImageView screenImage;



    /**
     * Opens the screen for a warning id with the given title. The slide transition is applied only
     * when the caller is an Activity, because overridePendingTransition is an Activity method.
     */
    public static void start(Context context, String title, String id) {
        Intent intent = new Intent(context, OrderRiskWarningDetailActivity.class);
        intent.putExtra(TITLE_KEY, title);
        intent.putExtra("id", id);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // No base placeholder is added here; bindViews sizes view_top to the status bar height
        // itself.
        return false;
    }

    @Override
    public void loadData() {
        // showContent runs before the reply arrives, so the header layout is visible while the
        // request is in flight.
        super.loadData();
        showContent();
        requestDetail(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registers for EventBus so that onChangeEvent can reload the page.
        setEventBusEnabled(true);
        statusBar.statusBarDarkFont(false).navigationBarWithKitkatEnable(false).init();
        // pageTitle is read from the intent in onAdapterReady, so that must run before this for
        // the title to appear.
        setCenterTitle(pageTitle);
        // Pull-to-refresh and load-more are both off, because the whole detail comes from a single
        // request.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        riskNumText = findViewById(R.id.tv_risk_num);
        riskLevelText = findViewById(R.id.tv_risk_level);
        riskTitleText = findViewById(R.id.tv_name);
        riskLevelIcon = findViewById(R.id.iv_warning);
        subtitleText = findViewById(R.id.tv_sub_title);
        submitText = findViewById(R.id.tv_submit);
        riskLevelCard = findViewById(R.id.cv_risk_level);
        scoreCircleBar = findViewById(R.id.circle_bar);
        topView = findViewById(R.id.view_top);
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        // view_top stands in for the status bar, since shouldAddStatusBarPlaceholder returns
        // false.
        topView.getLayoutParams().height = statusBarHeight;
        screenImage = findViewById(R.id.iv_screen);


    }

    @Override
    public void onRequestError(String action, int statusCode, String errorInfo, BaseHaloBean bean) {
        super.onRequestError(action, statusCode, errorInfo, bean);
        switch (action) {
            case REQUEST_DATA_KEY:
                // A failure that arrives after a detail reply has been handled keeps the existing
                // content on screen.
                if ("1".equals(dataLoaded)) return;
                showContent();
                // Before anything has loaded, a failure hides the screen image and falls back to
                // the empty layout.
                screenImage.setVisibility(View.GONE);
                showEmptyLayout();
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestDetail(true);
    }

    @Override
    public void onNetworkError(String action, int statusCode, String errorInfo, BaseHaloBean bean) {
        super.onNetworkError(action, statusCode, errorInfo, bean);
        // Both actions arrive here with the parsed bean. iRet "1" marks success, and any other
        // value shows bean.info as a toast.
        switch (action) {
            case REQUEST_DATA_CREATE_KEY:
                // Closes the dialog opened by confirmFollow before any outcome is shown.
                hideLoadingDialog();
                if ("1".equals(bean.iRet)) {
                    // The cast holds because confirmFollow set OrderRiskWarningDetailBean as the
                    // bean class.
                    OrderRiskWarningDetailBean pageDetailBean = (OrderRiskWarningDetailBean) bean;
                    // On success, only a non-empty data.info is shown; otherwise the screen stays
                    // as it is.
                    if (pageDetailBean.data != null && !TextUtils.isEmpty(pageDetailBean.data.info)) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), pageDetailBean.data.info);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),bean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_DATA_KEY:
                showContent();
                screenImage.setVisibility(View.GONE);
                // The flag is set before iRet is checked, so even a failed reply counts as loaded
                // for onRequestError.
                dataLoaded = "1";
                if ("1".equals(bean.iRet)) {
                    OrderRiskWarningDetailBean pageDetailBean = (OrderRiskWarningDetailBean) bean;
                    showRiskDetail(pageDetailBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(EventBusEvent bus) {
        if (bus != null) {
            loadData();
        }
    }

    private void requestDetail(boolean isPullToRefresh) {
        // Builds the record request: URL parts id and "record", with id also sent as a parameter.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", riskId).addUrlPart("record").add("id", riskId).build();
        // Request code 2001 and action REQUEST_DATA_KEY identify this reply. The callbacks route
        // on the action.
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.marketTravelOrderForewarningOrderUrl).setAction(REQUEST_DATA_KEY)
                .setBeanClass(OrderRiskWarningDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), builder);
    }

    @Override
    public void onLoadMore() {
        // There is no paging, so load-more just fetches the same detail again.
        requestDetail(false);
    }

    @Override
    public void setContentLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_risk_warning_detail);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            // The extras are read here, and riskId must be set before either request is built from
            // it.
            pageTitle = getIntent().getStringExtra(TITLE_KEY);
            riskId = getIntent().getStringExtra("id");
        }
        // Timeline records are drawn by RiskWarningTimeAdapter.
        adapter.register(OrderRiskWarningDetailItem.class, new RiskWarningTimeAdapter());
        //添加空状态视图和列表结束视图
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void setListeners() {
        super.setListeners();

        // A tap only opens a confirmation dialog; the follow-up request is sent only when the user
        // confirms.
        submitText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                new MaterialDialog(getDialogContext(), MaterialDialog.getDEFAULT_BEHAVIOR()).title(null, "确定创建\u2edb险订单跟进单?")
                        .positiveButton(null, "确认",  dialog -> {
                            confirmFollow();
                            // The dialog callbacks must return a value, so each one returns null.
                            return null;
                        })
                        .negativeButton(null, "取消", dialog -> {
                            dialog.dismiss();
                            return null;
                        }).show();
            }
        });
    }

    private void confirmFollow() {
        // This loading dialog is hidden in onNetworkError under REQUEST_DATA_CREATE_KEY.
        showLoadingDialog();
        // Uses the same URL base as the detail request, but with the "follow" part and request
        // code 2002.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("id", riskId).addUrlPart("follow").add("id", riskId).build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderForewarningOrderUrl).setAction(REQUEST_DATA_CREATE_KEY)
                .setBeanClass(OrderRiskWarningDetailBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getHostContext(), builder);
    }

    /**
     * Fills the header and list from a detail reply, or shows the empty state when the bean or its
     * data is null.
     */
    public final void showRiskDetail(OrderRiskWarningDetailBean pageDetailBean) {
        if (pageDetailBean != null && pageDetailBean.data != null) {
            riskTitleText.setText(pageDetailBean.data.title);
            subtitleText.setText(pageDetailBean.data.subtitle);


            riskLevelText.setText(pageDetailBean.data.level_title);
            riskNumText.setText(pageDetailBean.data.score);
            // data.color must be a string that Color.parseColor accepts, such as "#FF8800". The
            // same value tints the card, the ring and its anchor.
            riskLevelCard.setCardBackgroundColor(Color.parseColor(pageDetailBean.data.color));
            // score must parse as a float. The ring is capped at 100, so "120" animates to 100 and
            // "45.5" to 45.5, while the text still shows the raw score.
            if (Float.parseFloat(pageDetailBean.data.score) < 100) {
                scoreCircleBar.animateProgress(Float.parseFloat(pageDetailBean.data.score), 1);
            } else {
                scoreCircleBar.animateProgress(100, 1);
            }

            // Every entry of the color array is the level color.
            int[] colors = {Color.parseColor(pageDetailBean.data.color),
                    Color.parseColor(pageDetailBean.data.color),
                    Color.parseColor(pageDetailBean.data.color),
                    Color.parseColor(pageDetailBean.data.color)};
            scoreCircleBar.setProgressColors(colors);
            scoreCircleBar.setAnchorBgColor(Color.parseColor(pageDetailBean.data.color));
            scoreCircleBar.setAnchorColor(Color.parseColor(pageDetailBean.data.color));

            // Levels "1" to "3" pick a badge with a growing minimum width of 12, 19 or 26 dp. Any
            // other value, including null, hides the badge.
            if ("1".equals(pageDetailBean.data.level)) {
                riskLevelIcon.setVisibility(View.VISIBLE);
                riskLevelIcon.setMinimumWidth((int) getHostContext().getResources().getDimension(R.dimen.dp_12));
                riskLevelIcon.setImageResource(R.drawable.ico_calendar_tag_warning);
            } else if ("2".equals(pageDetailBean.data.level)) {
                riskLevelIcon.setVisibility(View.VISIBLE);
                riskLevelIcon.setMinimumWidth((int) getHostContext().getResources().getDimension(R.dimen.dp_19));
                riskLevelIcon.setImageResource(R.drawable.ico_calendar_tag_warning2);
            } else if ("3".equals(pageDetailBean.data.level)) {
                riskLevelIcon.setVisibility(View.VISIBLE);
                riskLevelIcon.setMinimumWidth((int) getHostContext().getResources().getDimension(R.dimen.dp_26));
                riskLevelIcon.setImageResource(R.drawable.ico_calendar_tag_warning3);
            } else {
                riskLevelIcon.setVisibility(View.GONE);
            }

            // Old rows are cleared first so that a reload does not stack a second copy of the
            // timeline.
            resetItems();
            if (!CollectionUtils.isEmpty(pageDetailBean.data.list)) {
                // the last entry is flagged so its row is drawn as the end of the list
                pageDetailBean.data.list.get(pageDetailBean.data.list.size() - 1).is_last = "1";
                appendItems(pageDetailBean.data.list);
            } else {
                // An empty or null list gets one white placeholder row, 40 dp tall.
                appendItem(new ListEmptyItem("#FFFFFF", (int) getResources().getDimension(R.dimen.dp_40)));
            }
            startRefresh();
            notifyAdapter();
        } else {
            // When the bean or its data is null, the state layout shows its empty view.
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic_black, R.string.no_data_detail);
            startRefresh();
        }
    }

}
