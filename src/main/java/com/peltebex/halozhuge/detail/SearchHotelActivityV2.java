/*
 * Shows a searchable list of hotel categories. The integer mode "from", passed in by launch or
 * launchWithTitle, decides where the list comes from and what a tap does. initContent reads the
 * extras into fields that the other callbacks branch on. loadData and onRefresh send either the
 * place query (mode 2005) or the hotel search. Both responses arrive in onNetworkError under their
 * request tag and are kept in the shared hotelData field. They are then deduplicated by id and
 * passed to showCategoryList, which rebuilds the adapter items. Tapping a category opens a detail
 * screen or posts a FilterSelectedEvent over EventBus and finishes.
 */
package com.peltebex.halozhuge.detail;

import me.drakeet.multitype.MultiTypeAdapter;

import app.adapter.HomeSearchCateAdapter;

import android.annotation.SuppressLint;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.SearchHotelBean;
import com.peltebex.halozhuge.detail.bean.SearchPriceQueryHotelBean;
import com.peltebex.halozhuge.detail.bean.SearchPriceQueryHotelItem;
import com.peltebex.halozhuge.execute.PlaceDetailActivity;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.HomeSearchItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.statistics.HotelStatisticsActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import app.bean.FilterSelectedEvent;
import app.bean.KeyBean;
import app.bean.SearchCategoryHolder;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;
import app.util.ResourceUtil;

import storage.SpUtil;
import http.HttpRequest;
import screen.ScreenUtils;
import library.util.Callback;
import listend.ListEndAdapter;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class SearchHotelActivityV2 extends HaloBaseRecyclerActivity {

    public static final String TAG = "SearchHotelActivityV2";
    /**
     * Tags given to setTag on each request; onNetworkError switches on them to tell the hotel
     * search reply from the place query reply.
     */
    public static final String SEARCH_REQUEST_ID = "REQUEST_SEARCH";
    public static final String PLACE_REQUEST_ID = "REQUEST_PLACE";

    /**
     * Mode read from the "from" extra in initContent; values 2000, 2002, 2005 and 2006 change the
     * request parameters, the list contents and tap handling.
     */
    public int from;
    /**
     * Current search text, null until the search box first changes; sent as the keyword parameter
     * and, in mode 2005, used to narrow categories locally.
     */
    public String keyword;
    public String subtitle;
    /**
     * Read from the "value" extra; added as the city parameter only when non-empty, and passed on
     * to the statistics screen.
     */
    public String city;
    public LinearLayout filterLayout;
    public TextView filterText;

    public EditText searchInput;
    public String title;
    /**
     * Latest result set, null until a usable reply arrives; showDedupedResults and filterByKeyword
     * read it.
     */
    public SearchHotelBean hotelData;

    /**
     * Built once in initTimePicker; clicking the filter row reopens it at the calendar date.
     */
    public TimePickerView timePicker;
    public Calendar calendar = Calendar.getInstance();
    /**
     * Chosen year as text, sent as the year parameter only in mode 2006; the picker's reset button
     * sets it to an empty string.
     */
    public String year;

    /**
     * Builds a year-only picker and writes the current year onto the filter label. Confirming
     * stores the date in calendar, reformats year and the label, then reruns the hotel search
     * behind a transparent dialog. Reset clears year, restores the placeholder label and searches
     * again.
     */
    @SuppressLint("SetTextI18n")
    public void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 is December; the selectable range runs from 31
        // December 2020 to 31 December 2050.
        startDate.set(2020, 11, 31);
        endDate.set(2050, 11, 31);
        year = String.valueOf(calendar.get(Calendar.YEAR));
        filterText.setText(year + "年");
        // setType below enables only the first of the six wheel fields (year, month, day, hour,
        // minute, second), so only a year can be picked.
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                year = DateUtils2.formatDate(date, DateUtils2.yearFormat);
                filterText.setText(DateUtils2.formatDate(date, DateUtils2.yearChineseFormat));
                showTransparentDialog();
                requestHotelSearch();
            }
        }).setType(new boolean[]{true, false, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = v.findViewById(R.id.btnSubmit);
                        Button btnCancel = v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData fires onTimeSelect above with the wheel's date, so
                                // the search starts before the dialog closes.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // An empty year leaves no year chosen; the search below still runs
                                // in mode 2006 with that empty value.
                                year = "";
                                filterText.setText("年份");
                                timePicker.dismiss();
                                showTransparentDialog();
                                requestHotelSearch();
                            }
                        });
                    }
                }).isCyclic(true).setDate(calendar).setRangDate(startDate, endDate).setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18))).setLabel("", "", "", "", "", "").isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    /**
     * Both request tags are handled here with the parsed bean. super runs first, then each case
     * treats an iRet of "1" as a usable result and anything else as a failure whose info text is
     * toasted.
     */
    @Override
    public void onNetworkError(String requestTag, int iErrType, String errMsg, BaseHaloBean baseHaloBean) {
        super.onNetworkError(requestTag, iErrType, errMsg, baseHaloBean);
        switch (requestTag) {
            case SEARCH_REQUEST_ID: {
                // Closes the transparent dialog that the year picker opens before it searches.
                dismissTransparentDialog();
                if ("1".equals(baseHaloBean.iRet)) {
                    // A search reply replaces hotelData as a whole.
                    hotelData = ((SearchHotelBean) baseHaloBean);
                    showDedupedResults();
                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    showEmptyLayout();
                }
            }
            // The break sits outside the case braces but still ends the SEARCH_REQUEST_ID case, so
            // it does not fall through into the place case.
            break;
            case PLACE_REQUEST_ID: {
                if ("1".equals(baseHaloBean.iRet)) {
                    SearchPriceQueryHotelBean data = (SearchPriceQueryHotelBean) baseHaloBean;
                    // Flattens the grouped reply: each SearchPriceQueryHotelItem adds its own list
                    // of categories to one new SearchHotelBean. With groups of 2 and 3 categories,
                    // hotelData.data holds 5. A missing or empty list keeps the previous
                    // hotelData.
                    if (data.data != null && !CollectionUtils.isEmpty(data.data.list)) {
                        hotelData = new SearchHotelBean();
                        hotelData.data = new ArrayList<>();
                        for (SearchPriceQueryHotelItem item : data.data.list) {
                            hotelData.data.addAll(item.list);
                        }
                    }
                    showDedupedResults();

                } else {
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                    // On failure the stored hotelData is still redrawn, so an earlier list stays
                    // on screen; with none stored the empty layout shows.
                    showDedupedResults();
                }
            }
        }
    }

    /**
     * 通过关键字过滤器汇总数据
     */
    private void filterByKeyword(String keyword) {
        if (hotelData == null) {
            return;
        }
        // Builds copies of each category that keep only the items whose name contains keyword, so
        // hotelData itself is not narrowed. Categories with no matches are dropped; with keyword
        // "Gra", a category holding "Grand Hall" and "Garden" keeps one item.
        List<HomeSearchCateItem> filterData = new ArrayList<>();
        for (HomeSearchCateItem itemData : hotelData.data) {
            HomeSearchCateItem item = new HomeSearchCateItem();
            item.list = new ArrayList<>();
            item.id = itemData.id;
            item.name = itemData.name;
            for (HomeSearchItem searchItem : itemData.list) {
                if (searchItem.name.contains(keyword)) {
                    item.list.add(searchItem);
                }
            }
            if (!CollectionUtils.isEmpty(item.list)) {
                filterData.add(item);
            }
        }
        showCategoryList(filterData);
    }


    /**
     * 显示内容
     */
    private void showDedupedResults() {
        // Without a bean or its data, the empty state is shown and the method returns without
        // touching the adapter items.
        if (hotelData == null || hotelData.data == null) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();
            return;
        }
        showContent();
        List<HomeSearchCateItem> cates = new ArrayList<>();
        List<String> check = new ArrayList<>();
        // Keeps the first category for each id in order and skips later repeats; ids [a, b, a]
        // give two categories. check is a list, so each lookup scans it.
        for (int i = 0; i < hotelData.data.size(); i++) {
            if (!check.contains(hotelData.data.get(i).id)) {
                check.add(hotelData.data.get(i).id);
                cates.add(hotelData.data.get(i));
            }
        }
        showCategoryList(cates);
    }

    /**
     * Sends the hotel search built from keyword plus mode-dependent parameters; the reply comes
     * back through onNetworkError under SEARCH_REQUEST_ID.
     */
    private void requestHotelSearch() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().addUrlPart("hotel").add("keyword", keyword).build();
        if (!TextUtils.isEmpty(city)) {
            params.add("city", city);
        }
        // Mode 2000 asks for hotels only; mode 2006 adds the statistics page marker and the chosen
        // year, which may be empty after a picker reset.
        if (2000 == from) {
            params.add("only_hotel", "1");
        } else if (2006 == from) {
            params.add("page", "hotel_statistic");
            params.add("year", year);
        }
        // The activity is the callback, so the result is routed by its tag.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketSearchV3Url)
                .setTag(SEARCH_REQUEST_ID)
                .setBeanClass(SearchHotelBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * Used only in mode 2005. Later typing in that mode does not resend this query; it redraws the
     * stored hotelData, which showCategoryList narrows by keyword. onRefresh does resend it.
     */
    private void requestPlaceQuery() {
        HLRequestParamsEntity params = new HLRequestParamsEntity().add("only_hotel", "1").add("keyword", keyword).build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderEnquiryHotelUrl)
                .setTag(PLACE_REQUEST_ID)
                .setBeanClass(SearchPriceQueryHotelBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }

    /**
     * 显示分类列表
     */
    private void showCategoryList(List<HomeSearchCateItem> cateList) {
        // An empty list normally shows the empty state. Mode 2002 carries on, because it gets an
        // entry with id "-1" placed ahead of the categories.
        if (CollectionUtils.isEmpty(cateList) && from != 2002) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            startRefresh();

            return;
        }
        resetItems();
        if (from == 2002) {
            HomeSearchCateItem item = new HomeSearchCateItem();
            item.name = "婚礼现场迎宾牌";
            item.id = "-1";
            appendItem(item);
        }


        // In mode 2005 the keyword narrows categories by their own name, case-sensitively: with
        // keyword "Park", "City Park" stays and "Plaza" is dropped.
        if (2005 == from && !TextUtils.isEmpty(keyword)) {
            List<HomeSearchCateItem> searchCateItemList = new ArrayList<>();
            for (HomeSearchCateItem homeSearchCateItem : cateList) {
                if (homeSearchCateItem.name.contains(keyword)) {
                    searchCateItemList.add(homeSearchCateItem);
                }
            }
            appendItems(searchCateItemList);
        } else {
            appendItems(cateList);
        }
        // Each rebuilt list ends with a ListEndItem footer, drawn by the ListEndAdapter registered
        // in onAdapterReady; notifyAdapter runs once after all items are appended.
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItem(listEndItem);
        startRefresh();
        notifyAdapter();
    }

    /**
     * Starts the screen with only the mode, so title, subtitle and city stay null and no city
     * parameter is sent. The slide transition is applied only when the caller is an Activity.
     */
    public static void launch(Context context, int from) {
        Intent intent = new Intent(context, SearchHotelActivityV2.class);
        intent.putExtra("from", from);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    public static void launchWithTitle(Context context, int from, String title, String subtitle, String city) {
        Intent intent = new Intent(context, SearchHotelActivityV2.class);
        intent.putExtra("from", from);
        intent.putExtra("title", title);
        intent.putExtra("subtitle", subtitle);
        // The city travels under the "value" key, which initContent reads back into city.
        intent.putExtra("value", city);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
        }
    }

    /**
     * Pull-to-refresh reruns the same request that loadData picks for this mode.
     */
    @Override
    public void onRefresh() {
        if (2005 == from) {
            requestPlaceQuery();
        } else {
            requestHotelSearch();
        }
    }

    /**
     * Load more is switched off in bindViews, so there is no paging to fetch.
     */
    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        // showLoading comes before the request; the reply path then shows either the content or
        // the empty layout.
        showLoading();
        if (2005 == from) {
            requestPlaceQuery();
        } else {
            requestHotelSearch();
        }
    }

    /**
     * Needs filterLayout and filterText bound already, because it toggles the filter row and
     * initTimePicker writes the current year into filterText.
     */
    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Choose_hotel));
        setTopBarRightTitle(ResourceUtil.getStringValue(R.string.Reset));
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a939CA8));
        if (from == 2006) {
            filterLayout.setVisibility(View.VISIBLE);
        } else {
            filterLayout.setVisibility(View.GONE);
        }
        initTimePicker();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        searchInput = ((EditText) findViewById(R.id.et_search));
        filterLayout = ((LinearLayout) findViewById(R.id.ll_filter));
        filterText = ((TextView) findViewById(R.id.tv_filter));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit updates keyword. Mode 2005 redraws the stored list locally; other
                // modes send a new hotel search for every change, so typing "abc" sends three
                // requests.
                keyword = searchInput.getText().toString();
                if (2005 == from) {
                    showDedupedResults();
                } else {
                    requestHotelSearch();
                }
            }
        });
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                // Only the search action is consumed, and a blank query is swallowed without
                // searching; any other action returns false so the system handles it.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (TextUtils.isEmpty(searchInput.getText().toString().trim())) {
                        return true;
                    }
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(INPUT_METHOD_SERVICE);
                    inputMethodManager.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
                    // Posts the raw text as a KeyBean for other subscribers, then runs the same
                    // search as afterTextChanged.
                    org.greenrobot.eventbus.EventBus.getDefault().post(new KeyBean(searchInput.getText().toString()));
                    keyword = searchInput.getText().toString();
                    if (2005 == from) {
                        showDedupedResults();
                    } else {
                        requestHotelSearch();
                    }
                    return true;
                }
                return false;
            }
        });
        refreshLayout.setEnableLoadMore(false);
    }

    /**
     * Registers one binder for category items and one for the list-end footer.
     */
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(HomeSearchCateItem.class, new HomeSearchCateAdapter().setListener(new Callback<HomeSearchCateItem>() {
            @Override
            public void onResult(HomeSearchCateItem item) {

                // Mode 2005 opens the place detail and keeps this screen open. Other modes report
                // the choice through FilterSelectedEvent and finish; mode 2006 also opens the
                // statistics screen first.
                if (2005 == from) {
                    PlaceDetailActivity.startDetail(getContext(), item.id, item.name, item.is_only_show_exclusive);
                } else {
                    if (from == 2006) {
                        HotelStatisticsActivity.start(getContext(), item.name, subtitle, city, item.id);
                    }
                    // When a stored IMAGE_DELIVERY value exists and the category has halls, the
                    // whole category is also posted as a SearchCategoryHolder. Both branches post
                    // the same FilterSelectedEvent and finish.
                    if (!TextUtils.isEmpty(SpUtil.getInstance().getString("IMAGE_DELIVERY", "")) && !CollectionUtils.isEmpty(item.hall)) {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FilterSelectedEvent(item.id, item.name, from));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new SearchCategoryHolder(item));
                        ((Activity) getContext()).finish();
                    } else {
                        org.greenrobot.eventbus.EventBus.getDefault().post(new FilterSelectedEvent(item.id, item.name, from));
                        ((Activity) getContext()).finish();
                    }
                }
            }

        }));
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Offers an entry with an empty id at index 0, then each hall at index i + 1, preselecting the
     * hall whose id matches the stored IMAGE_DELIVERY value. With halls [h1, h2] and stored id h2,
     * position is 2. A picked hall's id is saved, while the first entry leaves the stored value
     * unchanged. Either way a FilterSelectedEvent with the hall id is posted and the screen
     * closes.
     */
    public final void showHallPicker(HomeSearchCateItem cateItem) {
        List<CommonData> list = new ArrayList<>();
        list.add(new CommonData(0L, "全部", ""));
        int position = 0;
        for (int i = 0; i < cateItem.hall.size(); i++) {
            list.add(new CommonData(i + 1, cateItem.hall.get(i).name, cateItem.hall.get(i).id));
            if (TextUtils.equals(SpUtil.getInstance().getString("IMAGE_DELIVERY", ""), cateItem.hall.get(i).id)) {
                position = i + 1;
            }
        }
        PickerDialogs.showOptionPicker(getContext(), R.layout.pickerview_my_option, "", list, position, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                String hallId = list.get(options1).getValue();
                if (!TextUtils.isEmpty(hallId)) {
                    SpUtil.getInstance().putString("IMAGE_DELIVERY", hallId);
                }
                org.greenrobot.eventbus.EventBus.getDefault().post(new FilterSelectedEvent(cateItem.id, cateItem.name, hallId, from));
                ((Activity) getContext()).finish();
            }
        }, null);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        setTopBarRightClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // In mode 2005, reset clears the search and redraws the stored list. Setting the
                // text also fires afterTextChanged, which redraws it once more. Other modes post
                // an empty selection and close.
                if (2005 == from) {
                    keyword = "";
                    searchInput.setText("");
                    showDedupedResults();
                } else {
                    org.greenrobot.eventbus.EventBus.getDefault().post(new FilterSelectedEvent("", "", from));
                    finish();
                }
            }
        });

        filterLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Syncs the picker with calendar before showing it, so it opens on the last
                // confirmed year.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
    }

    @Override
    public void initContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_search_hotel);
        // Defaults to 0 when the extra is missing, which matches none of the special modes.
        from = getIntent().getIntExtra("from", 0);
        title = getIntent().getStringExtra("title");
        subtitle = getIntent().getStringExtra("subtitle");
        city = getIntent().getStringExtra("value");
    }
}
