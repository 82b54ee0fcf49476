/*
 * Shows a fixed list of image-gallery search results from the fragment arguments. newInstance puts
 * the HomePicsData under PIC_DATA_KEY, and loadData reads it back and adds its list. initView
 * turns off pull-to-refresh and load-more, which matches the empty onRefresh and loadMoreData.
 */
package search.fragment;

import android.os.Bundle;

import app.filter.HomePicsAdapter;
import app.page.BaseListFragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsData;
import com.peltebex.halozhuge.marketing.market.bean.HomePicsItem;

import me.drakeet.multitype.MultiTypeAdapter;

public class PicSearchFragment extends BaseListFragment {

    public static final String PIC_DATA_KEY = "search_pic_data";

    public static PicSearchFragment newInstance(HomePicsData homePicsData) {
        PicSearchFragment fragment = new PicSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(PIC_DATA_KEY, homePicsData);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_search_multiple;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        //首页图库
        adapter.register(HomePicsItem.class, new HomePicsAdapter(this));
    }

    @Override
    public void loadData() {
        super.loadData();
        // This assumes the fragment came from newInstance. Without the PIC_DATA_KEY argument,
        // either the arguments bundle or the value read from it is null, and the next line throws.
        HomePicsData picsData = (HomePicsData) getArguments().getSerializable(
                PIC_DATA_KEY);
        addItems(picsData.list);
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
