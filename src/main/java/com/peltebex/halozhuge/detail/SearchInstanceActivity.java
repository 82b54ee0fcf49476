/*
 * Searches for instances by a contact keyword and lists the matches. The text field keeps the
 * shared `keyword` field current, and the IME search action and the clear button each call
 * `requestSearch`, which posts `keyword` with `from=offline`. The response comes back through
 * `onNetworkError` under the `REQUEST_DATA` tag. A success goes to `showInstances`, which either
 * replaces the list or shows an empty state together with a link for entering a customer by hand.
 * Pull-to-refresh and load-more are turned off, so searches start only from the search action or
 * the clear button.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.InstanceBean;
import com.peltebex.halozhuge.detail.bean.InstanceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.adapter.CustomerInstanceBinder;
import ui.click.DebouncedClickListener;
import app.util2.CollectionUtils;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import app.toast.ToastUtil;

public class SearchInstanceActivity extends HaloBaseRecyclerActivity {

    /**
     * Filled from the "type" intent extra in onAdapterReady; start() puts the caller's type
     * argument there.
     */
    public String type;

    public ImageView backView;
    public View statusBarView;
    public EditText searchEdit;
    public ImageView clearView;
    public TextView cancelView;
    public ImageView historyView;
    public TextView inputCustomerView;
    /**
     * Starts as "" and is overwritten by the text watcher, the search action and the clear button;
     * requestSearch sends whatever it holds as the "keyword" parameter.
     */
    public String keyword = "";

    /**
     * Tag set on the search request in requestSearch and matched in onNetworkError so its response
     * is routed to showInstances.
     */
    public static final String REQUEST_DATA = "request_data";

    /**
     * Search responses for this screen arrive through this callback whether they succeed or fail,
     * so success is judged here by the bean's iRet.
     */
    @Override
    public void onNetworkError(String type, int requestCode, String error, BaseHaloBean bean) {
        super.onNetworkError(type, requestCode, error, bean);
        switch (type) {
            case REQUEST_DATA:
                // The transparent dialog is dismissed on every response, including after the clear
                // button, which does not show one.
                dismissTransparentDialog();
                showContent();
                // iRet "1" means the body parsed as InstanceBean; any other value shows the
                // server's info text as a toast and leaves the list as it was.
                if ("1".equals(bean.iRet)) showInstances((InstanceBean) bean);
                else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * A null result, null data or empty list counts as "no matches": the list is emptied, the
     * empty state shown and the manual-entry link made visible.
     */
    public final void showInstances(InstanceBean result) {
        if (result == null || result.data == null || CollectionUtils.isEmpty(result.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic_search, R.string.no_data_detail_instance_search);
            resetItems();
            finishRefresh();
            notifyAdapter();
            inputCustomerView.setVisibility(View.VISIBLE);
            return;
        }

        // The manual-entry link is offered only when a search found nothing.
        inputCustomerView.setVisibility(View.GONE);

        // Items are reset before appending so each search replaces the previous results instead of
        // adding to them.
        resetItems();
        appendItems(result.data.list);
        finishRefresh();
        notifyAdapter();
    }

    /**
     * Load-more and refresh are disabled in bindViews, so this and onRefresh are left empty.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Results come from a single request per search, so neither pull-to-refresh nor paging is
        // offered.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backView = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        clearView = findViewById(R.id.iv_search_close);
        cancelView = findViewById(R.id.tv_cancel);
        historyView = findViewById(R.id.iv_history);
        inputCustomerView = findViewById(R.id.tv_input_customer);

        statusBarView = findViewById(R.id.view_status_bar);
        // The layout draws its own status bar spacer, since shouldAddStatusBarPlaceholder returns
        // false; its height is set to the device's real status bar height.
        statusBarView.getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);

        searchEdit.requestFocus();
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is handled; other actions return false so the
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索的时候隐藏软键盘
                    String keyword = searchEdit.getText().toString().trim();

                    if (TextUtils.isEmpty(keyword)) {
                        return true;
                    }

                    // The trimmed length must be 6 to 20 characters: "12345" (5) shows the toast,
                    // an 11-digit number passes, and 21 characters are rejected.
                    if (keyword.length() < 6 || keyword.length() > 20) {
                        ToastUtil.showToastWithoutContext("请输入正确的联系方式～");
                        return true;
                    }

                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    // The local variable shadows the field, so the activity's field is assigned
                    // explicitly before requestSearch reads it.
                    SearchInstanceActivity.this.keyword = keyword;
                    showTransparentDialog();
                    requestSearch();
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
                // length() counts untrimmed characters, so a field holding only spaces still shows
                // the clear icon.
                if (searchEdit.length() == 0) {
                    clearView.setVisibility(View.GONE);
                } else {
                    clearView.setVisibility(View.VISIBLE);
                }
                // Typing only updates keyword; it never sends a request by itself.
                final String keyword = searchEdit.getText().toString().trim();
                SearchInstanceActivity.this.keyword = keyword;
            }
        });
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if (getIntent() != null) {
            type = getIntent().getStringExtra("type");
        }
        // The binder's delete callback is used here to open InstanceDetailActivity for the tapped
        // item's id with "1".
        adapter.register(InstanceItem.class, new CustomerInstanceBinder().setDeleteListener(new CustomerInstanceBinder.DeleteListener() {
            @Override
            public void onDelete(InstanceItem item) {
                InstanceDetailActivity.start(getContext(), item.id, "1");
            }
        }));
    }

    @Override
    public void initListener() {
        super.initListener();
        backView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        clearView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // setText("") also fires afterTextChanged, which hides the icon again and sets
                // keyword to "", so the search sent below has an empty keyword.
                clearView.setVisibility(View.GONE);
                searchEdit.setText("");
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                final String keyword = searchEdit.getText().toString().trim();
                SearchInstanceActivity.this.keyword = keyword;
                requestSearch();
            }
        });
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        historyView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InstanceHistoryListActivity.start(getContext(), "");
            }
        });

        inputCustomerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The raw, untrimmed field text is handed on to the customer-entry screen.
                InputCustomerActivityV3.launch(getActivity(), searchEdit.getText().toString());
            }
        });
    }

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
    }

    private void requestSearch() {
        // Only the current keyword and a fixed from=offline are sent; type is not included.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().add("keyword", keyword).add("from", "offline").build();
        // Request code 2001 with tag REQUEST_DATA; the body is parsed as InstanceBean and
        // delivered to onNetworkError.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setContext(this).setRequestCode(2001).setUrl(AppConfig.marketHotelProposalChanceUrl).setTag(REQUEST_DATA).setResponseClass(InstanceBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    public static void start(Context mContext, String type) {
        Intent intent = new Intent(mContext, SearchInstanceActivity.class);
        intent.putExtra("type", type);
        mContext.startActivity(intent);
        // overridePendingTransition exists only on Activity, so the slide animation is skipped
        // when started from any other Context.
        if (mContext instanceof Activity)
            ((Activity) mContext).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }
}
