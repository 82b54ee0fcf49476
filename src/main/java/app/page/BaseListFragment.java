/*
 * Adds a paged pull-to-refresh list on top of BaseStateFragment. initViews finds the RecyclerView,
 * refresh layout and end layout. It then sets a MultiTypeAdapter over displayItems and starts the
 * optional item loader. A pull-down runs onRefresh 100 ms later, and a pull-up runs loadMoreData
 * 800 ms later. The subclass then changes the lists through the item helpers, calls
 * notifyDataChanged, and closes the gesture with a finish method. Two lists are kept: displayItems
 * is what the adapter shows, and allItems is what the item counts read. The Cached helpers touch
 * allItems only when allowCached is true.
 */
package app.page;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;

import app.util2.CollectionUtils;
import app.view.ViewFinder;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import exposure.ExposureHelper;
import exposure.ItemLoader;

import loading.ItemLoadRequest;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

import library.base.DynamicTimeFormat;

import me.drakeet.multitype.Items;


import scroll.ScrollUtil;

/**
 * 支持下拉刷新的列表fragment
 * 提供
 * refreshLayout 刷新控件
 * recyclerView RecyclerView
 * adapter MultiTypeAdapter
 * displayItems Items
 * <p>
 * 子类需要实现 onRefresh loadMoreData setupAdapter 方法
 */
public abstract class BaseListFragment extends BaseStateFragment {
    /**
     * Kept for subclasses; loadData puts it back to 0, and the end-item methods treat 0 and 1 as
     * the first page.
     */
    public int currentPage = 0; //当前页码
    /**
     * Only stored here and returned by getPageSize.
     */
    public int pageSize = 20;//每页数量 默认是20
    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    /**
     * setupRecyclerView hands this very list to the adapter, so editing it changes what is shown,
     * though only after notifyDataChanged.
     */
    public Items displayItems = new Items();
    /**
     * Read by getAllItemCount, getDataSize and getDataCount. The plain helpers change it in step
     * with displayItems; the Cached ones change it only when allowCached is true.
     */
    public List<Object> allItems = new LinkedList<>();
    public RefreshLayout refreshLayout;
    public HLLinearLayoutManager layoutManager;
    /**
     * These two are set only when the layout's header or footer is of the Classics type; otherwise
     * they stay null and their styling is skipped.
     */
    public ClassicsHeader classicsHeader;
    public ClassicsFooter classicsFooter;
    public HLEndLayout endLayout;
    /**
     * Created only when isItemLoaderEnabled returns true, else null.
     */
    public ItemLoader itemLoader;


    @Override
    public void initViews() {
        recyclerView = ViewFinder.findView(getView(), R.id.recyclerView);
        // RefreshLayout is an interface rather than a View type, so it needs this explicit cast.
        // Any of these lookups can be null when the layout lacks the id; the setup methods then
        // skip their work.
        refreshLayout = (RefreshLayout) ViewFinder.findView(getView(), R.id.refreshLayout);
        endLayout = ViewFinder.findView(getView(), R.id.endLayout);
        // setupRecyclerView must come before initItemLoader, because the loader request takes the
        // adapter made there and binds to recyclerView.
        setupRecyclerView(recyclerView);
        setupRefreshLayout(refreshLayout);
        initItemLoader();
    }

    private void initItemLoader() {
        if (isItemLoaderEnabled()) {
            // If recyclerView was missing, adapter is still null when it is passed here.
            ItemLoadRequest br = new ItemLoadRequest(getActivity(), adapter);
            itemLoader = ExposureHelper.create().setRequest(br).bind(recyclerView);
            itemLoader.start();
        }
    }

    /**
     * 是否启用 itemLoader
     */
    public boolean isItemLoaderEnabled() {
        // A subclass overrides this to return true to have initItemLoader create and start the
        // loader.
        return false;
    }

    /**
     * Hook run after the layout manager is set but before the animator, fixed size and adapter are
     * applied. An item animator set here is therefore replaced by DefaultItemAnimator.
     */
    public void configureRecyclerView(RecyclerView r) {

    }


    /**
     * 重置页码并清空数据
     */
    @Override
    public void loadData() {
        // Fetches nothing itself. It restarts at page 0, empties both lists (which also ends a
        // running refresh as unsuccessful) and redraws the empty list.
        this.currentPage = 0;
        clearItems();
        notifyDataChanged();
    }

    /**
     * 加载更多时，会回调该方法
     */
    public abstract void loadMoreData();


    /**
     * 当refreshView刷新数据的时候，会回调该方法（默认交给 onRefreshData）
     */
    public void onRefresh() {
        // Reached 100 ms after the pull-down, on the UI thread, through the listener set in
        // setupRefreshLayout.
        onRefreshData();
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        // Also stored in layoutManager; an override that builds another manager leaves that field
        // null.
        layoutManager = new HLLinearLayoutManager(getActivity());
        return layoutManager;
    }

    public void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView != null) {
            recyclerView.setLayoutManager(createLayoutManager());
            configureRecyclerView(recyclerView);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // Tells RecyclerView that changes to its content do not change its own size.
            recyclerView.setHasFixedSize(true);
            adapter = new MultiTypeAdapter();
            // Binders are registered before setItems and setAdapter, so every type is known before
            // the first bind.
            this.setupAdapter(adapter);
            // The adapter holds displayItems itself, so later edits to that list need no new
            // setItems call.
            adapter.setItems(displayItems);
            recyclerView.setAdapter(adapter);
        }
    }

    public abstract void setupAdapter(MultiTypeAdapter adapter);

    /**
     * 设置刷新控件及 ClassicsHeader & ClassicsFooter
     */
    public void setupRefreshLayout(RefreshLayout refreshLayout) {
        if (refreshLayout != null) {
            // Load-more runs only on a pull-up, not on reaching the end, and it is allowed even
            // when the list is shorter than the screen; bounce and drag over-scroll are off.
            refreshLayout.setEnableAutoLoadMore(false);
            refreshLayout.setEnableOverScrollBounce(false);
            refreshLayout.setEnableOverScrollDrag(false);
            refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

            refreshLayout.getLayout().setBackgroundResource(android.R.color.transparent);

            refreshLayout.setPrimaryColors(Color.TRANSPARENT, 0xFF666666);

            // Header and footer are taken from whatever the layout already holds.
            if (refreshLayout.getRefreshHeader() instanceof ClassicsHeader) {
                classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
            }
            if (refreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
                classicsFooter = (ClassicsFooter) refreshLayout.getRefreshFooter();
            }
            if (classicsHeader != null) {
                classicsHeader.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
                classicsHeader.setSpinnerStyle(SpinnerStyle.FixedFront);
            }
            if (classicsFooter != null) {
                classicsFooter.setSpinnerStyle(SpinnerStyle.MatchLayout);
            }
            refreshLayout.setEnableLoadMore(true);
            refreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(final RefreshLayout layout) {
                    layout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // This clears the no-more-data flag that autoRefreshImmediately sets,
                            // so load-more works again on the fresh first page.
                            layout.resetNoMoreData();
                            BaseListFragment.this.onRefresh();
                        }
                    }, 100);
                }
            });
            refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(final RefreshLayout layout) {
                    layout.getLayout().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Runs 800 ms after the pull-up; the subclass must end it with
                            // finishLoadMore or finishLoad to close the footer.
                            BaseListFragment.this.loadMoreData();
                        }
                    }, 800);
                }
            });
        }
    }

    /**
     * Binds the item into the fixed end layout. The show and hide methods below only toggle it,
     * and all three do nothing without an endLayout.
     */
    public void showEndItem(ListEndItem listEndItem) {
        if (this.endLayout != null) {
            endLayout.bindItem(listEndItem);
        }
    }

    public void hideEndLayout() {
        if (this.endLayout != null) {
            endLayout.hide();
        }
    }

    /**
     * 展示见底状态的条目
     */
    public void showEndLayout() {
        if (this.endLayout != null) {
            endLayout.show();
        }
    }

    /**
     * Counts allItems, not displayItems, so items added with allowCached false are shown but not
     * counted.
     */
    public int getAllItemCount() {
        return CollectionUtils.size(allItems);
    }


    /**
     * None of the item helpers notify the adapter; call notifyDataChanged after them. removeAll
     * drops every equal element from each list, not just the first.
     */
    public void removeItems(Collection<?> items) {
        displayItems.removeAll(items);
        allItems.removeAll(items);
    }

    public void removeItemsCached(Collection<?> items, boolean allowCached) {
        displayItems.removeAll(items);
        if (allowCached) {
            allItems.removeAll(items);
        }
    }


    /**
     * The same position is used for both lists. It must be within 0..size of each, or
     * LinkedList.add throws IndexOutOfBoundsException after displayItems was already changed. For
     * example, with displayItems [a, x] and allItems [a], insertItem(2, y) throws there.
     */
    public void insertItem(int position, Object object) {
        displayItems.add(position, object);
        allItems.add(position, object);
    }

    /**
     * With allowCached false only the shown list changes, and getAllItemCount ignores the item.
     */
    public void insertItemCached(int position, Object object, boolean allowCached) {
        displayItems.add(position, object);
        if (allowCached) {
            allItems.add(position, object);
        }
    }


    public void addItem(Object object) {
        displayItems.add(object);
        allItems.add(object);
    }

    public void addItemCached(Object object, boolean allowCached) {
        displayItems.add(object);
        if (allowCached) {
            allItems.add(object);
        }
    }

    public void insertItems(int position, List<?> objectList) {
        displayItems.addAll(position, objectList);
        allItems.addAll(position, objectList);
    }

    public void insertItemsCached(int position, List<?> objectList, boolean allowCached) {
        displayItems.addAll(position, objectList);
        if (allowCached) {
            allItems.addAll(position, objectList);
        }
    }

    public void addItems(List<?> list) {
        displayItems.addAll(list);
        allItems.addAll(list);
    }

    public void addItemsCached(List<?> list, boolean allowCached) {
        displayItems.addAll(list);
        if (allowCached) {
            allItems.addAll(list);
        }
    }

    /**
     * remove drops only the first equal element in each list, and does nothing when it is absent.
     */
    public void removeItem(Object object) {
        displayItems.remove(object);
        allItems.remove(object);
    }

    public void removeItemCached(Object object, boolean allowCached) {
        displayItems.remove(object);
        if (allowCached) {
            allItems.remove(object);
        }
    }

    /**
     * Besides emptying both lists, this ends any running refresh as unsuccessful; the adapter is
     * not notified.
     */
    public void clearItems() {
        displayItems.clear();
        allItems.clear();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh(false);
        }
    }


    /**
     * Plays, on the next layout pass, the animation that runLayoutAnimation installed.
     */
    public void scheduleLayoutAnimation() {
        if (recyclerView != null) {
            recyclerView.scheduleLayoutAnimation();
        }
    }

    /**
     * 设置布局动画相关
     */
    public void runLayoutAnimation() {
        if (recyclerView != null) {
            // Only installs the fall-down animation; scheduleLayoutAnimation must follow to play
            // it.
            final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(controller);
        }
    }


    /**
     * 停止刷新
     */
    public void finishRefreshing() {
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
        }
    }

    /**
     * 停止加载
     */
    public void finishLoadMore() {
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
        }
    }

    public void setCurrentPage(int page) {
        this.currentPage = page;
    }

    /**
     * No refresh is started: it closes the loading page and any open header or footer, then
     * finishes the refresh 100 ms later.
     */
    public void autoRefresh() {
        dismissLoading();
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            refreshLayout.finishRefresh(100);
        }
    }

    public void autoRefreshWithOffset(boolean smooth) {
        dismissLoading();
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            // smooth goes in as finishLoadMore's success argument; the footer closes after 800 ms
            // and no-more-data is left off.
            refreshLayout.finishLoadMore(800, smooth, false);
        }
    }

    public void autoRefreshImmediately() {
        dismissLoading();
        if (refreshLayout != null) {
            refreshLayout.closeHeaderOrFooter();
            // Ends load-more at once as successful and sets no-more-data. That blocks further
            // load-more until the refresh listener calls resetNoMoreData.
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    public void notifyDataChanged() {
        // A full notifyDataSetChanged rebinds every row; it does nothing before setupRecyclerView
        // has made the adapter.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    public void notifyItemsChanged() {
        notifyDataChanged();
    }

    public void finishRefresh() {
        finishRefreshing();
    }

    public void finishLoading() {
        finishRefreshing();
    }

    @Override
    public void loadingFinished() {
        // Stops the pull-down spinner, then the base class swaps the state page to content.
        finishRefreshing();
        super.loadingFinished();
    }

    public int getDataSize() {
        return getAllItemCount();
    }

    public int getDataCount() {
        return getAllItemCount();
    }

    public void clearData() {
        clearItems();
    }

    public void addData(List<?> list) {
        addItems(list);
    }

    public void finishLoad() {
        finishLoadMore();
    }

    /** 显示错误状态 */
    public void showError() {
        // Shows the state layout's error page with code 0 and an empty message.
        showErrorState(0, "");
    }

    /** 列表头部加一项 */
    public void addHeaderItem(Object item) {
        // Goes into both lists at index 0, so it is also counted.
        insertItem(0, item);
    }

    /** 列表尾部加一项 */
    public void addFooterItem(Object item) {
        addItem(item);
    }


    public int getCurrentPage() {
        return currentPage;
    }


    public int getPageSize() {
        return pageSize;
    }

    /**
     * 首页
     */
    public boolean isFirstPage(String page) {
        // Only the strings "0" and "1" match, so both 0-based and 1-based first pages count. For
        // example, currentPage 1 gives "1" and true, while 2 gives false.
        return ("0".equals(page) || "1".equals(page));
    }

    /**
     * On a first page the item is added only after the next layout and kept only if the list can
     * scroll. When content fits with no scrolling either way, it is removed and the fixed
     * endLayout is shown instead. Other pages just append it and leave notifying to the caller.
     */
    public void addEndItemAfterLayout(final ListEndItem listEndItem) {
        if (isFirstPage(currentPage + "")) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removing the listener first makes this check run once rather than on every
                    // later layout.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    // Added invisible; only the scrollable branch below makes it visible.
                    listEndItem.visiable = View.INVISIBLE;
                    addItem(listEndItem);
                    notifyDataChanged();
                    Log.e("checkAddEndItem", ScrollUtil.canScroll(recyclerView, -1) + "|" + ScrollUtil.canScroll(recyclerView, 1));
                    // Example: three short rows in a tall list give false|false in the log, so the
                    // row is removed and endLayout shown.
                    if (!ScrollUtil.canScroll(recyclerView, -1) && !ScrollUtil.canScroll(recyclerView, 1)) {
                        removeItem(listEndItem);
                        showEndLayout();
                    } else {
                        listEndItem.visiable = View.VISIBLE;
                        hideEndLayout();
                    }
                    notifyDataChanged();
                }
            });
        } else {
            addItem(listEndItem);
        }
    }


    /**
     * Makes the same choice as addEndItemAfterLayout, but the invisible item is already in the
     * list and notified before the layout being waited for.
     */
    public void addEndItemBeforeLayout(final ListEndItem endItem) {
        if (isFirstPage(currentPage + "")) {
            endItem.visiable = View.INVISIBLE;
            addItem(endItem);
            notifyDataChanged();
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.e("checkAddEndItem", ScrollUtil.canScroll(recyclerView, -1) + "|" + ScrollUtil.canScroll(recyclerView, 1));
                    if (!ScrollUtil.canScroll(recyclerView, -1) && !ScrollUtil.canScroll(recyclerView, 1)) {
                        removeItem(endItem);
                        showEndLayout();
                    } else {
                        endItem.visiable = View.VISIBLE;
                        hideEndLayout();
                    }
                    notifyDataChanged();
                }
            });
        } else {
            addItem(endItem);
        }
    }
}
