/*
 * Shows a paged list of image-delivery check items that can be narrowed by two server-supplied
 * filters, file type and status. Loading starts with a filter request. When that request succeeds,
 * both option lists are filled, default selections are picked and only then is the list requested.
 * Both requests share request code 2001, so onRequestResult tells them apart by their tags.
 * Picking a filter option or receiving a CheckRefreshEvent restarts the list from the first page,
 * while the item loader pulls further pages through loadMoreData.
 */
package app.checkdelivery;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import me.drakeet.multitype.MultiTypeAdapter;
import app.page.BaseListFragment;
import app.binder.PlanDateHeaderAdapter;
import app.check.item.ImageDeliveryAdapter;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.CheckRefreshEvent;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterBean;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterData;
import com.peltebex.halozhuge.execute.check.bean.CheckFilterItem;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryBean;
import com.peltebex.halozhuge.execute.check.bean.CheckImageDeliveryItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import http.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import page.ListPageView;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import app.toast.ToastUtil;

public class CheckImageDeliveryFragment extends BaseListFragment implements ListPageView {
    private boolean initialized = true;
    /**
     * These tags route responses in onRequestResult. Because both requests use the same request
     * code, the tag is the only thing that separates them.
     */
    public static final String DATA_REQUEST_TAG = "request_data";
    public static final String FILTER_REQUEST_TAG = "request_filter_data";

    private LinearLayout cateLayout;
    private TextView cateText;

    private LinearLayout statusLayout;
    private TextView statusText;

    /**
     * A null choice leaves that parameter out of the list request. The index fields remember the
     * picker row, so the next picker opens on the row chosen last.
     */
    private CommonData selectedFileType = null;
    private int selectedCateIndex;

    private CommonData selectedStatus = null;
    private int selectedStatusIndex;

    /**
     * Holds the last successful filter response. The pickers refuse to open while it is null or
     * has no data.
     */
    private CheckFilterBean checkFilterBean;

    /**
     * Picker rows are rebuilt from the filter response on every successful filter load.
     */
    private List<CommonData> fileTypeOptions = new ArrayList<>();
    private List<CommonData> statusOptions = new ArrayList<>();


    public static Fragment newInstance() {
        Fragment fragment = new CheckImageDeliveryFragment();

        return fragment;
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_check_plan_schedule_child;
    }

    @Override
    public void initViews() {
        super.initViews();
        initialized = false;
        // Hooks the base class's item loader to the list so that scrolling can trigger
        // loadMoreData.
        itemLoader.attachTo(recyclerView);
        // Without this, onChangeEvent would not receive CheckRefreshEvent.
        setEventBusEnabled(true);
        cateLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_cate);
        cateText = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_cate);
        cateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // With no filter response there are no options to show, so the user gets a no-data
                // toast instead of an empty picker.
                if (getFilterBean()==null || CollectionUtils.isEmpty(getFilterBean().data)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                    return;
                }
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "",
                        getFileTypeOptions(), getSelectedCateIndex(), new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // options1 is the picked row in getFileTypeOptions(). The stored
                                // index, the value later sent as file_type and the label all come
                                // from that same row, and then the list reloads from the first
                                // page with the new filter.
                                setSelectedCateIndex(options1);
                                setSelectedFileType((CommonData) getFileTypeOptions().get(options1));
                                getCateText().setText(((CommonData) getFileTypeOptions().get(options1)).getName());
                                onRefresh();
                            }
                        }, null);
            }
        });

        statusLayout = rootView.findViewById(com.peltebex.halozhuge.R.id.ll_status);
        statusText = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_status);
        statusLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (getFilterBean()==null || CollectionUtils.isEmpty(getFilterBean().data)) {
                    ToastUtil.showToastWithoutContext("暂无数据");
                    return;
                }
                PickerDialogs.showOptionPicker(getActivity(), com.peltebex.halozhuge.R.layout.pickerview_my_option, "",
                        getStatusOptions(), getSelectedStatusIndex(), new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Same flow as the file-type picker, feeding the status parameter
                                // instead.
                                setSelectedStatusIndex(options1);
                                setSelectedStatus((CommonData) getStatusOptions().get(options1));
                                getStatusText().setText(((CommonData) getStatusOptions().get(options1)).getName());
                                onRefresh();
                            }
                        }, null);
            }
        });

    }

    @Override
    public void loadData() {
        super.loadData();
        // Only the filter request is sent here. applyFilterData starts the first list request once
        // filters arrive, so a failed filter request leaves the list unloaded.
        showContentState();
        loadFilterData();
    }



    @Override
    public void loadMoreData() {
        // Asks for the page after currentPage.
        loadDeliveryList(false);
    }

    @Override
    public View getListView() {
        return this.recyclerView;
    }

    @Override
    public void onRefresh() {
        // Requests page 0, which onRequestResult treats as a first page, clearing the existing
        // items.
        loadDeliveryList(true);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter itemTypeAdapter) {
        // Each item class placed in the list needs a binder. The list response adds
        // CheckImageDeliveryItem rows and the end marker adds a ListEndItem.
        itemTypeAdapter.register(PlanOrderItem.class, new PlanDateHeaderAdapter());
        itemTypeAdapter.register(CheckImageDeliveryItem.class, new ImageDeliveryAdapter());
        itemTypeAdapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    @Override
    public void onDataItemSelected(Object item) {
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String reqUrl, BaseHaloBean result) {
        super.onRequestResult(tag, requestCode, reqUrl, result);
        switch (tag) {
            case DATA_REQUEST_TAG:
                showLoadingState();
                if ("1".equals(result.iRet)) {
                    // The page sent with the request is read back from the echoed params. A first
                    // page resets currentPage to 1 and clears the list before new rows are added,
                    // and any other page bumps currentPage. For example, after a refresh
                    // currentPage is 1, loadMoreData sends page 2, and its success makes
                    // currentPage 2.
                    if (isFirstPage(result.requestParamsEntity.paramsMap.get("page"))) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    showDeliveryList((CheckImageDeliveryBean) result);
                } else {
                    // On failure the server's info text is shown, and the list keeps its current
                    // rows and page counter.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            case FILTER_REQUEST_TAG:
                if ("1".equals(result.iRet)) {
                    checkFilterBean = (CheckFilterBean) result;
                    // The response is kept for the pickers' guard, then options are rebuilt and
                    // the list load starts.
                    applyFilterData(checkFilterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
        }

    }

    private void loadDeliveryList(boolean refresh) {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity().build();
        // A refresh always sends page 0; otherwise the page is currentPage + 1. pageSize comes
        // from the base class.
        paramsEntity.add("page", refresh ? "0" : String.valueOf(currentPage+1)).add("per_page", String.valueOf(pageSize));
        // Each filter is added only when chosen, so a null choice asks for results unfiltered on
        // that field.
        if (selectedFileType != null) {
            paramsEntity.add("file_type", selectedFileType.getValue());
        }
        if (selectedStatus != null) {
            paramsEntity.add("status", selectedStatus.getValue());
        }

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.MARKET_PLANNER_REVIEWS_URL)
                .tag(this.DATA_REQUEST_TAG)
                .responseClass(CheckImageDeliveryBean.class)
                .params(paramsEntity);

        ApiRequestHelper.sendZhugeAltRequest(this.getContext(), requestBuilder);
    }

    private void loadFilterData() {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity().build();

        HttpRequest.RequestBuilder requestBuilder = new HttpRequest.RequestBuilder()
                .listener(this)
                .requestCode(2001)
                .url(AppConfig.MARKET_PLANNER_REVIEW_FILTER_URL)
                .tag(this.FILTER_REQUEST_TAG)
                .responseClass(CheckFilterBean.class)
                .params(paramsEntity);

        ApiRequestHelper.sendZhugeAltRequest(this.getContext(), requestBuilder);
    }

    private void showDeliveryList(CheckImageDeliveryBean deliveryBean) {
        // The response may arrive after the screen has gone. Touching views then would fail, so
        // the response is dropped.
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A missing or empty list shows the empty state and ends the refresh, without adding rows
        // or an end marker.
        if (deliveryBean == null || deliveryBean.data == null || CollectionUtils.isEmpty(deliveryBean.data.list)) {
            stateLayout.showEmptyState(
                    R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_blank,
                    com.peltebex.halozhuge.R.string.no_data_boe);
            autoRefresh();
            return;
        }
        // The response list is appended after the items already loaded; a first-page response
        // has cleared them beforehand.
        addItems(deliveryBean.data.list);

        // listEnd
        autoRefresh();
        // The end marker is added once the loaded rows reach the server total. For example, with
        // total 25 and 20 rows loaded paging continues; a third page of 5 gives 25 >= 25 and
        // closes the list.
        if (getAllItemCount() >= deliveryBean.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            showEndItem(listEndItem);
            addEndItemAfterLayout(listEndItem);
            autoRefreshImmediately();
        }
        notifyDataChanged();
        // Scrolls back to the top after every successful non-empty load, later pages included.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    private void applyFilterData(CheckFilterBean filterBean) {
        // Clearing first keeps repeated filter loads from stacking duplicate options.
        fileTypeOptions.clear();
        statusOptions.clear();

        for (CheckFilterData datum : filterBean.data) {
            if ("file_type".equals(datum.field) && !CollectionUtils.isEmpty(datum.list)) {
                for (CheckFilterItem item : datum.list) {
                    // Each option's id is its 1-based position in the server list. The label
                    // becomes its name and the value is what the request sends.
                    CommonData commonData = new CommonData(datum.list.indexOf(item)+1, item.label, item.value);
                    fileTypeOptions.add(commonData);
                }
                // fileTypeOptions has just been filled from a non-empty list, so this branch runs
                // on every filter load and resets the file-type choice and its label to the first
                // option.
                if (selectedFileType == null || !CollectionUtils.isEmpty(fileTypeOptions)) {
                    selectedFileType = fileTypeOptions.get(0);
                    getCateText().setText(selectedFileType.getName());
                }
            }

            if ("status".equals(datum.field) && !CollectionUtils.isEmpty(datum.list)) {
                for (CheckFilterItem item : datum.list) {
                    CommonData commonData = new CommonData(datum.list.indexOf(item)+1, item.label, item.value);
                    statusOptions.add(commonData);
                }
                // Unlike file type, an existing status choice is kept across filter reloads; only
                // a null choice is set to the first option.
                if (selectedStatus == null) {
                    selectedStatus = statusOptions.get(0);
                    getStatusText().setText(selectedStatus.getName());
                }
            }
        }

        // The list starts only after options and defaults are in place, so its first request
        // already carries the chosen filters. It asks for page currentPage + 1, not page 0.
        loadDeliveryList(false);
    }

    /**
     * Any CheckRefreshEvent reloads the list from the first page on the main thread, keeping the
     * current filters.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CheckRefreshEvent event) {
        this.onRefresh();
    }

    private List getFileTypeOptions() {
        return fileTypeOptions;
    }

    private int getSelectedCateIndex() {
        return selectedCateIndex;
    }

    private CheckFilterBean getFilterBean() {
        return checkFilterBean;
    }

    private List getStatusOptions() {
        return statusOptions;
    }

    private int getSelectedStatusIndex() {
        return selectedStatusIndex;
    }

    private TextView getCateText() {
        return cateText;
    }

    private TextView getStatusText() {
        return statusText;
    }

    private void setSelectedFileType(CommonData items) {
        selectedFileType = items;
    }

    private void setSelectedCateIndex(int index) {
        selectedCateIndex = index;
    }

    private void setSelectedStatus(CommonData status) {
        selectedStatus = status;
    }

    private void setSelectedStatusIndex(int index) {
        selectedStatusIndex = index;
    }
}
