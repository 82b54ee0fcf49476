/*
 * Shows a list of plan items fetched from the search service and filters it by name on the device
 * as the user types, so edits do not send a new request. loadData shows the loading state and
 * sends a GET tagged HOME_DATA_REQUEST_TAG. The reply arrives in onNetworkError, which caches it
 * in searchBean and calls showSearchResults, which passes the list to showCaseList for filtering
 * by keyword. Picking an item or pressing the top-bar reset button posts a CateSelectEvent
 * carrying fromType and closes the screen, so the caller gets the choice only through the event
 * bus.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.HomeSearchCateAdapter;
import bean.CateSelectEvent;
import app.bean.KeyBean;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;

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
import com.peltebex.halozhuge.execute.bean.SearchServiceBean;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import listend.ListEndAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

public class SearchCaseActivity extends HaloBaseRecyclerActivity {

    public static final String LOG_TAG = "SearchCaseActivity";
    /**
     * Tag that routes the search reply in onNetworkError; replies under any other tag are ignored
     * there.
     */
    public static final String HOME_DATA_REQUEST_TAG = "REQUEST_HOME_DATA";

    public EditText mEdSearch;
    /**
     * Caller-supplied mode read from the "from" extra, 0 when absent. It is echoed back in every
     * CateSelectEvent, and when it is 2002 showCaseList renders an empty list instead of the empty
     * state.
     */
    public int fromType;
    /**
     * Current filter text, taken untrimmed from the field; null or empty means no filtering.
     */
    public String keyword;


    /**
     * Last successful reply, kept so that typing can re-filter without a new request; null until
     * the first reply arrives.
     */
    public SearchServiceBean searchBean;


    /**
     * No keyword is added to the params, so the whole list is requested and filtering happens in
     * showCaseList.
     */
    private void requestSearchData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().listener(this).method(2001).url(AppConfig.SEARCH_SERVICE_URL).tag(HOME_DATA_REQUEST_TAG).beanClass(SearchServiceBean.class).params(entity);
        ApiRequestHelper.requestGet(getContext(), builder);
    }

    private void showSearchResults() {
        // Covers three cases: no reply yet (searchBean null), a reply without data, and an empty
        // list. All three show the empty state instead of calling showCaseList.
        if (searchBean == null || searchBean.data == null || CollectionUtils.isEmpty(searchBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        }else{
            showContent();
            showCaseList(searchBean.data.list);
        }
    }

    /**
     * Passes fromType in the "from" extra; the slide animation is applied only when context is an
     * Activity, because overridePendingTransition exists only there.
     */
    public static void start(Context context, int fromType) {
        Intent starter = new Intent(context, SearchCaseActivity.class);
        starter.putExtra("from", fromType);
        context.startActivity(starter);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_hotel);
        fromType = getIntent().getIntExtra("from", 0);
    }

    @Override
    public void onNetworkError(String requestTag, int errorType, String errorMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, errorType, errorMsg, baseHaloBean);
        // Switching on a String, so requestTag must be non-null here or the switch throws
        // NullPointerException.
        switch (requestTag) {
            case HOME_DATA_REQUEST_TAG:
                // iRet "1" is handled as success, and the cast matches the beanClass
                // SearchServiceBean given in requestSearchData.
                if ("1".equals(baseHaloBean.iRet)) {
                    searchBean = (SearchServiceBean) baseHaloBean;
                    showSearchResults();
                } else {//数据错误
                    // Any other iRet shows the server's info text and the empty layout, and
                    // searchBean keeps its previous value.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestSearchData();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Choose_plan));
        setTopBarRightTitle(ResourceUtil.getStringValue(R.string.Reset));
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        mEdSearch = findViewById(R.id.et_search);
        mEdSearch.setHint(R.string.Enter_plan_name_search);
        mEdSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit, including setText("") from the reset button, and re-filters
                // the cached searchBean; typing "Gold", for example, narrows the list to names
                // containing "Gold".
                keyword = mEdSearch.getText().toString();
                showSearchResults();
            }
        });
        mEdSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Blank or whitespace-only input consumes the search action and does nothing
                    // else, so the keyboard stays open.
                    if (TextUtils.isEmpty(mEdSearch.getText().toString().trim())) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdSearch.getWindowToken(), 0);
                    // Posts the raw text on the event bus first; the filtering that follows is the
                    // same as on each edit.
                    EventBusHelper.getBus().post(new KeyBean(mEdSearch.getText().toString()));
                    keyword = mEdSearch.getText().toString();
                    showSearchResults();
                    return true;
                }
                return false;
            }
        });
        // Only pull-to-refresh stays enabled; onRefresh sends the request again, and onLoadMore is
        // empty.
        refreshLayout.setEnableLoadMore(false);
    }


    @Override
    public void onRefresh() {
        requestSearchData();
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // 注册列表中 item view 对应的数据 model 以及如何处理数据
        adapter.register(HomeSearchCateItem.class, new HomeSearchCateAdapter().setListener(new Callback<HomeSearchCateItem>() {
            @Override
            public void onResult(HomeSearchCateItem data) {
                // Sends the picked item's id and name together with fromType, then closes; the
                // cast assumes getContext() returns this Activity.
                EventBusHelper.getBus().post(new CateSelectEvent(data.id, data.name, fromType));
                ((Activity) getContext()).finish();
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onLoadMore() {
    }

    @Override
    public void initListeners() {
        super.initListeners();
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clears the filter and posts a CateSelectEvent with an empty id and name to
                // signal the reset, then closes the screen.
                keyword = "";
                mEdSearch.setText("");
                EventBusHelper.getBus().post(new CateSelectEvent("", "", fromType));
                ((Activity) getContext()).finish();
            }
        });
    }


    /**
     * Rebuilds the list from data filtered by keyword. The empty check is skipped when fromType is
     * 2002, so in that mode an empty list yields a cleared list holding only the end item.
     */
    public final void showCaseList(List<HomeSearchCateItem> data) {
        //判断是否没有数据
        if (CollectionUtils.isEmpty(data) && fromType != 2002) {
            //没有数据的场景
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
        } else {
            resetItems();
            List<HomeSearchCateItem> results = new ArrayList<>();
            // Case-sensitive substring match through String.contains: with keyword "B", the names
            // "Plan B" and "Basic" stay and "plan b" is dropped. When nothing matches, the list
            // shows only the end item rather than the empty state.
            if (!TextUtils.isEmpty(keyword)) {
                for (HomeSearchCateItem item : data) {
                    if (item.name.contains(keyword)) {
                        results.add(item);
                    }
                }
                appendItems(results);
            } else {
                appendItems(data);
            }
            // The end marker is added after the items in both branches, so the list always
            // finishes with a ListEndItem.
            ListEndItem listEndItem = new ListEndItem();
            setEndItemData(listEndItem);
            addEndItem(listEndItem);
            startRefresh();
            notifyAdapter();
        }
    }

}
