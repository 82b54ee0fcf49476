/*
 * Shows a fixed list of video search results. newInstance stores the HomeVideoData under
 * VIDEO_DATA_KEY, loadData reads it back and adds its list, and HomeVideoAdapter renders each
 * HomeVideoItem. Refresh and load-more are disabled in initView, which matches the empty onRefresh
 * and loadMoreData.
 */
package search.fragment;

import android.os.Bundle;

import app.filter.HomeVideoAdapter;
import app.page.BaseListFragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoData;
import com.peltebex.halozhuge.marketing.market.bean.HomeVideoItem;

import me.drakeet.multitype.MultiTypeAdapter;

public class VideoSearchFragment extends BaseListFragment {

    public static final String VIDEO_DATA_KEY = "search_video_data";

    public static VideoSearchFragment newInstance(HomeVideoData homeVideoData) {
        VideoSearchFragment fragment = new VideoSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(VIDEO_DATA_KEY, homeVideoData);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_search_multiple;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        //首页视频
        adapter.register(HomeVideoItem.class, new HomeVideoAdapter());
    }

    @Override
    public void loadData() {
        super.loadData();
        // Requires creation through newInstance; a fragment built any other way has no
        // VIDEO_DATA_KEY argument to read.
        HomeVideoData videoData = (HomeVideoData) getArguments().getSerializable(
                VIDEO_DATA_KEY);
        addItems(videoData.list);
    }

    @Override
    public void initData() {
        super.initData();
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public void initView() {
        super.initView();
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

}
