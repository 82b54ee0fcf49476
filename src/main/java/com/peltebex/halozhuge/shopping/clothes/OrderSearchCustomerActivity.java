/*
 * A customer search screen: typing updates a shared keyword, and the keyboard's search action or
 * the clear button sends it to a search endpoint. Unless launched with an order flag of "-1", the
 * request also carries province and city codes cached on the device. Replies arrive in
 * onNetworkError under REQUEST_DATA and either fill the list or show the empty state. Choosing a
 * row posts a CustomerHolder holding that item on EventBus and closes; the top-bar Reset posts one
 * holding null. The launch extras "is_order" and "is_Dresser" decide whether the online-customer
 * entry shows and which screen it opens.
 */
package com.peltebex.halozhuge.shopping.clothes;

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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchCustomerBean;
import com.peltebex.halozhuge.detail.bean.SearchCustomerItem;
import com.peltebex.halozhuge.execute.CreateOnlineCustomerActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util.ResourceUtil;
import app.util2.CacheManager;
import app.util2.CollectionUtils;
import app.toast.ToastUtil;
import app.bean.CustomerHolder;
import app.bean.SelectedNameEvent;
import app.clothes.adapter.SearchCustomerAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import org.greenrobot.eventbus.EventBus;
import ui.click.DebouncedClickListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderSearchCustomerActivity extends HaloBaseRecyclerActivity {

    public View statusBarView;
    public ImageView backButton;
    public ImageView clearButton;
    public EditText searchEdit;
    public TextView onlineCustomerView;
    /**
     * Starts empty and is rewritten on every edit by the text watcher, so it always holds the
     * trimmed box text; requestSearch sends it unchanged, even when empty.
     */
    public String keyword = "";
    /**
     * Value of the "is_order" extra, or null when absent: "1" shows the online-customer entry, and
     * "-1" stops the region codes from being sent.
     */
    public String orderFlag;
    /**
     * Value of the "is_Dresser" extra; startOrderSearch never sets it, so it is null there and the
     * online-customer click goes to InputOnlineCustomerActivity.
     */
    public String dresserFlag;
    /**
     * Both region codes are read once from CacheManager in bindViews, so cache changes made later
     * are not seen while this screen lives.
     */
    public String provinceCode;
    public String cityCode;

    /**
     * Tag given to the search request and matched in onNetworkError's switch, so replies to other
     * requests are ignored there.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * Passes only "is_order"; the slide-up transition is applied only when the caller is an
     * Activity, because overridePendingTransition exists only on Activity.
     */
    public static void startOrderSearch(Context context, String order) {
        Intent intent = new Intent(context, OrderSearchCustomerActivity.class);
        intent.putExtra("is_order", order);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    public static void startDresserSearch(Context context, String order, String dresser) {
        Intent intent = new Intent(context, OrderSearchCustomerActivity.class);
        intent.putExtra("is_order", order);
        intent.putExtra("is_Dresser", dresser);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_bottom, R.anim.slide_out_to_top);
        }
    }

    /**
     * Region codes are added unless orderFlag is exactly "-1"; a null flag still adds them,
     * because "-1".equals(null) is false. The reply is parsed as SearchCustomerBean and handed
     * back to this activity as callback.
     */
    private void requestSearch() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("keyword", keyword)
                .build();
        if (!"-1".equals(orderFlag)) {
            entity.add("province_code", provinceCode)
                    .add("city_code", cityCode);
        }
        ApiRequestHelper.sendZhugeAltRequest(
                getContext(),
                new HttpRequest.RequestBuilder2()
                        .setCallback(this)
                        .setRequestType(2001)
                        .setUrl(AppConfig.marketTravelOrderSearchUrl)
                        .setTag(REQUEST_DATA)
                        .setBeanClass(SearchCustomerBean.class)
                        .setParams(entity)
        );
    }


    @Override
    public void onCreateView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_customer);
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }
    @Override
    public void onLoadMore() {
    }

    /**
     * The parent handler runs first. For REQUEST_DATA the transparent dialog opened by the search
     * action is closed and the content view restored; iRet "1" shows the results, and any other
     * value toasts the reply's info text.
     */
    @Override
    public void onNetworkError(String requestId, int error, String msg, BaseHaloBean baseBeen) {
        super.onNetworkError(requestId, error, msg, baseBeen);
        switch (requestId) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBeen.iRet)) {
                    // This cast holds because requestSearch registered SearchCustomerBean as the
                    // bean class for this tag.
                    showSearchResult((SearchCustomerBean) baseBeen);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBeen.info);
                }
                break;
        }
    }

    /**
     * Shows the loading state and searches with the current keyword, which is still "" if nothing
     * has been typed yet.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestSearch();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // Puts a Reset title in the top bar; its click handler is set in initListener.
        setTopBarRightTitle(ResourceUtil.getStringValue(R.string.Reset));
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so onChangeEvent receives SelectedNameEvent.
        setEventBusEnabled(true);
        // Pull-to-refresh and load-more are off, which is why onRefresh and onLoadMore are left
        // empty.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        backButton = (ImageView) findViewById(R.id.iv_back);
        searchEdit = (EditText) findViewById(R.id.edit_search);
        clearButton = (ImageView) findViewById(R.id.iv_search_close);
        statusBarView = findViewById(R.id.view_status_bar);
        onlineCustomerView = (TextView) findViewById(R.id.tv_online_customer);

        provinceCode = CacheManager.getInstance().getString(getContext(), "province_code");
        cityCode = CacheManager.getInstance().getString(getContext(), "city_code");

        // 设置状态栏占位的高度
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // The flags must be read before the "1" check at the end of this method, which shows the
        // online-customer entry.
        if (getIntent() != null) {
            orderFlag = getIntent().getStringExtra("is_order");
            dresserFlag = getIntent().getStringExtra("is_Dresser");
        }

        // 默认请求焦点，准备搜索
        searchEdit.requestFocus();

        searchEdit.setHint(R.string.Enter_opportunity_ID_name_mobile_number_to_search);

        // Only the search action is handled. An empty trimmed entry is consumed without a request.
        // Otherwise the keyboard is hidden, the keyword is stored, and the transparent dialog is
        // shown before the request; onNetworkError closes it.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String search = getSearchEditText(OrderSearchCustomerActivity.this).getText().toString().trim();

                    if (TextUtils.isEmpty(search)) {
                        return true;
                    }

                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getSearchEditText(OrderSearchCustomerActivity.this).getWindowToken(), 0);

                    setKeyword(OrderSearchCustomerActivity.this, search);

                    showTransparentDialog();
                    searchCustomers(OrderSearchCustomerActivity.this);
                    return true;
                }
                // Returning false leaves every other editor action to the default handling.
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

            // Runs after every edit. The clear button's visibility follows the raw length, but the
            // keyword is trimmed: "  Li " sets keyword "Li", and "   " shows the button while the
            // keyword becomes "".
            @Override
            public void afterTextChanged(Editable s) {
                if (getSearchEditText(OrderSearchCustomerActivity.this).length() == 0) {
                    getSearchCloseView(OrderSearchCustomerActivity.this).setVisibility(View.GONE);
                } else {
                    getSearchCloseView(OrderSearchCustomerActivity.this).setVisibility(View.VISIBLE);
                }

                String text = getSearchEditText(OrderSearchCustomerActivity.this).getText().toString().trim();
                setKeyword(OrderSearchCustomerActivity.this, text);
            }
        });

        if ("1".equals(orderFlag)) {
            onlineCustomerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
    }

    /**
     * A non-empty list replaces the current items, since reset runs before append, and refreshes
     * the adapter. A null bean, null data or empty list shows the empty state instead.
     */
    private void showSearchResult(SearchCustomerBean data) {
        if (null != data && null != data.data && !CollectionUtils.isEmpty(data.data.list)) {
            resetItems();
            appendItems(data.data.list);
            startRefresh();
            notifyAdapter();
        } else {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Rows of type SearchCustomerItem use this adapter; a tap posts the chosen item in a
        // CustomerHolder and closes the screen.
        SearchCustomerAdapter requestAdapter = new SearchCustomerAdapter();
        adapter.register(SearchCustomerItem.class, requestAdapter.setItemClickListener(new SearchCustomerAdapter.CustomerClickListener() {
            @Override
            public void onCustomerClick(SearchCustomerItem customer) {
                EventBus.getDefault().post(new CustomerHolder(customer));
                finish();
            }
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SelectedNameEvent event) {
        // Any non-null SelectedNameEvent closes this screen.
        if (event != null) {
            finish();
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        // Hides itself, empties the box (which also fires the text watcher) and hides the
        // keyboard. It then searches again with keyword "", without the transparent dialog the
        // search action uses.
        clearButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                getSearchCloseView(OrderSearchCustomerActivity.this).setVisibility(View.GONE);
                getSearchEditText(OrderSearchCustomerActivity.this).setText("");
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getSearchEditText(OrderSearchCustomerActivity.this).getWindowToken(), 0);

                String text = getSearchEditText(OrderSearchCustomerActivity.this).getText().toString().trim();
                setKeyword(OrderSearchCustomerActivity.this, text);
                searchCustomers(OrderSearchCustomerActivity.this);
            }
        });

        onlineCustomerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // With dresser flag "1" the create screen opens; a null or any other value opens
                // InputOnlineCustomerActivity.
                if ("1".equals(getDresser(OrderSearchCustomerActivity.this))){
                    CreateOnlineCustomerActivity.start(getActivityContext());
                }else {
                    InputOnlineCustomerActivity.start(getActivityContext());
                }
            }
        });

        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Reset posts a CustomerHolder with null, where a row tap posts the chosen item,
                // and then closes.
                EventBus.getDefault().post(new CustomerHolder(null));
                finish();
            }
        });
    }

    /**
     * Static accessors take the activity explicitly; the anonymous listeners use them to read and
     * write its fields.
     */
    public static EditText getSearchEditText(OrderSearchCustomerActivity self) {
        return self.searchEdit;
    }

    public static String getDresser(OrderSearchCustomerActivity self){
        return self.dresserFlag;
    }

    public static ImageView getSearchCloseView(OrderSearchCustomerActivity self) {
        return self.clearButton;
    }

    public static void setKeyword(OrderSearchCustomerActivity self, String search) {
        self.keyword = search;
    }

    public static void searchCustomers(OrderSearchCustomerActivity activity) {
        activity.requestSearch();
    }
}
