/*
 * Shows a paged list of articles for a marketing plan, with category filters and sorting. loadData
 * first asks for the article categories. When they arrive, they fill the horizontal filter row and
 * trigger the first article request. Category taps, the two sort tabs and load-more all go through
 * loadArticleList, which reads the shared orderField and categoryId plus the base class's
 * currentPage and pageSize. Both responses come back through onRequestResult and onRequestError,
 * told apart by their tag. The page number each article request carried decides whether rows are
 * replaced or appended.
 */
package app.market.fragment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.MultiTypeAdapter;
import app.filter.ArticleAdapter;
import app.filter.FilterTypeAdapter;
import http.HttpRequest;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.article.ArticleWebViewActivity;
import com.peltebex.halozhuge.marketing.article.bean.ArticleItem;
import com.peltebex.halozhuge.marketing.article.bean.ArticleListBean;
import com.peltebex.halozhuge.marketing.article.bean.ArticleListBeanData;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeBean;
import com.peltebex.halozhuge.marketing.market.bean.FilterTypeItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import me.drakeet.multitype.Items;

public class MarketMultipleFragment extends MarketBaseFragment {

    /**
     * Plan id passed to the article web page on every article tap. It is read from the "plan_id"
     * argument in initViews, so it stays null when the bundle from newInstance gets no such key.
     */
    public String planId;
    public RecyclerView filterRecycler;
    public TextView newText;
    public TextView forwardText;
    public TextView countText;
    public LinearLayout filterLayout;
    /**
     * Adapter for the horizontal category row, separate from the base class's article list. It
     * shows the items list below, which only ever receives FilterTypeItem entries, so the tap
     * handler can cast every entry.
     */
    public MultiTypeAdapter adapter7;
    public Items items;
    /**
     * Tags that route each response to its branch in onRequestResult and onRequestError.
     */
    public static final String FILTER_TYPE_REQUEST = "request_filter_type_data";
    public static final String ARTICLE_LIST_REQUEST = "request_article_list_data";

    /**
     * Sort key sent as order_field: "id" for the first tab and "share_num" for the second. The tab
     * listeners keep it in step with the selected tab.
     */
    public String orderField = "id";
    /**
     * Category sent as cate_id. It stays null until a category is tapped.
     */
    public String categoryId;

    /**
     * Creates the fragment with an empty argument bundle, so planId is set only if a caller puts
     * "plan_id" into getArguments() before initViews runs.
     */
    public static MarketMultipleFragment newInstance() {
        MarketMultipleFragment fragment = new MarketMultipleFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Both tap targets on an article open the same web page. The item is marked with type
        // "article" before it is handed over with its share link, title and planId.
        adapter.register(ArticleItem.class, new ArticleAdapter("1").setListener(new ArticleAdapter.ArticleListener() {
            @Override
            public void onOtherClick(ArticleItem item) {
                item.type = "article";
                ArticleWebViewActivity.startWithArticleAndPlan(getContext(), item.share.h5_url, item.title, item, null, planId);
            }

            @Override
            public void onCustomersClick(ArticleItem item) {
                item.type = "article";
                ArticleWebViewActivity.startWithArticleAndPlan(getContext(), item.share.h5_url, item.title, item, null, planId);
            }
        }));
    }

    @Override
    public void initViews() {
        super.initViews();
        // Pull-to-refresh is turned off. Reloads from page 0 come only from the sort tabs and
        // category taps, each of which calls loadArticleList(true).
        refreshLayout.setEnableRefresh(false);
        if (getArguments() != null) {
            planId = getArguments().getString("plan_id");
        }

        filterRecycler = rootView.findViewById(R.id.recycler_filter);
        newText = rootView.findViewById(R.id.tv_new);
        countText = rootView.findViewById(R.id.tv_count);
        forwardText = rootView.findViewById(R.id.tv_forward);
        filterLayout = rootView.findViewById(R.id.ll_filter);
        filterRecycler.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        adapter7 = new MultiTypeAdapter();
        items = new Items();
        adapter7.register(FilterTypeItem.class, new FilterTypeAdapter().setListener(new FilterTypeAdapter.FilterTypeListener() {
            @Override
            public void onFilterTypeClick(FilterTypeItem item) {
                // Tapping the category that is already selected does nothing, so no repeat request
                // is sent.
                if (item.is_selected) {
                    return;
                }
                // Keeps a single selection: every category is cleared before the tapped one is
                // marked, then the row is redrawn.
                for (Object entry : items) {
                    FilterTypeItem filterTypeItem = (FilterTypeItem) entry;
                    filterTypeItem.is_selected = false;
                }
                item.is_selected = true;
                adapter7.notifyDataSetChanged();
                categoryId = item.id;
                // Starts over from page 0 under the new category.
                loadArticleList(true);
            }
        }));

        adapter7.setItems(items);
        filterRecycler.setAdapter(adapter7);

        // Matches the first tab being shown selected and bold, so the first request and the
        // visible tab agree.
        orderField = "id";
        newText.setSelected(true);
        newText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        newText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Each tab reacts only when it is not already selected. Switching makes it bold
                // and selected, resets the other tab, sets orderField and reloads from page 0.
                if (!newText.isSelected()) {
                    newText.setSelected(true);
                    newText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    forwardText.setSelected(false);
                    forwardText.setTypeface(Typeface.DEFAULT);
                    orderField = "id";
                    loadArticleList(true);
                }
            }
        });
        forwardText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (!forwardText.isSelected()) {
                    forwardText.setSelected(true);
                    forwardText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    newText.setSelected(false);
                    newText.setTypeface(Typeface.DEFAULT);
                    orderField = "share_num";
                    loadArticleList(true);
                }
            }
        });
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        // Articles are not requested here; the category response requests them.
        loadFilterTypes();
    }

    /**
     * Page is "0" on refresh and currentPage + 1 otherwise, so after a refresh sets currentPage to
     * 1, the next load-more asks for page "2". The page value returns with the response's request
     * parameters and decides in onRequestResult whether rows are replaced or appended.
     */
    public final void loadArticleList(boolean onRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("page", onRefresh ? "0" : String.valueOf(currentPage + 1)).add("per_page", String.valueOf(pageSize)).add("order_field", orderField).add("cate_id", categoryId).build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.bearPlatformArticleUrl).setTag(ARTICLE_LIST_REQUEST).setBeanClass(ArticleListBean.class).setParams(entity);
        ApiRequestHelper.sendBearPlatformRequest(getContext(), request);
    }

    public void loadFilterTypes() {
        // Asks for the categories of type "article"; the answer arrives under FILTER_TYPE_REQUEST.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("type", "article").build();
        HttpRequest.RequestBuilder2 request = new HttpRequest.RequestBuilder2().setListener(this).setMethod(2001).setUrl(AppConfig.bearPlatformShareCateUrl).setTag(FILTER_TYPE_REQUEST).setBeanClass(FilterTypeBean.class).setParams(entity);
        ApiRequestHelper.sendBearPlatformRequest(getContext(), request);
    }

    @Override
    public View getContentView() {
        return recyclerView;
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
    }

    @Override
    public void loadMoreData() {
        loadArticleList(false);
    }

    @Override
    public void onRefresh() {
        loadArticleList(true);
    }

    @Override
    public void onDataChanged(Object data) {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_multiple;
    }

    @Override
    public void onRequestResult(String tag, int resultCode, String responseString, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, resultCode, responseString, baseHaloBean);
        switch (tag) {
            case FILTER_TYPE_REQUEST:
                // The row is emptied before the result code is checked, so a failed or empty
                // response leaves no categories shown.
                items.clear();
                adapter7.notifyDataSetChanged();
                if ("1".equals(baseHaloBean.iRet)) {
                    FilterTypeBean bean = (FilterTypeBean) baseHaloBean;
                    // With no categories, the method returns before any article request is sent.
                    if (CollectionUtils.isEmpty(bean.data.list)) {
                        return;
                    }

                    for (FilterTypeItem item : bean.data.list) {
                        if (item instanceof FilterTypeItem) {
                            // If no category has been chosen yet, or an entry has no id, the first
                            // entry is marked selected. Otherwise the entry whose id equals
                            // categoryId is marked, which keeps an earlier choice when categories
                            // load again.
                            if (TextUtils.isEmpty(categoryId) || TextUtils.isEmpty(item.id)) {
                                if (!CollectionUtils.isEmpty(bean.data.list)) {
                                    bean.data.list.get(0).is_selected = true;
                                }
                            } else {
                                if (item.id.equals(categoryId)) {
                                    item.is_selected = true;
                                }
                            }
                        }
                    }

                    items.addAll(bean.data.list);
                    adapter7.notifyDataSetChanged();
                    // The first article request after categories load goes through the load-more
                    // path: its page is currentPage + 1 rather than "0", and existing rows are
                    // kept.
                    loadArticleList(false);
                }

                break;
            case ARTICLE_LIST_REQUEST:
                showLoadingState();
                if ("1".equals(baseHaloBean.iRet)) {
                    ArticleListBean bean = (ArticleListBean) baseHaloBean;
                    if (bean.data == null) {
                        return;
                    }
                    // The page value sent with the request picks the branch. Page "0" resets
                    // currentPage to 1 and clears old rows; any other page increments currentPage
                    // and appends.
                    if (baseHaloBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        clearItems();
                    } else {
                        currentPage++;
                    }
                    showArticleList(bean.data);
                } else {
                    // On any code other than "1", the server's info text is shown as a toast and
                    // the list stays as it was.
                    ToastUtil.showToastMsg(getActivity(), baseHaloBean.info);
                }
                break;
        }
    }

    public final void showArticleList(ArticleListBeanData bean) {
        // The header shows the server's total, not the number of rows loaded.
        countText.setText("共" + bean.total + "个内容");
        // A total of 0 shows the empty state with the no-data icon and text.
        if (bean.total == 0) {
            stateLayout.showEmpty(0, R.drawable.ico_nodata, R.string.no_data);
            autoRefresh();
        } else {
            addItems(bean.list);
            autoRefresh();
            // When the loaded rows reach the total, autoRefreshImmediately is also called. For
            // example, with a total of 25 and 20 rows shown, a page of 5 more brings the count to
            // 25 and triggers it.
            if (getAllItemCount() >= bean.total) {
                autoRefreshImmediately();
            }
            notifyDataChanged();
        }
    }

    @Override
    public void onRequestError(String tag, int resultCode, String msg, BaseHaloBean baseHaloBean) {
        // When rows are already shown, the error is handled here and the list is kept. When none
        // are shown, the base handles it. Category errors go to the base, and the article list is
        // not requested after them.
        switch (tag) {
            case FILTER_TYPE_REQUEST:
                super.onRequestError(tag, resultCode, msg, baseHaloBean);
                break;
            case ARTICLE_LIST_REQUEST:
                if (getAllItemCount() > 0) {
                    handleRequestError(resultCode, msg);
                    autoRefreshWithOffset(false);
                } else {
                    super.onRequestError(tag, resultCode, msg, baseHaloBean);
                }
                break;
        }

    }
}
