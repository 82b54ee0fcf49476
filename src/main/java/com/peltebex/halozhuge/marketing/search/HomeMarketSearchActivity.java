/*
 * Runs a market search screen. Before a search it shows hot keywords fetched from the server and a
 * locally cached search history. On a search action, or a tap on a hot or history tag, it hides
 * the keyboard, shows loading, starts a SearchMarketRequestHelper for the text in the box and
 * moves the keyword to the front of the history. A finished search rebuilds the shared titles and
 * fragments lists behind a ViewPager and its MagicIndicator tabs, or shows the empty state.
 * onBeforeInitViews reads historyLayout and historyFlowLayout, so bindViews must have assigned
 * them before it runs.
 */
package com.peltebex.halozhuge.marketing.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.reflect.TypeToken;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.homepage.view.ScaleBoldTransitionPagerTitleView;
import com.peltebex.halozhuge.marketing.article.bean.HotSearchBean;
import com.peltebex.halozhuge.view.DrawableIndicator;
import com.peltebex.halozhuge.marketing.search.bean.HomeSearchListBean;
import com.peltebex.halozhuge.marketing.search.bean.HomeSearchListData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import app.util2.CacheManager;
import app.util2.CollectionUtils;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import bus.EventBusHelper;

import app.bean.TextHolderS;

import http.HttpRequest;

import net.lucode.hackware.magicindicator.ViewPagerHelper;

import log.Logger;

import library.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import app.toast.ToastUtil;

import app.tabs.TabPagerAdapter;

import screen.ScreenUtils;

import marketing.search.HomeSearchFragment;

import app.toast.ToastUtil;

public class HomeMarketSearchActivity extends HaloBaseHttpAppActivity {

    public final String TAG = HomeMarketSearchActivity.class.getSimpleName();

    public EditText searchEdit;
    public TextView cancelView;
    public View topStatusView;//状态栏
    public LinearLayout preLayout;//搜索前界面
    public LinearLayout searchResultLayout;//搜索结果界面

    public LinearLayout hotLayout;//热门搜索布局
    public TagFlowLayout hotFlowLayout;//热门搜索
    public LinearLayout historyLayout;//历史搜索布局
    public ImageView clearHistoryView;//清除历史
    public TagFlowLayout historyFlowLayout;//历史搜索

    public MagicIndicator magicIndicator;
    public ViewPager viewPager;

    public HotSearchBean hotSearchBean;
    public HomeSearchListBean searchListBean;
    /**
     * Tag put on the hot-keyword request; onNetworkError compares against it to pick out that
     * request's callback.
     */
    public static final String HOT_SEARCH_REQUEST_TAG = "REQUEST_SEARCH_HOT";
    /**
     * Ordered most recent first and capped at 10 by saveHistory. The history TagAdapter is built
     * over this same object, and later code mutates it in place instead of reassigning it.
     */
    public List<String> historyList;
    /**
     * Cache key under which the history is stored as a JSON array of strings.
     */
    public static final String HISTORY_DATA_KEY = "history_market_data";

    public TabPagerAdapter pagerAdapter;
    public CommonNavigator commonNavigator;

    /**
     * titles and fragments are handed by reference to TabPagerAdapter, and the navigator adapter
     * reads titles. Each search clears and refills them rather than replacing them.
     */
    public ArrayList<String> titles = new ArrayList<>();
    public ArrayList<Fragment> fragments = new ArrayList<>();


    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_home_market_search);
    }

    @Override
    public void loadData() {
        super.loadData();
        requestHotSearch();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // A missing or empty cached string starts an empty list and hides the history section.
        // Cached JSON that parses to an empty array also hides it.
        String historyData = CacheManager.getInstance().getString(getContext(), HISTORY_DATA_KEY);
        if (!TextUtils.isEmpty(historyData)) {
            historyList = JsonUtils.fromJson(historyData, new TypeToken<List<String>>() {
            }.getType());
            if (historyList.size() > 0) {
                historyLayout.setVisibility(View.VISIBLE);
            } else {
                historyLayout.setVisibility(View.GONE);
            }
        } else {
            historyLayout.setVisibility(View.GONE);
            historyList = new ArrayList<>();
        }
        // saveHistory later calls notifyDataChanged on this adapter after editing historyList, so
        // the tags redraw from that list.
        historyFlowLayout.setAdapter(new TagAdapter<String>(historyList) {
            @Override
            public View getView(FlowLayout parent, int position, String strings) {
                // Passes attachToRoot false so that TagFlowLayout adds each inflated tag itself.
                TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_market_hot, historyFlowLayout, false);
                text.setText(strings);
                return text;
            }
        });
    }

    @Override
    public void bindViews() {
        super.bindViews();
        int statusBarHeight = ScreenUtils.getStatusBarHeight(this);
        topStatusView = findViewById(R.id.top_status);
        // The plain top_status view stands in as the status bar placeholder, matching
        // shouldAddStatusBarPlaceholder returning false.
        topStatusView.getLayoutParams().height = statusBarHeight;
        searchEdit = (EditText) findViewById(R.id.et_text);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        preLayout = (LinearLayout) findViewById(R.id.ll_pre);
        searchResultLayout = (LinearLayout) findViewById(R.id.ll_search_result);

        hotLayout = (LinearLayout) findViewById(R.id.ll_hot_layout);
        hotFlowLayout = (TagFlowLayout) findViewById(R.id.flow_hot_search);
        historyLayout = (LinearLayout) findViewById(R.id.ll_history_layout);
        clearHistoryView = (ImageView) findViewById(R.id.iv_history_clear);
        historyFlowLayout = (TagFlowLayout) findViewById(R.id.flow_history_search);

        magicIndicator = (MagicIndicator) findViewById(R.id.magicIndicator);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Must run after viewPager and magicIndicator are found above, because initIndicator binds
        // the two together.
        initIndicator();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        clearHistoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the shared list in place and writes the resulting empty JSON array, so
                // the next launch restores no history.
                historyList.clear();
                CacheManager.getInstance().putString(getContext(), HISTORY_DATA_KEY, JsonUtils.toJson(historyList));
                historyLayout.setVisibility(View.GONE);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Emptying the box switches back to the pre-search panel. Typing text alone never
                // starts a search; only the IME search action or a tag tap does.
                if (searchEdit.length() == 0) {
                    preLayout.setVisibility(View.VISIBLE);
                    searchResultLayout.setVisibility(View.GONE);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only IME_ACTION_SEARCH is consumed. Any other action returns false so the
                // default editor handling still runs.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH://搜索按钮
                        String keyword = searchEdit.getText().toString().trim();
                        // A keyword that is blank after trimming is consumed without searching.
                        if (TextUtils.isEmpty(keyword)) {
                            return true;
                        }
                        InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                        // Both panels stay hidden while loading. handleSearchResult or
                        // showNoDataIfEmpty later reveals either the results or the empty state.
                        preLayout.setVisibility(View.GONE);
                        searchResultLayout.setVisibility(View.GONE);
                        showLoading();
                        // searchMarket reads the untrimmed text, but saveHistory gets the trimmed
                        // one. For example, typing " poster " searches for " poster " and stores
                        // "poster".
                        searchMarket();
                        saveHistory(keyword);
                        return true;
                    default:
                        return false;
                }
            }
        });
        historyFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // Blank history entries are ignored.
                if (TextUtils.isEmpty(historyList.get(position))) {
                    return true;
                }
                // The text is set before searchMarket because searchMarket reads its keyword from
                // the box and onReady compares against the box.
                searchEdit.setText(historyList.get(position));
                // Puts the cursor at the end of the inserted keyword.
                searchEdit.setSelection(historyList.get(position).length());
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchMarket();
                preLayout.setVisibility(View.GONE);
                showLoading();
                // Moves the tapped entry to the front of the list, so the positions of the other
                // tags shift after this call.
                saveHistory(historyList.get(position));
                return true;
            }
        });
        hotFlowLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // These tags exist only after showHotSearch has built the adapter from
                // hotSearchBean.data.list, so position indexes that same list.
                if (TextUtils.isEmpty(hotSearchBean.data.list.get(position))) {
                    return true;
                }
                searchEdit.setText(hotSearchBean.data.list.get(position));
                searchEdit.setSelection(hotSearchBean.data.list.get(position).length());
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                searchMarket();
                preLayout.setVisibility(View.GONE);
                showLoading();
                saveHistory(hotSearchBean.data.list.get(position));
                return true;
            }
        });
    }

    private void initIndicator() {
        // The adapter and the navigator are built over the still-empty titles and fragments lists,
        // which later searches fill.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), titles, fragments);

        viewPager.setAdapter(pagerAdapter);
        // Evaluated once here, while titles is still empty, and not updated when tabs are added.
        viewPager.setOffscreenPageLimit(CollectionUtils.size(titles));

        commonNavigator = new CommonNavigator(getActivityContext());
        commonNavigator.setSkimOver(true);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public IPagerIndicator getIndicator(Context context) {
                DrawableIndicator indicator = new DrawableIndicator(context);
                indicator.setMode(DrawableIndicator.MODE_EXACTLY);
                // The indicator drawable takes its fixed width and height from the dp_25 and dp_4
                // dimensions.
                indicator.setDrawableWidth(context.getResources().getDimension(R.dimen.dp_25));
                indicator.setDrawableHeight(context.getResources().getDimension(R.dimen.dp_4));
                indicator.setIndicatorDrawable(ContextCompat.getDrawable(context, R.drawable.btn_323038_bg_c2dp));
                return indicator;
            }

            @Override
            public int getCount() {
                // Reads titles live, so notifyDataSetChanged after titles changes rebuilds the tab
                // strip.
                return titles == null ? 0 : titles.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int a) {
                ScaleBoldTransitionPagerTitleView simplePagerTitleView = new ScaleBoldTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles.get(a));
                simplePagerTitleView.setTextSize(16);
                int dp15 = (int) context.getResources().getDimension(R.dimen.dp_15);
                simplePagerTitleView.setPadding(dp15, 0, dp15, 0);
                simplePagerTitleView.setMinScale(0.875f);
                simplePagerTitleView.setNormalColor(ContextCompat.getColor(context, R.color.a95949d));
                simplePagerTitleView.setSelectedColor(ContextCompat.getColor(context, R.color.a323038));
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(a);
                    }
                });
                return simplePagerTitleView;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Forwards the pager's scroll and selection events to the indicator so the tabs follow
        // swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Moves the keyword to the front and keeps at most 10 entries, matching with equals. Example:
     * with a full list a..j, saving k drops j and puts k first, so the size stays 10. Saving c
     * instead removes c and reinserts it at index 0.
     */
    public final void saveHistory(String keyword) {
        if (historyList.contains(keyword)) {
            historyList.remove(keyword);
            historyList.add(0, keyword);
        } else {
            if (historyList.size() >= 10) {
                historyList.remove(historyList.size() - 1);
                historyList.add(0, keyword);
            } else {
                historyList.add(0, keyword);
            }
        }
        historyLayout.setVisibility(View.VISIBLE);
        // Redraws the history tags from the mutated list.
        historyFlowLayout.getAdapter().notifyDataChanged();
        // Persists the whole list as JSON after every change, so the order survives restarts.
        CacheManager.getInstance().putString(getContext(), HISTORY_DATA_KEY, JsonUtils.toJson(historyList));
    }

    public final void requestHotSearch() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        // Uses request code 2001 and the hot-search tag, with this activity as listener, so
        // results come back through onNetworkError and onRequestError.
        HttpRequest.RequestBuilder2 HLHttpRequest = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestCode(2001)
                .setUrl(AppConfig.hotKeywordUrl)
                .setTag(HOT_SEARCH_REQUEST_TAG)
                .setResponseClass(HotSearchBean.class)
                .setParams(entity);
        ApiRequestHelper.sendPlatformRequest(getContext(), HLHttpRequest);
    }

    @Override
    public void onNetworkError(String tag, int errorType, String errorCode, BaseHaloBean result) {
        super.onNetworkError(tag, errorType, errorCode, result);
        // Only the hot-search tag is handled here. An iRet of "1" has the result cast to
        // HotSearchBean and displayed; otherwise its info text is toasted. Other tags get only the
        // superclass handling.
        if (HOT_SEARCH_REQUEST_TAG.equals(tag)) {
            if ("1".equals(result.iRet)) {
                hotSearchBean = (HotSearchBean) result;
                showHotSearch();
            } else {
                ToastUtil.showToastMsg(getContext(), result.info);
            }
        }
    }

    @Override
    public void onRequestError(String tag, int requestCode, String responeCode, BaseHaloBean result) {
        super.onRequestError(tag, requestCode, responeCode, result);
        // Toasts the server's info text for a failed request of any tag, when a result object
        // exists.
        if (result != null) {
            ToastUtil.show(result.info);
        }
    }

    public final void showHotSearch() {
        showContent();
        preLayout.setVisibility(View.VISIBLE);
        searchResultLayout.setVisibility(View.GONE);
        // Focuses the box and opens the keyboard 500 ms later, posted on the edit text's message
        // queue.
        searchEdit.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchEdit.requestFocus();
                InputMethodManager manager = (InputMethodManager) searchEdit.getContext().getSystemService(INPUT_METHOD_SERVICE);
                manager.showSoftInput(searchEdit, 0);
            }
        }, 500L);
        // A null bean, data or list, or an empty list, hides the whole hot section. Otherwise a
        // new adapter replaces any earlier one.
        if (hotSearchBean == null || hotSearchBean.data == null || hotSearchBean.data.list == null || hotSearchBean.data.list.size() == 0) {
            hotLayout.setVisibility(View.GONE);
        } else {
            hotFlowLayout.setAdapter(new TagAdapter<String>(hotSearchBean.data.list) {
                @Override
                public View getView(FlowLayout parent, int position, String strings) {
                    TextView text = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_market_hot, hotFlowLayout, false);
                    text.setText(strings);
                    return text;
                }
            });
        }
    }

    /**
     * Holds the helper for the latest search; it is released before being replaced and again in
     * onDestroy.
     */
    public SearchMarketRequestHelper marketRequestHelper;

    public final void searchMarket() {
        String keyword = searchEdit.getText().toString();
        // Releases the previous search's helper before starting a new one.
        if (marketRequestHelper != null) {
            marketRequestHelper.release();
        }
        marketRequestHelper = new SearchMarketRequestHelper(getActivityContext()).startSearch(keyword, this, new SearchMarketRequestHelper.SearchCallback() {
            @Override
            public void onReady(SearchMarketRequestHelper helper) {
                // results for a keyword that is no longer in the box are ignored
                if (helper.keyword.equals(searchEdit.getText().toString())) {
                    // On a match, the tab titles and fragments are cleared and both adapters
                    // refreshed before handleSearchResult refills them.
                    showContent();
                    titles.clear();
                    fragments.clear();
                    pagerAdapter.setFragments(fragments);
                    commonNavigator.notifyDataSetChanged();
                    handleSearchResult(helper);
                }
            }

            @Override
            public void onError() {
                Logger.d("SearchMarketRequestHelper", "onFailed");
                // On failure, the empty state shows only if the results panel is not already
                // visible.
                showContent();
                showNoDataIfEmpty();
            }
        });
    }

    public final void handleSearchResult(SearchMarketRequestHelper helper) {
        // The results panel opens only if at least one of posters, articles, pictures or videos is
        // non-null with a total above 0. Otherwise it stays hidden and showNoDataIfEmpty shows the
        // empty state.
        if ((helper.homePosters != null && helper.homePosters.data.total > 0) || (helper.homeArticles != null && helper.homeArticles.data.total > 0) || (helper.homePics != null && helper.homePics.data.total > 0) || (helper.homeVideos != null && helper.homeVideos.data.total > 0)) {
            searchResultLayout.setVisibility(View.VISIBLE);
            String title = "营销库";
            titles.add(title);
            boolean isExist = false;
            Fragment f = null;
            // Looks for an existing HomeSearchFragment. An added one is updated with the new data
            // instead of being recreated.
            for (Fragment fragment : fragments) {
                if (fragment instanceof HomeSearchFragment) {
                    f = fragment;
                    if (fragment.isAdded()) {
                        Logger.d(TAG, "已经存在  " + title);
                        isExist = true;
                        ((HomeSearchFragment) fragment).updateData(helper.homePosters.data, helper.homeArticles.data, helper.homePics.data, helper.homeVideos.data);
                        break;
                    }
                }
            }
            if (!isExist) {
                HomeSearchFragment homeSearchFragment = HomeSearchFragment.newInstance(helper.homePosters.data, helper.homeArticles.data, helper.homePics.data, helper.homeVideos.data);
                fragments.add(homeSearchFragment);
                Logger.d(TAG, "新建  " + title);
            } else {
                // The found fragment goes back into the first slot, matching the single title
                // added above.
                fragments.set(0, f);
            }
        }

        // Refreshes the pager and tabs from the updated lists, then shows the empty state if no
        // results panel was opened.
        pagerAdapter.setFragments(fragments);
        commonNavigator.notifyDataSetChanged();
        showNoDataIfEmpty();

        // Posts the searched keyword on the event bus as TextHolderS, whether or not anything was
        // found.
        EventBusHelper.getDefault().post(new TextHolderS(helper.keyword));
    }

    public final void showNoDataIfEmpty() {
        // The empty state depends only on whether the results panel is visible, which
        // handleSearchResult sets.
        if (searchResultLayout.getVisibility() != View.VISIBLE) {
            stateLayout.showEmpty(R.drawable.ico_nodata, R.string.no_market_search);
        }
    }

    public final void loadSearchList() {
        showContent();
        HomeSearchListData data = searchListBean.data;
    }

    /**
     * 跳转
     *
     * @param activity
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, HomeMarketSearchActivity.class);
        // Starts this screen through ActivityNavigator.startLoginCheckedActivity rather than
        // startActivity directly.
        ActivityNavigator.startLoginCheckedActivity(activity, intent, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases any search still held when the activity goes away.
        if (marketRequestHelper != null) {
            marketRequestHelper.release();
        }
    }
}
