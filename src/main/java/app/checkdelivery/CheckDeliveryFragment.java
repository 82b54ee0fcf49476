/*
 * Shows a paged list of image delivery items for one file type and status, and for status "0"
 * tracks which chance ids have already been seen. requestList sends each page request, and
 * onNetworkError moves currentPage and hands the bean to bindDeliveryData, which fills the list
 * and, on status "0", posts whether any unseen id is present. A TextHolderP event carrying this
 * typeName later appends the bound page's ids to a comma-joined string in SpUtil. containsId is
 * the one test both sides use on that string. The other bus events reload from page "0", and one
 * of them replaces the status filter first.
 */
package app.checkdelivery;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.ExecuteApproveDetailActivity;
import com.peltebex.halozhuge.execute.check.bean.AttrBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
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
import app.check.item.ImageDeliveryAdapter;
import app.page.BaseListFragment;
import app.toast.ToastUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import http.HttpRequest;

import storage.SpUtil;

import log.Logger;

import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import bus.EventBusHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import listend.ListEndAdapter;

import page.ListPageView;

public class CheckDeliveryFragment extends BaseListFragment implements ListPageView {
    /**
     * Suffix appended to typeName to form the SpUtil key for the seen-id string;
     * CheckDeliveryTimerFragment writes the same key as a literal, so both lists share one record
     * per typeName.
     */
    public static final String CHECK_NUM_NEW = "CHECK_NUM_NEW";

    /**
     * Tag set on the list request and matched in onNetworkError to route the reply.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * Taken from the "type_name" argument; it prefixes the storage key and is the key on posted
     * StringPairQ events and matched TextHolderP events.
     */
    public String typeName;

    /**
     * Sent as file_type on every request; it comes from the "type" argument.
     */
    public String fileType;

    public LinearLayout topFilterLayout;

    /**
     * Sent as the status filter; "0" also turns on the unseen-id check. ValueHolderO events
     * replace it.
     */
    public String status;

    /**
     * Only the most recently bound non-empty page, not the whole list, so the TextHolderP handler
     * records just these ids.
     */
    public List<CheckImageDeliveryItem> items;

    /**
     * The first argument is stored as "type_name" and the second as "type", so task_status ends up
     * in typeName and cate_id in fileType.
     */
    public static Fragment newInstance(String task_status, String cate_id, String status) {
        CheckDeliveryFragment fragment = new CheckDeliveryFragment();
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
        showContentState();

        // The first load goes through the non-refresh path, so it asks for page currentPage + 1
        // rather than "0".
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
        // Without arguments the three fields stay null.
        if (getArguments() != null) {
            typeName = getArguments().getString("type_name");
            fileType = getArguments().getString("type");
            status = getArguments().getString("status");
        }
        itemLoader.attach(recyclerView);

        topFilterLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_top_filter);
        topFilterLayout.setVisibility(View.GONE);
    }

    @Override
    public void loadMoreData() {
        // Asks for the page after currentPage.
        requestList(false);
    }

    /**
     * A refresh asks for page "0"; otherwise it asks for the next page, e.g. "2" when currentPage
     * is 1. The reply arrives in onNetworkError under the REQUEST_DATA tag.
     */
    private void requestList(boolean isRefresh) {

        HLRequestParamsEntity requestMap = new HLRequestParamsEntity().build();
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
        // Only replies tagged REQUEST_DATA are handled; any other action ends after the superclass
        // call.
        switch (action) {
            case REQUEST_DATA:
                showLoadingState();
                // iRet "1" marks success; any other value shows the server's info text as a toast,
                // and this method then changes neither the list nor currentPage.
                if ("1".equals(baseBean.iRet)) {
                    // The page value is read back from the params sent with this request, so it
                    // reflects what was asked for. A first page per isFirstPage resets currentPage
                    // to 1 and drops old items; otherwise currentPage goes up by one, e.g. from 1
                    // to 2 after page "2" arrives.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    // The cast relies on CheckImageDeliveryBean being the response class set in
                    // requestList.
                    bindDeliveryData((CheckImageDeliveryBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            default:
                break;
        }

    }

    private void bindDeliveryData(CheckImageDeliveryBean baseBean) {

        // A reply that arrives with no activity, or a destroyed one, is dropped before any view is
        // touched.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null bean, null data or an empty list all take the empty-state branch, even on a later
        // page.
        if (baseBean != null && baseBean.data != null && !CollectionUtils.isEmpty(baseBean.data.list)) {
            items = baseBean.data.list;
            // The unseen check runs only for status "0"; for other statuses no StringPairQ is
            // posted.
            if ("0".equals(status)) {

                // Seen ids are one comma-joined string under typeName + "CHECK_NUM_NEW",
                // defaulting to "0". A match compares whole entries of that string.
                String ids = SpUtil.getInstance().getString(typeName + CHECK_NUM_NEW, "0");
                Logger.debug("filterName---" + typeName + CHECK_NUM_NEW);
                Logger.debug("ids---" + ids);
                // 列表里是否有尚未记录过的机会id
                boolean hasNew = false;
                if (TextUtils.isEmpty(ids)) {
                    hasNew = true;
                } else {
                    // Stops at the first id missing from the string, e.g. stored "012,34," with
                    // ids 12, 34 and 56 finds 56 and posts "1".
                    for (CheckImageDeliveryItem item : items) {
                        if (!containsId(ids, item.chance_id)) {
                            hasNew = true;
                            break;
                        }
                    }
                }
                Logger.debug("ids---" + hasNew);
                // Posts typeName with "1" when any id is unrecorded and "0" when all are recorded.
                EventBusHelper.getInstance()
                        .post(new StringPairQ(typeName, hasNew ? "1" : "0"));
            }

            addItems(items);
            autoRefresh();
            // The end marker is shown once the held item count reaches the server's total, e.g. 20
            // held against a total of 20.
            if (getAllItemCount() >= baseBean.data.total) {
                ListEndItem listEndItem = new ListEndItem();
                showEndItem(listEndItem);
                addEndItemAfterLayout(listEndItem);
                autoRefreshImmediately();
            }
            notifyDataChanged();
        } else {
            // The same empty state is shown whether the first page or a later one came back empty.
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
        // A plain tap on a delivery row opens the detail screen with "0" and the item's urgent
        // value; the secondary tap shows its attributes in a dialog.
        adapter.register(CheckImageDeliveryItem.class,
                new ImageDeliveryAdapter().setClickListener(new Callback<CheckImageDeliveryItem>() {
                    @Override
                    public void onResult(CheckImageDeliveryItem checkDeliveryItem) {
                        ExecuteApproveDetailActivity.launch(getContext(),
                                checkDeliveryItem,
                                "0",
                                checkDeliveryItem.urgent);
                    }
                }).setSecondaryClickListener(new Callback<CheckImageDeliveryItem>() {
                    @Override
                    public void onResult(CheckImageDeliveryItem checkDeliveryItem) {
                        String desc = "";
                        // Builds one "label：value" line per AttrBean, each ending in a newline;
                        // with no attributes the dialog body is empty.
                        if (!CollectionUtils.isEmpty(checkDeliveryItem.list)) {
                            for (AttrBean fieldsBean : checkDeliveryItem.list) {
                                desc = desc + fieldsBean.label + "：" + fieldsBean.value + "\n";
                            }
                        }
                        // The dialog factory takes an Activity, so getContext() is cast; the title
                        // carries the chance id.
                        DetailDialogFactory
                                .createWeightingDescDialogWithTexts((Activity) getContext(),
                                        "机会id: " + checkDeliveryItem.chance_id,
                                        desc)
                                .showDialog();
                    }
                }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Left empty; list data arrives through onNetworkError.
     */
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
     * Bus events are delivered on the main thread; this handler and the FlagBean one only reload
     * from page "0".
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanJ event) {
        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlagBean bean) {

        onRefresh();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ValueHolderO bean) {
        // A null event is ignored; otherwise the new status is used by the reload and by
        // bindDeliveryData's status "0" check.
        if (bean != null) {
            status = bean.value;
            onRefresh();
        }
    }

    // 把当前列表的机会id记为已查看
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(TextHolderP bean) {
        // Acts only when the event carries this list's typeName. Nothing is recorded until a
        // non-empty page has been bound.
        if (bean != null && items != null && TextUtils.equals(bean.text, typeName)) {
            // The local ids string grows as ids are appended, so a chance id repeated within items
            // is recorded once, and the whole string is written back after each append. Example:
            // "0" with ids 12 and 34 becomes "012," then "012,34,".
            String ids = SpUtil.getInstance().getString(typeName + CHECK_NUM_NEW, "0");
            for (CheckImageDeliveryItem item : items) {
                if (!containsId(ids, item.chance_id)) {
                    ids += item.chance_id + ",";
                    SpUtil.getInstance().putString(typeName + CHECK_NUM_NEW, ids);
                }
            }
        }
    }

    /**
     * Matches whole entries only: in "012,34," the id 12 matches by the prefix test and 34 by the
     * comma-bounded test, while 1 or 3 match neither. CheckDeliveryTimerFragment calls it too.
     */
    static boolean containsId(String ids, String id) {
        // The first entry follows the "0" default directly; later entries are comma-separated.
        return ids.startsWith("0" + id + ",") || ids.contains("," + id + ",");
    }

}
