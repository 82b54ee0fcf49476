/*
 * Shows a paged two-column staggered grid of video display entries, optionally filtered by a
 * category id, and opens VideoDisplayDetailActivity for a tapped entry. loadData starts with a
 * page "0" request. requestList builds each request, and onNetworkError handles the reply,
 * resetting or advancing currentPage before bindList adds the rows or shows the empty state.
 * Pull-to-refresh is turned off, so further pages come from loadMoreData and full reloads from
 * SpareBeanR3 events.
 */
package app.checkdelivery;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.peltebex.app.R;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.execute.check.VideoDisplayDetailActivity;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayBean;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayData;
import com.peltebex.halozhuge.execute.check.bean.VideoDisplayItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.SpareBeanR3;

import me.drakeet.multitype.MultiTypeAdapter;

import app.check.item.VideoDisplayAdapter;

import http.HttpRequest;

import app.market.fragment.MarketBaseFragment;

import app.toast.ToastUtil;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoDisplayListFragment extends MarketBaseFragment {

    public static final String REQUEST_POSTER_DATA = "request_poster_data";

    /**
     * From the "cate_id" argument; sent only when non-empty.
     */
    public String cateId;

    /**
     * Stores cate_id under the "cate_id" key that initView reads.
     */
    public static VideoDisplayListFragment newInstance(String cate_id) {
        VideoDisplayListFragment fragment = new VideoDisplayListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cate_id", cate_id);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // The first load is a refresh, so it asks for page "0", and the reply clears any existing
        // rows.
        requestList(true);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        refreshLayout.setEnableRefresh(false);
        // Read without a null check on the arguments, so the fragment must be built through
        // newInstance.
        cateId = getArguments().getString("cate_id");
        rootView.findViewById(com.peltebex.halozhuge.R.id.ll_root)
                .setBackgroundColor(Color.parseColor("#F4F5F7"));
    }

    @Override
    public void loadMoreData() {
        requestList(false);
    }

    private void requestList(boolean isRefresh) {

        HLRequestParamsEntity requestMap = new HLRequestParamsEntity().add("page",
                        isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        // A null or empty cateId leaves cate_id out of the request entirely.
        if (!TextUtils.isEmpty(cateId)) {
            requestMap.add("cate_id", cateId);
        }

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
                // iRet "1" is success; anything else hides the state layout and toasts the
                // server's info text without changing currentPage.
                if ("1".equals(baseBean.iRet)) {
                    // Page "0", as sent, resets currentPage to 1 and clears the rows before
                    // binding; other pages add one, e.g. 1 to 2 after page "2".
                    if (baseBean.requestParamsEntity.paramsMap.get("page")
                            .equals("0")) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    // The cast relies on VideoDisplayBean being the response class set in
                    // requestList.
                    VideoDisplayBean bean = (VideoDisplayBean) baseBean;
                    bindList(bean.data);
                } else {
                    hideStateLayout();
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            default:
                break;
        }
    }

    public final void bindList(VideoDisplayData data) {
        // A total of 0 shows the empty state whatever the page; otherwise the page's rows are
        // appended, and when the held count reaches total, e.g. 25 of 25, autoRefreshImmediately
        // is also called.
        if (data.total == 0) {
            stateLayout.showEmpty(R.string.no_null, com.peltebex.halozhuge.R.drawable.ico_nodata,
                    com.peltebex.halozhuge.R.string.no_data);
            autoRefresh();
        } else {
            addItems(data.list);
            autoRefresh();
            if (getAllItemCount() >= data.total) {
                autoRefreshImmediately();
            }
            notifyDataChanged();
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
                VideoDisplayDetailActivity.open(getActivity(), item.id);
            }
        }));
    }

    @Override
    public void onDataReceived(Object o) {
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        // Two columns laid out vertically.
        return new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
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
        // Reloads from page "0" on the main thread.
        requestList(true);
    }

}
