/*
 * Shows a list of videos under a horizontal row of video categories and two sort toggles. The
 * request flow matches the poster screen: the category request runs first, and only its successful
 * reply sends the first video request. Replies return through onRequestResult and are told apart
 * by tag. Category taps change cateId, sort taps change orderField, and both reload page 0, while
 * currentPage, pageSize and the item list come from the base fragment.
 */
package app.market.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.filter.FilterTypeAdapter;
import app.filter.HomeVideoAdapter;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeBean;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoBean;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoData;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import me.drakeet.multitype.Items;

public class VideoListFragment extends MarketBaseFragment {

    /**
     * Tags routed back to onRequestResult; the filter tag string is shared with the poster
     * fragment.
     */
    public static final String REQUEST_VIDEO = "request_video_data";
    public static final String REQUEST_FILTER_TYPE = "request_filter_type_data";

    /**
     * Selected category; it is sent as cate_id unless it is empty or "-1".
     */
    public String cateId;
    public MultiTypeAdapter filterAdapter;
    public Items items;
    public TextView countView;
    public RecyclerView filterRecycler;
    public TextView sortNewView;
    public TextView sortForwardView;
    /**
     * Sort key sent as order_field, "id" or "share_num", and set to "id" in initViews.
     */
    public String orderField;

    public VideoListFragment() {
    }

    public static VideoListFragment newInstance() {
        VideoListFragment fragment = new VideoListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onRequestResult(String taskName, int responseCode, String json, BaseHaloBean baseBean) {
        super.onRequestResult(taskName, responseCode, json, baseBean);
        switch (taskName) {
            // A page "0" request resets currentPage to 1 and clears the list, and other pages add
            // one. Example: a refresh then one load-more sends pages "0" and "2", ending with
            // currentPage 2.
            case REQUEST_VIDEO:
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    if (baseBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    HomeVideoBean bean = (HomeVideoBean) baseBean;
                    showVideos(bean.data);

                } else {
                    // On failure only a toast is shown; the state layout is left as it is.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REQUEST_FILTER_TYPE:
                // Clearing first keeps a repeated category reply from adding entries twice.
                items.clear();
                if ("1".equals(baseBean.iRet)) {

                    FilterTypeBean bean = (FilterTypeBean) baseBean;
                    // Only FilterTypeItem entries are inspected. With no cateId, or for an entry
                    // with no id, the first entry is selected; otherwise the entry whose id equals
                    // cateId is.
                    for (Object object : bean.data.list) {
                        if (object instanceof FilterTypeItem) {
                            if (TextUtils.isEmpty(cateId) || TextUtils.isEmpty(((FilterTypeItem) object).id)) {
                                // 设置第一个为默认选中状态
                                if (!CollectionUtils.isEmpty(bean.data.list)) bean.data.list.get(0).is_selected = true;
                            } else if (((FilterTypeItem) object).id.equals(cateId)) {
                                ((FilterTypeItem) object).is_selected = true;
                            }
                        }
                    }
                    items.addAll(bean.data.list);
                    filterAdapter.notifyDataSetChanged();

                    // Videos are requested only when the category reply succeeds; a failed reply
                    // sends nothing and shows no message.
                    requestVideos(true);
                }
                break;
        }
    }


    @Override
    public void onEmpty(Object v) {

    }

    @Override
    public void onRefresh() {
        requestVideos(true);
    }

    @Override
    public void loadMoreData() {
        requestVideos(false);
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Video rows are registered without a click listener.
        adapter.register(HomeVideoItem.class, new HomeVideoAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // Videos are not requested here; they follow from the category reply.
        loadFilterTypes();
    }

    /**
     * Requests categories of type "video" from shareCateUrl, tagged REQUEST_FILTER_TYPE.
     */
    public void loadFilterTypes() {
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity()
                .add("type", "video")
                .build();

        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.shareCateUrl).setTag(REQUEST_FILTER_TYPE).setBeanClass(FilterTypeBean.class).setParams(paramsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Page is "0" for a refresh, else currentPage + 1, and per_page comes from pageSize. cate_id
     * and order_field are added only when they are set, and the reply is tagged REQUEST_VIDEO for
     * videoListUrl.
     */
    public final void requestVideos(boolean isRefresh) {

        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", pageSize + "").build();
        if (!TextUtils.isEmpty(cateId) && !"-1".equals(cateId)) {
            entity.add("cate_id", cateId);
        }
        if (!TextUtils.isEmpty(orderField)) {
            entity.add("order_field", orderField);
        }
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().setCallback(this).setMethod(2001).setUrl(AppConfig.videoListUrl).setTag(REQUEST_VIDEO).setBeanClass(HomeVideoBean.class).setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * Shows "共N个内容" (N items in total). A total of 0 shows the empty state, and otherwise the page
     * is appended.
     */
    public final void showVideos(HomeVideoData data) {
        countView.setText("共" + data.total + "个内容");

        if (data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_nodata, com.peltebex.halozhuge.R.string.no_data);
            autoRefresh();
        } else {
            addItems(data.list);
            autoRefresh();

            // Example: a total of 12 with pages of 10 and 2 reaches 12 on the second page, which
            // also calls autoRefreshImmediately.
            if (getAllItemCount() >= data.total) {
                autoRefreshImmediately();
            }

            notifyDataChanged();
        }
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_market_multiple;
    }

    @Override
    public View getRefreshView() {
        // Returns null until refreshLayout exists.
        return refreshLayout != null ? refreshLayout.getLayout() : null;
    }

    @Override
    public void initViews() {
        super.initViews();

        // Runs after super.initViews(), which the later use of refreshLayout and rootView relies
        // on.
        countView = getView().findViewById(com.peltebex.halozhuge.R.id.tv_count);

        // Refresh is turned off on the layout; page 0 comes from the category reply and from taps.
        refreshLayout.setEnableRefresh(false);

        filterRecycler = rootView.findViewById(com.peltebex.halozhuge.R.id.recycler_filter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));

        filterAdapter = new MultiTypeAdapter();
        items = new Items();
        filterAdapter.register(FilterTypeItem.class, new FilterTypeAdapter()
                .setListener(new FilterTypeAdapter.FilterTypeListener() {
                    @Override
                    public void onFilterTypeClick(FilterTypeItem item) {
                        // The cast holds because only FilterTypeItem objects go into items;
                        // clearing every flag leaves the tapped item as the only one selected.
                        for (Object object : items) {
                            ((FilterTypeItem) object).is_selected = false;
                        }
                        item.is_selected = true;
                        filterAdapter.notifyDataSetChanged();
                        // cateId is updated before the request so the query uses the new category.
                        cateId = item.id;
                        requestVideos(true);
                    }
                }));
        filterAdapter.setItems(items);
        filterRecycler.setAdapter(filterAdapter);

        sortNewView = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_new);
        // Starts on the newest toggle with orderField "id"; the bold face appears only after a
        // toggle is tapped.
        sortNewView.setSelected(true);
        orderField = "id";
        sortForwardView = rootView.findViewById(com.peltebex.halozhuge.R.id.tv_forward);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // Each toggle clears the other toggle's state, marks itself selected and bold, sets
        // orderField and requests page 0.
        sortNewView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sortForwardView.setSelected(false);
                sortForwardView.setTypeface(Typeface.DEFAULT);
                sortNewView.setSelected(true);
                sortNewView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                orderField = "id";
                requestVideos(true);
            }
        });

        sortForwardView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                sortNewView.setSelected(false);
                sortNewView.setTypeface(Typeface.DEFAULT);
                sortForwardView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                sortForwardView.setSelected(true);
                // Forward sorting sends "share_num" as order_field.
                orderField = "share_num";
                requestVideos(true);
            }
        });
    }
}
