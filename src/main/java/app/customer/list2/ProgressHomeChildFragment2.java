/*
 * Shows a customer progress list with pinned rows on top, filtered by month, user, hotel, order
 * type, city and province. Every load starts with requestTopData. Its reply stores the pinned rows
 * in homeBean and only then calls requestCustomerList(true), so the pinned rows are known before
 * the first page is drawn. onRequestResult builds the first page from the pinned rows plus the
 * reply, and later pages from loadMoreData are appended through handleCustomerList. The city
 * picker, pull-to-refresh and the refresh, confirm and user events go back through requestTopData,
 * and the city list fetched in loadData feeds the picker.
 */
package app.customer.list2;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.page.BaseListFragment;

import app.util.LocaleUtil;
import multitype.ItemActionListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeBean;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeItem;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import http.HttpRequest;
import app.util2.CollectionUtils;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;
import event.ProgressConfirmedEvent;
import app.bean.IdPairBean;
import events.ProgressRefreshEvent;
import app.bean.UserSelectEvent;
import me.drakeet.multitype.MultiTypeAdapter;
import app.binder.ProgressHomeAdapter;
import bus.EventBusHelper;
import listend.ListEndAdapter;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgressHomeChildFragment2 extends PlannerFilterFragment {
    /**
     * Reply tags; onRequestResult and onRequestError switch on these to route each response.
     */
    public static final String REQUEST_CITY_DATA = "REQUEST_CITY_DATA"; // 获取城市列表
    public static final String REQUEST_LIST_DATA_KEY = "REQUEST_CUSTOMER_LIST_DATA"; // 获取客户列表
    public final static String REQUEST_TOP_DATA_KEY = "REQUEST_CUSTOMER_LIST_TOP_DATA"; // 获取置顶数据

    /**
     * Read from the "is_owner" argument in setupAdapter and sent with each list request. When it
     * is "1", the pinned rows are limited to those whose own is_owner is "1".
     */
    public String isOwner;

    /**
     * Last successful pinned-rows reply, read when a first page of the list arrives.
     */
    public ProgressHomeBean homeBean;

    public LinearLayout bgLayout, cityLayout;
    public LinearLayout userLayout;

    public TextView userNameView;

    public ImageView userImageView;
    public ImageView screenView;

    public TextView cityView;

    /**
     * Picker choices: index 0 is "全部" with an empty value, then one entry per city with its city
     * code as the value.
     */
    public List<CommonData> cityOptions = new ArrayList<>();

    /**
     * Maps city_code to province_code, filled from the same reply, so a picked city also sets
     * provinceCode.
     */
    public Map<String, String> cityProvinceMap = new HashMap<>();

    public String cityCode, destinationName, provinceCode;

    /**
     * Set to "1" once any list reply has arrived. After that, list errors leave the view as it is.
     */
    public String listLoaded; // 加载状态

    public ProgressHomeItem selectedItem;


    public List<ProgressHomeItem> itemList = new ArrayList<>();

    public static Fragment newInstance(String isOwner) {
        Fragment fragment = new ProgressHomeChildFragment2();
        Bundle bundle = new Bundle();
        bundle.putString("is_owner", isOwner);
        fragment.setArguments(bundle);
        return fragment;
    }

    public boolean firstLoad = true;

    /**
     * 获取城市列表
     */
    private void requestCityData() {
        // Sends no filters; the reply only fills the picker options.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(REQUEST_CITY_DATA)
                .setBeanClass(ClothesCityListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * 获取客户列表
     */
    private void requestCustomerList(boolean isReload) {
        // A reload asks for page "0", and a successful first page sets currentPage to 1, so the
        // next loadMoreData asks for page 2, then 3. Optional filters are added only when
        // non-empty; month is sent as shortDate, but only when fullDate is set.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("is_owner", isOwner)
                .add("page", isReload ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        if (!TextUtils.isEmpty(fullDate))
            entity.add("month", shortDate);
        if (!TextUtils.isEmpty(selectValue))
            entity.add("user_uuid", selectValue);
        if (!TextUtils.isEmpty(hotelId))
            entity.add("hotel_id", hotelId);
        if (!TextUtils.isEmpty(orderType))
            entity.add("order_type", orderType);
        if (!TextUtils.isEmpty(cityCode))
            entity.add("city_code", cityCode);
        if (!TextUtils.isEmpty(provinceCode))
            entity.add("province_code", provinceCode);

        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderGroupUrl)
                .setTag(REQUEST_LIST_DATA_KEY)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * 获取顶部数据
     */
    private void requestTopData() {
        // Uses the same optional filters as the list request except order_type, and sends no
        // paging, so the pinned rows follow the active filters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .build();
        if (!TextUtils.isEmpty(fullDate))
            entity.add("month", shortDate);
        if (!TextUtils.isEmpty(hotelId))
            entity.add("hotel_id", hotelId);
        if (!TextUtils.isEmpty(selectValue))
            entity.add("user_uuid", selectValue);
        if (!TextUtils.isEmpty(cityCode))
            entity.add("city_code", cityCode);
        if (!TextUtils.isEmpty(provinceCode))
            entity.add("province_code", provinceCode);
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderTopsUrl)
                .setTag(REQUEST_TOP_DATA_KEY)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    private void updateUserFilterStyle(TextView textView, ImageView imageView) {
        if ("人员".equals(textView.getText())) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a697280));
            imageView.setImageResource(R.drawable.follow_icon_listdown_gray_image);
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a2978ff));
            imageView.setImageResource(R.drawable.follow_icon_listdown_blue_image);
        }
    }


    private void handleCustomerList(ProgressHomeBean progressHomeBean) {
        // A reply without data adds no rows and counts as a total of 0 below.
        if (progressHomeBean.data != null)
            addItems(progressHomeBean.data.list);
        // Posts the pinned count plus the server total under id "-1". For 3 pinned rows and a
        // total of 20, the value is "23".
        EventBusHelper.getDefault().post(new IdPairBean("-1", (progressHomeBean.data != null ? progressHomeBean.data.total : 0) + itemList.size() + ""));
        autoRefresh();
        // The white end row is added once the loaded row count reaches the same sum. With 3 pinned
        // rows and a total of 20, it appears when the count reaches 23.
        if (getAllItemCount() >= (itemList.size() + (progressHomeBean.data != null ? progressHomeBean.data.total : 0))) {
            ListEndItem endItem = new ListEndItem();
            endItem.color = Color.parseColor("#ffffff");
            showEndItem(endItem);
            addEndItemAfterLayout(endItem);
            autoRefreshImmediately();
        }
        // One redraw covers the rows and any end row added above.
        notifyDataChanged();
    }

    @Override
    public void onRequestError(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_LIST_DATA_KEY:
                // After any list reply has arrived, a list error keeps the rows on screen. Before
                // that, the error leaves the loading state, hides the screen overlay and hides the
                // state layout.
                if ("1".equals(listLoaded)) return;
                showLoadingState();
                screenView.setVisibility(View.GONE);
                hideStateLayout();
                break;

        }
    }

    @Override
    public void onRequestResult(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestResult(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_CITY_DATA:
                // Only a successful reply with cities rebuilds the options; an empty list keeps
                // the previous ones.
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesCityListBean clothesCityListBean = (ClothesCityListBean) baseHaloBean;
                    if (clothesCityListBean.data != null && !CollectionUtils.isEmpty(clothesCityListBean.data.list)) {
                        cityOptions.clear();
                        cityProvinceMap.clear();
                        cityOptions.add(new CommonData(0L, "全部", ""));
                        for (ClothesCityListItem city : clothesCityListBean.data.list) {
                            cityProvinceMap.put(city.city_code, city.province_code);
                            // Each option id is the city's position plus one, because 0 belongs to
                            // "全部".
                            CommonData data = new CommonData(clothesCityListBean.data.list.indexOf(city) + 1, city.city, city.city_code);
                            cityOptions.add(data);
                        }
                    }
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;
            case REQUEST_TOP_DATA_KEY:
                if ("1".equals(baseHaloBean.iRet)) {
                    homeBean = (ProgressHomeBean) baseHaloBean;
                    // The list is reloaded only after the pinned rows are stored, so the first
                    // page can put them on top. A failure here ends the chain, and no list request
                    // is sent.
                    requestCustomerList(true);

                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_LIST_DATA_KEY:
                showLoadingState();
                screenView.setVisibility(View.GONE);
                listLoaded = "1";
                if ("1".equals(baseHaloBean.iRet)) {
                    // itemList holds only the pinned items of the current first page, and it is
                    // emptied when a successful first-page response arrives.
                    ProgressHomeBean progressHomeBean = (ProgressHomeBean) baseHaloBean;
                    // isFirstPage decides from the "page" value this reply was requested with, not
                    // from the currentPage field.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) { // 第一页
                        currentPage = 1;
                        clearItems();
                        itemList.clear();
                        if (homeBean != null && homeBean.data != null && !CollectionUtils.isEmpty(homeBean.data.list)) {
                            // Marks every pinned row with is_top "1" before the owner filter is
                            // applied.
                            for (ProgressHomeItem item : homeBean.data.list) {
                                item.is_top = "1";
                            }
                            if ("1".equals(isOwner)) {
                                for (ProgressHomeItem item : homeBean.data.list) {
                                    if ("1".equals(item.is_owner))
                                        itemList.add(item);
                                }
                            } else {
                                itemList.addAll(homeBean.data.list);
                            }

                        }
                        // The empty state is shown, with a count of "0" posted, only when both the
                        // page and the pinned rows are empty. With pinned rows but no page rows,
                        // the pinned rows are still shown.
                        if (progressHomeBean.data == null || CollectionUtils.isEmpty(progressHomeBean.data.list)) {
                            if (CollectionUtils.isEmpty(itemList)) {
                                EventBusHelper.getDefault().post(new IdPairBean("-1", "0"));
                                stateLayout.showEmpty(com.peltebex.app.R.string.no_null,
                                        R.drawable.detail_default_pic,
                                        R.string.no_data_detail);
                                autoRefresh();
                                return;
                            }
                        }
                        addItems(itemList);
                        // Scrolls back to the top because the whole list was replaced.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else { // 分页加载
                        // Only a successful later page advances currentPage, so after a failed
                        // load-more the same page number is sent again.
                        currentPage++;
                    }
                    handleCustomerList(progressHomeBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
        }
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts from the pinned rows, which then reload the first page.
        requestTopData();
    }

    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestTopData();
        // City options are fetched here, alongside the first pinned-rows request.
        requestCityData();
        firstLoad = false;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_progress_child;
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // isOwner is set here; the list requests and the owner filter on pinned rows read it.
        isOwner = getArguments().getString("is_owner");
        adapter.register(ProgressHomeItem.class, new ProgressHomeAdapter(isOwner).setActionListener(new ItemActionListener<ProgressHomeItem>() {
            @Override
            public void onAction(final ProgressHomeItem bean, String... values) {


                String date = bean.date;
                // In a Chinese locale, a date like "2021-03-05" becomes "2021年03月05日". A date that
                // does not split into exactly three parts is passed on unchanged.
                if (LocaleUtil.isChineseLocale()) {
                    String[] dates = bean.date.split("-");
                    if (dates.length == 3) {
                        date = dates[0] + "年" + dates[1] + "月" + dates[2] + "日";
                    }

                }
                // Kept so ProgressConfirmedEvent can update this row later.
                selectedItem = bean;
                // Clears the row's new count locally before the row is opened; the list is redrawn
                // only if the count was above zero.
                if (bean.new_num > 0) {
                    bean.new_num = 0;
                    notifyDataChanged();
                }

                // The second argument joins chance_id and the possibly reformatted date with "-".
                OrderProgressActivity.start(getActivity(), bean.id, bean.chance_id + "-" + date, bean.hotel_name);
            }
        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadMoreData() {
        requestCustomerList(false);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);
        bgLayout = (LinearLayout) rootView.findViewById(R.id.ll_bg);
        userLayout = (LinearLayout) rootView.findViewById(R.id.ll_user);
        userNameView = (TextView) rootView.findViewById(R.id.tv_user_name);
        userImageView = (ImageView) rootView.findViewById(R.id.iv_user);
        // The user filter row starts hidden, but UserSelectEvent still updates its label.
        userLayout.setVisibility(View.GONE);
        screenView = (ImageView) rootView.findViewById(R.id.view_screen);

        bgLayout.setBackgroundColor(Color.parseColor("#ffffff"));

        // Seeds the date picker at 1 January 2021, since Calendar months count from 0.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(2021, 0, 1);
        showDatePicker(selectedDate);
        planLayout.setVisibility(View.GONE);


        userLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View view) {
                // Opens user search with mode 1 and the current label text;
                // onEvent(UserSelectEvent) acts only on events whose type is "1".
                SearchPerformUserActivity.start(getActivity(), 1, userNameView.getText().toString());
            }
        });

        cityLayout = (LinearLayout) rootView.findViewById(R.id.ll_city);
        cityView = (TextView) rootView.findViewById(R.id.tv_city);
        cityLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                PickerDialogs.showOptionPicker(getActivity(),
                        R.layout.pickerview_my_option, "",
                        cityOptions, 0, new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View moreCls) {
                                // A pick whose name matches the label is ignored. Because "全部"
                                // shows as "目的地", picking it again still reloads. Picking "全部"
                                // sets cityCode to its empty value, so city_code is left out of
                                // later requests.
                                if (cityOptions.get(options1) != null && !TextUtils.equals(cityOptions.get(options1).getName(), cityView.getText().toString())) {
                                    if ("全部".equals(cityOptions.get(options1).getName())) {
                                        cityView.setText("目的地");
                                    } else {
                                        cityView.setText(cityOptions.get(options1).getName());
                                    }
                                    cityCode = cityOptions.get(options1).getValue();
                                    destinationName = cityOptions.get(options1).getName();
                                    // Looks up the province for the picked city; a city missing
                                    // from the map gives null, and province_code is then left out.
                                    provinceCode = cityProvinceMap.get(cityCode);
                                    requestTopData();
                                }
                            }
                        }, null);
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressRefreshEvent event) {
        if (event != null) {
            // Any refresh event reloads the pinned rows and then the first page.
            requestTopData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressConfirmedEvent event) {
        if (event != null) {
            if (selectedItem != null) {
                // Lowers the opened row's count at once, so the list shows the change before
                // requestTopData reloads everything.
                selectedItem.confirm_num--;
                notifyDataChanged();
            }
            requestTopData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null) {
            // Only type "1" selections change the user filter; an empty name resets the label to
            // "人员".
            if ("1".equals(event.type)) {
                selectValue = event.userUuid;
                if (!TextUtils.isEmpty(event.userName)) {
                    userNameView.setText(event.userName);
                } else {
                    userNameView.setText("人员");
                }
                requestTopData();
            }
        }
    }

}
