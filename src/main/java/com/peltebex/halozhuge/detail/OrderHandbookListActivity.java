/*
 * Shows the handbooks of one travel order, fetched as a single page of up to 1000 and reloaded by
 * pull-to-refresh or by a HandbookRefreshEvent. Every request uses this activity as its callback,
 * and all replies, successes included, arrive in onNetworkError, which branches on the request
 * tag. There are two ways to create a handbook: the flow and trip-book buttons fetch creation info
 * and then open the editor, while the mode text lets the user pick a city and then posts a create
 * request directly. A successful create clears this order's local draft and then requests the
 * handbook PDF.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.CreateHandbookBeanV2;
import com.peltebex.halozhuge.detail.bean.CreateHandbookDataV2;
import com.peltebex.halozhuge.detail.bean.CreateHandbookSuccessBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import order.handbook.OrderHandbookAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.HandbookCreatedEvent;
import event.HandbookRefreshEvent;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import multitype.ItemActionListener;
import app.api.request.HandbookPdfRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.util.ResourceUtil;
import storage.SpUtil;
import app.toast.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 细化流程订单，行程手册列表
 * 不再使用
 */
@Deprecated
public class OrderHandbookListActivity extends HaloBaseRecyclerActivity {
    /**
     * Order id from the "id" extra; it is sent as travel_order_id when listing, as id when
     * fetching create info or creating, and is part of the local cache key.
     */
    public String orderId;
    /**
     * The value "flow" or "trip_book" starts one automatic create-info request after a successful
     * list load and is then reset to "0"; any other value, including null when the extra is
     * absent, does nothing.
     */
    public String autoCreate = "0";
    /**
     * Either "flow" or "book"; it is handed to the editor when a create-info reply arrives in a
     * mode other than "1".
     */
    public String handbookType = "book";
    /**
     * Index into cityList chosen in the picker; it starts at 0 and is reused as the picker's
     * initial selection.
     */
    public int selectedCityIndex;
    public String cityPinyin;
    /**
     * "0" from either create button, "1" from the city picker; it decides whether a create-info
     * reply opens the editor or creates the handbook directly.
     */
    public String createMode;
    public List<CommonData> cityList = new ArrayList<>();
    public TextView flowButton;
    public TextView tripBookButton;
    public TextView createModeText;
    /**
     * Holds the create-info data received while createMode is "1".
     */
    public CreateHandbookDataV2 handbookData;
    /**
     * These tags tell onNetworkError which request a reply belongs to; their string values serve
     * only as switch keys.
     */
    public final static String REQUEST_ORDER_LIST_DATA = "REQUEST_ORDER_BANDBOOK_LIST_DATA";
    public final static String REQUEST_GET_CREATE_INFO_DATA = "REQUEST_GET_BANDBOOK_CREATE_INFO_DATA";
    public final static String REQUEST_DELETE_DATA = "REQUEST_DELETE_BANDBOOK_DATA";
    public final static String REQUEST_CREATE_DATA = "REQUEST_CREATE_HANDBOOK_DATA";

    @Override
    public void setLayout(Bundle bundle) {
        setContentView(R.layout.activity_order_handbook_list);

        orderId = getIntent().getStringExtra("id");
        // This may be null when the extra is missing; the comparisons below put the constant
        // first, so null simply matches nothing.
        autoCreate = getIntent().getStringExtra("is_auto_create");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setEventBusEnabled(true);
        flowButton = findViewById(R.id.tv_create_liucheng);
        tripBookButton = findViewById(R.id.tv_create_chuxing);
        createModeText = findViewById(R.id.tv_create_mode);
        // The list is fetched as one page, so paging is turned off and onLoadMore does nothing.
        refreshLayout.setEnableLoadMore(false);

        setCenterTitle(ResourceUtil.getStringValue(R.string.List_Center));

        // The list is cleared first so a repeated bindViews does not duplicate entries; each
        // entry's value is the pinyin later sent as city_pinyin.
        cityList.clear();
        cityList.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Sanya), "sanya"));
        cityList.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Dali), "dali"));
        cityList.add(new CommonData(2L, ResourceUtil.getStringValue(R.string.Lijiang), "lijiang"));
        cityList.add(new CommonData(3L, ResourceUtil.getStringValue(R.string.Xinjiang), "xinjiang"));
        cityList.add(new CommonData(4L, ResourceUtil.getStringValue(R.string.Balidao), "balidao"));

        flowButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Mode "0" makes the create-info reply open the editor with type "flow" instead of
                // creating directly.
                createMode = "0";
                handbookType = "flow";
                requestCreateInfo();
            }
        });

        tripBookButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                createMode = "0";
                handbookType = "book";
                requestCreateInfo();
            }
        });

        createModeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Mode "1" is set before the picker opens, so it stays "1" even if the dialog is
                // closed without a choice.
                createMode = "1";
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", cityList, selectedCityIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int options2, int options3, View v) {
                        // Only the first option level is used; for example, picking the third
                        // entry gives index 2 and pinyin "lijiang".
                        selectedCityIndex = options1;
                        cityPinyin = cityList.get(selectedCityIndex).getValue();
                        // Creates the handbook directly, without fetching create info first.
                        requestCreateHandbook();
                    }
                }, null);
            }
        });
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        // The loading state is shown only on the first load; onRefresh sends the same request
        // without it.
        showLoading();
        requestOrderHandbookList();
    }

    @Override
    public void onRefresh() {
        requestOrderHandbookList();
    }

    /**
     * A reply counts as success only when iRet is "1"; for any other value the server's info text
     * is shown as a toast.
     */
    @Override
    public void onNetworkError(String tag, int status, String msg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(tag, status, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_DELETE_DATA:
                dismissTransparentDialog();
                // After a successful delete, the whole list is reloaded rather than removing the
                // single row.
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Delete_succeeded));
                    showLoading();
                    requestOrderHandbookList();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case REQUEST_ORDER_LIST_DATA:
                showContent();
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderHandbookListBean bean = (OrderHandbookListBean) baseHaloBean;

                    // This check runs on every successful list load but fires at most once,
                    // because autoCreate is reset to "0" before the request is sent.
                    if ("flow".equals(autoCreate)) {
                        autoCreate = "0";
                        handbookType = "flow";
                        requestCreateInfo();
                    } else if ("trip_book".equals(autoCreate)) {
                        autoCreate = "0";
                        handbookType = "book";
                        requestCreateInfo();
                    }

                    // Null data or an empty list shows the empty state; otherwise the new items
                    // replace the adapter's current contents.
                    if (bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                        resetItems();
                        appendItems(bean.data.list);
                        startRefresh();
                        notifyAdapter();
                    } else {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data);
                        startRefresh();
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_CREATE_DATA:
                if ("1".equals(baseHaloBean.iRet)) {
                    final CreateHandbookSuccessBean bean = (CreateHandbookSuccessBean) baseHaloBean;

                    // The refresh event also reaches this activity's own onEvent, which reloads
                    // this list.
                    EventBusHelper.getDefault().post(new HandbookRefreshEvent());
                    EventBusHelper.getDefault().post(new HandbookCreatedEvent());

                    // Removes the saved draft for this order before the PDF request; in this
                    // branch the transparent dialog is dismissed only when the create fails.
                    clearLocalCache();

                    requestHandbookPdf(bean.data.id);

                } else {
                    dismissTransparentDialog();
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case REQUEST_GET_CREATE_INFO_DATA:
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    CreateHandbookBeanV2 bean = (CreateHandbookBeanV2) baseHaloBean;
                    // Null data is ignored silently: the dialog has already been dismissed and no
                    // message is shown.
                    if (bean.data != null) {
                        // Mode "1" skips the editor and sends the create request right away, using
                        // the cityPinyin stored earlier.
                        if ("1".equals(createMode)) {
                            handbookData = bean.data;
                            requestCreateHandbook();
                        } else {
                            OrderHandbookEditActivityV3.openEditor(this, handbookType, bean.data);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(OrderHandbookListItem.class, new OrderHandbookAdapter().setActionListener(new ItemActionListener<OrderHandbookListItem>() {
            @Override
            public void onAction(OrderHandbookListItem item, String... actions) {
                // Only the first action string is read, and unknown actions are ignored.
                switch (actions[0]) {
                    case "detail":
                        // The dialog is shown before the PDF request, just as the create path
                        // leaves its dialog open when it requests the PDF.
                        showTransparentDialog();
                        requestHandbookPdf(item.id);
                        break;
                    case "delete":
                        requestDeleteHandbook(item.id);
                        break;
                }
            }
        }));
    }

    private void requestOrderHandbookList() {
        // Asks for one page of up to 1000 items, which is why load-more is disabled.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", "1")
                .add("per_page", "1000")
                .add("travel_order_id", orderId)
                .build();
        HttpRequest.RequestBuilder builder =
                new HttpRequest.RequestBuilder()
                        .setCallback(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketTravelTripBookUrl)
                        .setTag(REQUEST_ORDER_LIST_DATA)
                        .setBeanClass(OrderHandbookListBean.class)
                        .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    /**
     * Fetches the data needed to create a handbook; how the reply is handled depends on the
     * createMode set before this call.
     */
    private void requestCreateInfo() {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("id", orderId)
                .build();
        HttpRequest.RequestBuilder builder =
                new HttpRequest.RequestBuilder()
                        .setCallback(this)
                        .setMethod(2001)
                        .setUrl(AppConfig.marketTravelTripOrderUrl)
                        .setTag(REQUEST_GET_CREATE_INFO_DATA)
                        .setBeanClass(CreateHandbookBeanV2.class)
                        .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    /**
     * Posts a create request in which type is always "book"; cityPinyin stays null until a city
     * has been picked.
     */
    public final void requestCreateHandbook() {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("id", orderId)
                .add("type", "book")
                .add("is_show_pdf", "0")
                .add("city_pinyin", cityPinyin)
                .build();
        HttpRequest.RequestBuilder builder =
                new HttpRequest.RequestBuilder()
                        .setCallback(this)
                        .setMethod(2002)
                        .setUrl(AppConfig.marketTravelTripBookV3Url)
                        .setTag(REQUEST_CREATE_DATA)
                        .setBeanClass(CreateHandbookSuccessBean.class)
                        .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    /**
     * 清除本地行程生成内容
     */
    public final void clearLocalCache() {
        // The key is "localHandBookData" followed by the order id, so only this order's draft is
        // removed.
        SpUtil.getInstance().removeValueForKey("localHandBookData" + orderId);
    }

    public final void requestDeleteHandbook(String handbookId) {
        showTransparentDialog();
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart("id", handbookId)
                .build();
        HttpRequest.RequestBuilder builder =
                new HttpRequest.RequestBuilder()
                        .setCallback(this)
                        .setMethod(2005)
                        .setUrl(AppConfig.marketTravelTripBookAlt3Url)
                        .setTag(REQUEST_DELETE_DATA)
                        .setBeanClass(BaseHaloBean.class)
                        .setParams(params);
        ApiRequestHelper.sendZhugeAltRequest(getRequestContext(), builder);
    }

    public final void requestHandbookPdf(String handbook_id) {
        HandbookPdfRequest request = new HandbookPdfRequest();
        // The callback keeps this activity and the handbook id, which RetryPdfRunnable uses to
        // call this method again.
        request.requestFile(OrderHandbookListActivity.this, handbook_id, new HandbookPdfCallback(this, handbook_id));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HandbookRefreshEvent taskEvent) {
        // While the screen is in the background, the reload is put off by marking the screen as
        // needing a refresh.
        if (isForeground()) {
            onRefreshData();
        } else {
            setNeedRefresh();
        }
    }

    /**
     * Opens the list with autoCreate set to "0", so no create starts automatically; the start goes
     * through ActivityNavigator.startLoginCheckedActivity.
     */
    public static void launch(Context context, String id) {
        Intent intent = new Intent(context, OrderHandbookListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_auto_create", "0");
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * An autoCreate of "flow" or "trip_book" makes the screen request create info once, after the
     * list first loads successfully.
     */
    public static void launchWithAutoCreate(Context context, String id, String autoCreate) {
        Intent intent = new Intent(context, OrderHandbookListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("is_auto_create", autoCreate);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
