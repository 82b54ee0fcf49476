/*
 * Searches the hotels of one province by name, with the province taken from the launching intent.
 * While hotelItems is empty, submitting a keyword sends a list request for the whole province;
 * once hotels are cached, later submissions only filter them locally. The response reaches
 * onNetworkError under the REQUEST_DATA_KEY tag, then goes to handleHotelResponse, which fills the
 * cache and calls applyKeywordFilter to rebuild the adapter items. Tapping a row opens the hotel
 * detail screen. Pull refresh and load more are turned off, so that one request is the only data
 * source.
 */
package com.peltebex.halozhuge.execute.abroad;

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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBean;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import abroad.hotel.adapter.AbroadHotelAdapter;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import library.util.Callback;

import java.util.ArrayList;
import java.util.List;

public class SearchAbroadHotelActivity extends HaloBaseRecyclerActivity {
    public TextView cancelText;
    public ImageView backIcon;
    public ImageView closeIcon;
    public FrameLayout searchBackground;
    public EditText searchEdit;
    /**
     * Trimmed search text. The TextWatcher updates it on every edit, but it only affects the list
     * when applyKeywordFilter runs.
     */
    public String keyword = "";


    public View statusBarView;
    /**
     * Unfiltered hotels from a successful response. It stays empty until one arrives, and the
     * search action uses that emptiness to choose between requesting and filtering.
     */
    public List<AbroadHotelItem> hotelItems = new ArrayList<>();
    /**
     * Set from the intent in bindViews and sent as the only request parameter; it becomes null if
     * the launcher put no "province" extra.
     */
    public String province = "";

    /**
     * Tag set on the list request and matched in onNetworkError to route its response, so both
     * uses must stay equal.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    /**
     * Starts the screen for a province. The slide transition is applied only when the context is
     * an Activity, because overridePendingTransition exists only there.
     */
    public static void start(Context context, String province) {
        Intent intent = new Intent(context, SearchAbroadHotelActivity.class);
        intent.putExtra("province", province);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Must be read here, before any search can run, because requestHotels sends this value.
        province = getIntent().getStringExtra("province");
        searchBackground =  findViewById(R.id.fl_search_bg);
        // Both gestures are off, matching the empty onRefresh and onLoadMore: all data comes from
        // the single list request.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backIcon = findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        closeIcon = findViewById(R.id.iv_search_close);
        cancelText = findViewById(R.id.tv_cancel);
        findViewById(R.id.iv_history).setVisibility(View.GONE);
        statusBarView =  findViewById(R.id.view_status_bar);
        // This layout view provides the status bar spacing itself; shouldAddStatusBarPlaceholder
        // returns false below.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        searchEdit.setHint("输入酒店名称");
        /**
         * 设置获取焦点
         */
        searchEdit.requestFocus();

        // Cancel takes the place of the back icon on this screen, and both handlers just finish
        // the activity.
        cancelText.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.GONE);

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search key submits. Other editor actions return false, so default
                // handling still applies to them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String text = getSearchEdit(SearchAbroadHotelActivity.this).getText().toString().trim();
                    // Blank or whitespace-only input is consumed without hiding the keyboard or
                    // touching the list.
                    if (TextUtils.isEmpty(text)) {
                        return true;
                    }
                    InputMethodManager inputManager = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(getSearchEdit(SearchAbroadHotelActivity.this).getWindowToken(), 0);
                    keyword = text;
                    // An empty cache means no data has arrived yet, so fetch; otherwise filter
                    // locally. Example: the first search "Bay" sends the request, and a second
                    // search "Resort" only filters the cached hotels.
                    if(CollectionUtils.isEmpty(getHotelItemList(SearchAbroadHotelActivity.this))){
                        requestHotels();
                    }else{
                        applyKeywordFilter();
                    }

                    return true;

                }
                return false;
            }
        });



        //添加监听。论何时editText文本内容如何变化，都能体现到搜索的关键字(keyword)上
        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon shows whenever the field holds any characters, including only
                // spaces, because this checks raw length rather than trimmed text.
                if(getSearchEdit(SearchAbroadHotelActivity.this).length() == 0)
                    getCloseIcon(SearchAbroadHotelActivity.this).setVisibility(View.GONE);
                else
                    getCloseIcon(SearchAbroadHotelActivity.this).setVisibility(View.VISIBLE);
                String text = getSearchEdit(SearchAbroadHotelActivity.this).getText().toString().trim();
                // Because keyword follows every edit, a filter run later (for example when the
                // response arrives) uses the current text, even if it was never submitted.
                keyword = text;
            }
        });
    }

    /**
     * Static accessors that the anonymous listeners below use to reach this activity's fields.
     */
    public static EditText getSearchEdit(SearchAbroadHotelActivity activity) {
        return activity.searchEdit;
    }

    public static FrameLayout getSearchBackground(SearchAbroadHotelActivity activity) {
        return activity.searchBackground;
    }

    public static ImageView getCloseIcon(SearchAbroadHotelActivity activity) {
        return activity.closeIcon;
    }

    public static List getHotelItemList(SearchAbroadHotelActivity activity) {
        return activity.hotelItems;
    }

    public static void setKeyword(SearchAbroadHotelActivity activity, String text) {
        activity.keyword = text;
    }

    public static void requestHotelsFromSearch(SearchAbroadHotelActivity activity) {
        activity.requestHotels();
    }

    public static void filterHotelsFromSearch(SearchAbroadHotelActivity activity) {
        activity.applyKeywordFilter();
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onResumeView() {
        super.onResumeView();

        // The back icon is hidden in bindViews, so this handler only matters if the icon is shown
        // again.
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
        closeIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Clearing the text also fires the TextWatcher. The closing applyKeywordFilter
                // then runs with an empty keyword, so no hotels are appended, while hotelItems
                // stays cached for the next search.
                getSearchBackground(SearchAbroadHotelActivity.this).setBackgroundColor(ContextCompat.getColor(view.getContext(), com.peltebex.halozhuge.R.color.ffffff));
                getCloseIcon(SearchAbroadHotelActivity.this).setVisibility(View.GONE);
                getSearchEdit(SearchAbroadHotelActivity.this).setText("");
                resetItems();
                notifyAdapter();
                InputMethodManager inputManager = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(getSearchEdit(SearchAbroadHotelActivity.this).getWindowToken(), 0);
                String text = getSearchEdit(SearchAbroadHotelActivity.this).getText().toString().trim();
                keyword = text;
                filterHotelsFromSearch(SearchAbroadHotelActivity.this);
            }
        });
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The row callback receives the tapped AbroadHotelItem and opens its detail screen with
        // its name, id and min_price.
        adapter.register(AbroadHotelItem.class, new AbroadHotelAdapter(new Callback() {
            @Override
            public void onResult(Object data) {
                AbroadHotelItem item = (AbroadHotelItem) data;
                AbroadHotelDetailActivity.launch(getActivityContext(),item.name,item.id,item.min_price);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void onRefresh() {

    }

    /**
     * Requests every hotel of the province in one call with no keyword parameter; filtering
     * happens locally after the response. The tag links the reply to onNetworkError, where it is
     * cast to AbroadHotelBean.
     */
    private void requestHotels() {
        showLoading();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("province", province)
                .build();
        entity.build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestMethod(2001)
                .setUrl(AppConfig.marketForeignHotelsUrl)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(AbroadHotelBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(this.getContext(), requestBuilder);
    }

    /**
     * For REQUEST_DATA_KEY, the loading state is cleared first. A bean whose iRet equals "1" is
     * handled as hotel data; any other bean shows its info text as a toast. Other task names get
     * only the base handling.
     */
    @Override
    public void onNetworkError(String taskName, int code, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(taskName, code, msg, baseBean);
        switch (taskName) {
            case REQUEST_DATA_KEY: {
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    handleHotelResponse((AbroadHotelBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            }
        }
    }

    private void handleHotelResponse(AbroadHotelBean baseBean) {
        // A missing bean, data or list all count as empty and show the empty state. hotelItems
        // then stays empty, so the next search requests again.
        boolean hasNodeData = baseBean != null && baseBean.data != null && !CollectionUtils.isEmpty(baseBean.data.list);
        if (!hasNodeData) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }

        // Results are appended to the cache and filtered with the current keyword, which the user
        // may have changed by typing since submitting.
        hotelItems.addAll(baseBean.data.list);
        applyKeywordFilter();
    }

    /**
     * Rebuilds the shown rows from hotelItems. It resets the items, then, only for a non-empty
     * keyword, appends hotels whose name or english_name contains the keyword, matched
     * case-sensitively. Example: "Bay" keeps "Bay View Resort" but not "bay house". An empty
     * keyword appends nothing.
     */
    public final void applyKeywordFilter() {
        resetItems();
        if(!TextUtils.isEmpty(keyword)) {
            List filteredInternalSite = new ArrayList();
            for (int i = 0; i < hotelItems.size(); i++) {
                if (hotelItems.get(i).name.contains(keyword) || hotelItems.get(i).english_name.contains(keyword)) {
                    filteredInternalSite.add(hotelItems.get(i));
                }
            }
            appendItems(filteredInternalSite);
        }
        startRefresh();
        notifyAdapter();
    }

}
