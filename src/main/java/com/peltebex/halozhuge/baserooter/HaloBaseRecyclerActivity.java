/*
 * Adds a paged RecyclerView list with pull-to-refresh and load-more to the HTTP base activity.
 * bindViews finds the list, the refresh layout and the end layout. It then builds the layout
 * manager and adapter, lets the subclass register item types in onAdapterReady, and hands the
 * adapter the items list. Subclasses implement onRefresh and onLoadMore, fill the list through the
 * append and insert helpers, which write to items and displayItems together, and then call
 * notifyAdapter and one of the finish methods to stop the spinners. loadData resets the page to 0
 * and clears both lists; addEndItem decides after layout whether the end marker sits in the list
 * or in the fixed end layout.
 */
package com.peltebex.halozhuge.baserooter;

import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import app.config4.AppConfig;
import app.util2.CollectionUtils;
import app.view.ViewFinder;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.view.HLEndLayout;
import com.scwang.smartrefresh.layout.footer.ClassicsFooter;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;

import me.drakeet.multitype.MultiTypeAdapter;

import java.util.LinkedList;
import java.util.List;

import library.base.DynamicTimeFormat;

import me.drakeet.multitype.Items;

import loading.ItemLoadRequest;

import com.scwang.smartrefresh.layout.api.RefreshLayout;

import exposure.ExposureHelper;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import scroll.ScrollUtil;

/**
 * 带有 RecyclerView 列表与刷新加载功能的基础 Activity。
 */
public abstract class HaloBaseRecyclerActivity extends HaloBaseShareActivity {
    /**
     * Current page, 0 after loadData; isFirstPage also treats 1 as the first page, so subclasses
     * may count from either.
     */
    public int page = 0;
    /**
     * Default page size returned by getPageSize; subclasses may override either one.
     */
    public int pageSize = 20;
    /**
     * The list the adapter displays, since setupRecyclerView passes it to setItems; changes appear
     * only after notifyAdapter.
     */
    public Items items = new Items();
    /**
     * Parallel list counted by getItemCount; the WithCache helpers can leave entries out of it
     * while still adding them to items.
     */
    public List<Object> displayItems = new LinkedList<>();
    public HLEndLayout endLayout;//结束的布局
    public RecyclerView recyclerView;//展示的视图组件
    public MultiTypeAdapter adapter;//适配器
    public RefreshLayout refreshLayout;//刷新组件
    public HLLinearLayoutManager layoutManager;
    public ClassicsHeader headerView;
    public ClassicsFooter footerView;

    @Override
    public void bindViews() {
        // 获取 RecyclerView 和 RefreshLayout 控件
        recyclerView = (RecyclerView) ViewFinder.findView(rootView, R.id.recyclerView);
        refreshLayout = (RefreshLayout) ViewFinder.findView(rootView, R.id.refreshLayout);
        endLayout = (HLEndLayout) ViewFinder.findView(rootView, R.id.endLayout);
        // 配置 RecyclerView 和 RefreshLayout
        setupRecyclerView(recyclerView);
        setupRefreshLayout(refreshLayout);
        // Runs last so that the adapter and recyclerView it needs are already set.
        setupPreloader();
    }

    /**
     * 请求更多数据的方法
     */
    public abstract void onLoadMore();

    /**
     * 刷新的操作
     */
    public abstract void onRefresh();

    /**
     * 初始化要求的数据类型
     */
    public abstract void onAdapterReady(MultiTypeAdapter adapter);

    /**
     * 获取每页条数
     */
    public int getPageSize() {
        return pageSize;
    }

    public void configureRecyclerView(RecyclerView recyclerView) {
    }

    public RecyclerView.LayoutManager createLayoutManager() {
        layoutManager = new HLLinearLayoutManager(this);
        layoutManager.setOrientation(HLLinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    /**
     * Off by default; when true, setupPreloader attaches an ItemLoadRequest to the list through
     * ExposureHelper.
     */
    public boolean isPreloadEnabled() {
        return false;
    }

    public MultiTypeAdapter createAdapter() {
        return new MultiTypeAdapter();
    }

    private void setupPreloader() {
        if (isPreloadEnabled()) {
            ItemLoadRequest loadRequest = new ItemLoadRequest(this, adapter);
            ExposureHelper.create().request(loadRequest).into(recyclerView).start();
        }
    }

    @Override
    public void loadData() {
        // Resets paging and both lists; resetItems also clears the refresh layout's no-more-data
        // flag, and notifyAdapter skips a null adapter.
        page = 0;
        resetItems();
        notifyAdapter();
    }


    // -------------------------------- 辅助方法-------------------------------

    /**
     * 获取当前页码
     *
     * @return 当前页码
     */
    public int getPage() {
        return page;
    }

    /**
     * 设置当前页码
     */
    public void setPage(int page) {
        this.page = page;
    }


    /**
     * 显示列表底部的“END”标志。
     */
    public void showEndLayoutEnd() {
        if (!AppConfig.hasOptionalEndLayout() || endLayout != null) {
            endLayout.show();
        }
    }

    /**
     * 隐藏列表底部的“END”标志。
     */
    public void hideEndLayout() {
        if (!AppConfig.hasOptionalEndLayout() || endLayout != null) {
            endLayout.hide();
        }
    }

    /**
     * 给底部视图赋值
     *
     * @param endItem
     */
    public void setEndItemData(ListEndItem endItem) {
        if (!AppConfig.hasOptionalEndLayout() || endLayout != null) {
            endLayout.bindItem(endItem);
        }
    }

    /**
     * 第一页布局完成时，无法向上滚动则再检查能否向下滚动
     */
    public void addScrollCheckListener() {
        // The listener is never removed, so the check runs on every layout pass while page is 0 or
        // 1.
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFirstPage("" + page) && !ScrollUtil.canScrollVertically(recyclerView, -1)) {
                    ScrollUtil.canScrollVertically(recyclerView, 1);
                }
            }
        });
    }

    /**
     * @param item
     */
    public void addEndItem(ListEndItem item) {
        // On the first page the marker is added invisible and the decision waits for the next
        // layout. If the list can scroll either way, the marker is made visible and the fixed end
        // layout hidden; otherwise the marker is removed and the fixed end layout shown. Later
        // pages only append the marker, without notifying the adapter.
        if (isFirstPage(page + "")) {
            item.visiable = View.INVISIBLE;
            appendItem(item);
            notifyAdapter();
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Removed first so the decision runs only once; otherwise each later layout
                    // would add or remove the marker again.
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    Log.e("checkAddEndItem", getItemCount() + "|" + ScrollUtil.canScrollVertically(recyclerView, -1) + "|" + ScrollUtil.canScrollVertically(recyclerView, 1));
                    if (ScrollUtil.canScrollVertically(recyclerView, -1) || ScrollUtil.canScrollVertically(recyclerView, 1)) {
                        // 1.屏幕可滚动
                        item.visiable = View.VISIBLE;
                        hideEndLayout();
                    } else {
                        //2.不可滚动
                        removeItem(item);
                        showEndLayoutEnd();
                    }
                    notifyAdapter();
                }
            });
        } else {
            appendItem(item);
        }
    }

    /**
     * @param item
     */
    public void addEndItemAfterLayout(final ListEndItem item) {
        // Makes the same decision as addEndItem, but the marker is appended inside the layout
        // callback rather than before it.
        if (isFirstPage(page + "")) {
            recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    item.visiable = View.INVISIBLE;
                    appendItem(item);
                    notifyAdapter();
                    Log.e("checkAddEndItem", ScrollUtil.canScrollVertically(recyclerView, -1) + "|" + ScrollUtil.canScrollVertically(recyclerView, 1));
                    if (ScrollUtil.canScrollVertically(recyclerView, -1) || ScrollUtil.canScrollVertically(recyclerView, 1)) {
                        // 1.屏幕可滚动
                        item.visiable = View.VISIBLE;
                        hideEndLayout();
                    } else {
                        //2.不可滚动
                        removeItem(item);
                        showEndLayoutEnd();
                    }
                    notifyAdapter();
                }
            });
        } else {
            appendItem(item);
        }
    }

    /**
     * 在指定的位置添加数据
     *
     * @param position
     * @param item
     */
    public void insertItem(int position, Object item) {
        // Inserts at the same index in both lists, which lines up only while the two lists hold
        // the same entries.
        items.add(position, item);
        displayItems.add(position, item);
    }

    /**
     * Always adds to items but adds to displayItems only when autoVisiable is true, after which
     * the two lists differ in size and indices.
     */
    public void insertItemWithCache(int position, Object item, boolean autoVisiable) {
        items.add(position, item);
        if (autoVisiable) {
            displayItems.add(position, item);
        }
    }

    /**
     * 添加要显示的条目
     *
     * @param item
     */
    public void appendItem(Object item) {
        items.add(item);
        displayItems.add(item);
    }

    public void appendItemWithCache(Object item, boolean autoVisiable) {
        items.add(item);
        if (autoVisiable) {
            displayItems.add(item);
        }
    }

    /**
     * 在指定的位置添加要显示的条目
     *
     * @param items
     */
    public void insertItems(int position, List<?> items) {
        this.items.addAll(position, items);
        this.displayItems.addAll(position, items);
    }

    public void insertItemsWithCache(int position, List<?> items, boolean autoVisiable) {
        this.items.addAll(position, items);
        if (autoVisiable) {
            this.displayItems.addAll(position, items);
        }
    }

    /**
     * 添加要显示的条目
     *
     * @param items
     */
    public void appendItems(List<?> items) {
        this.items.addAll(items);
        this.displayItems.addAll(items);
    }

    public void appendItemsWithCache(List<?> items, boolean autoVisiable) {
        this.items.addAll(items);
        if (autoVisiable) {
            this.displayItems.addAll(items);
        }
    }

    public void resetItems() {
        items.clear();
        displayItems.clear();
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * Removes by index from both lists; once the lists are out of step, the two removals can hit
     * different entries.
     */
    public void removeItemAt(int position) {
        items.remove(position);
        displayItems.remove(position);
    }

    /**
     * Removes the first equal entry from each list; a list that lacks the item is left unchanged.
     */
    public void removeItem(Object item) {
        items.remove(item);
        displayItems.remove(item);
    }

    /**
     * 移除指定的条目
     *
     * @param items
     */
    public void removeItems(List<Object> items) {
        this.items.removeAll(items);
        this.displayItems.removeAll(items);
    }

    /**
     * 取Items中的条目个数
     *
     * @return
     */
    public int getItemCount() {
        // Counts displayItems, not items, so entries added with autoVisiable false are not
        // included.
        return CollectionUtils.size(this.displayItems);
    }

    /** 列表没有条目、也没有状态页（如页面自己给的空页）时显示空页；有条目或已有状态页时不动 */
    public void showEmptyLayout2() {
        // Checks items, not displayItems, before showing the empty view.
        if (items.isEmpty() && stateLayout != null && stateLayout.stateView == null) {
            stateLayout.showEmpty();
        }
    }

    /**
     * 判断是否第一页，兼容处理
     *
     * @param page
     */
    public boolean isFirstPage(String page) {
        // Takes the page as a string, so "0" and "1" count as first; page 2 gives "2" and false,
        // and callers build the string with "" + page.
        return ("0".equals(page) || "1".equals(page));
    }

    /**
     * 设置 RecyclerView 的布局动画。
     */
    public void playLayoutAnimation() {
        if (recyclerView != null) {
            // Only sets the controller; it plays on the next layout of the children or after
            // scheduleLayoutAnimation.
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivityContext(), R.anim.layout_animation_fall_down);
            recyclerView.setLayoutAnimation(controller);
        }
    }

    /**
     * 执行布局动画（如果有的话）
     */
    public void scheduleLayoutAnimation() {
        if (recyclerView != null) {
            recyclerView.scheduleLayoutAnimation();
        }
    }

    /**
     * 自动刷新列表。
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();//自动刷新
        }
    }

    /**
     * 初始化 RecyclerView 的设置。
     *
     * @param recyclerView 要设置的 RecyclerView。
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        //设置 RecyclerView 的布局。
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(this.createLayoutManager());
        configureRecyclerView(recyclerView);
        // 处理 RecyclerView 的中的条目动画的更新逻辑
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Tells RecyclerView that its own size does not depend on the adapter contents.
        recyclerView.setHasFixedSize(true);
        // Order matters: onAdapterReady lets the subclass register item types before the items
        // list is set and the adapter is attached.
        this.adapter = createAdapter();
        onAdapterReady(adapter);
        this.adapter.setItems(this.items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Same steps with a caller-supplied adapter; the adapter field is not replaced, so
     * notifyAdapter does not reach this one.
     */
    public void setupRecyclerViewWithAdapter(RecyclerView recyclerView, MultiTypeAdapter adapter) {
        //设置 RecyclerView 的布局。
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(this.createLayoutManager());
        configureRecyclerView(recyclerView);
        // 处理 RecyclerView 的中的条目动画的更新逻辑
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        onAdapterReady(adapter);
        adapter.setItems(this.items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Uses the given layout manager and items list instead of the activity's own;
     * createLayoutManager is not called.
     */
    public void setupRecyclerViewWithLayout(RecyclerView recyclerView, MultiTypeAdapter adapter, RecyclerView.LayoutManager layoutManager, Items items) {
        //设置 RecyclerView 的布局。
        if (recyclerView == null) return;
        recyclerView.setLayoutManager(layoutManager);
        configureRecyclerView(recyclerView);
        // 处理 RecyclerView 的中的条目动画的更新逻辑
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);
        onAdapterReady(adapter);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    public void setupRefreshLayout(RefreshLayout refreshLayout) {
        if (null == refreshLayout) return;
        refreshLayout.setEnableNestedScroll(false);
        // Load more is off by default; a subclass must turn it on to receive onLoadMore.
        refreshLayout.setEnableLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(true);
        // 将刷新布局的背景设置为透明。
        refreshLayout.getLayout().setBackgroundResource(android.R.color.transparent);
        // 设置刷新布局和上拉加载的原色
        refreshLayout.setPrimaryColors(0x00000000, 0xff666666);
        // 获取刷新头部元素
        if (refreshLayout.getRefreshHeader() instanceof ClassicsHeader) {
            // headerView is set only for a ClassicsHeader; any other header leaves it null and
            // skips the time format and spinner style below.
            headerView = (ClassicsHeader) refreshLayout.getRefreshHeader();
        }
        footerView = (ClassicsFooter) refreshLayout.getRefreshFooter();
        if (headerView != null) {
            // 设置下拉刷新的时间格式
            headerView.setTimeFormat(new DynamicTimeFormat("更新于 %s"));
            headerView.setSpinnerStyle(SpinnerStyle.FixedFront);
        }
        // 设置上拉加载的样式
        if (footerView != null) {
            footerView.setSpinnerStyle(SpinnerStyle.MatchLayout);
        }
        refreshLayout.setEnableScrollContentWhenLoaded(true);
        // 设置下拉刷新的监听器。
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            /**
             * 刷新的回调
             * @param refreshLayout   RefreshLayout实例
             */
            @Override
            public void onRefresh(final RefreshLayout refreshLayout) {
                // The subclass onRefresh runs 100 ms later and the spinner is closed as soon as it
                // returns, so an asynchronous request completes after the spinner is gone.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //此处为刷新的数据请求逻辑
                        HaloBaseRecyclerActivity.this.onRefresh();
                        refreshLayout.finishRefresh();
                    }
                }, 100);
            }
        });
        // 设置上拉加载更多的监听器。
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(final RefreshLayout refreshLayout) {
                // Unlike refresh, load more is not finished here; the subclass must call
                // finishLoadMoreDelayed or finishLoadMoreImmediately.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //此处为加载更多的数据请求逻辑
                        HaloBaseRecyclerActivity.this.onLoadMore();
                    }
                }, 100);
            }
        });
    }


    /**
     * Despite its name, this only clears the no-more-data flag so load more works again; it does
     * not close the refresh header.
     */
    public void finishRefresh() {
        if (refreshLayout != null) {
            refreshLayout.setNoMoreData(false);
        }
    }


    /**
     * Hides the progress dialog, closes any load more, and closes the refresh header after 1000
     * ms.
     */
    public void startRefresh() {
        hideProgress();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh(1000);
        }
    }

    /**
     * @param duration 延迟的时间间隔（毫秒）。
     */
    public void startRefreshDelayed(int duration) {
        hideProgress();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishRefresh(duration);
        }
    }

    /**
     * Closes load more after 800 ms, passing hasMoreData as the success flag with noMoreData
     * false.
     */
    public void finishLoadMoreDelayed(boolean hasMoreData) {
        hideProgress();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishLoadMore(800, hasMoreData, false);
        }
    }

    /**
     * Closes load more at once as a success and marks no more data, which blocks further load-more
     * until resetItems or finishRefresh clears the flag.
     */
    public void finishLoadMoreImmediately() {
        hideProgress();
        if (refreshLayout != null) {
            refreshLayout.finishLoadMore();
            refreshLayout.finishLoadMore(0, true, true);
        }
    }

    /**
     * 通知 Adapter 数据发生变化，需要刷新 RecyclerView
     * <p>
     * 当数据发生变化时，可以调用此方法来通知 Adapter 数据已更新。
     */
    public void notifyAdapter() {
        // Full notifyDataSetChanged, so every visible row rebinds; this is a no-op before
        // setupRecyclerView creates the adapter.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void onAfterRefresh() {
    }
}
