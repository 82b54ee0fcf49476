/*
 * Shows the same_list entries of one VideoDisplayDetailData in a staggered grid, and tapping an
 * entry opens VideoDisplayDetailActivity for its id. The data travels as JSON in the arguments:
 * newInstance serializes it, initView parses it into detailData, and loadData binds it through
 * bindSameList, so initView must run first. Pull-to-refresh and load-more are switched off on
 * refreshLayout. A paged request to the video list endpoint still runs on onRefresh, loadMoreData
 * or a SpareBeanR3 event, and its reply adjusts currentPage and, for page "0", clears the rows.
 */
package app.checkdelivery;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.check.VideoDisplayDetailActivity;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayBean;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayDetailData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayItem;
import com.peltebex.halozhuge.execute.view.MyStaggeredGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.bean.SpareBeanR3;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.JsonUtils;

import http.HttpRequest;

import app.check.item.VideoDisplayAdapter;

import app.market.fragment.MarketBaseFragment;

import app.toast.ToastUtil;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDisplayDetailFragment extends MarketBaseFragment {

    /**
     * Tag matched in onNetworkError.
     */
    public static final String REQUEST_POSTER_DATA = "request_poster_data";

    /**
     * Parsed from the "data" argument in initView and read by loadData.
     */
    public VideoDisplayDetailData detailData;


    public static VideoDisplayDetailFragment newInstance(VideoDisplayDetailData data) {
        VideoDisplayDetailFragment fragment = new VideoDisplayDetailFragment();
        Bundle bundle = new Bundle();
        // The data is stored as a JSON string rather than as the object itself.
        bundle.putString("data", JsonUtils.toJson(data));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        // Relies on detailData having been set in initView.
        bindSameList(detailData);
    }

    public final void bindSameList(VideoDisplayDetailData data) {
        // Null data or an empty same_list shows the empty state instead of rows.
        if (data != null && !CollectionUtils.isEmpty(data.same_list)) {
            recyclerView.setNestedScrollingEnabled(false);
            addItems(data.same_list);
            autoRefresh();
            notifyDataChanged();
        } else {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_nodata,
                    com.peltebex.halozhuge.R.string.no_data);
            autoRefresh();
        }
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        // getArguments() is used without a null check, so the fragment must be made through
        // newInstance.
        detailData = JsonUtils.fromJson(getArguments().getString("data"), VideoDisplayDetailData.class);
        rootView.findViewById(com.peltebex.halozhuge.R.id.ll_root)
                .setBackgroundColor(Color.parseColor("#F4F5F7"));
    }

    @Override
    public void loadMoreData() {
        requestList(false);
    }

    private void requestList(boolean isRefresh) {

        // Page "0" on refresh, else currentPage + 1; no other filter is sent.
        HLRequestParamsEntity requestMap = new HLRequestParamsEntity().add("page",
                        isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();

        HttpRequest.RequestBuilder2 requestBuilder2 = new HttpRequest.RequestBuilder2().setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.URL_VIDEO_DISPLAY_LIST)
                .setTag(REQUEST_POSTER_DATA)
                .setResponseClass(VideoDisplayBean.class)
                .setParams(requestMap);
        ApiRequestHelper.startRequest(getContext(), requestBuilder2);
    }

    @Override
    public void onNetworkError(String action, int statusCode, String error, BaseHaloBean baseBean) {
        super.onNetworkError(action, statusCode, error, baseBean);
        switch (action) {
            case REQUEST_POSTER_DATA:
                showLoadingState();
                if ("1".equals(baseBean.iRet)) {
                    // The page value comes from the params sent with this request; "0" resets
                    // currentPage to 1 and clears the rows, and any other page adds one to it.
                    if (baseBean.requestParamsEntity.paramsMap.get("page")
                            .equals("0")) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                } else {
                    // On failure the state layout is hidden and the server's info text is shown as
                    // a toast.
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View getListView() {
        return recyclerView;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(VideoDisplayItem.class, new VideoDisplayAdapter().setListener(new VideoDisplayAdapter.VideoClickListener() {
            @Override
            public void onVideoClick(VideoDisplayItem item) {
                // Opens the detail screen for the tapped entry's id.
                VideoDisplayDetailActivity.open(getActivity(), item.id);
            }
        }));
    }

    @Override
    public void onDataReceived(Object o) {
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new MyStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
    }

    @Override
    public void onRefresh() {
        requestList(true);
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_video_display;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SpareBeanR3 event) {
        // A SpareBeanR3 event, delivered on the main thread, re-requests page "0".
        requestList(true);
    }

}
