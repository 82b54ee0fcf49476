/*
 * Shows a paged list of image or video items for one content type, together with a filter panel
 * and new/hot sort tabs. loadData sends the filter-type request and a first-page request together.
 * onResponse tells the two replies apart by tag. The filter reply picks the category whose name
 * equals type, prepends a selected "all" entry to each group, and lists the groups through
 * adapter11. Filter selection, tab taps, refresh and load-more all call requestVideos, which reads
 * the is_selected flags held in filterData and sends them as query parameters. Paging state and
 * list helpers such as currentPage, pageSize, addData and finishLoad are inherited from
 * MarketBaseFragment.
 */
package app.market.fragment;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeBeanV2;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeData;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;
import com.peltebex.halozhuge.marketing.market.bean.MulIMageVideoItem;
import com.peltebex.halozhuge.marketing.market.bean.MulImageVideoBean;
import com.peltebex.halozhuge.marketing.market.bean.MulImageVideoData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.filter.FirstFilterAdapter;
import app.filter.MulImageVideoAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import log.Logger;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import me.drakeet.multitype.Items;

/**
 * Lists images or videos for one category, named by the "name" argument, with a filter list in
 * filterRecyclerView and two sort tabs. Results go to the base recyclerView, which is also the content
 * view.
 */
public class MarketMultipleFragment2 extends MarketBaseFragment {
    public RecyclerView filterRecyclerView;
    public TextView countText, hotTab, newTab;
    /**
     * Drives the filter panel only; the result list uses the inherited adapter set up in
     * setupAdapter.
     */
    public MultiTypeAdapter adapter11;
    public Items items;
    /**
     * Null until a successful filter reply; requestVideos sends filter parameters only once it is
     * set and has groups.
     */
    public FilterTypeData filterData;
    /**
     * Read from the "name" argument; matched against category names, sent as the "type" parameter,
     * and compared with "多图" to choose the request URL.
     */
    public String type;
    /**
     * The two tags route the replies in onResponse.
     */
    public static final String REQUEST_FILTER_TYPE_DATA = "request_filter_type_data";
    public static final String REQUEST_VIDEO_DATA = "request_video_data";
    /**
     * Stays null until a sort tab is tapped, then holds "new" or "hot".
     */
    public String sortField;

    /**
     * The name goes under the "name" key that initView reads back, so instances should come from
     * here.
     */
    public static MarketMultipleFragment2 newInstance(String name) {
        MarketMultipleFragment2 fr = new MarketMultipleFragment2();
        Bundle args = new Bundle();
        args.putString("name", name);
        fr.setArguments(args);
        return fr;
    }

    @Override
    public void initView() {
        super.initView();
        type = getArguments().getString("name");
        countText = getView().findViewById(com.peltebex.halozhuge.R.id.tv_count);
        // Pull-to-refresh is disabled; list reloads come from filter or tab changes instead.
        refreshLayout.setEnableRefresh(false);
        filterRecyclerView = rootView.findViewById(com.peltebex.halozhuge.R.id.recycler_filter);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        adapter11 = new MultiTypeAdapter();
        items = new Items();
        // On a selection the panel is redrawn and the first page is requested again with whatever
        // is_selected flags filterData holds at that point.
        adapter11.register(FilterTypeItem.class, new FirstFilterAdapter().setListener(new FirstFilterAdapter.FirstSelectListener() {
            @Override
            @SuppressLint("NotifyDataSetChanged")
            public void onSelected(FilterTypeItem item) {
                adapter11.notifyDataSetChanged();
                showTransparentDialog();
                requestVideos(true);
            }
        }));
        adapter11.setItems(items);
        filterRecyclerView.setAdapter(adapter11);
        newTab = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_new);
        // The new tab starts highlighted and the hot tab does not.
        newTab.setSelected(true);
        hotTab = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_forward);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(MulIMageVideoItem.class, new MulImageVideoAdapter(this));
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        // Both requests go out before any reply arrives, so on first load filterData is still null
        // and the first video request carries no filter parameters.
        requestFilterTypes();
        requestVideos(true);
    }

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onResponse(String requestTag, int requestCode, String errorMsg, BaseHaloBean t) {
        super.onResponse(requestTag, requestCode, errorMsg, t);
        switch (requestTag) {
            case REQUEST_FILTER_TYPE_DATA:
                // The panel is emptied before the success check, so a failed filter reply leaves
                // it blank.
                items.clear();
                adapter11.notifyDataSetChanged();
                if ("1".equals(t.iRet)) {
                    FilterTypeBeanV2 bean = (FilterTypeBeanV2) t;
                    // Starts from an empty FilterTypeData; if several categories share the name,
                    // the last one wins.
                    filterData = new FilterTypeData();
                    for (int i = 0; i < bean.data.size(); i++) {
                        if (TextUtils.equals(type, bean.data.get(i).name)) {
                            filterData = bean.data.get(i);
                        }
                    }
                    // Each group gets a new selected "all" entry at index 0, named after the
                    // group; groups without a list get an empty one first.
                    for (int i = 0; i < filterData.list.size(); i++) {
                        if (CollectionUtils.isEmpty(filterData.list.get(i).list)) {
                            filterData.list.get(i).list = new ArrayList<>();
                        }
                        FilterTypeItem all = new FilterTypeItem();
                        all.name = filterData.list.get(i).name;
                        all.is_selected = true;
                        filterData.list.get(i).list.add(0, all);
                    }
                    // The groups themselves are the panel rows, registered as FilterTypeItem.
                    items.addAll(filterData.list);
                    Logger.log(filterData.list.size() + "------");
                    adapter11.notifyDataSetChanged();
                }
                break;
            case REQUEST_VIDEO_DATA:
                showContent();
                hideTransparentLoading();
                if ("1".equals(t.iRet)) {
                    // page "0" is a refresh, any other page appends
                    if (t.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        clearData();
                    } else {
                        currentPage++;
                    }
                    MulImageVideoBean bean = (MulImageVideoBean) t;
                    bindVideoData(bean.data);
                } else {
                    // The server's info text is shown as a toast.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), t.info);
                }
                break;
        }
    }

    /**
     * Lets the map's forEach lambda add each merged filter to the request.
     */
    public static void addParam(HLRequestParamsEntity p, String key, String value) {
        p.add(key, value);
    }

    @Override
    public View getContentView() {
        // The result list itself is what the base class shows and hides as content.
        return recyclerView;
    }

    @Override
    public void onDataReady(Object data) {
    }

    @Override
    public void loadMoreData() {
        requestVideos(false);
    }

    @Override
    public void onRefresh() {
        requestVideos(true);
    }

    @Override
    public void initListener() {
        super.initListener();
        newTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each tab clears the other tab's highlight and bold style, sets the sort field,
                // and reloads from page 0.
                hotTab.setSelected(false);
                hotTab.setTypeface(Typeface.DEFAULT);
                newTab.setSelected(true);
                newTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sortField = "new";
                requestVideos(true);
            }
        });
        hotTab.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                newTab.setSelected(false);
                newTab.setTypeface(Typeface.DEFAULT);
                hotTab.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                hotTab.setSelected(true);
                sortField = "hot";
                requestVideos(true);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_market_multiple;
    }

    public void requestFilterTypes() {
        // The filter types are requested with no extra parameters.
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderSupplierWorkFileTagUrl)
                .setTag(REQUEST_FILTER_TYPE_DATA)
                .setBeanClass(FilterTypeBeanV2.class)
                .setParams(params);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @SuppressLint("NewApi")
    private void requestVideos(boolean isRefresh) {
        // A refresh always asks for page "0"; load-more asks for currentPage + 1.
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", pageSize + "")
                .build();
        if (filterData != null && !CollectionUtils.isEmpty(filterData.list)) {
            // selected values of the same field are joined with commas
            Map<String, String> map = new LinkedHashMap<>();
            for (FilterTypeItem item : filterData.list) {
                // A top-level group's own selection is only logged, not sent.
                if (item.is_selected) {
                    Logger.log("--filter1-" + item.name);
                    Logger.log("--filter1-" + item.field);
                }
                if (!CollectionUtils.isEmpty(item.list)) {
                    for (int j = 0; j < item.list.size(); j++) {
                        if (item.list.get(j).is_selected) {
                            Logger.log("--filter2-" + item.list.get(j).name);
                            Logger.log("--filter2-" + item.list.get(j).field);
                            // Entries with an empty field add nothing; the "all" entries inserted
                            // in onResponse set no field here.
                            if (!TextUtils.isEmpty(item.list.get(j).field)) {
                                if (map.get(item.list.get(j).field) != null) {
                                    String last = map.get(item.list.get(j).field);
                                    map.put(item.list.get(j).field, last + "," + item.list.get(j).value);
                                } else {
                                    map.put(item.list.get(j).field, item.list.get(j).value);
                                }
                            }
                        }
                        // Children are checked whether or not their parent entry is selected, and
                        // they feed the same merged map.
                        if (!CollectionUtils.isEmpty(item.list.get(j).children)) {
                            for (int k = 0; k < item.list.get(j).children.size(); k++) {
                                if (item.list.get(j).children.get(k).is_selected) {
                                    Logger.log("--filter3-" + item.list.get(j).children.get(k).name);
                                    Logger.log("--filter3-" + item.list.get(j).children.get(k).field);
                                    if (!TextUtils.isEmpty(item.list.get(j).children.get(k).field)) {
                                        if (map.get(item.list.get(j).children.get(k).field) != null) {
                                            String last = map.get(item.list.get(j).children.get(k).field);
                                            map.put(item.list.get(j).children.get(k).field, last + "," + item.list.get(j).children.get(k).value);
                                        } else {
                                            map.put(item.list.get(j).children.get(k).field, item.list.get(j).children.get(k).value);
                                        }
                                    }
                                }
                            }

                        }

                    }
                }
            }
            if (!map.isEmpty()) {
                // Map.forEach needs API level 24, which is why requestVideos carries
                // @SuppressLint("NewApi").
                map.forEach((key, value) -> addParam(p, key, value));
            }
        }
        p.add("sort_field", sortField);
        p.add("type", type);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2001)
                .setUrl("多图".equals(type) ? AppConfig.marketTravelOrderShareImagesUrl : AppConfig.marketTravelOrderSupplierWorkFileSearchUrl)
                .setTag(REQUEST_VIDEO_DATA)
                .setBeanClass(MulImageVideoBean.class)
                .setParams(p);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    public final void bindVideoData(MulImageVideoData data) {
        // The label always shows the server's total, not the number loaded so far.
        countText.setText("共" + data.total + "个内容");

        // A zero total shows the empty state, refreshes the list and returns before addData and
        // finishLoad.
        if (data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_nodata, com.peltebex.halozhuge.R.string.no_data);
            refreshList();
            return;
        }
        addData(data.list);
        refreshList();
        // Load-more stops once loaded items reach the total. For example, with a total of 25 and
        // pages of 10, the third page brings the count to 25.
        if (getDataCount() >= data.total) {
            refreshLayout.setNoMoreData(true);
        }
        finishLoad();
    }
}
