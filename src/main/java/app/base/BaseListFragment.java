/*
 * Paged list fragment that keeps two row lists: items, which the MultiTypeAdapter shows, and
 * cachedItems, which every add, insert and remove also updates unless an overload is passed
 * isCached false. initView finds the RecyclerView, refresh layout and loading gif, then sets up
 * the adapter, the refresh layout and, if shouldAutoLoad, exposure tracking, in that order. A pull
 * calls refreshData after 100 ms and a load-more calls loadMoreData after 800 ms. Subclasses fetch
 * there, add rows, call notifyAdapterChanged and end the spinners with startRefresh,
 * startLoadMoreDelayed or startLoadMore.
 */
package app.base;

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

import exposure.ExposureHelper;

import com.bumptech.glide.request.RequestOptions;

import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import me.drakeet.multitype.Items;

import me.drakeet.multitype.MultiTypeAdapter;

import com.scwang.smartrefresh.layout.api.RefreshLayout;


import app.ui.tab.TabHeaderAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public abstract class BaseListFragment extends BaseFragment {

    public RecyclerView recyclerView;

    /**
     * 是否数值型标识
     */
    public boolean isBinaryFlag(String id) {
        // True only for the exact strings "0" or "1"; null, "01" and " 1" all give false.
        return "0".equals(id) || "1".equals(id);
    }



    public MultiTypeAdapter adapter;

    public HLLinearLayoutManager layoutManager;

    public ClassicsHeader classicsHeader;

    public ClassicsFooter classicsFooter;

    public RefreshLayout refreshLayout;
    public ImageView gifView;

    /**
     * Holds the same rows as items only while no overload is called with isCached false; after
     * that, indexes in the two lists can differ.
     */
    public List<Object> cachedItems = new LinkedList<>();
    public Items items = new Items();

    /**
     * Starts at 0 and onRefreshData resets it to 0; nothing here advances it, so callers use
     * setPage.
     */
    public int page = 0;
    /**
     * Default of 20 rows per page; with no setter, subclasses change it by assigning the field.
     */
    public int pageSize = 20;


    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public int getPageSize() {
        return pageSize;
    }

    @Override
    public void onRefreshData() {
        // Resets paging, empties both lists, clears the no-more-data flag and redraws the empty
        // list; the actual fetch is left to refreshData.
        page = 0;
        clearItems();
        notifyAdapterChanged();
    }

    /**
     * 是否在初始化时挂载 ExposureHelper
     */
    public boolean shouldAutoLoad() {
        // Read once by initPresenter during initView, so an override must return its final answer
        // by then.
        return false;
    }

    /**
     * 配置 RecyclerView
     */
    public void configureRecyclerView(RecyclerView recyclerView) {
        // 子类用于扩展,重写此方法实现更多 RecyclerView 的配置
    }

    /**
     * 加载更多
     */
    public abstract void loadMoreData();

    /**
     * 刷新数据
     */
    public abstract void refreshData();

    public RecyclerView.LayoutManager createLayoutManager() {
        // Also stores the manager in layoutManager; an override that skips super leaves that field
        // null.
        layoutManager = new HLLinearLayoutManager(getActivity());
        return layoutManager;
    }

    /**
     * 注册类型匹配规则
     */
    public abstract void bindAdapter(MultiTypeAdapter adapter);

    /**
     * 为 RecyclerView 设置各种东西
     */
    public void setupRecyclerView(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return;
        }
        // The layout manager is set before configureRecyclerView so an override can read it, while
        // the animator and fixed size set afterwards overwrite any it chose.
        recyclerView.setLayoutManager(createLayoutManager());
        configureRecyclerView(recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        adapter = new MultiTypeAdapter();
        // Types are registered before the adapter gets its items and is attached, so the first
        // bind finds a binder for each row type. The adapter shares the items instance, so later
        // changes show after notifyAdapterChanged.
        bindAdapter(adapter);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
    }

    /**
     * 配置刷新控件
     */
    public void setupRefreshLayout(final RefreshLayout refreshLayout) {
        if (refreshLayout == null) {
            return;
        }
        // Load-more starts only when the user pulls up, yet it is allowed even if the rows don't
        // fill the screen.
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableOverScrollBounce(false);
        refreshLayout.setEnableOverScrollDrag(false);

        refreshLayout.setEnableLoadMoreWhenContentNotFull(true);

        //透明背景
        refreshLayout.getLayout().setBackgroundResource(android.R.color.transparent);
        // 0 is a fully transparent primary colour and 0xff666666 an opaque grey accent.
        refreshLayout.setPrimaryColors(0, 0xff666666);
        // Header and footer are captured only when they are the classic types; otherwise the
        // fields keep their old value and the styling below is skipped.
        if (refreshLayout.getRefreshHeader() instanceof ClassicsHeader) {
            classicsHeader = (ClassicsHeader) refreshLayout.getRefreshHeader();
        }
        if (refreshLayout.getRefreshFooter() instanceof ClassicsFooter) {
            classicsFooter = (ClassicsFooter) refreshLayout.getRefreshFooter();
        }
        if (classicsHeader != null) {
            // The pattern carries a %s slot for the last update time.
            classicsHeader.setTimeFormat(new DynamicTimeFormat("\u66f4\u65b0\u4e8e %s"));
            classicsHeader.setSpinnerStyle(SpinnerStyle.FixedFront);
        }
        if (classicsFooter != null) {
            classicsFooter.setSpinnerStyle(SpinnerStyle.MatchLayout);
        }
        refreshLayout.setEnableLoadMore(true);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                            // No-more-data is cleared before refreshData, so a list that reached
                            // its end can load more again after a pull.
                            refreshLayout.setNoMoreData(false);
                        // 进行数据刷新
                        refreshData();
                    }
                }, 100);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // postDelayed runs loadMoreData on the UI thread 800 ms after the pull-up.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 加载更多数据
                        loadMoreData();
                    }
                }, 800);
            }
        });
    }

    private void initPresenter() {
        if (shouldAutoLoad()) {
            // Needs adapter and recyclerView already set, which initView ensures by calling this
            // last.
            TabHeaderAdapter decorator = new TabHeaderAdapter(getActivity(), adapter);
            ExposureHelper.getInstance().withAdapter(decorator).attachTo(recyclerView).start();
        }
    }

    /**
     * 自动刷新
     */
    public void autoRefresh() {
        if (refreshLayout != null) {
            refreshLayout.autoRefresh();
        }
    }

    /**
     * 插入指定位置到项目
     */
    public void insertItem(int index, Object item) {
        // index must be valid for both lists; after an uncached add, cachedItems is shorter and
        // the same index can throw IndexOutOfBoundsException.
        items.add(index, item);
        cachedItems.add(index, item);
    }

    /**
     * 添加项目
     */
    public void addItem(Object item) {
        items.add(item);
        cachedItems.add(item);
    }

    /**
     * 插入指定位置到项目
     */
    public void insertItem(int index, Object item, boolean isCached) {
        items.add(index, item);
        if (isCached) {
            cachedItems.add(index, item);
        }
    }

    /**
     * 添加项目
     */
    public void addItem(Object item, boolean isCached) {
        items.add(item);
        if (isCached) {
            cachedItems.add(item);
        }
    }

    /**
     * 插入多个项目
     */
    public void insertItems(int index, List<?> items) {
        this.items.addAll(index, items);
        cachedItems.addAll(index, items);
    }

    /**
     * 插入多个项目
     */
    public void insertItems(int index, List<?> items, boolean isCached) {
        this.items.addAll(index, items);
        if (isCached) {
            cachedItems.addAll(index, items);
        }
    }

    /**
     * 添加多个项目
     */
    public void addItems(List<?> items) {
        this.items.addAll(items);
        cachedItems.addAll(items);
        // Rows take down the empty page shown before them (showEmptyState), so it no longer stands above them.
        if (!items.isEmpty()) showContentState();
    }

    /**
     * 添加多个项目
     */
    public void addItems(List<?> items, boolean isCached) {
        // Unlike addItems(List), this overload leaves the state layout as it is even when rows
        // arrive.
        this.items.addAll(items);
        if (isCached) {
            cachedItems.addAll(items);
        }
    }

    /**
     * 清除列表
     */
    public void clearItems() {
        items.clear();
        cachedItems.clear();
        if (refreshLayout != null) {
            // Clearing the no-more-data flag lets load-more run again on the emptied list.
            refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 移除元素
     */
    public void removeItem(Object item){
        // List.remove(Object) drops only the first equal row in each list; a row that is missing
        // leaves that list unchanged.
        items.remove(item);
        cachedItems.remove(item);
    }

    /**
     * 移除元素
     */
    public void removeItem(Object item,boolean isCache){
        items.remove(item);
        if(isCache){

            cachedItems.remove(item);
        }
    }


    /**
     * 缓存项目数量
     */
    public int getCacheSize() {
        // Counts cachedItems, so rows added with isCached false are not included.
        return ListUtils.getSize(cachedItems);
    }

    /**
     * 重置没有更多数据的状态
     */
    public void finishRefresh() {
        // Only clears the no-more-data flag; startRefresh and its siblings end the spinners.
        if (refreshLayout != null) {
                        refreshLayout.setNoMoreData(false);
        }
    }

    /**
     * 结束刷新和加载更多
     */
    public void startRefresh() {
        // Ends the pull spinner at once and the load-more footer after 100 ms, without marking the
        // end of the data.
        hideLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            refreshLayout.finishLoadMore(100);
        }
    }

    /**
     * 结束刷新，延迟结束加载更多
     */
    public void startLoadMoreDelayed(boolean success) {
                hideLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // The footer closes after 800 ms with the given success flag and leaves more data
            // allowed.
            refreshLayout.finishLoadMore(800, success, false);
        }
    }

    /**
     * 结束刷新和加载更多，并标记没有更多数据
     */
    public void startLoadMore() {
                hideLoading();
        if (refreshLayout != null) {
            refreshLayout.finishRefresh();
            // Closes the footer at once and marks no more data, which stays until clearItems,
            // finishRefresh or a new pull clears it.
            refreshLayout.finishLoadMore(  0, true, true);
        }
    }

    /**
     * 刷新列表
     */
    public void notifyAdapterChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initView() {
        // The layout must contain recyclerView, refreshLayout and gif_view; setupRecyclerView and
        // setupRefreshLayout return early on a null view.
        recyclerView = (RecyclerView) getView().findViewById(R.id.recyclerView);
        refreshLayout = (RefreshLayout) getView().findViewById(R.id.refreshLayout);
        gifView = (ImageView) getView().findViewById(R.id.gif_view);

        // Loads the loading animation resource into gifView, centre-cropped, at high priority,
        // with Glide choosing the disk cache strategy automatically.
        RequestOptions options = new RequestOptions()
                .centerCrop()
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        Glide.with(getContext())
                .load(R.drawable.loading_gif_header)
                .apply(options)
                .into(gifView);

        // Order matters: the adapter exists only after setupRecyclerView, and initPresenter needs
        // it.
        setupRecyclerView(recyclerView);
        setupRefreshLayout(refreshLayout);

        initPresenter();
    }


}
