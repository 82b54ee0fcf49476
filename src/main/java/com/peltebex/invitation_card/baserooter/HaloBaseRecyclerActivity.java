/*
 * Supplies a paged list screen with pull-to-refresh. initViews finds the RecyclerView, the refresh
 * layout and the loading GIF, sets up a MultiTypeAdapter over items, and configures the refresh
 * header and footer. Pull-to-refresh and load-more each call an abstract hook after 100 ms;
 * subclasses add results through the item helpers and then call notifyAdapterChanged. items is the
 * list the adapter shows, and cachedItems is a parallel LinkedList that the helpers also fill
 * unless told not to. loadData resets pageIndex to 0 and empties both lists.
 */
package com.peltebex.invitation_card.baserooter;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import android.widget.ImageView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.invitation_card.R;
import library.base.DynamicTimeFormat;
import com.peltebex.invitation_card.baserooter.utils.ListUtils;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.Items;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import me.drakeet.multitype.MultiTypeAdapter;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.ui.tab.TabHeaderAdapter;
import exposure.ExposureHelper;

public abstract class HaloBaseRecyclerActivity extends HaloBaseShareActivity {
    public ClassicsHeader refreshHeader;
    public ClassicsFooter refreshFooter;
    public int pageIndex = 0;
    /**
     * Default page size, returned by getPageSize; pageIndex starts at 0 and loadData sets it back
     * to 0.
     */
    public int pageSize = 20;
    /**
     * 刷新的Recycler列表 布局
     */
    public RefreshLayout refreshLayout;
    public Items items = new Items();
    /**
     * 实际列表数据
     */
    public List<Object> cachedItems = new LinkedList<>();
    /**
     * 刷新的列表
     */
    public RecyclerView recyclerView;
    /**
     * 上拉下刷加载数据的gif 视
     */
    public ImageView loadingGifView;
    /*
     * 列表适配器
     */
    public MultiTypeAdapter adapter;

    /* 自定义LayoutManager
     */
    public HLLinearLayoutManager layoutManager;

    /**
     * 重置页码并清空列表
     */
    @Override
    public void loadData() {
        // This override does not call the inherited loadData; afterwards both lists are empty and
        // the adapter has been told to redraw.
        pageIndex = 0;
        clearAllItems();
        notifyAdapterChanged();
    }

    // 子类可覆写以添加 header/padding 等
    public void configureRecyclerView(RecyclerView rv) {
    }



    public void setPageIndex(int page) {
        this.pageIndex = page;
    }

    public boolean isExposureEnabled() {
        return false;
    }

    public int getPageSize() {
        return pageSize;
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        layoutManager = new HLLinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        return layoutManager;
    }

    public MultiTypeAdapter createAdapter() {
        return new MultiTypeAdapter();
    }

    public abstract void bindAdapter(MultiTypeAdapter adapter);



    @Override
    public void initViews() {
        // decorView is assigned in initCommonViews, which must have run before this method.
        recyclerView = (RecyclerView) decorView.findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) decorView.findViewById(R.id.refreshLayout);
        loadingGifView = (ImageView) decorView.findViewById(R.id.gif_view);

        RequestOptions headerMiniOptions = new RequestOptions().centerCrop().priority(Priority.HIGH).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(this).load(R.drawable.loading_gif_header).apply(headerMiniOptions).into(loadingGifView);

        setupRecyclerView(recyclerView);
        setupRefreshLayout(refreshLayout);
        // Runs last because it reads the adapter and recyclerView fields that setupRecyclerView
        // fills.
        setupExposureTracking();
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(createLayoutManager());
        configureRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // bindAdapter lets the subclass register its item types before items is attached and the
        // adapter is set on the view.
        adapter = createAdapter();
        bindAdapter(adapter);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    public void setupRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter) {
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(createLayoutManager());
        configureRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        // The supplied adapter is not stored in the adapter field, so notifyAdapterChanged and
        // exposure tracking work with the field, not with this adapter.
        bindAdapter(adapter);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    public void setupRecyclerView(RecyclerView recyclerView, MultiTypeAdapter adapter, RecyclerView.LayoutManager layoutManager, Items items) {
        if (recyclerView == null) return;
        // The caller's layout manager and items are used here; the layoutManager and items fields
        // are left unchanged.
        recyclerView.setLayoutManager(layoutManager);
        configureRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        bindAdapter(adapter);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    public void setupRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);
        refreshLayout.getLayout().setBackgroundResource(android.R.color.transparent);
        // Colors are ARGB: a fully transparent background and an opaque gray accent.
        refreshLayout.setPrimaryColors(0x00000000, 0xff666666);
        if (refreshLayout.getRefreshHeader() instanceof ClassicsHeader) {
            refreshHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        }
        // refreshHeader is kept only when the header is a ClassicsHeader, so the time format below
        // applies to that header type alone.
        refreshFooter = (ClassicsFooter) refreshLayout.getRefreshFooter();
        if (refreshHeader != null) {
            refreshHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            refreshHeader.setSpinnerStyle(SpinnerStyle.FixedFront);
        }
        if (refreshFooter != null) {
            refreshFooter.setSpinnerStyle(SpinnerStyle.MatchLayout);
        }
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                // After 100 ms, onPullRefresh runs and the header is closed at once with
                // finishRefresh(false), so the header does not wait for the subclass's request to
                // finish.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullRefresh();
                        layout.finishRefresh(false);
                    }
                }, 100);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                // Load-more is not closed here; the subclass has to call finishLoadMore or one of
                // the autoRefresh helpers when its page arrives.
                layout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        onPullLoadMore();
                    }
                }, 100);
            }
        });
    }


    public abstract void onPullLoadMore();

    public abstract void onPullRefresh();

    public final void setupExposureTracking() {
        if (isExposureEnabled()) {
            TabHeaderAdapter mAdapter = new TabHeaderAdapter(this, adapter);
            ExposureHelper.get().setAdapter(mAdapter).setRecyclerView(recyclerView).start();
        }
    }

    public boolean isZeroOrOne(String raw) {
        // Only the exact strings "0" and "1" match; null, " 1" and "01" all give false.
        return "0".equals(raw) || "1".equals(raw);
    }


    /**
     * 刷新数据完成 后调用此方法
     */
    public void finishRefresh() {
        // Requires refreshLayout to have been found in initViews.
        refreshLayout.finishRefresh();
    }

    /**
     * 完成加载更多
     */
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    public void autoRefresh() {
        // Each autoRefresh variant hides the loading view and closes any open header or footer;
        // this one ends the refresh after 1000 ms.
        hideLoadingView();
        this.refreshLayout.closeHeaderOrFooter();
        refreshLayout.finishRefresh(1000);
    }

    public void autoRefreshDelayed(int delayMillis) {
        hideLoadingView();
        this.refreshLayout.closeHeaderOrFooter();
        refreshLayout.finishRefresh(delayMillis);
    }

    public void autoRefreshAnimated(boolean animated) {
        hideLoadingView();
        this.refreshLayout.closeHeaderOrFooter();
        // The flag is passed as finishLoadMore's success argument, with noMoreData false, after an
        // 800 ms delay.
        this.refreshLayout.finishLoadMore(800, animated, false);
    }

    public void autoRefreshImmediately() {
        hideLoadingView();
        if (this.refreshLayout != null) {
            this.refreshLayout.closeHeaderOrFooter();
            // Finishes load-more at once as successful with noMoreData true, so the footer
            // switches to its no-more-data state.
            this.refreshLayout.finishLoadMore(0, true, true);
        }
    }

    /*
     * 更新adapter 记得在子类的items 更新后进行调用
     */
    public void notifyAdapterChanged() {
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void onDataChanged() {
    }


    /**
     * 往items 列表中添加数据
     *
     * @param list
     * @param needCached 是否需要存入cachedItems
     */
    public void addItems(List<?> list, boolean needCached) {
        // None of these helpers notify the adapter; notifyAdapterChanged must follow for the
        // change to show.
        items.addAll(list);
        if (needCached) {
            cachedItems.addAll(list);
        }
    }

    public void insertItem(int position, Object obj) {
        // The same position is used for both lists, so it must be in range for each;
        // LinkedList.add throws IndexOutOfBoundsException otherwise. Example: after addItem(a,
        // false), items holds 1 element and cachedItems 0, so insertItem(1, b) fails on
        // cachedItems.
        items.add(position,obj);
        cachedItems.add(position,obj);
    }

    public void insertItem(int position, Object obj, boolean needCached) {
        items.add(position,obj);
        if (needCached) {
            cachedItems.add(position,obj);
        }
    }

    public void addItem(Object obj) {
        items.add(obj);
        cachedItems.add(obj);
    }

    public void addItem(Object obj, boolean needCached) {
        items.add(obj);
        if (needCached) {
            cachedItems.add(obj);
        }
    }

    public void insertItems(int position, List<?> list) {
        items.addAll(position,list);
        cachedItems.addAll(position,list);
    }

    public void insertItems(int position, List<?> list, boolean needCached) {
        items.addAll(position,list);
        if (needCached) {
            cachedItems.addAll(position,list);
        }
    }

    public void addItems(List<?> list) {
        items.addAll(list);
        cachedItems.addAll(list);
    }

    /**
     * 清空items 以及cachedItems
     */
    public void clearAllItems() {
        items.clear();
        cachedItems.clear();
        if (refreshLayout != null) {
            // This also ends any refresh still in progress, marking it unsuccessful.
            refreshLayout.finishRefresh(false);
        }
    }

    public void removeItem(Object obj) {
        // Removes the first equal element from each list; removeItems instead removes every
        // element equal to any element of its argument.
        items.remove(obj);
        cachedItems.remove(obj);
    }

    public void removeItems(List<Object> list) {
        items.removeAll(list);
        cachedItems.removeAll(list);
    }

    public int getCachedItemCount() {
        return ListUtils.size(cachedItems);
    }


}
