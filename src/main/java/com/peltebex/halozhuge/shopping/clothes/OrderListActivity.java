/*
 * Shows a paged list of product orders and lets the user act on each row: edit a refund amount,
 * start a payment, or score goodwill. Every request is sent with this activity as listener and a
 * string tag, and every response comes back through onNetworkError, where the tag picks the
 * handler. List loads move the page counter inherited from the recycler base class. A TextBean on
 * the default EventBus, which this class also posts after a refund, reloads from the first page.
 * selectedItem and priceEditDialog are set when a row's price action fires and are read later by
 * the refund and goodwill paths.
 */
package com.peltebex.halozhuge.shopping.clothes;

import me.drakeet.multitype.MultiTypeAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.detail.dialog.ShoppingCartPriceEditDialog;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.shopping.clothes.bean.ConfirmOrderBean;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.OrderListItem;
import com.peltebex.halozhuge.shopping.clothes.dialog.CustomerGoodwillScoreDialog;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import java.util.List;

import app.clothes.adapter.OrderListAdapter;
import app.callback.TextActionListener;
import ui.click.DebouncedClickListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.TextBean;
import http.HttpRequest;
import library.util.Callback;
import listend.ListEndAdapter;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

@Deprecated
public class OrderListActivity extends HaloBaseRecyclerActivity {
    /**
     * These are the tags for the four request kinds. onNetworkError switches on them, so each
     * request must carry one of these values to be handled.
     */
    public static final String LIST_REQUEST = "request_data";
    public static final String RETURN_DEPOSIT_REQUEST = "request_data_return_deposit";
    public static final String PAY_REQUEST = "request_data_pay";
    public static final String GOODWILL_SCORE_REQUEST = "REQUEST_CLOTHES_GOODWILL_SCORE";
    public ImageView backButton;
    public View statusBarView;

    /**
     * Set in the row callback before any refund request runs. requestRefund dismisses this dialog,
     * so it must already be non-null by then.
     */
    public ShoppingCartPriceEditDialog priceEditDialog;
    public OrderListItem selectedItem;

    public static void start(Context context) {
        Intent intent = new Intent(context, OrderListActivity.class);
        context.startActivity(intent);
        // The slide animation applies only when started from an Activity; other contexts get the
        // default transition.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        // The layout's own status bar view is sized in bindViews instead of using a placeholder
        // from the base class.
        return false;
    }

    @Override
    public void onLoadMore() {
        loadOrders(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // The first load also sends page + 1, just like load more. The response handler then
        // decides from that sent value whether it counts as the first page.
        loadOrders(false);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Registration is required so that onEvent(TextBean) receives reload events.
        setEventBusEnabled(true);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusBarView = findViewById(R.id.view_status_bar);
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh asks for page "0". The response then resets the list and sets page to 1.
        loadOrders(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // OrderListItem rows get two actions. The callback opens a price edit dialog pre-filled
        // with the row's cash_amount and sends the entered text as the refund amount for that
        // row's pay_no. The click listener starts payment for the row's id.
        adapter.register(OrderListItem.class, new OrderListAdapter().setListener(new Callback<OrderListItem>() {
            @Override
            public void onResult(OrderListItem orderItem) {
                selectedItem = orderItem;
                priceEditDialog = DetailDialogFactory.createShoppingCartPriceEditDialog(getHostActivity(),
                        null,
                        selectedItem.cash_amount,
                        null, new TextActionListener() {
                            @Override
                            public void onAction(String text) {
                                requestRefund(orderItem.pay_no, text);
                            }
                        });
                priceEditDialog.showDialog();
            }
        }).setClickListener(new OrderListAdapter.OrderClickListener() {
            @Override
            public void onOrderClick(OrderListItem item) {
                requestPayment(item.id);
            }
        }));
        // ListEndItem is registered so the end marker that showOrderList adds can be bound.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(TextBean event) {
        // Any TextBean on the default bus reloads from the first page behind the loading view.
        // This includes the TextBean posted after a successful refund.
        showLoading();
        loadOrders(true);
    }

    /**
     * Builds the list query: a refresh sends page "0", otherwise page + 1, together with pageSize
     * rows. For example, with page at 2, a load more asks for page 3, and a successful response
     * then raises page to 3.
     */
    private void loadOrders(boolean refresh) {
        HLRequestParamsEntity request = new HLRequestParamsEntity()
                .add("page", refresh ? "0" : String.valueOf(page + 1)).add("per_page",
                        String.valueOf(pageSize))
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setListener(this).setRequestType(2001).setUrl(AppConfig.marketProductOrderUrl)
                .setTag(LIST_REQUEST).setResponseClass(OrderListBean.class).setParams(request);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), requestBuilder);
    }

    /**
     * The path is built from the url parts id, "resume" and "pay", and id is also sent as a
     * parameter. The ConfirmOrderBean response opens the payment collection screen.
     */
    public final void requestPayment(String id) {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(id).addUrlPart("resume").addUrlPart("pay").add("id", id)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .setListener(this).setRequestType(2002)
                .setUrl(AppConfig.marketProductOrderUrl).setTag(PAY_REQUEST)
                .setResponseClass(ConfirmOrderBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), requestBuilder);
    }

    /**
     * cash_money is the text typed into the price dialog, sent unchanged as back_cash_amount.
     */
    public final void requestRefund(String pay_no, String cash_money) {
        priceEditDialog.dismissDialog();
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("refund").add("pay_no", pay_no).add("back_cash_amount", cash_money).build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder().setListener(this).setRequestType(2002)
                .setUrl(AppConfig.marketProductOrderUrl).setTag(RETURN_DEPOSIT_REQUEST)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getActivityContext(), requestBuilder);
    }

    public final void requestGoodwillScore(String id, String action, String goodwill_score, String remark) {
        showTransparentDialog();
        // An action of "1" selects the "finish" url part; any other value selects "complete". This
        // request uses the travel dress order url and goes through the goodwill sender instead of
        // the common one.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .addUrlPart("1".equals(action) ? "finish" : "complete")
                .add("id", id)
                .add("goodwill_score", goodwill_score)
                .add("goodwill_remark", remark)
                .build();
        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder().setListener(this).setRequestType(2002)
                .setUrl(AppConfig.marketTravelOrderDressUrl).setTag(GOODWILL_SCORE_REQUEST)
                .setResponseClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendGoodwillUrlRequest(getActivityContext(), requestBuilder);
    }


    public final void showOrderList(OrderListBean bean) {
        // A null bean, missing data or an empty list shows the empty state, even when earlier
        // pages already filled the list. startRefresh runs on both paths.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        List<OrderListItem> list = bean.data.list;
        appendItems(list);
        startRefresh();
        // Once the shown item count reaches total, the end marker is appended and load more stops.
        // For example, with total 25 and 25 rows shown after this page, the marker appears; with
        // 20 rows shown, it does not.
        if (getItemCount() >= bean.data.total) {
            ListEndItem item = new ListEndItem();
            setEndItemData(item);
            addEndItemAfterLayout(item);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }

    public final void showGoodwillScoreDialog() {
        // A row must already have been chosen through the price action; otherwise nothing opens.
        // The dialog shows the wedding date with the hotel and the chance id with the customer
        // name, and it submits with action "1".
        if (selectedItem == null) {
            return;
        }
        String wedding = selectedItem.wedding_date + " - " + selectedItem.hotel_name;
        String chance = selectedItem.chance_id + " - " + selectedItem.customer_name;
        CustomerGoodwillScoreDialog.createDialog(getActivityContext(), wedding, chance, new CustomerGoodwillScoreDialog.SubmitCallback() {
            @Override
            public void submit(String goodWillScore, String remark) {
                requestGoodwillScore(selectedItem.id, "1", goodWillScore, remark);
            }
        });
    }

    @Override
    public void onNetworkError(String url, int errorType, String message, BaseHaloBean baseHaloBean) {
        super.onNetworkError(url, errorType, message, baseHaloBean);
        // The first argument is compared with the request tags, so it carries the tag, not an
        // address. Success is iRet "1"; on any other value the server's info text is shown as a
        // toast.
        switch (url) {
            case LIST_REQUEST:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderListBean orderListBean = (OrderListBean) baseHaloBean;
                    // The page value sent with the request decides the path. A first page resets
                    // the list and sets page to 1; any other page increments page before its rows
                    // are appended.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showOrderList(orderListBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                            baseHaloBean.info);
                }
                break;
            case RETURN_DEPOSIT_REQUEST:
                // On success the transparent dialog stays up. The posted TextBean triggers a
                // reload, and the list response then dismisses the dialog.
                if ("1".equals(baseHaloBean.iRet)) {
                    // 刷新列表
                    org.greenrobot.eventbus.EventBus.getDefault().post(new TextBean());
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                            baseHaloBean.info);
                    dismissTransparentDialog();
                }
                break;
            case PAY_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    ConfirmOrderBean confirmOrderBean = (ConfirmOrderBean) baseHaloBean;
                    // The collection screen opens only when data is non-null. It receives the QR
                    // url, pay_no and payment, with the last two arguments empty.
                    if (confirmOrderBean.data != null) {
                        CollectionActivity.start(getActivityContext(), confirmOrderBean.data.pay_qr_url,
                                confirmOrderBean.data.pay_no, confirmOrderBean.data.payment,
                                "", "");
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                            baseHaloBean.info);
                }
                break;
            case GOODWILL_SCORE_REQUEST:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // The dialog is shown again to cover the reload, and the list response handler
                    // dismisses it.
                    showTransparentDialog();
                    loadOrders(true);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),
                            baseHaloBean.info);
                }
                break;
        }
    }
}
