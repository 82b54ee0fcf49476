/*
 * Shows poster search results in a two-column grid and opens the poster preview when a poster is
 * tapped. The HomePosterData arrives in the arguments under POSTER_DATA_KEY, and loadData adds its
 * list once, with refresh and load-more disabled. The fragment also listens for TextHolderS events
 * and keeps the latest text in mainTabPage. Each poster click passes that value to
 * PosterPreviewActivityV2 together with the poster id.
 */
package search.fragment;

import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.filter.HomePosterAdapter;
import app.bean.TextHolderS;
import app.grid3.GridSpacingItemDecoration;
import app.page.BaseListFragment;

import com.peltebex.app.R;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterData;
import com.peltebex.halozhuge.marketing.market.bean.HomePosterItem;
import com.peltebex.halozhuge.marketing.originalityposter.PosterPreviewActivityV2;

import me.drakeet.multitype.MultiTypeAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PosterSearchFragment extends BaseListFragment {

    public static final String POSTER_DATA_KEY = "search_poster_data";

    public static PosterSearchFragment newInstance(HomePosterData homePosterData) {
        PosterSearchFragment fragment = new PosterSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(POSTER_DATA_KEY, homePosterData);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public int getLayoutId() {
        // The layout comes from the halozhuge resources, while the spacing dimension below uses
        // the imported com.peltebex.app R.
        return com.peltebex.halozhuge.R.layout.fragment_market_search_margin;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        //首页海报馆
        adapter.register(HomePosterItem.class, new HomePosterAdapter().setListener(new HomePosterAdapter.PosterClickListener() {
            @Override
            public void onPosterClick(HomePosterItem item) {
                // mainTabPage holds whatever the last TextHolderS event carried, and stays null
                // until one arrives.
                PosterPreviewActivityV2.startWithFilters(getActivity(), "", item.id, "", "",
                        mainTabPage);
            }
        }));
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        // getDimension returns pixels as a float, and the int cast truncates it; for example, 27.5
        // px becomes 27.
        int spacing = (int) getResources().getDimension(R.dimen.dp_10);
        // The 2 here mirrors the two spans of the GridLayoutManager returned by
        // createLayoutManager.
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, spacing, false));
    }

    @Override
    public void loadData() {
        super.loadData();
        // As with the other search fragments, the fragment must be built by newInstance so that
        // POSTER_DATA_KEY is present.
        HomePosterData homePosterData = (HomePosterData) getArguments().getSerializable(
                POSTER_DATA_KEY);
        addItems(homePosterData.list);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new GridLayoutManager(getActivity(), 2);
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
        // This is turned on before the list is used so that onChangePageEvent can be delivered
        // TextHolderS events.
        setEventBusEnabled(true);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * With MAIN thread delivery, mainTabPage is written on the UI thread, which is the same thread
     * that reads it in the poster click callback.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePageEvent(TextHolderS data) {
        mainTabPage  = data.text;
    }

    public String mainTabPage;// 主tab 当前页面
}
