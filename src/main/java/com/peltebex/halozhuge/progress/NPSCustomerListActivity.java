/*
 * Shows a searchable, paged list of customers loaded from marketNpsChanceUrl, using the base
 * recycler activity's page counter, pageSize and item helpers. loadData, onLoadMore, onRefresh and
 * the search field all call requestCustomerList, which tags its request with requestOrderTag.
 * onNetworkSuccess matches that tag and reads the echoed page param to decide between clearing the
 * list and appending to it. It also marks the end of the list once the item count reaches the
 * server's total. Every text change in the search field sends a fresh reset request carrying the
 * current keyword.
 */
package com.peltebex.halozhuge.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.homepage.bean.CustomerBean;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CollectionUtils;

import app.binder.ListBottomLineBinder;

import app.config4.AppConfig;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;

import app.toast.ToastUtil;

import app.order.adapter.CustomerItemBinder;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import me.drakeet.multitype.MultiTypeAdapter;

import http.HttpRequest;

public class NPSCustomerListActivity extends HaloBaseRecyclerActivity {

    /**
     * Used both as the request tag and as the case label in onNetworkSuccess, so responses are
     * routed only while the two stay identical.
     */
    public static final String requestOrderTag = "REQUEST_ORDER";

    public LinearLayout searchLayout;
    public EditText searchEditText;
    /**
     * Latest search text. It is sent with every request, load-more included, so later pages stay
     * filtered by the same keyword.
     */
    public String searchKeyword;


    /**
     * Goes through ActivityNavigator's login-checked start instead of calling startActivity
     * directly.
     */
    public static void start(Context mContext) {
        Intent in = new Intent(mContext, NPSCustomerListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(mContext, in, true);
    }
    /**
     * A reset asks for page "0". Otherwise it asks for page + 1. The response handler reads
     * the echoed "page" param to decide whether to clear the list, so both sides must agree on
     * that key.
     */
    private void requestCustomerList(boolean isReset) {
        // Example: with page at 2, a load-more sends page=3. per_page always comes from the base
        // class's pageSize.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity().add("page", isReset ? "0" : String.valueOf(page + 1)).
                add("per_page", String.valueOf(pageSize)).add("keyword",searchKeyword).build();
        // The request code is set, but onNetworkSuccess dispatches on the tag, not on 2001.
        HttpRequest.RequestBuilder orderRequest = new HttpRequest.RequestBuilder()
                .listener(NPSCustomerListActivity.this)
                .requestCode(2001).url(AppConfig.marketNpsChanceUrl)
                .tag(requestOrderTag)
                .beanClass(CustomerBean.class)
                .params(paramsEntity);
        ApiRequestHelper.sendZhugeRequest(getRequestContext(), orderRequest);
    }

    @Override
    public void loadData() {
        // Not a reset, so the first page number comes from page as the base class
        // initialises it.
        super.loadData();
        showLoading();
        requestCustomerList(false);
    }
    /**
     * 网络访问success后，如果有列表数据则需要此方法
     */
    @Override
    public void onNetworkSuccess(String flag, int requestCode, String url, BaseHaloBean baseBean) {
        super.onNetworkSuccess(flag, requestCode, url, baseBean);
        switch (flag) {
            case requestOrderTag:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    // After a reset, page becomes 1 so the next load-more asks for 2. Otherwise it
                    // is incremented, so page always equals the last page received.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    final CustomerBean orderBean = (CustomerBean) baseBean;

                    // Returns before anything is appended or notifyAdapter runs, and page has
                    // already moved by this point.
                    if (orderBean.data == null || CollectionUtils.isEmpty(orderBean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        return;
                    }
                    // The share icon is wired only when the response carries share data, and the
                    // click uses this response's bean.
                    if (orderBean.data.share != null) {
                        topBarRightImage.setVisibility(View.VISIBLE);
                        topBarRightImage.setImageResource(R.drawable.icon_share_black);
                        topBarRightImage.setOnClickListener(new DebouncedClickListener() {
                            @Override
                            public void onDebouncedClick(View v) {
                                showShareDialogV2(orderBean.data.share, 1, 4);
                            }
                        });
                    }

                    appendItems(orderBean.data.list);
                    startRefresh();
                    //加载全部数据
                    if (getItemCount() >= orderBean.data.total) {
                        ListEndItem itemData = new ListEndItem();
                        itemData.color = Color.parseColor("#ffffff");
                        setEndItemData(itemData);
                        addEndItemAfterLayout(itemData);
                        finishLoadMoreImmediately();
                    }
                    notifyAdapter();
                } else {
                    ToastUtil.showToast(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each item class this screen puts into the list needs a binder registered here, the end
        // marker from onNetworkSuccess included.
        adapter.register(CustomerItem.class, new CustomerItemBinder());
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

    @Override
    public void onRefresh() {
        // A pull-to-refresh always restarts at page 0 and keeps the current keyword.
        requestCustomerList(true);
    }

    @Override
    public void onLoadMore() {
        requestCustomerList(false);
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {

        setContentView(R.layout.activity_nps_customer_list);
    }
    @Override
    @SuppressLint("SetTextI18n")
    public void bindViews() {
        super.bindViews();
        topBarCenterTitle.setText("NPS推荐客户");
        searchEditText = findViewById(R.id.et_search);
        searchLayout = findViewById(R.id.ll_search);
        searchLayout.setVisibility(View.VISIBLE);
        searchEditText.setHint("请输入客户ID/微信号/手机号/推荐ID搜索");

        // Only onTextChanged acts, so each keystroke sends its own reset request.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchKeyword = NPSCustomerListActivity.this.searchEditText.getText().toString();
                requestCustomerList(true);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
                searchKeyword = NPSCustomerListActivity.this.searchEditText.getText().toString();
                requestCustomerList(true);
                // Returning false leaves the editor action unconsumed, so the default handling
                // still runs after the keyboard is hidden.
                return false;
            }
        });
    }
}
