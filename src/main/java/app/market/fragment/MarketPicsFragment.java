/*
 * Shows a paged list of shareable pictures with category filters and sorting, using the same
 * layout as the article list. loadData asks for the picture categories. Their response fills the
 * horizontal filter row and then starts the picture list from page 0. Category taps, the two sort
 * tabs and load-more all call loadPics, which reads the shared orderField and categoryId plus the
 * base class's currentPage and pageSize. onRequestResult tells the two responses apart by tag and
 * replaces or appends rows depending on the page the request carried.
 */
package app.market.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeBean;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsBean;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsData;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.MultiTypeAdapter;
import app.filter.FilterTypeAdapter;
import app.filter.HomePicsAdapter;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import ui.click.DebouncedClickListener;

import me.drakeet.multitype.Items;

public class MarketPicsFragment extends MarketBaseFragment {

    public RecyclerView filterRecycler;
    public TextView newText;
    public TextView forwardText;
    public TextView countText;
    /**
     * Adapter for the category row. It shows the items list, which only ever receives
     * FilterTypeItem entries; the tap handler relies on this when it casts each entry.
     */
    public MultiTypeAdapter adapter8;
    public Items items;
    /**
     * Tags that route each response to its branch in onRequestResult. The category tag has the
     * same value as in the article fragment.
     */
    public static final String FILTER_TYPE_REQUEST = "request_filter_type_data";
    public static final String PICS_REQUEST = "request_pics_data";

    /**
     * Sort key, set to "id" in initViews and switched between "id" and "share_num" by the tabs.
     * While it is empty, it is left out of the query.
     */
    public String orderField;
    /**
     * Category sent as cate_id. It stays null until a category is tapped.
     */
    public String categoryId;

    public static MarketPicsFragment newInstance() {
        MarketPicsFragment fragment = new MarketPicsFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void setupAdapter(final MultiTypeAdapter adapter) {
        // Picture rows are bound by HomePicsAdapter, which receives this fragment.
        adapter.register(HomePicsItem.class, new HomePicsAdapter(MarketPicsFragment.this));
    }

    @Override
    public void initViews() {
        super.initViews();
        // The count view is looked up through getView(), while the other views come from rootView.
        countText = getView().findViewById(com.peltebex.halozhuge.R.id.tv_count);
        // Pull-to-refresh is off; reloads come from the tabs and category taps.
        refreshLayout.setEnableRefresh(false);
        filterRecycler = (RecyclerView) rootView.findViewById(com.peltebex.halozhuge.R.id.recycler_filter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter8 = new MultiTypeAdapter();
        items = new Items();
        adapter8.register(FilterTypeItem.class, new FilterTypeAdapter().setListener(new FilterTypeAdapter.FilterTypeListener() {
            @Override
            public void onFilterTypeClick(FilterTypeItem item) {
                // Keeps a single selection: every category is cleared, the tapped one is marked
                // and the row is redrawn. Unlike the article fragment, tapping the already
                // selected category still reloads.
                for (Object entry : items) {
                    FilterTypeItem filterTypeItem = (FilterTypeItem) entry;
                    filterTypeItem.is_selected = false;
                }
                item.is_selected = true;
                adapter8.notifyDataSetChanged();
                categoryId = item.id;
                loadPics(true);

            }
        }));
        adapter8.setItems(items);

        filterRecycler.setAdapter(adapter8);

        // 默认设置为最新
        newText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_new);
        // Only the selected state is set here. The bold typeface is applied only when a tab is
        // tapped.
        newText.setSelected(true);
        orderField = "id";

        forwardText = (TextView) rootView.findViewById(com.peltebex.halozhuge.R.id.tv_forward);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Every tab tap, even on the tab already selected, makes that tab bold and selected,
        // resets the other tab, sets orderField and reloads from page 0.
        newText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                forwardText.setSelected(false);
                forwardText.setTypeface(Typeface.DEFAULT);
                newText.setSelected(true);
                newText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                orderField = "id";
                loadPics(true);
            }
        });
        forwardText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                newText.setSelected(false);
                newText.setTypeface(Typeface.DEFAULT);
                forwardText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                forwardText.setSelected(true);
                orderField = "share_num";
                loadPics(true);
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // Pictures are requested only after the category response arrives.
        loadFilterTypes();
    }

    public void loadFilterTypes() {
        // Asks for the categories of type "images".
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type", "images").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.bearPlatformShareCateUrl).setTag(FILTER_TYPE_REQUEST).setBeanClass(FilterTypeBean.class).setParams(entity);
        ApiRequestHelper.sendBearPlatformRequest(getContext(), request);
    }

    public final void loadPics(boolean onRefresh) {
        // Page is "0" on refresh and currentPage + 1 otherwise. cate_id is added only for a
        // non-empty categoryId other than "-1", and order_field only when orderField is non-empty,
        // so either filter can drop out of the query.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("page", onRefresh ? "0" : String.valueOf(currentPage + 1)).add("per_page", pageSize + "").build();
        if (!TextUtils.isEmpty(categoryId) && !"-1".equals(categoryId)) {
            entity.add("cate_id", categoryId);
        }
        if (!TextUtils.isEmpty(orderField)) {
            entity.add("order_field", orderField);
        }
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.bearPlatformImagesUrl).setTag(PICS_REQUEST).setBeanClass(HomePicsBean.class).setParams(entity);
        ApiRequestHelper.sendBearPlatformRequest(getContext(), request);
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    @Override
    public void loadMoreData() {
        loadPics(false);
    }

    @Override
    public void onRefresh() {
        loadPics(true);
    }

    @Override
    public void onDataChanged(Object data) {

    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_market_multiple;
    }

    @Override
    public void onRequestResult(String tag, int resultCode, String responseString, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, resultCode, responseString, baseHaloBean);
        switch (tag) {
            case FILTER_TYPE_REQUEST:
                // The list is cleared before the result code is checked, but the row is redrawn
                // only on success.
                items.clear();
                if ("1".equals(baseHaloBean.iRet)) {
                    FilterTypeBean bean = (FilterTypeBean) baseHaloBean;
                    for (FilterTypeItem item : bean.data.list) {
                        if (item instanceof FilterTypeItem) {
                            // If no category has been chosen, or an entry has no id, the first
                            // entry is marked. Otherwise the entry matching categoryId is marked,
                            // which keeps the earlier choice.
                            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(item.id)) {
                                if (!CollectionUtils.isEmpty(bean.data.list)) {
                                    bean.data.list.get(0).is_selected = true;
                                }
                            } else {
                                if (item.id.equals(categoryId)) {
                                    item.is_selected = true;
                                }
                            }
                        }
                    }
                    items.addAll(bean.data.list);
                    adapter8.notifyDataSetChanged();
                    // After categories load, the picture list starts from page 0 and replaces any
                    // rows.
                    loadPics(true);
                }

                break;
            case PICS_REQUEST:
                showLoadingState();
                if ("1".equals(baseHaloBean.iRet)) {
                    HomePicsBean bean = (HomePicsBean) baseHaloBean;
                    // Page "0" in the sent parameters resets currentPage to 1 and clears rows; any
                    // other page increments currentPage and appends.
                    if ((bean.requestParamsEntity.paramsMap.get("page")).equals("0")) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    showPics(bean.data);
                } else {
                    // Failures show the server's info text as a toast through the application
                    // context rather than the activity.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);

                }

                break;
        }
    }

    public final void showPics(HomePicsData data) {
        // The header shows the server's total, not the number of rows loaded.
        countText.setText("共" + data.total + "个内容");
        if (data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_nodata, com.peltebex.halozhuge.R.string.no_data);
            autoRefresh();
        } else {
            addItems(data.list);
            autoRefresh();
            // Once the loaded rows reach the total, autoRefreshImmediately is also called. For
            // example, this happens with a total of 12 and 12 rows after a page is added.
            if (getAllItemCount() >= data.total) {
                autoRefreshImmediately();
            }
            notifyDataChanged();
        }
    }

}
