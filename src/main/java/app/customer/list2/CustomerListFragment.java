/*
 * Shows one pageable customer list whose request path and mode come from the "url" argument, with
 * two filters that change the channel_id and user_id query values. Every list load goes through
 * loadCustomers. Its result comes back in onRequestResult, which resets or advances the page
 * counter and passes the page to handleCustomerPage. That method adds the page to customers and
 * rebuilds the displayed items from the whole list. A refresh, a filter pick and three kinds of
 * bus event all reload from page 0. In "status2" mode each row's read flag for the day comes from
 * ids cached under today's date, and opening a row adds its id there. Row removal runs through
 * CustomerItemRemoveListener and its callback chain, which ends in removeCustomer.
 */
package app.customer.list2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.baserooter.layoutview.StateLayout;
import com.peltebex.halozhuge.detail.CustomerChanceDetailActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.CustomerBean;
import com.peltebex.halozhuge.homepage.bean.CustomerData;
import com.peltebex.halozhuge.homepage.bean.CustomerItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;
import com.peltebex.halozhuge.homepage.helper.HLFilteSinglerHelper;
import com.peltebex.halozhuge.homepage.helper.PopChooseNormalItem;
import com.peltebex.halozhuge.manager.BrandFilterCache;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util2.CacheManager;
import app.util2.CollectionUtils;

import app.bean.ChooseChangeEvent;
import event.CustomerListChangedEvent;
import event.CustomerRefreshEvent;
import app.bean.ChanceListRefreshEvent;
import app.bean.RatioBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import app.binder.CustomerBinder;
import app.binder.ListBottomLineBinder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.page.BaseListFragment;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.skeleton.SkeletonLoader;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;
import listend.ListEndAdapter;
import library.util.JsonUtils;
import log.Logger;
import bus.EventBusHelper;
import screen.ScreenUtils;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;

public class CustomerListFragment extends BaseListFragment {
    /**
     * Tag for list-page requests; onRequestResult switches on it, so it must differ from
     * requestDataFilterKey.
     */
    private static final String requestDataKey = "request_data";

    private static final String requestDataFilterKey = "request_data_filter";

    /**
     * Read from the "url" argument in setupAdapter. It is sent as the request's URL part and also
     * compared with "status2" to turn on read-state tracking.
     */
    String url;

    /**
     * Every row loaded since the last page-0 response, in arrival order; the displayed items are
     * rebuilt from it on each page.
     */
    private List<CustomerItem> customers= new ArrayList<>();
    private CustomerData customerData;
    private String sortType="0";

    private LinearLayout filterLayout;

    private FrameLayout channelContainer;
    private TextView channelText;
    private ImageView channelArrow;

    private LinearLayout saleContainer;
    private TextView saleText;
    private ImageView saleArrow;

    /**
     * Popups are built on the first tap and reused after that. The option lists are cleared and
     * refilled in place by the filter response, never replaced.
     */
    private HLFilteSinglerHelper channelFilter;
    private List<PopChooseNormalItem> channelOptions = new ArrayList<>();
    private HLFilteSinglerHelper saleFilter;
    private List<PopChooseNormalItem> saleOptions = new ArrayList<>();

    /**
     * Divisor for the scroll ratio posted by postScrollProgress; set in initViews.
     */
    private int headerOffset;

    /**
     * Sent as channel_id and user_id. channelId starts from the argument and userId has no initial
     * value; both are replaced by filter picks or ChooseChangeEvent.
     */
    private String channelId;
    private String userId;


    /**
     * Both values are stored as arguments and read back only in setupAdapter.
     */
    public static Fragment newInstance(String url, String channel_id ) {
        CustomerListFragment fragment = new CustomerListFragment();
        Bundle arguments = new Bundle();
        arguments.putString("url", url);
        arguments.putString("channel_id", channel_id);
        fragment.setArguments(arguments);
        return fragment;
    }

   private boolean firstLoad = true;

    /**
     * removeHead true asks for page 0, which onRequestResult treats as a reset. False asks for
     * currentPage + 1, so after a reset sets the counter to 1 the next load asks for page 2. The
     * brand filter cache's current id goes in as brand_id, or an empty string when none is chosen.
     */
    private void loadCustomers(boolean removeHead) {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .addUrlPart(url)
                .add("page", removeHead ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .add("channel_id",channelId)
                .add("user_id",userId)
                .add("brand_id", BrandFilterCache.getBrandFilterItem() != null ? BrandFilterCache.getBrandFilterItem().id : "")
                .build();
        // Tagged with requestDataKey so the result reaches the list branch and is parsed as
        // CustomerBean.
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleChanceMyV2Url)
                .setTag(requestDataKey)
                .setResponseClass(CustomerBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }



    /**
     * Asks for the filter groups; the response is routed by requestDataFilterKey.
     */
    private void loadFilterOptions() {
        HLRequestParamsEntity requestParamsEntity = new HLRequestParamsEntity()
                .build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSaleChanceFilterUrl)
                .setTag(requestDataFilterKey)
                .setResponseClass(FilterBean.class)
                .setParams(requestParamsEntity);
        ApiRequestHelper.sendRequest(getContext(), builder);

    }

    /**
     * Finds the first displayed row with the same id, removes that instance from both the
     * displayed items and customers, then refreshes. The break right after the removal stops the
     * loop before it goes on over the changed list. Nothing changes when the list is empty or no
     * id matches.
     */
    void removeCustomer(CustomerItem customerItem) {
        if (!CollectionUtils.isEmpty(displayItems)) {
            for (Object object : displayItems) {
                CustomerItem item = (CustomerItem) object;
                if (TextUtils.equals(item.id, customerItem.id)) {
                    displayItems.remove(item);
                    customers.remove(item);
                    notifyDataChanged();
                    break;
                }
            }
        }
    }


    /**
     * Ids opened today in "status2" mode. savedReadIds holds the raw JSON read from the cache, and
     * today holds the yyyy-MM-dd cache key.
     */
    private List<String> readIds;
    private String savedReadIds;
    private String today;//当天日期

    /**
     * Ignored once the activity is gone. For "status2", rows with sort_datetime_status "1" start
     * unread unless found in today's read ids, and all other rows count as read. A missing or
     * empty list shows the empty view unless earlier pages are held.
     */
    private void handleCustomerPage(CustomerBean bean) {
        if (getActivity() != null && !getActivity().isDestroyed()) {
            if (bean != null && bean.data != null && !CollectionUtils.isEmpty(bean.data.list)) {
                List<CustomerItem> customerItems = bean.data.list;
                if ("status2".equals(url)) {
                    //本地缓存，当天读取后状态改为已读
                    today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
                    savedReadIds = CacheManager.getInstance().getString(PelteBexApplication.getApplicationInstance(), today);
                    for (CustomerItem itemInfo : customerItems) {
                        Logger.log("SimpleDateFormat", today + "---" + savedReadIds);
                        if (TextUtils.isEmpty(savedReadIds)) {
                            readIds = new ArrayList<>();
                            if ("1".equals(itemInfo.sort_datetime_status)) {
                                itemInfo.today_is_read = "0";
                            } else {
                                itemInfo.today_is_read = "1";
                            }
                        } else {
                            // The stored JSON list is parsed again for each row on the page.
                            readIds = JsonUtils.parseList(savedReadIds, String.class);
                            if (CollectionUtils.isEmpty(readIds)) {
                                readIds = new ArrayList<>();
                                if ("1".equals(itemInfo.sort_datetime_status)) {
                                    itemInfo.today_is_read = "0";
                                } else {
                                    itemInfo.today_is_read = "1";
                                }
                            } else {
                                // Each id overwrites the flag: a mismatch writes "0", and a match
                                // writes "1" and stops the loop. With ids [a, b], row b goes to 0
                                // and then 1, and row c ends at 0.
                                for (Object id : readIds) {
                                    if ("1".equals(itemInfo.sort_datetime_status)) {
                                        if (TextUtils.equals(id.toString(), itemInfo.id)) {
                                            itemInfo.today_is_read = "1";
                                            break;
                                        } else {
                                            itemInfo.today_is_read = "0";
                                        }
                                    } else {
                                        itemInfo.today_is_read = "1";
                                    }
                                }
                            }
                        }
                    }
                }
                // Pages accumulate; customers was cleared only if this response was for page 0.
                customers.addAll(customerItems);
                // Every held row, older pages included, takes is_admin from this latest response.
                for (Iterator<CustomerItem> it = customers.iterator(); it.hasNext(); ) {
                    CustomerItem item = it.next();
                    item.is_admin = bean.data.is_admin;
                }
                // The displayed items are rebuilt from the whole accumulated list rather than
                // appended to.
                clearItems();
                addItems(customers);
                autoRefresh();
                // Once the count reaches the server's total, a bottom line and an end marker
                // follow the rows. With a total of 25, a count of 25 adds both and a count of 20
                // adds neither.
                if (getAllItemCount() >= bean.data.total) {
                    addItem(new ListBottomLineItem());
                    ListEndItem listEndItem = new ListEndItem();
                    showEndItem(listEndItem);
                    addEndItemAfterLayout(listEndItem);
                    autoRefreshImmediately();
                }
                notifyDataChanged();
            } else {
                // An empty page after earlier pages keeps the held rows on screen; only a list
                // with nothing held shows the empty view.
                if (customers.isEmpty()) {
                    stateLayout.showEmptyView(
                            com.peltebex.app.R.string.no_null,
                            com.peltebex.halozhuge.R.drawable.detail_default_pic,
                    com.peltebex.halozhuge.R.string.no_data_detail
                    );
                }
                autoRefresh();
            }
        }
    }

    /**
     * Posts how far the header has scrolled. While item 0 is first visible, the ratio is its top
     * offset divided by headerOffset; for example, a top of -100 with headerOffset 400 gives 0.25.
     * Once another item is first, the ratio is 1.
     */
    private void postScrollProgress() {
        float scrollY;
        if (layoutManager.findFirstVisibleItemPosition() == 0) {
            View firstView = layoutManager.findViewByPosition(0);
            scrollY = (float) Math.abs(firstView.getTop()) * 1.0f / headerOffset;
        } else {
            scrollY = 1f;
        }
        EventBusHelper.getDefault().post(new RatioBean(scrollY));
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String apiName, BaseHaloBean bean) {
        // The base class sees every result before the tag switch.
        super.onRequestResult(tag, requestCode, apiName, bean);
        switch (tag) {
            case requestDataFilterKey:
                // iRet "1" marks success; any other value shows the server's info message as a
                // toast.
                if ("1".equals(bean.iRet)) {
                    FilterBean filterBean = (FilterBean) bean;
                    List<FilterTitleItem> dataList = filterBean.data;
                    if (!CollectionUtils.isEmpty(dataList)) {
                        // The first group sets the channel label and options, and a second group,
                        // when present, fills the sale options. Each option list starts with an
                        // extra entry whose value is empty. Groups after the second are ignored.
                        channelText.setText(dataList.get(0).title);
                        channelOptions.clear();
                        PopChooseNormalItem other=new PopChooseNormalItem("全部","");
                        channelOptions.add(other);
                        channelOptions.addAll(dataList.get(0).list_single);
                        if (dataList.size()>1){
                            saleText.setText(dataList.get(1).title);
                            saleOptions.clear();
                            PopChooseNormalItem quanbu=new PopChooseNormalItem("全部","");
                            saleOptions.add(quanbu);
                            saleOptions.addAll(dataList.get(1).list_single);
                        }

                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
            case requestDataKey:
                showLoadingState();
                if ("1".equals(bean.iRet)) {
                    CustomerBean customerBean = (CustomerBean) bean;
                    // The page value sent with the request is read back to tell a reset from an
                    // append. "0" sets currentPage to 1 and drops held rows before the page is
                    // merged.
                    if (bean.requestParamsEntity.paramsMap.get("page").equals("0")) {
                        currentPage = 1;
                        customers.clear();
                    } else {
                        currentPage++;
                    }
                    handleCustomerPage(customerBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    // On failure the held rows and the page counter stay as they were.
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void setupStateLayout() {
        super.setupStateLayout();
        setLoadingView(stateLayout);
    }

    @Override
    public void onRefresh() {
        // Other listeners hear that the list changed before page 0 is requested.
        EventBusHelper.getDefault().post(new CustomerListChangedEvent());
        loadCustomers(true);

    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // url and channelId are filled only here, and loadCustomers sends both, so this must run
        // before the first load.
        if (getArguments() != null) {
            url = getArguments().getString("url");
            channelId = getArguments().getString("channel_id");
        }

        // The binder gets the mode string; removal clicks on a row go to
        // CustomerItemRemoveListener.
        CustomerBinder customerBinder = new CustomerBinder(url);
        customerBinder.setClickListener(new CustomerItemRemoveListener(this));
        customerBinder.setViewClickListener(new CustomerBinder.CustomerViewClickListener() {
            @Override
            public void onCustomerViewClick(CustomerItem customerItem) {
                // Opening a row launches its detail screen. In "status2" mode, a flagged row whose
                // id is not yet recorded also gets its id added to today's list and is shown as
                // read.
                CustomerChanceDetailActivity.launch(getContext(), customerItem.id);
                if ("status2".equals( url)){
                    if ("1".equals(customerItem.sort_datetime_status)){

                        if (CollectionUtils.isEmpty(readIds)||!readIds.contains(customerItem.id)){
                            readIds.add(customerItem.id);
                            // The whole list is stored as JSON under today's key, the same key
                            // handleCustomerPage reads.
                            CacheManager.getInstance().putString(PelteBexApplication.getApplicationInstance(),today,JsonUtils.toJson(readIds));
                            Logger.log("SimpleDateFormat", today + "---" + JsonUtils.toJson(readIds));
                            customerItem.today_is_read="1";
                            notifyDataChanged();
                        }
                    }
                }
            }
        });
        // Each item class placed in the list needs its binder registered here.
        adapter.register(CustomerItem.class, customerBinder);
        adapter.register(ListBottomLineItem.class, new ListBottomLineBinder());

        adapter.register(ListEndItem.class, new ListEndAdapter());

    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();

        // Asks for currentPage + 1 without a reset, so held rows are kept.
        loadCustomers(false);

    }


    public void setLoadingView(StateLayout stateLayout) {
        if (stateLayout != null) {
            stateLayout.setLoadingView(
                    SkeletonLoader.createSkeleton(
                            getActivity(),
                            getLayoutInflater(),
                            com.peltebex.halozhuge.R.drawable.blank_list_customer,
                            1125,
                            2190
                    )
            );
        }
    }



    /**
     * Swaps the arrow icon; both filters pass true when their popup opens.
     */
    private void setArrowState(ImageView arrowView, boolean expanded) {
        if (expanded) {
            arrowView.setImageResource(com.peltebex.halozhuge.R.drawable.sale_consumer_select_arrow_s);
        } else {
            arrowView.setImageResource(com.peltebex.halozhuge.R.drawable.sale_consumer_select_arrow);
        }
    }




    /**
     * Built on the first tap and reused after that. Each selected entry sets channelId to its
     * value and shows its title, or its label when the title is empty, in the highlight color. It
     * then reloads page 0; the leading entry sends an empty channel_id.
     */
    private void showChannelFilter() {
        if (channelFilter == null) {
            channelFilter = HLFilteSinglerHelper.Builder.create(getActivity())
                    .setTargetText(channelText)
                    .setArrowView(channelArrow)
                    .setAnchorView(filterLayout)
                    .setItems(channelOptions, new HLFilteSinglerHelper.SelectListener<PopChooseNormalItem>() {
                        @Override
                        public void onSelected(List<PopChooseNormalItem> selectedItems) {
                            for (PopChooseNormalItem item : selectedItems) {
                                if (item.is_selected) {
                                    channelId=item.value;

                                    if (TextUtils.isEmpty(item.title)){
                                        channelText.setText(item.label);
                                    }else {
                                        channelText.setText(item.title);
                                    }
                                    channelText.setTextColor(Color.parseColor("#0C8EFF"));

                                    loadCustomers(true);
                                }
                            }
                        }
                    }).build();
        }
        channelFilter.showAnimatedPopup();
        setArrowState(channelArrow, true);

    }

    /**
     * Same flow as the channel popup, but writes userId.
     */
    private void showSaleFilter() {
        if (saleFilter == null) {
            saleFilter = HLFilteSinglerHelper.Builder.create(getActivity())
                    .setTargetText(saleText)
                    .setArrowView(saleArrow)
                    .setAnchorView(filterLayout)
                    .setItems(saleOptions, new HLFilteSinglerHelper.SelectListener<PopChooseNormalItem>() {
                        @Override
                        public void onSelected(List<PopChooseNormalItem> selectedItems) {
                            for (PopChooseNormalItem item : selectedItems) {
                                if (item.is_selected) {
                                    userId=item.value ;
                                    if (TextUtils.isEmpty(item.title)){
                                        saleText.setText(item.label);
                                    }else {
                                        saleText.setText(item.title);
                                    }
                                    saleText.setTextColor(Color.parseColor("#0C8EFF"));
                                    loadCustomers(true);
                                }
                            }
                        }
                    }).build();
        }
        saleFilter.showAnimatedPopup();
        setArrowState(saleArrow, true);

    }


    @Override
    public void loadMoreData() {
        loadCustomers(false);
    }

    @Override
    public void initViews() {
        super.initViews();
        // Turns on bus delivery for the @Subscribe handlers in this class.
        setEventBusEnabled(true);
        filterLayout = (LinearLayout) this.rootView.findViewById(com.peltebex.halozhuge.R.id.ll_filter);
        channelContainer = (FrameLayout) this.rootView.findViewById(com.peltebex.halozhuge.R.id.fl_channel);
        channelText = (TextView) this.rootView.findViewById(com.peltebex.halozhuge.R.id.tv_channel);
        channelArrow = (ImageView) this.rootView.findViewById(com.peltebex.halozhuge.R.id.iv_channel);
        saleContainer = (LinearLayout) this.rootView.findViewById(com.peltebex.halozhuge.R.id.fl_sale);
        saleText = (TextView) this.rootView.findViewById(com.peltebex.halozhuge.R.id.tv_sale);
        saleArrow = (ImageView) this.rootView.findViewById(com.peltebex.halozhuge.R.id.iv_sale);


        // Status bar height plus the 88dp dimension, truncated to int.
        headerOffset = (int) (ScreenUtils.getStatusBarHeight(getActivity()) + getResources().getDimension(com.peltebex.app.R.dimen.dp_88));
        // Each scroll step posts a new ratio.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                postScrollProgress();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChanceListRefreshEvent event) {
        if (event != null) {
            loadCustomers(true);
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Debounced taps open the matching popup.
        channelContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showChannelFilter();
            }
        });
        saleContainer.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                showSaleFilter();
            }
        });
    }

    @Override
    public int getLayoutId() {
        return com.peltebex.halozhuge.R.layout.fragment_customer_child;
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(CustomerRefreshEvent event) {
        if (event != null) {
            loadCustomers(true);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(ChooseChangeEvent event) {
        if (event != null) {
            this.channelId = event.channelId;
            this.userId = event.userId;
            Logger.log("CustomerListChoose" , "--chance_id="+ channelId + "--user_id=" + userId);
            loadCustomers(true);
        }
    }


}
