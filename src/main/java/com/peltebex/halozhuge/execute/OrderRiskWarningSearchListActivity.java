/*
 * Search screen for order risk warnings: a typed keyword is sent with page and page-size
 * parameters, and each response is added to a paged list whose rows open a risk timeline. A search
 * starts from the keyboard's search action, or from the clear button with an empty keyword.
 * Pull-to-refresh asks for page "0" and load-more for page + 1, and both use the current keyword
 * field. The response handler keeps the inherited page counter in step, clears the rows on a first
 * page, and showResults adds an end marker once the item count reaches the server's total. Until a
 * search succeeds, the list shows the empty state.
 */
package com.peltebex.halozhuge.execute;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningBean;
import com.peltebex.halozhuge.execute.bean.OrderRiskWarningItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import multitype.ItemActionListener;

import app.util2.CollectionUtils;

import http.HttpRequest;

import ui.click.DebouncedClickListener;

import app.toast.ToastUtil;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter2.OrderRiskWarningAdapter;

import listend.ListEndAdapter;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

public class OrderRiskWarningSearchListActivity extends HaloBaseRecyclerActivity {
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_REQUEST_DATA = "request_data";
    public View topView;
    public ImageView closeView;
    public TextView cancelView;
    public EditText searchEdit;
    /**
     * The text watcher rewrites this on every edit, so refresh and load-more send whatever is in
     * the box now, even text the search action was never pressed for.
     */
    public String keyword;
    public String title;
    public int extraCount = 0;
    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_risk_warning_search);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // statusBarDarkFont(false) keeps the status bar icons light.
        statusBar.statusBarDarkFont(false).navigationBarWithKitkatEnable(false).init();
        // title is assigned from the intent only in onAdapterReady, so the center title shows that
        // extra only if the adapter callback has already run.
        setCenterTitle(title);
        topView = findViewById(R.id.view_top);
        // top placeholder takes the status bar height
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        topView.getLayoutParams().height = statusBarHeight;
        closeView = (ImageView) findViewById(R.id.iv_search_close);
        cancelView = (TextView) findViewById(R.id.tv_cancel);
        searchEdit = (EditText) findViewById(R.id.edit_search);

    }

    @Override
    public void loadData() {
        super.loadData();
        // Passing null takes the empty branch of showResults, so the screen opens on the empty
        // state and fetches nothing before the first search.
        showResults(null);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        if(getIntent()!=null){
            title = getIntent().getStringExtra(EXTRA_TITLE);
        }
        adapter.register(OrderRiskWarningItem.class, new OrderRiskWarningAdapter().setActionListener(new ItemActionListener<OrderRiskWarningItem>() {
            @Override
            public void onAction(OrderRiskWarningItem item, String... extras) {
                // Each tapped row opens the detail screen with a fixed title and that row's
                // travel_order_id.
                OrderRiskWarningDetailActivityV2.start(getContext(),"风险时间轴",item.travel_order_id);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void setListeners() {
        super.setListeners();
        closeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                closeView.setVisibility(View.GONE);
                // Clearing the text also fires the text watcher, which hides the close icon and
                // sets keyword to an empty string. The reassignment below gives the same value, so
                // the refresh that follows asks for page "0" with an empty keyword.
                searchEdit.setText("");

                InputMethodManager imm = (InputMethodManager) getActivity()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                keyword = searchEdit.getText().toString().trim();

                loadSearchResults(true);
            }
        });
        cancelView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; other actions return false so the
                // default handling runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = searchEdit.getText().toString().trim();
                    // A blank or all-space query still returns true, which consumes the action
                    // without sending a request or hiding the keyboard.
                    if (TextUtils.isEmpty(query)) {
                        return true;
                    }
                    InputMethodManager imm = (InputMethodManager) getActivity()
                            .getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);

                    keyword = query;

                    // The response handler for EXTRA_REQUEST_DATA dismisses this dialog; the clear
                    // button sends its request without showing it.
                    showTransparentDialog();
                    loadSearchResults(true);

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
            public void afterTextChanged(Editable editable) {
                // The close icon shows only while the box holds at least one character, spaces
                // included.
                if (searchEdit.length() == 0) {
                    closeView.setVisibility(View.GONE);
                } else {
                    closeView.setVisibility(View.VISIBLE);
                }
                keyword = searchEdit.getText().toString().trim();
            }
        });
    }
    /**
     * Refresh always sends page "0", and load-more sends the inherited page counter plus one.
     * Example: after a first page the handler sets page to 1, so the next load-more sends "2" and
     * on success page becomes 2.
     */
    private void loadSearchResults(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("keyword", keyword)
                .build();
        HttpRequest.RequestBuilder2 b = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderForewarningOrderUrl)
                .setTag(EXTRA_REQUEST_DATA)
                .setResponseClass(OrderRiskWarningBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), b);
    }
    private void showResults(OrderRiskWarningBean data) {
        // Rows are appended, not replaced; for a first page the handler clears them with
        // resetItems before calling this.
        if(data!=null&&data.data!=null&&!CollectionUtils.isEmpty(data.data.list)){
            appendItems(data.data.list);
            startRefresh();
            // Example: total 25 with 20 per page. After the first page getItemCount() is 20, below
            // 25, so loading continues. After the next page it is 25, so the end marker is added
            // and load-more is finished.
            if(getItemCount()>=data.data.total){
                ListEndItem item = new ListEndItem();
                item.color = Color.parseColor("#040528");
                setEndItemData(item);
                addEndItemAfterLayout(item);
                finishLoadMoreImmediately();
            }
            notifyAdapter();
        }else{
            // A null bean, null data or empty list, including an empty later page, switches to the
            // empty state.
            stateLayout.showEmpty(R.string.no_null,R.drawable.detail_default_pic_black,R.string.no_data_detail);
            startRefresh();
        }

    }
    @Override
    public void onLoadMore() {
        loadSearchResults(false);
    }

    @Override
    public void onNetworkError(String url, int requestCode, String message, BaseHaloBean bean) {
        super.onNetworkError(url, requestCode, message, bean);
        // Every response to this screen's request arrives here, successful or not. The url
        // argument carries the tag given to setTag, so only EXTRA_REQUEST_DATA is handled.
        switch (url) {
            case EXTRA_REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                // iRet "1" marks success; any other value shows the server's info text as a toast,
                // followed by the empty layout.
                if ("1".equals(bean.iRet)) {
                    // The page value that was actually sent decides the case: a first page resets
                    // the counter to 1 and clears the list, and a later page moves the counter on
                    // by one.
                    if (isFirstPage(bean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems();
                    } else {
                        page = page + 1;
                    }
                    showResults((OrderRiskWarningBean) bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
        }
    }
    @Override
    public void onRefresh() {
        loadSearchResults(true);
    }
    public static void open(Context activity, String title) {
            Intent intent = new Intent(activity, OrderRiskWarningSearchListActivity.class);
            intent.putExtra(EXTRA_TITLE, title);
            activity.startActivity(intent);
            // The slide transition is applied only when the context is an Activity; other contexts
            // start the screen with the default animation.
            if (activity instanceof Activity) {
                ((Activity) activity).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
            }

    }
}
