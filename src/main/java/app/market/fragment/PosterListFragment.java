/*
 * Shows a two-column grid of posters under a horizontal row of poster categories and two sort
 * toggles, and loads both through the shared request callback. Loading starts with the category
 * request. Its successful reply marks one category selected and sends the first poster request, so
 * loadData never asks for posters directly. Later taps on a category or a sort toggle change
 * cateId or orderField and request page 0 again. onRequestResult tells the two replies apart by
 * the tag given to each request, while currentPage, pageSize and the item list live in the base
 * fragment.
 */
package app.market.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.filter.FilterTypeAdapter;
import app.filter.HomePosterAdapter;
import app.grid3.GridSpacingItemDecoration;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeBean;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterBean;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterData;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterItem;
import com.peltebex.halozhuge.marketing.originalityposter.PosterPreviewActivityV2;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import me.drakeet.multitype.Items;

public class PosterListFragment extends MarketBaseFragment {

    /**
     * Tags passed to setTag so that onRequestResult can pick a branch; the filter tag holds the
     * same string as in the video fragment.
     */
    public static final String REQUEST_POSTER = "request_poster_data";
    public static final String REQUEST_FILTER_TYPE = "request_filter_type_data";


    public RecyclerView filterRecycler;
    public MultiTypeAdapter filterAdapter;
    /**
     * Backing list of the filter row; only FilterTypeItem objects are added to it, which the click
     * handler relies on when it casts.
     */
    public Items items;
    public TextView countView;
    /**
     * Selected category id; when it is empty or "-1", no cate_id is sent.
     */
    public String cateId;
    public TextView sortNewView;
    public TextView sortForwardView;
    /**
     * Sort key sent as order_field: "id" for the newest toggle and "share_num" for the forward
     * toggle, starting as "id" from initViews.
     */
    public String orderField;

    public PosterListFragment() {
    }

    public static PosterListFragment newInstance() {
        PosterListFragment fragment = new PosterListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs for every reply after the base class has seen it; a tag other than the two constants
     * falls through unchanged.
     */
    @Override
    public void onRequestResult(String taskName, int responseCode, String json, BaseHaloBean baseBean) {
        super.onRequestResult(taskName, responseCode, json, baseBean);

        switch (taskName) {
            case REQUEST_FILTER_TYPE:

                // Clearing before the result check keeps a repeated category reply from adding the
                // categories twice.
                items.clear();
                if ("1".equals(baseBean.iRet)) {

                    FilterTypeBean bean = (FilterTypeBean) baseBean;
                    if (bean.data != null) {
                        for (FilterTypeItem item : bean.data.list) {
                            // With no cateId, or for an item with no id, the first item is
                            // selected; otherwise only the item whose id equals cateId is.
                            // Example: cateId empty gives every pass the first branch, so only
                            // item 0 ends up selected.
                            if (TextUtils.isEmpty(cateId) || TextUtils.isEmpty(item.id)) {
                                // 设置第一个为默认选中状态
                                if (!CollectionUtils.isEmpty(bean.data.list))
                                    bean.data.list.get(0).is_selected = true;
                            } else if (item.id.equals(cateId)) {
                                item.is_selected = true;
                            }
                        }
                        // Flags are set before the items are added, so the single
                        // notifyDataSetChanged draws the final selection.
                        items.addAll(bean.data.list);
                        filterAdapter.notifyDataSetChanged();
                    }
                    // Posters are requested once the reply succeeds, even if it carried no data.
                    requestPosters(true);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }

                break;
            case REQUEST_POSTER:
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    // The page sent with the request tells a refresh from a load-more: page "0"
                    // resets currentPage to 1 and empties the list, and any other page adds one.
                    // Example: after a refresh currentPage is 1, the next load-more sends page
                    // "2", and its success sets currentPage to 2.
                    if (baseBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    HomePosterBean bean = (HomePosterBean) baseBean;
                    showPosters(bean.data);
                } else {
                    // On failure the state layout is hidden and the server's info text is shown as
                    // a toast.
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    /**
     * Builds the query from current state: page "0" for a refresh, else currentPage + 1, plus
     * per_page from pageSize. cate_id is left out for an empty or "-1" cateId, order_field for an
     * empty orderField, and the reply comes back tagged REQUEST_POSTER.
     */
    private void requestPosters(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", pageSize + "").build();
        if (!TextUtils.isEmpty(cateId) && !"-1".equals(cateId)) {
            entity.add("cate_id", cateId);
        }
        if (!TextUtils.isEmpty(orderField)) {
            entity.add("order_field", orderField);
        }
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.posterListUrl).setTag(REQUEST_POSTER).setBeanClass(HomePosterBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns, matching the span count given to the spacing decoration in
        // configureRecyclerView.
        return new GridLayoutManager(getActivity(), 2);
    }

    @Override
    public void onEmpty(Object v) {

    }

    @Override
    public void onRefresh() {
        requestPosters(true);
    }

    /**
     * Refresh and load-more both go through requestPosters and differ only in the page sent.
     */
    @Override
    public void loadMoreData() {
        requestPosters(false);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // A poster tap passes the current cateId and orderField with the poster's id, and two
        // empty strings as the last arguments.
        HomePosterAdapter posterAdapter = new HomePosterAdapter().setListener(new HomePosterAdapter.PosterClickListener() {
            @Override
            public void onPosterClick(HomePosterItem item) {
                PosterPreviewActivityV2.startWithFilters(getActivity(), cateId, item.id, orderField, "", "");
            }
        });
        adapter.register(HomePosterItem.class, posterAdapter);
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        // The dp_10 dimension is cast to a whole pixel count for the two-column spacing.
        int space = (int) getResources().getDimension(R.dimen.dp_10);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, space, false));
    }

    @Override
    public void initViews() {
        super.initViews();
        // refreshLayout and rootView are used only after super.initViews() has run.
        countView = getView().findViewById(com.peltebex.halozhuge.R.id.tv_count);

        // Refresh is turned off on the layout; page 0 is requested by the category reply and by
        // filter and sort taps.
        refreshLayout.setEnableRefresh(false);

        filterRecycler = rootView.findViewById(com.peltebex.halozhuge.R.id.recycler_filter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        filterAdapter = new MultiTypeAdapter();
        items = new Items();
        filterAdapter.register(FilterTypeItem.class, new FilterTypeAdapter()
                .setListener(new FilterTypeAdapter.FilterTypeListener() {
                    @Override
                    public void onFilterTypeClick(FilterTypeItem item) {
                        // Every flag is cleared before the tapped item is marked, so only one
                        // category shows selected.
                        for (Object object : items) {
                            ((FilterTypeItem) object).is_selected = false;
                        }
                        item.is_selected = true;
                        filterAdapter.notifyDataSetChanged();
                        // cateId is set before the request so the new query carries it.
                        cateId = item.id;
                        requestPosters(true);
                    }
                }));
        filterAdapter.setItems(items);
        filterRecycler.setAdapter(filterAdapter);

        sortNewView = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_new);
        // The starting state matches the newest toggle, selected with orderField "id"; the bold
        // typeface is applied only after a toggle is tapped.
        sortNewView.setSelected(true);
        orderField = "id";
        sortForwardView = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_forward);
    }

    @Override
    public void loadData() {
        super.loadData();
        // Posters are not requested here; they follow from the category reply.
        showContentState();
        loadFilterTypes();
    }

    /**
     * Asks shareCateUrl for categories of type "poster"; the reply arrives tagged
     * REQUEST_FILTER_TYPE.
     */
    public void loadFilterTypes() {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .add("type", "poster")
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.shareCateUrl).setTag(REQUEST_FILTER_TYPE).setBeanClass(FilterTypeBean.class).setParams(paramsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * The count line reads "共N个内容" (N items in total) with the server's total. A total of 0 shows
     * the empty state; otherwise the page is appended and the grid redrawn.
     */
    public final void showPosters(HomePosterData data) {
        countView.setText("共" + data.total + "个内容");

        if (data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_nodata, com.peltebex.halozhuge.R.string.no_data);
            autoRefresh();
        } else {
            addItems(data.list);
            autoRefresh();

            // Example: with a total of 25 and pages of 10, 10 and 5, the third page brings the
            // count to 25 and autoRefreshImmediately is also called.
            if (getAllItemCount() >= data.total) {
                autoRefreshImmediately();
            }

            notifyDataChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_market_margin;
    }

    @Override
    public View getRefreshView() {
        // Returns null while refreshLayout has not been created.
        return refreshLayout != null ? refreshLayout.getLayout() : null;
    }


    @Override
    public void bindListeners() {
        super.bindListeners();

        // Each toggle clears the other toggle's selection and bold face, marks itself, sets
        // orderField and requests page 0.
        sortNewView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sortForwardView.setSelected(false);
                sortForwardView.setTypeface(Typeface.DEFAULT);
                sortNewView.setSelected(true);
                sortNewView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                orderField = "id";
                requestPosters(true);
            }
        });

        sortForwardView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sortNewView.setSelected(false);
                sortNewView.setTypeface(Typeface.DEFAULT);
                sortForwardView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sortForwardView.setSelected(true);
                orderField = "share_num";
                requestPosters(true);
            }
        });
    }
}
