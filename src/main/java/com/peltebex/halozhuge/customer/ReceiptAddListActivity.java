/*
 * Lists the add-on receipt bills for one chance id and lets the user start an approval for a new
 * one. The chance id comes from the launching intent and is sent as a parameter of the list
 * request. The reply fills the recycler with bill rows followed by an end marker, and tapping a
 * row opens that bill's detail screen. The create button asks for confirmation, then sends the
 * approval request while a transparent dialog is shown; a reply with iRet "1" reloads the list.
 * Both replies are routed by their tags through onNetworkError, and paging and pull refresh are
 * turned off.
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.callback.DialogButtonListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.customer.bean.ReceiptAddBean;
import com.peltebex.halozhuge.customer.bean.ReceiptAddData;
import com.peltebex.halozhuge.customer.bean.ReceiptAddItem;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.customer.adapter.ReceiptAddAdapter2;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import multitype.ItemActionListener;
import ui.click.DebouncedClickListener;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;

/**
 * 加单列表
 * */
public class ReceiptAddListActivity extends HaloBaseRecyclerActivity {
    /**
     * Intent extra key for the chance id, written by start and read back in onBeforeInitViews.
     */
    public static final String CHANCE_ID_KEY = "chance_id";
    /**
     * Tag of the list request; routes its reply to the list case of onNetworkError.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Tag of the approval request; routes its reply to the approval case, which dismisses the
     * transparent dialog.
     */
    public static final String RECEIPT_ADD_DATA_KEY = "receipt_add_data";

    public String chanceId;
    /**
     * Enabled only when the last list reply had is_create "1".
     */
    public TextView createButton;

    /**
     * Appends "second" to the base URL and sends the chance id as a chance_id parameter rather
     * than a URL part; the reply is parsed as ReceiptAddBean.
     */
    private void requestList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("second")
                .add("chance_id", chanceId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest
                .RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.MARKET_TRAVEL_ORDER_ALT6_URL)
                .setTag(REQUEST_DATA_KEY)
                .setResponseClass(ReceiptAddBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    public static void start(Context context, String chanceId) {
        Intent intent = new Intent(context, ReceiptAddListActivity.class);
        intent.putExtra(CHANCE_ID_KEY, chanceId);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Left empty because bindViews turns off both load more and pull refresh; showList appends the
     * whole list from one reply.
     */
    @Override
    public void onLoadMore() {
    }

    @Override
    public void onRefresh() {
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Add_collection_bill));
        chanceId = getIntent().getStringExtra(CHANCE_ID_KEY);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableRefresh(false);
        createButton = findViewById(R.id.tv_create);
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithFourTexts(ReceiptAddListActivity.this,
                                ResourceUtil.getStringValue(R.string.Tips),
                                ResourceUtil.getStringValue(R.string.Are_you_sure_to_initiate_the_approval_of_secondary_sales_and_subscription),
                                ResourceUtil.getStringValue(R.string.Cancel),
                                ResourceUtil.getStringValue(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                        ReceiptAddListActivity.this.showTransparentDialog();
                                        ReceiptAddListActivity.this.triggerApproval();
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        dialog.dismissDialog();
                                    }
                                })
                        .showDialog();
            }
        });
    }

    /**
     * Registers the two row types the list shows: bill rows, and the end marker that follows them.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ReceiptAddItem.class,
                new ReceiptAddAdapter2()
                        .setActionListener(new ItemActionListener<ReceiptAddItem>() {
                            @Override
                            public void onAction(ReceiptAddItem item, String... args) {
                                // Any action on a bill row opens that bill's detail screen by its
                                // id, whatever args are passed.
                                ReceiptAddDetailActivity.start(ReceiptAddListActivity.this, item.id);
                            }
                        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onNetworkError(String requestTag, int requestCode, String error, BaseHaloBean bean) {
        super.onNetworkError(requestTag, requestCode, error, bean);
        switch (requestTag) {
            // List reply: content replaces the loading state, then iRet "1" shows the list and any
            // other value shows the server's info as a toast.
            case REQUEST_DATA_KEY:
                showContent();
                if ("1".equals(bean.iRet)) {
                    showList(((ReceiptAddBean) bean).data);
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
            // Approval reply: the transparent dialog is dismissed in both outcomes. On iRet "1"
            // the list is requested again, which refreshes its rows and the create button's
            // enabled state, and an approval notice string is shown.
            case RECEIPT_ADD_DATA_KEY:
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    requestList();
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Dingtalk_approval_info));
                } else {
                    ToastUtil.showToastWithoutContext(bean.info);
                }
                break;
        }
    }

    /**
     * Sets the create button from is_create first, so it is updated even when the list is empty.
     * Old rows are reset before new ones are appended, so repeated loads do not duplicate rows.
     */
    private void showList(ReceiptAddData data) {
        createButton.setEnabled("1".equals(data.is_create));
        resetItems();
        // An empty list shows the empty view and returns early, without the end marker or an
        // adapter notify.
        if (CollectionUtils.isEmpty(data.list)) {
            stateLayout.showEmptyView(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        appendItems(data.list);
        // The end marker goes after the last bill row, then a single notify redraws the list.
        appendItem(new ListEndItem());
        notifyAdapter();
    }

    /**
     * Appends "second" and "approve" to the base URL and sends the chance id as a parameter. It
     * uses method code 2002, where the list request uses 2001, and parses the reply as a plain
     * BaseHaloBean.
     */
    public final void triggerApproval() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("second")
                .addUrlPart("approve")
                .add("chance_id", chanceId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestMethod(2002)
                .setUrl(AppConfig.MARKET_TRAVEL_ORDER_ALT6_URL)
                .setTag(RECEIPT_ADD_DATA_KEY)
                .setResponseClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Requests the list once on load; after that it is requested again only after a successful
     * approval.
     */
    @Override
    public void loadData() {
        super.loadData();
        requestList();
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_receipt_add);
    }
}
