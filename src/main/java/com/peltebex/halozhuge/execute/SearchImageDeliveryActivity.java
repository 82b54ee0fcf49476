/*
 * Search screen that sends the typed query to a backend endpoint chosen by the "from" extra the
 * caller passed, and shows the results in the base activity's recycler list. The text watcher
 * keeps query in step with the box. Pressing the keyboard search key, or clearing the box, calls
 * searchFromQuery. That goes to requestSearchResults, or to requestCustomerList when from is
 * "scrm" or "anniversary". Both responses come back through onNetworkError, split by tag:
 * REQUEST_DATA_KEY results become flat month-order rows marked new or read through
 * ImageDeliveryReadCache, and REQUEST_CUSTOMER_LIST_KEY results become customer rows.
 * requestCustomerList also sets role, which a later tap on a customer row reads.
 */
package com.peltebex.halozhuge.execute;

import me.drakeet.multitype.MultiTypeAdapter;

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
import android.view.ViewGroup;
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
import com.peltebex.halozhuge.execute.crm.MakePosterActivity;
import com.peltebex.halozhuge.execute.crm.PrivateSphereCrmDetailActivity;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeBean;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeItem;
import com.peltebex.halozhuge.manager.ImageDeliveryReadCache;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util.LocaleUtil;
import multitype.ItemActionListener;
import http.HttpRequest;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;
import library.util.Callback;
import app.binder.ListEmptyBinder;
import app.adapter2.PlanMonthOrderAdapter2;
import crm.adapter.PrivateSphereAdapter;
import listend.ListEndAdapter;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.util.Map;

/**
 * 精修相片&修片评价&客户进度-搜索页
 */
public class SearchImageDeliveryActivity extends HaloBaseRecyclerActivity {
    public ImageView backIcon;
    public EditText searchEdit;
    public ImageView searchCloseIcon;
    public TextView cancelText;
    public ImageView historyIcon;
    public TextView inputCustomerText;
    public View statusBarView;

    /**
     * Trimmed text of the search box, rewritten on every edit; loadData skips its request while
     * this is empty.
     */
    public String query = "";
    /**
     * Caller tag that picks the hint, the request parameters and the endpoint; onAdapterReady
     * replaces this default with the intent extra.
     */
    public String from = "ImageDeliveryActivity";
    /**
     * Read only by requestCustomerList when from is "anniversary", where "0", "1" or "2" pick the
     * URL part and the role.
     */
    public String type;
    /**
     * Set as a side effect of requestCustomerList and passed to MakePosterActivity when a customer
     * row without a year is tapped.
     */
    public String role;
    /**
     * Response tags: each request sets one, and onNetworkError switches on it to pick the matching
     * parsing branch.
     */
    public static final String REQUEST_DATA_KEY = "request_data";
    public static final String REQUEST_CUSTOMER_LIST_KEY = "REQUEST_CUSTOMER_LIST_DATA";
    public FrameLayout searchBgLayout;

    @Override
    public boolean shouldAddStatusBarPlaceholder() {
        return false;
    }

    /**
     * The default tag "ImageDeliveryActivity" matches none of the special cases, so it gets the
     * generic hint and the compete-file endpoint.
     */
    public static void start(Context context) {
        startWithFrom(context, "ImageDeliveryActivity");
    }

    public static void startWithFrom(Context context, String from) {
        Intent intent = new Intent(context, SearchImageDeliveryActivity.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
        // The slide transition can only be applied when the context is an Activity; other contexts
        // start the screen with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * The type extra only changes the request when from is "anniversary"; see requestCustomerList.
     */
    public static void startWithFromAndType(Context context, String from, String type) {
        Intent intent = new Intent(context, SearchImageDeliveryActivity.class);
        intent.putExtra("from", from);
        intent.putExtra("type", type);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    @Override
    public void loadData() {
        super.loadData();
        // When the screen first opens with an empty box, nothing is requested until the user
        // searches.
        if (!TextUtils.isEmpty(query)) {
            showLoading();
            requestSearchResults();
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchBgLayout = findViewById(R.id.fl_search_bg);
        // Refresh and load-more are off because each search asks for a single page of up to 1000
        // rows.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        backIcon = findViewById(R.id.iv_back);
        searchEdit = findViewById(R.id.edit_search);
        searchCloseIcon = findViewById(R.id.iv_search_close);
        cancelText = findViewById(R.id.tv_cancel);
        historyIcon = findViewById(R.id.iv_history);
        inputCustomerText = findViewById(R.id.tv_input_customer);
        statusBarView = findViewById(R.id.view_status_bar);
        // Gives the placeholder view the real status bar height so the search bar sits below it.
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        int statusBarHeight = ImmersionBar.getStatusBarHeight(this);
        layoutParams.height = statusBarHeight;

        // Picks the hint from the caller tag so it names the fields that the matching endpoint
        // searches.
        if ("HomeProgressFragment".equals(from)) {
            searchEdit.setHint(R.string.Enter_customer_ID_wedding_date_hotel_name_name_search);
        } else if ("CustomerFragmentV2".equals(from) || "RefinedPictureReviewActivity".equals(from)) {
            searchEdit.setHint(R.string.Enter_customer_ID_search);
        } else if ("scrm".equals(from)) {
            searchEdit.setHint("输入客户ID/姓名/微信号/手机号搜索");
        } else if ("anniversary".equals(from)) {
            searchEdit.setHint("输入客户ID搜索");
        } else {
            searchEdit.setHint("输入客户ID/案例名称搜索");
        }
        searchEdit.requestFocus();
        cancelText.setVisibility(View.VISIBLE);
        historyIcon.setVisibility(View.GONE);
        backIcon.setVisibility(View.GONE);
        // Only the keyboard search action is handled; returning true consumes it, so a blank query
        // is swallowed without sending a request.
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String query = getSearchInput(SearchImageDeliveryActivity.this).getText().toString().trim();
                    if (TextUtils.isEmpty(query)) {
                        return true;
                    }
                    // 隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getSearchInput(SearchImageDeliveryActivity.this).getWindowToken(), 0);
                    // 执行搜索
                    setQuery(SearchImageDeliveryActivity.this, query);
                    // The transparent dialog is dismissed in onNetworkError, in both tag branches.
                    SearchImageDeliveryActivity.this.showTransparentDialog();
                    searchFromQuery(SearchImageDeliveryActivity.this);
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

                // The clear icon is shown only while the box has text.
                if (getSearchInput(SearchImageDeliveryActivity.this).length() == 0) {
                    getSearchCloseIcon(SearchImageDeliveryActivity.this).setVisibility(View.GONE);
                } else {
                    getSearchCloseIcon(SearchImageDeliveryActivity.this).setVisibility(View.VISIBLE);
                }
                // query follows every edit, so loadData and the clear button use the current text
                // even if search was never pressed.
                String query = getSearchInput(SearchImageDeliveryActivity.this).getText().toString().trim();
                setQuery(SearchImageDeliveryActivity.this, query);
            }
        });
    }

    @Override
    public void initListeners() {
        super.initListeners();
        backIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchImageDeliveryActivity.this.finish();
            }
        });
        searchCloseIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Restores the white background that handlePlanOrders turns grey, empties the list
                // and hides the keyboard. It then searches with the now-empty query:
                // requestSearchResults returns without sending, but the scrm and anniversary path
                // still sends a request with no keyword.
                getSearchBgLayout(SearchImageDeliveryActivity.this).setBackgroundColor(ContextCompat.getColor(v.getContext(), R.color.ffffff));
                getSearchCloseIcon(SearchImageDeliveryActivity.this).setVisibility(View.GONE);
                getSearchInput(SearchImageDeliveryActivity.this).setText("");
                resetItems();
                notifyAdapter();
                InputMethodManager imm = (InputMethodManager) getActivityContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getSearchInput(SearchImageDeliveryActivity.this).getWindowToken(), 0);
                String query = getSearchInput(SearchImageDeliveryActivity.this).getText().toString().trim();
                setQuery(SearchImageDeliveryActivity.this, query);
                searchFromQuery(SearchImageDeliveryActivity.this);
            }
        });
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchImageDeliveryActivity.this.finish();
            }
        });
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_instance);
    }

    @Override
    public void onLoadMore() {
        // Manual list — search submits a single page only
    }

    @Override
    public void onRefresh() {
        // Search is on-demand — no pull-to-refresh
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // from and type come from the launch intent.
        this.from = getIntent().getStringExtra("from");
        this.type = getIntent().getStringExtra("type");
        // A tap on a customer row opens the scrm detail page when from is "scrm"; otherwise it
        // opens MakePosterActivity.
        adapter.register(ProgressHomeItem.class, new PrivateSphereAdapter().setSource(from).setActionListener(new ItemActionListener<ProgressHomeItem>() {
            @Override
            public void onAction(ProgressHomeItem item, String... args) {
                String sDate = item.date;
                if (LocaleUtil.isChineseLocale()) {
                        String[] parts = item.date.split("-");
                        if (parts.length == 3){
                            String year = parts[0];
                            String month = parts[1];
                            String day = parts[2];
                        }
                      }
                if (TextUtils.equals("scrm", getFrom(SearchImageDeliveryActivity.this))) {
                    PrivateSphereCrmDetailActivity.startWithNext(getActivityContext(), item.id, item.title, item.subtitle);
                    return;
                }
                // The role is passed only when item.year is empty; an item with a year gets an
                // empty role.
                MakePosterActivity.launchWithType(getActivityContext(), item.id, item.subtitle, item.title, !TextUtils.isEmpty(item.year) ? "" : getRole(SearchImageDeliveryActivity.this));
            }
        }));

        adapter.register(ListEmptyItem.class, new ListEmptyBinder());
        // Month-order rows come from requestSearchResults; the binder gets the caller tag as its
        // source and has notify-on-read turned on.
        adapter.register(PlanMonthOrderItem.class, new PlanMonthOrderAdapter2().setNotifyOnRead(true).setSourceTag(from).setListener(new Callback<PlanMonthOrderItem>() {
            @Override
            public void onResult(PlanMonthOrderItem item) {

            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void onNetworkError(String apiTag, int iRet, String iRetMsg, BaseHaloBean result) {
        // Handles every response, not only failures; a response counts as a success when
        // result.iRet is "1", and the branch is chosen by the tag the request set.
        super.onNetworkError(apiTag, iRet, iRetMsg, result);
        switch (apiTag) {
            case REQUEST_DATA_KEY:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(result.iRet)) {
                    // The cast matches the bean class that requestSearchResults registered for
                    // this tag.
                    PlanOrderBean planOrderBean = (PlanOrderBean) result;
                    handlePlanOrders(planOrderBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                }
                break;
            case REQUEST_CUSTOMER_LIST_KEY:
                dismissTransparentDialog();
                showContent();
                if ("1".equals(result.iRet)) {
                    ProgressHomeBean planOrderBean = (ProgressHomeBean) result;
                    // The page value is read back from the parameters of the request that produced
                    // this response, so reset or append follows the page that was asked for.
                    String page = result.requestParamsEntity.paramsMap.get("page");
                    boolean isFirstPage = isFirstPage(page);
                    if (isFirstPage) {
                        setPage(1);
                        resetItems();
                        // An empty first page shows the empty state and returns before
                        // handleProgressData, so no end marker is added.
                        if (planOrderBean.data == null || CollectionUtils.isEmpty(planOrderBean.data.list)) {
                            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                            startRefresh();
                            return;
                        }

                    } else {
                        setPage(getPage() + 1);
                    }
                    handleProgressData(planOrderBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), result.info);
                    // A failure shows the server message and then the empty layout.
                    showEmptyLayout();
                }
                break;
        }

    }

    /**
     * Static entry point so the anonymous listeners can start a search through the activity
     * instance.
     */
    public static void searchFromQuery(SearchImageDeliveryActivity activity) {
        activity.requestSearchResults();
    }

    private void handlePlanOrders(PlanOrderBean bean) {
        // With no rows, the empty state is shown and the background stays white.
        if (bean == null || bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        searchBgLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.f4f5f7));
        resetItems();
        // The cache maps each item id to the new_file_ids seen last time. Example: an unseen id is
        // stored and shown as read; if the next result has the same ids it stays read; if the ids
        // differ from the stored value it is marked new, and the stored value is left as it was.
        Map<String, String> map = ImageDeliveryReadCache.getReadImageDeliveryMap();
        for (PlanOrderItem planOrderItem : bean.data.list) {
            for (PlanMonthOrderItem planMonthOrderItem : planOrderItem.list) {
                if (map.get(planMonthOrderItem.id) == null) {
                    map.put(planMonthOrderItem.id, planMonthOrderItem.new_file_ids);
                    planMonthOrderItem.is_new = false;
                } else if (map.get(planMonthOrderItem.id).equals(planMonthOrderItem.new_file_ids)) {
                    planMonthOrderItem.is_new = false;

                } else {
                    planMonthOrderItem.is_new = true;
                }
                // The month groups are flattened into one list with the month header switched off
                // for every row.
                planMonthOrderItem.is_show_month = false;
                appendItem(planMonthOrderItem);

            }

        }
        // Saves once after the loop, so ids first seen in this result are kept for later searches.
        ImageDeliveryReadCache.saveReadImageDeliveryMap(map);
        startRefresh();
        notifyAdapter();
    }

    /**
     * Appends customer rows. When getItemCount() reaches data.total, for example 3 rows of a total
     * of 3, it adds a white end marker and stops load-more.
     */
    public final void handleProgressData(ProgressHomeBean progressHomeBean) {
        appendItems(progressHomeBean.data.list);
        startRefresh();
        if (getItemCount() >= progressHomeBean.data.total) {
            ListEndItem listEndItem = new ListEndItem();
            listEndItem.color = Color.parseColor("#ffffff");
            setEndItemData(listEndItem);
            addEndItemAfterLayout(listEndItem);
            finishLoadMoreImmediately();
        }
        notifyAdapter();
    }

    private void requestSearchResults() {
        // scrm and anniversary searches use the customer-list endpoint instead.
        if ("scrm".equals(from) || "anniversary".equals(from)) {
            requestCustomerList();
            return;
        }
        // Always page 1 with up to 1000 rows, matching the disabled load-more.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", "1")
                .add("per_page", "1000")
                .build();

        if (!TextUtils.isEmpty(query)) {
            // These three callers search by chance_id; every other caller sends the text as a free
            // keyword.
            if ("CustomerFragmentV2".equals(from) || "HomeProgressFragment".equals(from) || "RefinedPictureReviewActivity".equals(from)) {
                entity.add("chance_id", query);
            } else {
                entity.add("keyword", query);
            }
        } else {
            // An empty query sends nothing, which is what the clear button causes here.
            return;
        }
        // Only the two progress callers add from=search.
        if ("CustomerFragmentV2".equals(from) || "HomeProgressFragment".equals(from)) {
            entity.add("from", "search");


        }
        // Endpoint choice: HomeProgressFragment and CustomerFragmentV2 use the order V2 URL,
        // RefinedPictureReviewActivity uses the reviews URL restricted to photographers, and any
        // other caller uses the compete-file URL.
        String url = AppConfig.marketPlannerCompeteFileUrl;

        if ("HomeProgressFragment".equals(from) || "CustomerFragmentV2".equals(from)) {
            url = AppConfig.marketPlannerOrderV2Url;
        }
        if ("RefinedPictureReviewActivity".equals(from)) {
            entity.add("supplier_type", "photographer");
            url = AppConfig.marketPlannerReviewsUrl;
        }
        entity.build();

        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(url)
                .setTag(REQUEST_DATA_KEY)
                .setBeanClass(PlanOrderBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeAltRequest(getContext(), requestBuilder);
    }

    /**
     * Static accessors used by the anonymous listeners to reach this activity's fields.
     */
    public static void setQuery(SearchImageDeliveryActivity activity, String query) {
        activity.query = query;
    }

    public static EditText getSearchInput(SearchImageDeliveryActivity activity) {
        return activity.searchEdit;
    }

    public static FrameLayout getSearchBgLayout(SearchImageDeliveryActivity activity) {
        return activity.searchBgLayout;
    }

    public static String getFrom(SearchImageDeliveryActivity activity) {
        return activity.from;
    }

    public static ImageView getSearchCloseIcon(SearchImageDeliveryActivity activity) {
        return activity.searchCloseIcon;
    }

    public static String getRole(SearchImageDeliveryActivity activity) {
        return activity.role;
    }

    // ── scrm / anniversary ───────────────────────────────────────────────────

    public final void requestCustomerList() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("page", "1")
                .add("per_page", "1000")
                .build();
        // anniversary searches by chance_id and scrm by keyword; an empty query is sent with
        // neither parameter.
        if (!TextUtils.isEmpty(query)) {
            if ("anniversary".equals(from)) {
                entity.add("chance_id", query);
            } else {
                entity.add("keyword", query);
            }
        }
        // "0" selects the anniversary list with an empty role, "1" and "2" select the birthday
        // list for the bride or the groom. Any other value, or an empty type, leaves role
        // unchanged and adds no URL part.
        if ("anniversary".equals(from) && !TextUtils.isEmpty(type)) {
            switch (type) {
                case "0":
                    role = "";
                    entity.addUrlPart("anniversary");
                    break;
                case "1":
                    role = "bride";
                    entity.addUrlPart("birthday");
                    entity.add("role", "bride");
                    break;
                case "2":
                    role = "groom";
                    entity.addUrlPart("birthday");
                    entity.add("role", "groom");
                    break;
            }
        }
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketScrmOrderUrl)
                .setTag(REQUEST_CUSTOMER_LIST_KEY)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }
}
