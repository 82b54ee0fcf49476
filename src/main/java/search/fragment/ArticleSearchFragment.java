/*
 * Shows a fixed list of article search results taken from the fragment arguments, and opens each
 * tapped article in ArticleWebViewActivity. newInstance stores the ArticleListBeanData under
 * ARTICLE_DATA_KEY, and loadData reads it back and hands its list to addItems. Refresh and
 * load-more are switched off in initView, which matches the empty onRefresh and loadMoreData.
 */
package search.fragment;

import android.os.Bundle;

import app.filter.ArticleAdapter;
import app.page.BaseListFragment;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.marketing.article.ArticleWebViewActivity;
import com.peltebex.halozhuge.marketing.article.bean.ArticleItem;
import com.peltebex.halozhuge.marketing.article.bean.ArticleListBeanData;

import me.drakeet.multitype.MultiTypeAdapter;

public class ArticleSearchFragment extends BaseListFragment {

    public static final String ARTICLE_DATA_KEY = "search_article_data";

    /**
     * Create the fragment through this method, because loadData casts the value stored under
     * ARTICLE_DATA_KEY without checking that it exists.
     */
    public static ArticleSearchFragment newInstance(ArticleListBeanData data) {
        ArticleSearchFragment fragment = new ArticleSearchFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARTICLE_DATA_KEY, data);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_market_search_multiple;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Both callbacks do the same thing: they tag the item as "article" and open its share
        // h5_url with its title, so item.share must be non-null for any item the user can tap.
        adapter.register(ArticleItem.class, new ArticleAdapter("1").setListener(new ArticleAdapter.ArticleListener() {
            @Override
            public void onOtherClick(ArticleItem item) {
                item.type = "article";
                ArticleWebViewActivity.startWithArticleAndPlan(getContext(), item.share.h5_url, item.title, item, null, "");
            }

            @Override
            public void onCustomersClick(ArticleItem item) {
                item.type = "article";
                ArticleWebViewActivity.startWithArticleAndPlan(getContext(), item.share.h5_url, item.title, item, null, "");
            }
        }));
    }

    @Override
    public void loadData() {
        super.loadData();
        ArticleListBeanData articleData = (ArticleListBeanData) getArguments().getSerializable(
                ARTICLE_DATA_KEY);
        addItems(articleData.list);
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
