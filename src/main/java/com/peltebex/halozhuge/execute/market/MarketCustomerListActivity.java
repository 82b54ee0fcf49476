/*
 * Shows a paged, searchable list of market customers in one of two modes chosen by the "type"
 * extra: "chance_input" loads CustomerBean pages from the sale-chance URL and adds a search bar
 * and a host filter, while any other type loads IntendedCustomerBean pages from the intention URL.
 * Refresh, load-more, search edits and CustomerChangeEvent all go through loadCustomers, and the
 * response callback tells the customer list from the host list by request tag. The fields page,
 * keyword and liveUserUuid hold the query state between requests. Removing a customer runs a chain
 * of inner classes: fetch reasons, pick one in a dialog, report the failure, then drop the row and
 * post CustomerRemovedEvent.
 */
package com.peltebex.halozhuge.execute.market;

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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveBean;
import com.peltebex.halozhuge.customer.bean.CustomerRemoveItem;
import com.peltebex.halozhuge.customer.dialog.CustomerRemoveDialog;
import com.peltebex.halozhuge.execute.bean.ChannelSourceBean;
import com.peltebex.halozhuge.execute.weddingexpo.InputIntendedCustomerActivity;
import com.peltebex.halozhuge.execute.weddingexpo.binder.IntendedCustomerAdapter;
import com.peltebex.halozhuge.execute.weddingexpo.bean.IntendedCustomerBean;
import com.peltebex.halozhuge.execute.weddingexpo.bean.IntendedCustomerItem;
import com.peltebex.halozhuge.homepage.bean.CustomerBean;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.adapter2.CustomerListAdapter;
import app.binder.ListBottomLineBinder;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.CustomerChangeEvent;
import event.CustomerRemovedEvent;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import org.greenrobot.eventbus.EventBus;
import app.api.request.CustomerFailRequest;
import app.api.request.CustomerRemoveReasonRequest;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 市场客户列表
 */
public class MarketCustomerListActivity extends HaloBaseRecyclerActivity {

    /**
     * Request tag for customer list pages; the response switch uses it to route replies back to
     * the list handlers.
     */
    public static final String REQUEST_DATA = "request_data";
    /**
     * Request tag for the host list that fills channelOptions.
     */
    public static final String REQUEST_DATA_USER = "request_data_user";
    public TextView inputCustomerView;
    public String title;
    public String type;//类型，chance_input 录入的新客户 chance 新线索

    public LinearLayout searchTopTitleLayout;
    public TextView searchView;
    public EditText searchEdit;
    public ImageView searchCloseIcon;
    /**
     * Current search text sent as the "keyword" parameter; it is set by the search action, by
     * every text change and by the clear icon.
     */
    public String keyword;
    public static final String MARKET_NEW_CUSTOMER = "market_new_customer";

    public LinearLayout filterLayout;
    public TextView filterText;

    /**
     * Picker options for the host filter: index 0 is always "全部" with an empty value, followed by
     * one entry per returned user.
     */
    public List<CommonData> channelOptions = new ArrayList<>();

    public String liveUserUuid;//市场人员id

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(com.peltebex.halozhuge.R.layout.activity_market_customer);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed so the @Subscribe handler onChangeEvent receives CustomerChangeEvent.
        setEventBusEnabled(true);
        inputCustomerView = (TextView) findViewById(com.peltebex.halozhuge.R.id.tv_input_customer);
        searchTopTitleLayout = (LinearLayout) findViewById(com.peltebex.halozhuge.R.id.ll_search_top_title);
        searchView = (TextView) findViewById(com.peltebex.halozhuge.R.id.tv_search);
        searchEdit = (EditText) findViewById(com.peltebex.halozhuge.R.id.edit_search);
        searchCloseIcon = (ImageView) findViewById(com.peltebex.halozhuge.R.id.iv_search_close);
        filterLayout = (LinearLayout) findViewById(com.peltebex.halozhuge.R.id.ll_title_filter);
        filterText = (TextView) findViewById(com.peltebex.halozhuge.R.id.tv_title_filter);
        // title and type stay null when no intent is present, which puts the screen in the
        // non-"chance_input" mode.
        if (getIntent() != null) {
            title = getIntent().getStringExtra("title");
            type = getIntent().getStringExtra("type");
        }

        setCenterTitle(title);

        // Only the "chance_input" mode shows the search bar and the host filter; the other mode
        // hides both.
        if ("chance_input".equals(type)) {
            searchTopTitleLayout.setVisibility(View.VISIBLE);
            searchEdit.setHint("输入微信号/手机号/id搜索");
            filterLayout.setVisibility(View.VISIBLE);
            filterText.setText("主播");
            filterLayout.setOnClickListener(new DebouncedClickListener() {
                @Override
                public void onDebouncedClick(View v) {
                    // The list stays empty until loadChannelSources returns users, so tapping the
                    // filter before then shows a toast instead of an empty picker.
                    if (CollectionUtils.isEmpty(channelOptions)) {
                        ToastUtil.showToastWithoutContext("暂无主播");
                        return;
                    }
                    // Preselects the option whose name matches the current label, using the last
                    // match found. While the label reads "主播" no option normally matches, so the
                    // picker opens on index 0, "全部".
                    int position = 0;
                    if (!TextUtils.isEmpty(filterText.getText().toString())) {
                        for (int i = 0; i < channelOptions.size(); i++) {
                            if (TextUtils.equals(filterText.getText().toString(), channelOptions.get(i).getName())) {
                                position = i;
                            }
                        }
                    }
                    //创建条件选择器
                    PickerDialogs.showOptionPicker(
                            getActivityContext(),
                            com.peltebex.halozhuge.R.layout.pickerview_my_option,
                            "",
                            channelOptions,
                            position,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int options1, int option2, int options3, View v) {
                                    // Choosing "全部" puts the label back to "主播" and stores its
                                    // empty value, so loadCustomers leaves out live_user_uuid and
                                    // the list is no longer filtered by host.
                                    if (channelOptions.get(options1) != null) {
                                        if ("全部".equals(channelOptions.get(options1).getName())) {
                                            filterText.setText("主播");
                                        } else {
                                            filterText.setText(channelOptions.get(options1).getName());
                                        }

                                        // The chosen user's uuid becomes the filter, and onRefresh
                                        // reloads from page "0" with it.
                                        liveUserUuid = channelOptions.get(options1).getValue();
                                        onRefresh();
                                    }
                                }
                            },
                            null
                    );

                }
            });
        } else {
            searchTopTitleLayout.setVisibility(View.GONE);
            filterLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Entry point for other screens; type picks the mode, and the slide animation is applied only
     * when the caller is an Activity.
     */
    public static void start(Context context, String title, String type) {
        Intent intent = new Intent(context, MarketCustomerListActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(com.peltebex.halozhuge.R.anim.slide_in_from_right, com.peltebex.halozhuge.R.anim.slide_out_to_left);
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        inputCustomerView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The input button opens a different entry screen in each mode.
                if ("chance_input".equals(type)) {
                    MarketInputNewCustomerActivity.start(getActivityContext());
                } else {
                    InputIntendedCustomerActivity.launch(getActivityContext());
                }
            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the keyboard search action is handled; returning false lets other editor
                // actions keep their default behaviour.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keywords = searchEdit.getText().toString().trim();
                    // A blank query is consumed without searching, so the current results stay on
                    // screen.
                    if (TextUtils.isEmpty(keywords)) {
                        return true;
                    }
                    ((InputMethodManager) getActivityContext().getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    keyword = keywords;
                    showTransparentDialog();//加载数据;
                    loadCustomers(true);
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
                // The clear icon is shown only while the box has text. Each edit then reloads from
                // page "0" with the trimmed text, so erasing the text also reloads the unfiltered
                // list.
                if (searchEdit.length() == 0) {
                    searchCloseIcon.setVisibility(View.GONE);
                } else {
                    searchCloseIcon.setVisibility(View.VISIBLE);
                }

                String keywords = searchEdit.getText().toString().trim();
                keyword = keywords;
                loadCustomers(true);
            }
        });
        searchCloseIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clearing the box runs afterTextChanged as well, which reloads too; this handler
                // also resets keyword and requests page "0".
                searchCloseIcon.setVisibility(View.GONE);
                searchEdit.setText("");
                keyword = "";
                loadCustomers(true);
            }
        });
    }

    /**
     * Reloads the list from page "0" on the main thread whenever a CustomerChangeEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerChangeEvent status) {
        if (status != null) {
            loadCustomers(true);
        }
    }

    /**
     * 通过接口加载当前客户列表数据
     */
    private void loadCustomers(boolean isRefresh) {
//        请求参数：
//        page：页码
//        per_page：分页
//        keyword：搜索
        String url;
        // The endpoint and the bean class both depend on type, and they must match because the
        // response handler casts by the same test.
        if ("chance_input".equals(type)) {
            url = AppConfig.marketSaleChanceMarketUrl;
        } else {
            url = AppConfig.marketIntentionChanceUrl;
        }
        // A refresh asks for page "0"; otherwise it asks for page + 1. For example, with page at 2
        // the request sends "3". The response handler reads this "page" value back to decide
        // whether to reset the list.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .add("page", isRefresh ? "0" : (page + 1) + "")
                .add("per_page", pageSize + "")
                .add("keyword", keyword)
                .build();
        // The host filter is sent only when a host is selected; "全部" leaves it empty.
        if (!TextUtils.isEmpty(liveUserUuid)) {
            params.add("live_user_uuid", liveUserUuid);
        }
        // Request type 2001 and this activity as listener are shared with loadChannelSources; only
        // the tag tells the two replies apart.
        ApiRequestHelper.send(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA)
                .setBeanClass("chance_input".equals(type) ? CustomerBean.class : IntendedCustomerBean.class)
                .setParams(params));
    }

    /**
     * 加载市场人员列表
     */
    public final void loadChannelSources() {
        // Sends an empty parameter set; the reply is handled under REQUEST_DATA_USER and rebuilds
        // channelOptions.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .build();
        ApiRequestHelper.send(getContext(), new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketLiveUsersUrl)
                .setTag(REQUEST_DATA_USER)
                .setBeanClass(ChannelSourceBean.class)
                .setParams(params));
    }

    @Override
    public void onLoadMore() {
        loadCustomers(false);
    }

    @Override
    public void onRefresh() {
        loadCustomers(true);
    }


    /**
     * The first load goes through the load-more path, asking for page + 1 rather than page "0".
     * The host list is fetched only in "chance_input" mode, the only mode with a filter.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadCustomers(false);
        if ("chance_input".equals(type)) {
            loadChannelSources();
        }
    }

    @Override
    public void onRequestFailed(String requestCode, int httpCode, String errorMsg, BaseHaloBean baseBean) {
        super.onRequestFailed(requestCode, httpCode, errorMsg, baseBean);
    }

    @Override
    public void onNetworkError(String requestCode, int httpCode, String errorMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestCode, httpCode, errorMsg, baseBean);
        // Replies are routed by the tag set on the request; an iRet of "1" is treated as a
        // successful payload.
        switch (requestCode) {
            case REQUEST_DATA:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    // A reply to page "0" sets page to 1 and clears the rows before the new ones
                    // are added; any other page advances page by one.
                    if (baseBean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    if ("chance_input".equals(type)) {
                        handleCustomers((CustomerBean) baseBean);
                    } else {
                        handleIntendedCustomers((IntendedCustomerBean) baseBean);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case REQUEST_DATA_USER:
                if ("1".equals(baseBean.iRet)) {
                    // The options are rebuilt only when users come back. An empty or missing user
                    // list keeps the previous options, and an empty list still triggers the "暂无主播"
                    // toast.
                    if (((ChannelSourceBean) baseBean).data != null && !CollectionUtils.isEmpty(((ChannelSourceBean) baseBean).data.users)) {
                        channelOptions.clear();
                        // Example: users A (alias a) and B (alias b) give [全部, A(a), B(b)] with
                        // ids 0, 1, 2, and their uuids as values.
                        channelOptions.add(new CommonData(0L, "全部", ""));
                        for (int i = 0; i < ((ChannelSourceBean) baseBean).data.users.size(); i++) {
                            channelOptions.add(new CommonData(i + 1L, ((ChannelSourceBean) baseBean).data.users.get(i).name + "(" + ((ChannelSourceBean) baseBean).data.users.get(i).alias_name + ")", ((ChannelSourceBean) baseBean).data.users.get(i).uuid));
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseBean.info);
                }
                break;
        }
    }

    /**
     * 处理新客户列表数据
     *
     * @param bean 接口返回的客户列表
     */
    public final void handleCustomers(CustomerBean bean) {
        // A non-empty page is appended; an empty or missing page clears everything and shows the
        // empty state. An empty later page therefore also wipes rows loaded earlier.
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            appendItems(bean.data.list);
            startRefresh();
            // The end is reached when the adapter count reaches the server total. Example: total
            // 25 with pages of 20 gives 20 rows after the first page and 25 after the second, so
            // the bottom line and end item are added and load-more stops.
            if (getItemCount() >= bean.data.total) {
                appendItem(new ListBottomLineItem());
                ListEndItem listEndItem = new ListEndItem();
                setEndItemData(listEndItem);
                addEndItemAfterLayout(listEndItem);
                finishLoadMoreImmediately();
            }
            notifyAdapter();
        } else {
            // The empty message prompts the user to enter a customer with the button below.
            stateLayout.showEmpty("", com.peltebex.halozhuge.R.drawable.detail_default_pic_search, "暂无新线索，" + "\n" + "请点击下方按钮录入");
            resetItems();
            startRefresh();
            notifyAdapter();
        }
    }

    /**
     * 处理意向客户列表数据
     *
     * @param bean 接口返回的意向客户列表
     */
    public final void handleIntendedCustomers(IntendedCustomerBean bean) {
        if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
            appendItems(bean.data.list);
            startRefresh();
            // Unlike handleCustomers, this path stops load-more after every non-empty page without
            // checking a total.
            finishLoadMoreImmediately();
            notifyAdapter();
        } else {
            stateLayout.showEmpty("", com.peltebex.halozhuge.R.drawable.detail_default_pic_search, "暂无新线索，" + "\n" + "请点击下方按钮录入");
            resetItems();
            startRefresh();
            notifyAdapter();
        }
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Each row class gets its own binder; only CustomerItem rows, used in "chance_input" mode,
        // carry the remove listener. "-1" is passed to CustomerListAdapter as it stands.
        adapter.register(IntendedCustomerItem.class, new IntendedCustomerAdapter());
        adapter.register(CustomerItem.class, new CustomerListAdapter("-1")
                .setItemClickListener(new ItemRemoveListener(this))
        );
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());
        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

    /**
     * 移除条目实现逻辑
     */
    public final void removeItem(CustomerItem target) {
        // Matches rows by id rather than by reference. It removes the first match and breaks at
        // once, so the loop never goes on after changing items.
        if (CollectionUtils.isEmpty(items)) return;
        for (Object o : items) {
            CustomerItem item = (CustomerItem) o;
            // Rows with a different id are skipped.
            if (!TextUtils.equals(item.id, target.id)) continue;
            items.remove(item);
            notifyAdapter();
            break;
        }
    }

    /**
     * Start of the remove chain: a tap on a customer row shows the loading dialog and fetches the
     * list of removal reasons for that customer.
     */
    private class ItemRemoveListener implements CustomerListAdapter.OnCustomerItemClickListener {
        private final MarketCustomerListActivity activity;

        ItemRemoveListener(MarketCustomerListActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemClick(CustomerItem item) {
            activity.showTransparentDialog();
            new CustomerRemoveReasonRequest().sendRequest(
                    activity.getContext(),
                    new RemoveRequestCallback(this, item)
            );
        }
    }

    /**
     * Keeps the tapped item so the later steps know which customer to report and remove; the
     * activity is reached through listener.
     */
    private class RemoveRequestCallback implements CustomerRemoveReasonRequest.Callback {

        private final ItemRemoveListener listener;
        private final CustomerItem item;

        public RemoveRequestCallback(ItemRemoveListener listener, CustomerItem item) {
            this.listener = listener;
            this.item = item;
        }

        @Override
        public void onFailure() {
            listener.activity.dismissTransparentDialog();
        }

        @Override
        public void onData(CustomerRemoveBean bean) {
            listener.activity.dismissTransparentDialog();
            // A missing or empty reason list ends the flow quietly once the loading dialog is
            // closed.
            if (bean == null || (bean.data == null) || CollectionUtils.isEmpty(bean.data.list)) {
                return;
            }
            CustomerRemoveDialog.show(
                    listener.activity.getContext(),
                    bean.data.list,
                    new RemoveConfirmListener(this)
            );
        }

    }

    /**
     * Runs when a reason is confirmed in CustomerRemoveDialog and passes the dialog on, so it can
     * be closed only after the server replies.
     */
    private class RemoveConfirmListener implements CustomerRemoveDialog.OnConfirmListener {

        private final RemoveRequestCallback request;

        public RemoveConfirmListener(RemoveRequestCallback request) {
            this.request = request;
        }

        @Override
        public void onConfirm(CustomerRemoveItem item, CustomerRemoveDialog dialog) {
            request.listener.activity.showTransparentDialog();
            // Reports the customer id from the tapped row together with the chosen reason's value.
            new CustomerFailRequest().requestCustomerFail(
                    request.listener.activity.getContext(),
                    request.item.id,
                    item.value,
                    new RemoveResultCallback(this, dialog)
            );
        }
    }

    /**
     * Final step. On failure it only hides the loading dialog, so the removal dialog stays open
     * and the user can try again.
     */
    private class RemoveResultCallback implements CustomerFailRequest.CustomerFailCallback {

        private final RemoveConfirmListener confirm;
        private final CustomerRemoveDialog dialog;

        public RemoveResultCallback(RemoveConfirmListener confirm, CustomerRemoveDialog dialog) {
            this.confirm = confirm;
            this.dialog = dialog;
        }

        @Override
        public void onFailure() {
            confirm.request.listener.activity.dismissTransparentDialog();
        }

        @Override
        public void onResult(BaseHaloBean bean) {
            confirm.request.listener.activity.dismissTransparentDialog();

            // Removes the row locally instead of reloading the list, then posts
            // CustomerRemovedEvent before closing the dialog.
            confirm.request.listener.activity.removeItem(confirm.request.item);

            CustomerRemovedEvent changerBean = new CustomerRemovedEvent();
            EventBus.getDefault().post(changerBean);

            dialog.dismissDialog();
        }

    }

}
