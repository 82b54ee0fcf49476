/*
 * Lets the user pick a hotel from a grouped list fetched once from the server and narrowed locally
 * as they type. loadData and onRefresh call requestHotels, whose response comes back through
 * onNetworkError under the SEARCH_REQUEST_KEY tag and is kept in searchResult. showResult and
 * filterHotels both feed showList, which rebuilds the adapter items, so typing only filters the
 * stored response and sends no new request. The reset button and the search key post EventBus
 * events that other screens pick up, tagged with fromType from the launching intent.
 */
package com.peltebex.halozhuge.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.HomeSearchBean;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.HomeSearchItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.bean.FilterSelectedEvent;
import app.bean.KeyBean;
import app.binder.HomeSearchCateAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import listend.ListEndAdapter;
import org.greenrobot.eventbus.EventBus;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.ArrayList;
import java.util.List;

public class SearchHotelActivity extends HaloBaseRecyclerActivity {

    public static final String TAG = "SearchHotelActivity";
    /**
     * Tag given to the search request; onNetworkError matches on it to recognise the response.
     */
    public static final String SEARCH_REQUEST_KEY = "REQUEST_SEARCH";
    /**
     * Last full response; filtering always starts from this copy, so categories removed by one
     * keyword come back when the text changes.
     */
    public HomeSearchBean searchResult;
    public int fromType;
    public EditText searchInput;

    /**
     * fromType is passed as the "from" extra, which initContentView reads back with a default of
     * 0.
     */
    public static void start(Context activity, int fromType) {
        Intent intent = new Intent(activity, SearchHotelActivity.class);
        intent.putExtra("from", fromType);
        activity.startActivity(intent);
        // The slide transition is only applied when the context is an Activity, since other
        // contexts have no pending-transition call.
        if (activity instanceof Activity) {
            ((Activity) activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void onNetworkError(String network, int requestCode, String msg, BaseHaloBean data) {
        super.onNetworkError(network, requestCode, msg, data);
        // Only the SEARCH_REQUEST_KEY tag is handled here; responses with other tags get only the
        // superclass handling.
        switch (network) {
            case SEARCH_REQUEST_KEY:
                // An iRet of "1" stores the response and shows it; any other value toasts the
                // server's info text and shows the empty layout.
                if ("1".equals(data.iRet)) {
                    searchResult = (HomeSearchBean)data;
                    showResult();
                } else {
                    ToastUtil.showToastWithoutContext(data.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestHotels();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle("选择酒店");
        setTopBarRightTitle("重置");
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchInput = findViewById(R.id.et_search);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                filterHotels(searchInput.getText().toString());
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //关闭软键盘
                    String keyword = searchInput.getText().toString().trim();
                    // A blank or whitespace-only keyword still consumes the action, so the
                    // keyboard stays open and no event is posted.
                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    //通知他人
                    EventBus.getDefault().post(new KeyBean(searchInput.getText().toString()));
                    filterHotels(searchInput.getText().toString());
                    return true;
                }
                return false;
            }
        });
        // The whole list comes in a single response, so there is no paging, which also matches the
        // empty onLoadMore.
        refreshLayout.setEnableLoadMore(false);//不允许上拉加载
    }

    @Override
    public void onRefresh() {
        requestHotels();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HomeSearchCateItem.class, new HomeSearchCateAdapter("filter", fromType));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void initListener() {
        super.initListener();
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                //通知一个空
                EventBus.getDefault().post(new FilterSelectedEvent("", "", fromType));
                finish();
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_hotel);
        // Read after setContentView, and before onAdapterReady uses fromType to build the category
        // adapter.
        fromType = getIntent().getIntExtra("from", 0);
    }

    /**
     * Returns without changes until a response with data exists. An empty keyword matches every
     * item, because contains("") is true.
     */
    public final void filterHotels(String keyword) {
        if (searchResult == null || searchResult.data == null) {
            return;
        }
        List<HomeSearchCateItem> filteredList = new ArrayList<>();
        for (HomeSearchCateItem cate : searchResult.data.list) {
            // Each category is copied with a new item list, so filtering never removes items from
            // searchResult.
            HomeSearchCateItem buffer = new HomeSearchCateItem();
            buffer.list = new ArrayList<>();
            buffer.id = cate.id;
            buffer.name = cate.name;
            for (HomeSearchItem homeSearchItem : cate.list) {
                // Matching is case-sensitive. Example: items "Grand Hotel" and "Inn" with keyword
                // "Hotel" leave only "Grand Hotel" in the copy.
                if (homeSearchItem.name.contains(keyword)) {
                    buffer.list.add(homeSearchItem);
                }
            }
            // Categories left with no matching items are dropped, so a keyword with no match
            // anywhere leads showList to the empty state.
            if (!CollectionUtils.isEmpty(buffer.list)) {
                filteredList.add(buffer);
            }
        }
        showList(filteredList);
    }

    private void showResult() {
        if (searchResult.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        showContent();
        // Keeps the text already in the field after a refresh, so new data is shown filtered
        // rather than in full.
        if (TextUtils.isEmpty(searchInput.getText())) {
            showList(searchResult.data.list);
        } else {
            filterHotels(searchInput.getText().toString());
        }
    }

    /**
     * An empty or null list shows the empty state. Otherwise the items are replaced with the
     * categories followed by one ListEndItem footer.
     */
    private void showList(List<HomeSearchCateItem> list) {
        if (CollectionUtils.isEmpty(list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        showContent();
        resetItems();
        appendItems(list);
        appendItem(new ListEndItem());
        startRefresh();
        notifyAdapter();
    }

    public final void requestHotels() {
        // The request asks for hotels only through the only_hotel flag set to "1".
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity().add("only_hotel", "1").build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder().listener(this)
                .requestType(2001)
                .url(AppConfig.marketSearchV3Url)
                .tag(SEARCH_REQUEST_KEY).responseClass(HomeSearchBean.class).params(paramsEntity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

}
