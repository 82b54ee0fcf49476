/*
 * Shows the same paged delivery list as CheckDeliveryFragment, but picks its row type by status
 * and, for status "0", ticks each item's wait time forward once a second. Requests go out through
 * requestList, and replies come back in onNetworkError, which moves currentPage and passes the
 * bean to bindDeliveryData. For status "0" the page is kept in items, checked against the shared
 * seen-id string through CheckDeliveryFragment.containsId, and announced with a StringPairQ; other
 * statuses are copied into CheckVideoOtherItem rows. A Timer started in initView feeds
 * refreshHandler, which updates items on the handler's thread, and onDestroy cancels it.
 */
package app.checkdelivery;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.ExecuteApproveDetailActivity;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.execute.check.bean.CheckVideoOtherItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.FlagBean;
import app.bean.SpareBeanJ;
import app.bean.StringPairQ;
import app.bean.TextHolderP;
import app.bean.ValueHolderO;

import app.binder.PlanDateHeaderAdapter;
import app.check.item.CheckImageReviewViewBinder;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import http.HttpRequest;

import storage.SpUtil;

import log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.check.item.CheckVideoOtherViewBinder;

import listend.ListEndAdapter;

import page.ListPageView;

public class CheckDeliveryTimerFragment extends BaseListFragment implements ListPageView {
    /**
     * Tag that routes the list reply in onNetworkError.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * From "type_name"; prefixes the seen-id key and keys the StringPairQ and TextHolderP events.
     */
    public String typeName;

    public String fileType;

    public LinearLayout topFilterLayout;

    /**
     * Status filter; "0" selects the timer, the seen-id check and CheckImageDeliveryItem rows.
     * ValueHolderO events replace it, but whether a timer exists is decided only once, in
     * initView.
     */
    public String status;

    /**
     * Set only by status "0" pages; refreshHandler ticks these objects and the TextHolderP handler
     * records their ids.
     */
    public List<CheckImageDeliveryItem> items;

    /**
     * Exists only when initView saw status "0"; it is null otherwise and after onDestroy.
     */
    public Timer refreshTimer;


    /**
     * task_status becomes typeName and cate_id becomes fileType.
     */
    public static Fragment newInstance(String task_status, String cate_id, String status) {
        Fragment fragment = new CheckDeliveryTimerFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", cate_id);
        bundle.putString("type_name", task_status);
        bundle.putString("status", status);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        // The first load uses the non-refresh path and asks for page currentPage + 1.
        requestList(false);
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        if (getArguments() != null) {
            typeName = getArguments().getString("type_name");
            fileType = getArguments().getString("type");
            status = getArguments().getString("status");
        }
        itemLoader.attach(recyclerView);
        topFilterLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        topFilterLayout.setVisibility(View.GONE);
        if ("0".equals(status)) {
            // 5秒后开始，每秒累加一次等待时长
            refreshTimer = new Timer();
            // The task runs on the Timer's own thread, so it only posts a message; the item
            // changes and the redraw happen in refreshHandler. The first tick comes at 5 s and
            // then one every 1000 ms, so six ticks have fired 10 s after initView.
            refreshTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message message = new Message();
                    message.what = 0;
                    refreshHandler.sendMessage(message);
                }
            }, 5 * 1000, 1000);
        }
    }

    @Override
    public void loadMoreData() {
        requestList(false);
    }

    private void requestList(boolean isRefresh) {

        HLRequestParamsEntity requestMap = new HLRequestParamsEntity().build();
        // A refresh asks for page "0"; otherwise the next page, e.g. "3" when currentPage is 2.
        requestMap.add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize));
        requestMap.add("file_type", fileType);
        requestMap.add("status", status);
        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.URL_CHECK_IMAGE_DELIVERY_LIST)
                .setTag(REQUEST_DATA).setResponseClass(CheckImageDeliveryBean.class)
                .setParams(requestMap);
        ApiRequestHelper.sendRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String action, int statusCode, String error, BaseHaloBean baseBean) {
        super.onNetworkError(action, statusCode, error, baseBean);
        switch (action) {
            case REQUEST_DATA:
                showLoadingState();
                // Any iRet other than "1" shows the server's info text, and this method leaves
                // currentPage and the list as they were.
                if ("1".equals(baseBean.iRet)) {
                    // A first page, judged by the page value that was sent, resets currentPage to
                    // 1 and clears the rows; any other page adds one to it.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    bindDeliveryData((CheckImageDeliveryBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    private void bindDeliveryData(CheckImageDeliveryBean baseBean) {
        // With no activity, or a destroyed one, the reply is dropped.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null bean, null data or an empty list shows the empty state, on any page.
        if (baseBean != null && baseBean.data != null && !CollectionUtils.isEmpty(baseBean.data.list)) {
            if ("0".equals(status)) {
                // items is replaced by each status "0" page, so the timer ticks only the latest
                // page's objects.
                items = baseBean.data.list;
                String ids = SpUtil.getInstance().getString(typeName + "CHECK_NUM_NEW", "0");
                Logger.debug("filterName---" + typeName + "CHECK_NUM_NEW");
                Logger.debug("ids---" + ids);

                // 列表里是否有尚未记录过的机会id
                boolean isHas = false;
                if (TextUtils.isEmpty(ids)) {
                    isHas = true;
                } else {
                    // Stops at the first id not found in the stored string; "1" is posted if one
                    // is found, "0" otherwise.
                    for (CheckImageDeliveryItem item : items) {
                        if (!CheckDeliveryFragment.containsId(ids, item.chance_id)) {
                            isHas = true;
                            break;
                        }
                    }
                }
                Logger.debug("ids---" + isHas);
                EventBusHelper.getInstance()
                        .post(new StringPairQ(typeName, isHas ? "1" : "0"));
                addItems(items);
            } else {
                // Copies each item into CheckVideoOtherItem so the adapter picks
                // CheckVideoOtherViewBinder. Fields not copied here keep the new object's defaults.
                List<CheckImageDeliveryItem> videoDeliveryItems = new ArrayList<>();
                for (CheckImageDeliveryItem item : baseBean.data.list) {
                    CheckVideoOtherItem otherItem = new CheckVideoOtherItem();
                    otherItem.id = item.id;
                    otherItem.chance_id = item.chance_id;
                    otherItem.user = item.user;
                    otherItem.hotel_name = item.hotel_name;
                    otherItem.hotel_cover = item.hotel_cover;
                    otherItem.date = item.date;
                    otherItem.customer_name = item.customer_name;
                    otherItem.avatar = item.avatar;
                    otherItem.submit_user_name = item.submit_user_name;
                    otherItem.submit_user_avatar = item.submit_user_avatar;
                    otherItem.progress = item.progress;
                    otherItem.wait_time = item.wait_time;
                    otherItem.status = item.status;
                    otherItem.duration = item.duration;
                    otherItem.need_delivery_date = item.need_delivery_date;
                    otherItem.need_delivery_date_color = item.need_delivery_date_color;
                    otherItem.urgent = item.urgent;
                    videoDeliveryItems.add(otherItem);
                }
                addItems(videoDeliveryItems);
            }
            // Once the held count reaches the server's total, e.g. 40 of 40, the end marker is
            // shown and autoRefreshImmediately is called.
            if (getAllItemCount() >= baseBean.data.total) {
                showEndItem(new ListEndItem());
                addEndItemBeforeLayout(new ListEndItem());
                autoRefreshImmediately();
            }
            autoRefresh();
            notifyDataChanged();
        } else {
            // The same empty state is used whether the first page or a later one is empty.
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe);
            autoRefresh();
        }
    }

    @Override
    public View getListView() {
        return recyclerView;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(PlanOrderItem.class, new PlanDateHeaderAdapter());
        // Status "0" rows use CheckImageReviewViewBinder and open the audit launch. Both row types
        // pass "1" where CheckDeliveryFragment passes "0".
        adapter.register(CheckImageDeliveryItem.class,
                new CheckImageReviewViewBinder().setClickListener(new Callback<CheckImageDeliveryItem>() {
                    @Override
                    public void onResult(CheckImageDeliveryItem checkDeliveryItem) {
                        ExecuteApproveDetailActivity.launchForAudit(getContext(),
                                checkDeliveryItem,
                                "1",
                                checkDeliveryItem.urgent,
                                "1");
                    }
                }));
        // CheckVideoOtherItem needs its own registration even though it is held as a
        // CheckImageDeliveryItem, because the adapter picks a binder by the item's class; its rows
        // open the plain detail launch.
        adapter.register(CheckVideoOtherItem.class,
                new CheckVideoOtherViewBinder().setClickListener(new Callback<CheckImageDeliveryItem>() {
                    @Override
                    public void onResult(CheckImageDeliveryItem checkDeliveryItem) {
                        ExecuteApproveDetailActivity.launch(getContext(),
                                checkDeliveryItem,
                                "1",
                                checkDeliveryItem.urgent);
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onDataReceived(Object o) {
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_check_plan_schedule_child;
    }

    /**
     * Reloads from page "0" on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanJ event) {
        onRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancel stops further ticks; the null check covers statuses other than "0", where no
        // timer was made.
        if (null != refreshTimer) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    @SuppressLint("HandlerLeak")
    public final Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only what 0 is acted on, and nothing happens while items is null or empty. Each tick
            // adds 1 to every item's wait_time, e.g. 30 becomes 31, then redraws.
            if (msg.what == 0 && !CollectionUtils.isEmpty(items)) {
                for (CheckImageDeliveryItem item : items) {
                    item.wait_time += 1;
                }
                notifyDataChanged();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlagBean bean) {
        // Reloads from page "0".
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ValueHolderO bean) {
        // Null events are ignored; the new status drives the reload and the row type chosen in
        // bindDeliveryData, but it does not start or stop the timer.
        if (bean != null) {
            status = bean.value;
            onRefresh();
        }
    }

    // 把当前列表的机会id记为已查看
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(TextHolderP bean) {
        // Acts only for this typeName, and does nothing until a non-empty status-"0" page has
        // been bound.
        if (bean != null && TextUtils.equals(bean.text, typeName) && items != null) {
            // Uses the same key as CheckDeliveryFragment. The local string grows with each append,
            // so an id repeated in items is added once, and the store is rewritten after each
            // append.
            String ids = SpUtil.getInstance().getString(typeName + "CHECK_NUM_NEW", "0");
            for (CheckImageDeliveryItem item : items) {
                if (!CheckDeliveryFragment.containsId(ids, item.chance_id)) {
                    ids += item.chance_id + ",";
                    SpUtil.getInstance().putString(typeName + "CHECK_NUM_NEW", ids);
                }
            }
        }
    }

}
