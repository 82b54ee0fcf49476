/*
 * Lists items from a paged API in a two-column grid that can be filtered by city and type.
 * loadData first requests the filter options. Responses for both requests reach onNetworkError,
 * which branches on the request tag and on iRet equal to "1". A filter response fills cityOptions
 * and typeOptions and then loads a page. Page loads can come from refresh, load-more or a picker
 * choice, and each one sends the current cityCode and typeCode. The page response resets or
 * advances page, and showData appends the list, adding an end marker once total is reached.
 * Tapping an item opens ValroVelContentListActivity for it.
 */
package com.peltebex.halozhuge.execute.valrovel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.valrovel.ValroVelAdapter;
import app.grid3.GridSpacingItemDecoration;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.execute.valrovel.bean.ValroVelBean;
import com.peltebex.halozhuge.execute.valrovel.bean.ValroVelItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.view.HLGridLayoutManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import http.HttpRequest;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.Callback;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

public class ValroVelListActivity extends HaloBaseRecyclerActivity {

    /**
     * Request tags that onNetworkError uses to tell page responses from filter responses.
     */
    public static final String REQUEST_DATA = "request_data";//列表请求
    public static final String REQUEST_FILTER_DATA = "request_filter_data";
    public String cityLabel;
    /**
     * Set by the city picker. An empty value, as with the "全部" entry, sends no city parameter.
     */
    public String cityCode;
    public String typeCode;

    public LinearLayout typeLayout;
    public LinearLayout cityLayout;
    public TextView typeText;
    public TextView cityText;
    public ImageView selectImage;
    /**
     * Stays null until a filter response arrives with iRet "1". While it is null or has no data,
     * both pickers refuse to open.
     */
    public FilterBean filter;
    /**
     * Rebuilt by applyFilter. When present, the first entry is "全部" with an empty value.
     */
    public List<CommonData> cityOptions = new ArrayList<>();
    public List<CommonData> typeOptions = new ArrayList<>();
    public FilterTitleItem typeFilter;
    public FilterTitleItem cityFilter;
    public List<FilterTitleItem> typeTitles = new ArrayList<>();
    public List<FilterTitleItem> cityTitles = new ArrayList<>();
    /**
     * The picker positions to reopen at. Index 0 is the "全部" entry, so the default 0 matches
     * having no filter.
     */
    public int cityIndex, typeIndex;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ValroVelListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Uses the same URL and request type as loadPage. Only the "filter" URL part, the tag and the
     * bean class differ.
     */
    public final void loadFilter() {
        HLRequestParamsEntity zhugeLayout = new HLRequestParamsEntity().addUrlPart("filter").build();
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketAppleLivePhotoHighQualityUrl)
                .setTag(REQUEST_FILTER_DATA)
                .setBeanClass(FilterBean.class)
                .setParams(zhugeLayout);
        ApiRequestHelper.sendZhugeAltRequest(this.getContext(), builder);
    }

    /**
     * Clears both option lists first, so applying the filter again does not duplicate entries. If
     * data is empty, it returns with both lists left empty.
     */
    public final void applyFilter(FilterBean filterBean) {
        this.cityOptions.clear();
        this.typeOptions.clear();

        List<FilterTitleItem> f = filterBean.data;
        if (CollectionUtils.isEmpty(f)) {
            return;
        }

        for (FilterTitleItem item : f) {
            if ("city".equals(item.field)) {
                // Each option gets id 0 for "全部" and the choice's list position plus one for the
                // others. For example, choices [A, B] give ids 0 "全部", 1 A and 2 B, so the picker
                // index lines up with these ids.
                CommonData city = new CommonData(0, "全部", "");
                cityOptions.add(city);
                for (ProposalChoiceItem choiceItem : item.list) {
                    CommonData data = new CommonData(item.list.indexOf(choiceItem) + 1, choiceItem.label, choiceItem.value);
                    // Only the choice item is flagged. The CommonData entry and cityIndex are left
                    // unchanged.
                    if (TextUtils.equals(choiceItem.value, cityCode)) {
                        choiceItem.is_selected = true;
                    }
                    cityOptions.add(data);
                }
            } else if ("type".equals(item.field)) {
                CommonData city = new CommonData(0, "全部", "");
                typeOptions.add(city);
                for (ProposalChoiceItem choiceItem : item.list) {
                    CommonData data = new CommonData(item.list.indexOf(choiceItem) + 1, choiceItem.label, choiceItem.value);
                    // Same marking as for city, matched against typeCode.
                    if (TextUtils.equals(choiceItem.value, typeCode)) {
                        choiceItem.is_selected = true;
                    }
                    typeOptions.add(data);
                }
            }
        }
    }

    @Override
    public void onNetworkError(String requestTag, int errorNo, String strMsg, BaseHaloBean response) {
        super.onNetworkError(requestTag, errorNo, strMsg, response);
        switch (requestTag) {
            case REQUEST_FILTER_DATA: {
                showContent();
                // iRet "1" is success. Any other value shows the response's info text as a toast.
                if("1".equals(response.iRet)) {
                    FilterBean filterBean = (FilterBean) response;
                    this.filter = filterBean;
                    applyFilter(this.filter);
                    // The first page load happens only after the filter succeeds. It passes false,
                    // so it requests page + 1 rather than "0".
                    loadPage(false);
                }else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            }
            case REQUEST_DATA: {
                dismissTransparentDialog();
                showContent();
                if ("1".equals(response.iRet)) {
                    // Reads back the page value this request actually sent, so the branch follows
                    // that request rather than the current state.
                    String requestedPage = response.requestParamsEntity.paramsMap.get("page");
                    boolean isFirstPage = isFirstPage(requestedPage);
                    if (isFirstPage) {
                        // A first-page response sets page to 1 and clears the old items before
                        // appending. For example, a refresh sends "0" and the response sets page
                        // to 1. The next load-more sends "2", and its response raises page to 2.
                        page = 1;
                        resetItems();
                    } else {
                        page++;
                    }
                    showData((ValroVelBean) response);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), response.info);
                }
                break;
            }
        }
    }

    public final void showData(ValroVelBean data) {
        ValroVelBean.ValroVelData newEntity = data.data;
        // A total of 0 shows the empty state and returns before anything is appended or the
        // adapter is notified.
        if (newEntity.total == 0) {//没有数据，显示无数据
            stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
            startRefresh();
            return;
        }
        appendItems(newEntity.list);

        startRefresh();

        // Once the item count reaches total, an end marker is added and load-more stops. For
        // example, with total 150 and pageSize 100, the first page adds 100 items and no marker.
        // The second page brings the count to 150 and adds the marker.
        if (getItemCount() >= data.data.total) {
            ListEndItem endItem = new ListEndItem();
            setEndItemData(endItem);
            addEndItemAfterLayout(endItem);
            finishLoadMoreImmediately();
        }

        notifyAdapter();
    }


    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new HLGridLayoutManager(getActivityContext(), 2);
    }

    @Override
    public void onLoadMore() {
        loadPage(false);
    }

    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        loadFilter();

    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("优质打卡内容");
        // Sent as per_page with every page request.
        pageSize = 100;
        cityLayout = findViewById(R.id.ll_city);
        cityText = findViewById(R.id.tv_city);
        typeLayout = findViewById(R.id.ll_type);
        typeText = findViewById(R.id.tv_type);
        selectImage = findViewById(R.id.iv_select);
    }

    @Override
    public void onRefresh() {
        loadPage(true);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ValroVelItem.class, new ValroVelAdapter().setListener(new Callback<ValroVelItem>() {
            @Override
            public void onResult(ValroVelItem result) {
                ValroVelContentListActivity.start(getActivityContext(),result);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void configureRecyclerView(RecyclerView recyclerView) {
        super.configureRecyclerView(recyclerView);
        int spanCount = 2;
        int spacing = (int) getResources().getDimension(R.dimen.dp_15);
        boolean includeEdge = false;
        recyclerView.addItemDecoration(
                new GridSpacingItemDecoration(spanCount, spacing, includeEdge));
    }

    // 加载数据
    private void loadPage(boolean isFirstPage) {
        HLRequestParamsEntity zhugeLayout = new HLRequestParamsEntity().build();
        // A refresh sends "0". Load-more and the first load after the filter send page + 1.
        zhugeLayout.add("page", isFirstPage ? "0" : (page + 1) + "").add("per_page", pageSize + "");
        // Filters are added only when non-empty, so choosing "全部" removes them from the request.
        if(!TextUtils.isEmpty(cityCode)){zhugeLayout.add("city",cityCode);}
        if(!TextUtils.isEmpty(typeCode)){zhugeLayout.add("type",typeCode);}
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketAppleLivePhotoHighQualityUrl)
                .setTag(REQUEST_DATA)
                .setBeanClass(ValroVelBean.class)
                .setParams(zhugeLayout);
        ApiRequestHelper.sendZhugeAltRequest(this.getContext(), builder);
    }

    @Override
    public void bindEvents() {
        super.bindEvents();
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Blocks the picker until filter options have loaded, showing a toast instead.
                if(filter == null || CollectionUtils.isEmpty(filter.data)){
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                // Opens at the last chosen index and passes no cancel listener.
                PickerDialogs.showOptionPicker(
                        getActivityContext(), R.layout.pickerview_my_option, "",
                        cityOptions, ValroVelListActivity.this.cityIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Stores the index and code and updates the label, then refreshes
                                // so loadPage(true) sends the new city.
                                cityIndex = options1;
                                cityCode = cityOptions.get(options1).getValue();
                                cityText.setText(cityOptions.get(options1).getName());
                                ValroVelListActivity.this.onRefresh();
                            }
                        }, null);
            }


        });
        typeLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if(filter == null || CollectionUtils.isEmpty(filter.data)){
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }
                PickerDialogs.showOptionPicker(
                        getActivityContext(), R.layout.pickerview_my_option, "",
                        typeOptions, ValroVelListActivity.this.typeIndex, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // Same as the city picker, but updates typeIndex, typeCode and the
                                // type label before refreshing.
                                typeIndex = options1;
                                typeCode = typeOptions.get(options1).getValue();
                                typeText.setText(typeOptions.get(options1).getName());
                                ValroVelListActivity.this.onRefresh();
                            }
                        }, null);
            }


        });
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_quality_clock_list);
    }
}
