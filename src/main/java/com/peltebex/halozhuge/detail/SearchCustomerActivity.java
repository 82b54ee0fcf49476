/*
 * Searches customers on the server as the user types. Every text change, the keyboard search
 * action and the clear button each store the trimmed text in keyword and call requestData, which
 * POSTs it together with the cached brand filter id. The reply comes back through onNetworkError
 * under REQUEST_DATA_TAG, which dismisses the transparent dialog and lets showResult replace the
 * list or show the empty state. The type extra sets the field's hint and decides what tapping a
 * customer does: type "1" opens the customer detail screen, and any other value posts a
 * CustomerHolder on the event bus. In both cases the screen then closes.
 */
package com.peltebex.halozhuge.detail;

import app.adapter.SearchCustomerAdapter;
import app.bean.CustomerHolder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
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
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import http.HttpRequest;

import me.drakeet.multitype.MultiTypeAdapter;

import bus.EventBusHelper;

import ui.click.DebouncedClickListener;

public class SearchCustomerActivity extends HaloBaseRecyclerActivity {
    /**
     * Tag that routes the customer-search reply in onNetworkError.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public EditText searchEdit;
    /**
     * Trimmed search text sent as the "keyword" param. It starts empty, so the first request from
     * loadData is sent without a search term.
     */
    public String keyword = "";
    public ImageView backButton;
    public TextView titleView;
    public View statusBarView;
    public ImageView clearButton;

    /**
     * Read from the "type" extra in onAdapterReady. When it is null, no hint is set and tapping a
     * customer takes the event-bus path.
     */
    public String type;


    public static void start(Context context, String type) {
        Intent starter = new Intent(context, SearchCustomerActivity.class);
        starter.putExtra("type", type);
        context.startActivity(starter);
        // The slide-up animation is applied only when context is an Activity.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_customer);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void onNetworkError(String requestTag, int errorType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(requestTag, errorType, errorMsg, bean);
        switch (requestTag) {
            case REQUEST_DATA_TAG:
                // The dialog is dismissed and the content view is shown before iRet is checked, so
                // a failed reply also leaves the content view showing with the previous list.
                dismissTransparentDialog();
                showContent();
                if ("1".equals(bean.iRet)) {
                    showResult((SearchCustomerBean) bean);
                } else {
                    // On failure the list is left as it was and only the server's info text is
                    // shown.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            default:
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
        requestData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Neither gesture is used on this screen, which is why onRefresh and onLoadMore are empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backButton = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        clearButton = findViewById(R.id.iv_search_close);
        statusBarView = findViewById(R.id.view_status_bar);
        titleView = findViewById(R.id.tv_title);
        titleView.setText("搜索客户");
        // Sizes the layout's own status-bar view to the system status bar height; this view fills
        // that role because shouldAddStatusBarPlaceholder returns false.
        ViewGroup.LayoutParams params = statusBarView.getLayoutParams();
        params.height = ImmersionBar.getStatusBarHeight(this);
        searchEdit.requestFocus();
        // The hint depends on type having been read from the intent before this runs; any other
        // value leaves the hint from the layout.
        if ("1".equals(type)) {
            searchEdit.setHint("输入客户ID/微信号/手机号搜索");
        } else if ("2".equals(type)) {
            searchEdit.setHint(R.string.Enter_customer_ID_wedding_date_hotel_name_name_search);
        }
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchContent = searchEdit.getText().toString().trim();
                    // Blank input consumes the action without sending a request.
                    if (TextUtils.isEmpty(searchContent)) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    keyword = searchContent;
                    // The dialog stays up until onNetworkError dismisses it for this tag.
                    showTransparentDialog();
                    requestData();
                    return true;
                }
                return false;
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
                // The clear button follows the raw length, so a field holding only spaces still
                // shows it while keyword is empty.
                if (searchEdit.length() == 0) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                }
                String content = searchEdit.getText().toString().trim();
                keyword = content;
                // Every edit sends a new request, and nothing here cancels an earlier one.
                requestData();
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Sets the type that bindViews uses for the hint and the click listener below uses for
        // routing.
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        adapter.register(SearchCustomerItem.class, new SearchCustomerAdapter().setListener(new SearchCustomerAdapter.OnCustomerClickListener() {
            @Override
            public void onCustomerClick(SearchCustomerItem customer) {
                // Type "1" opens the detail screen by customer id; other types hand the whole item
                // back through the event bus. The screen finishes either way.
                if ("1".equals(type)) {
                    CustomerChanceDetailActivity.launch(getContext(), customer.id);
                } else {
                    EventBusHelper.getBus().post(new CustomerHolder(customer));
                }
                finish();
            }
        }));
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                clearButton.setVisibility(View.GONE);
                // setText("") also triggers afterTextChanged, which sends a request with an empty
                // keyword; the lines below then set keyword to "" and send the request again.
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                String content = searchEdit.getText().toString().trim();
                keyword = content;
                requestData();
            }
        });
    }

    private void requestData() {
        // brand_id is the cached brand filter's id, or an empty string when no filter is cached.
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("keyword", keyword).add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "").build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().listener(this).method(2001).url(AppConfig.SEARCH_CUSTOMER_URL).tag(REQUEST_DATA_TAG).beanClass(SearchCustomerBean.class).params(params);
        ApiRequestHelper.requestPost(getContext(), builder);
    }

    private void showResult(SearchCustomerBean bean) {
        // A null bean, missing data or an empty list all show the empty state.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            //没有数据的场景
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        } else {
            // A non-empty reply replaces the list rather than adding to it.
            resetItems();
            appendItems(bean.data.list);
            startRefresh();
            notifyAdapter();
        }
    }
}
