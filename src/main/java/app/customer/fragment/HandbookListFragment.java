/*
 * Shows the handbooks of one order that match one handbook type, and lets the user open a handbook
 * as a PDF or delete it. The list request fetches everything in a single page, keeps only the
 * items whose type equals itemType, and hands the filtered list to showList. A successful delete
 * and a HandbookChangedEvent both trigger the same reload. Both network calls report back to
 * onResponse, which routes each response by its request tag. Opening a PDF is handed to
 * HandbookPdfCallback, which may keep polling until the server has a file URL.
 */
package app.customer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListBean;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListData;
import com.peltebex.halozhuge.detail.bean.OrderHandbookListItem;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.api.request.HandbookPdfRequest;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.binder.ListEmptyBinder;
import app.bean.HandbookChangedEvent;
import app.page.BaseListFragment;
import listend.ListEndAdapter;
import order.handbook.OrderHandbookAdapter;
import multitype.ItemActionListener;
import me.drakeet.multitype.MultiTypeAdapter;
import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HandbookListFragment extends BaseListFragment {

    /**
     * Request tags that onResponse switches on to tell a list response from a delete response.
     */
    public final static String ORDER_LIST_REQUEST_TAG = "REQUEST_ORDER_BANDBOOK_LIST_DATA";
    public final static String DELETE_REQUEST_TAG = "REQUEST_DELETE_BANDBOOK_DATA";
    /**
     * Holds the list last shown. After a list response it is the server's data object, with its
     * list filtered in place to itemType. initView may also seed it from a serialized "data"
     * argument, which newInstance does not set.
     */
    public OrderHandbookListData handbookData;
    public String orderId;//订单id
    public String itemType;//手册类型

    /**
     * Packs the order id and handbook type into the arguments that initView reads back under the
     * same keys "id" and "type".
     */
    public static Fragment newInstance(String order_id, String type) {
        Fragment f = new HandbookListFragment();
        Bundle args = new Bundle();
        args.putString("id", order_id);
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }


    /**
     * Asks for page 1 with 1000 items per page, so the whole list arrives in one response and no
     * further pages are requested; this matches the load-more that initView turns off. The
     * response arrives in onResponse under ORDER_LIST_REQUEST_TAG.
     */
    private void requestHandbookList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", "1")
                .add("per_page", "1000")
                .add("travel_order_id", orderId)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.MARKET_TRAVEL_TRIP_BOOK_URL)
                .setTag(ORDER_LIST_REQUEST_TAG)
                .setBeanClass(OrderHandbookListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    private void requestDelete(String id) {
        // Shows a blocking dialog that the DELETE_REQUEST_TAG branch of onResponse dismisses,
        // whether or not iRet is "1".
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("id", id)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2005)
                .setUrl(AppConfig.MARKET_TRAVEL_TRIP_BOOK_ALT3_URL)
                .setTag(DELETE_REQUEST_TAG)
                .setBeanClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * Package-private so that PdfRetryTask can call it again. Each call builds a new
     * HandbookPdfCallback for the same id.
     */
    void requestPdf(String id) {
        new HandbookPdfRequest().requestFile(getActivity(), id, new HandbookPdfCallback(this, id));
    }

    /**
     * Left empty because initView turns pull-to-refresh off.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(OrderHandbookListItem.class, new OrderHandbookAdapter()
                .setActionListener(new ItemActionListener<OrderHandbookListItem>() {
                    @Override
                    public void onAction(OrderHandbookListItem item, String... actions) {
                        // Only the first action string is read; actions other than "detail" and
                        // "delete" are ignored.
                        switch (actions[0]) {
                            case "detail":
                                // The dialog stays up across PDF retries. HandbookPdfCallback
                                // dismisses it on failure or once a file URL arrives.
                                HandbookListFragment.this.showTransparentDialog();
                                HandbookListFragment.this.requestPdf(item.id);
                                break;
                            case "delete":
                                HandbookListFragment.this.requestDelete(item.id);
                                break;
                        }
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
    }

    @Override
    public void loadData() {
        super.loadData();
        this.showContentState();
        requestHandbookList();
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        // Needed for onEvent to receive HandbookChangedEvent.
        setEventBusEnabled(true);
        // With both gestures off, the list is reloaded only from loadData, after a successful
        // delete, or on the event.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        if (getArguments() != null) {
            handbookData = (OrderHandbookListData) getArguments().getSerializable("data");
            orderId = getArguments().getString("id");
            itemType = getArguments().getString("type");
        }
        rootView.findViewById(com.peltebex.halozhuge.R.id.ll_root).setBackgroundColor(Color.parseColor("#F4F5F7"));
    }

    /**
     * Fills the list from handbookData. A null data object or an empty list falls through to the
     * empty state with the no_data_detail message, which is what the user sees when the server had
     * handbooks but none of itemType.
     */
    private void showList() {
        showLoadingState();
        if (handbookData != null && !CollectionUtils.isEmpty(handbookData.list)) {
            clearItems();
            addItems(handbookData.list);
            autoRefresh();
            notifyDataChanged();
        } else {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail);
            autoRefresh();
        }
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_base_smart_pull_to_refresh_nomarl;
    }

    @Override
    public void onResponse(String tag, int status, String info, BaseHaloBean baseHaloBean) {
        super.onResponse(tag, status, info, baseHaloBean);
        // Tags other than the two this class sets fall through to default and do nothing.
        switch (tag) {
            case DELETE_REQUEST_TAG:
                dismissTransparentDialog();
                // iRet "1" marks success. For any other value the server's info text is toasted
                // and the list is left as it was.
                if ("1".equals(baseHaloBean.iRet)) {
                    ToastUtil.showToastWithoutContext(
                            ResourceUtil.getStringValue(com.peltebex.halozhuge.R.string.Delete_succeeded));
                    showContentState();
                    requestHandbookList();
                    // 删除成功则请求网络获取最新数据
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case ORDER_LIST_REQUEST_TAG:
                dismissTransparentDialog();
                showLoadingState();
                if ("1".equals(baseHaloBean.iRet)) {
                    OrderHandbookListBean handbookBean = (OrderHandbookListBean) baseHaloBean;
                    // An order with no handbooks at all shows the no_data message. An order whose
                    // handbooks are all of other types reaches showList and shows no_data_detail
                    // instead.
                    if (handbookBean.data == null || CollectionUtils.isEmpty(handbookBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.detail_default_pic,
                                com.peltebex.halozhuge.R.string.no_data);
                    } else {
                        // handbookData becomes the same object as handbookBean.data, so clearing
                        // and refilling handbookData.list below rewrites the response's own list
                        // in place.
                        handbookData = handbookBean.data;
                        // 只保留当前类型的手册
                        List<OrderHandbookListItem> orderList = new ArrayList<>();
                        for (int i = 0; i < handbookBean.data.list.size(); i++) {
                            // TextUtils.equals is null-safe and treats two nulls as equal, so a
                            // null itemType keeps only items with a null type. For example, with
                            // types "a", "b", "a" and itemType "a", two items remain, in server
                            // order.
                            if (TextUtils.equals(itemType, handbookBean.data.list.get(i).type)) {
                                orderList.add(handbookBean.data.list.get(i));
                            }
                        }
                        // The filtered copy is built first because the source list is the very
                        // list being cleared here.
                        handbookData.list.clear();
                        handbookData.list.addAll(orderList);
                        showList();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread. Any change announced through HandbookChangedEvent refetches the
     * whole list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(HandbookChangedEvent msg) {
        requestHandbookList();
    }
}
