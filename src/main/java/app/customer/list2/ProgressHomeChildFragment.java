/*
 * Shows a paged list of progress entries with pinned entries on top, filtered by month, person,
 * city and order type. Every refresh first sends the top request. Only its success stores the
 * pinned entries in topBean and requests the first list page. The list response then puts the
 * pinned entries ahead of the page items, and load-more appends further pages. City options come
 * from a separate request and fill cityList and cityProvinceMap, which the city picker reads.
 * Filters, most of them inherited, are read when each request is built, and EventBus events for
 * refresh, confirmation and person choice re-run the top request.
 */
package app.customer.list2;

import me.drakeet.multitype.MultiTypeAdapter;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeBean;
import com.peltebex.halozhuge.homepage.bean.ProgressHomeItem;
import com.peltebex.halozhuge.homepage.helper.PopChooseNormalAdapter;
import com.peltebex.halozhuge.homepage.helper.PopChooseNormalItem;
import com.peltebex.halozhuge.progress.OrderProgressActivity;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListBean;
import com.peltebex.halozhuge.shopping.clothes.bean.ClothesCityListItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import event.ProgressConfirmedEvent;
import app.bean.IdPairBean;
import events.ProgressRefreshEvent;
import app.bean.UserSelectEvent;

import app.binder.ProgressHomeAdapter;
import bus.EventBusHelper;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import screen.ScreenUtils;
import multitype.ItemActionListener;
import http.HttpRequest;
import app.toast.ToastUtil;

import listend.ListEndAdapter;

import ui.click.DebouncedClickListener;

import library.util.Callback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import com.peltebex.invitation_card.activity.edit.dialog.CustomPopWindow;

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Relies on the parent for list state, paging counters, inherited filter values and sort options.
 * It must be created through newInstance so that its arguments hold is_owner.
 */
public class ProgressHomeChildFragment extends PlannerFilterFragment {
    /**
     * These tags route each response and error in onRequestSuccess and onRequestError to its own
     * branch.
     */
    public static final String REQUEST_TOP_DATA_TAG = "REQUEST_CUSTOMER_LIST_TOP_DATA";
    public static final String REQUEST_LIST_DATA_TAG = "REQUEST_CUSTOMER_LIST_DATA";
    public static final String REQUEST_CITY_DATA_TAG = "REQUEST_CITY_DATA";
    /**
     * Holds the last successful top response; its list is flagged as pinned and placed first when
     * the next first page arrives.
     */
    public ProgressHomeBean topBean;
    public LinearLayout llUser;
    public TextView tvUserName;
    public ImageView iv_user;
    public LinearLayout ll_city;
    public TextView tv_city;
    public ImageView view_screen;
    public LinearLayout llBg;
    /**
     * Set to "1" by the first list response, after which list errors leave the screen as it is.
     */
    public String listLoaded;
    /**
     * Empty for the all-cities choice, in which case neither the city nor the province parameter
     * is sent.
     */
    public String cityCode;
    public String cityName;
    /**
     * Holds the entry last opened from the list, so a confirmation event can decrement its
     * confirm_num in place.
     */
    public ProgressHomeItem mProgressHomeItem;
    /**
     * Value of the is_owner argument, sent with every list page.
     */
    public String owner;
    public boolean firstLoad = true;


    /**
     * Month in yyyy-MM form. It is sent only while fullDate is non-empty, so a reset that clears
     * fullDate drops it from requests without clearing this field.
     */
    public String month;
    /**
     * Options for the city picker. Once a city response has been applied, index 0 is always the
     * all entry, which has an empty code.
     */
    public List<CommonData> cityList = new ArrayList<>();
    /**
     * Maps each city code to its province code, so picking a city also sets provinceCode.
     */
    public Map<String, String> cityProvinceMap = new HashMap<>();
    public String provinceCode;
    /**
     * True while some sort option is selected; on dismissal it decides the colour of the sort
     * label.
     */
    public boolean hasChecked;

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        // Reads the argument stored by newInstance; a fragment created without those arguments
        // gets null from getArguments here.
        owner = getArguments().getString("is_owner");
        adapter.register(ProgressHomeItem.class, new ProgressHomeAdapter(owner).setActionListener(new ItemActionListener<ProgressHomeItem>() {
            @Override
            public void onAction(ProgressHomeItem progressHomeItem, String... args) {
                // The title passed on is chance_id, a dash, then the date. In a Chinese locale a
                // date of three dash-separated parts such as Y-M-D becomes Y年M月D日; otherwise the
                // raw date is kept.
                String text = progressHomeItem.date;
                if (LocaleUtil.isChineseLocale()) {
                    String[] split = progressHomeItem.date.split("-");
                    if (split.length == 3) {
                        String stringBuilder = split[0] +
                                "年" +
                                split[1] +
                                "月" +
                                split[2] +
                                "日";
                        text = stringBuilder;
                    }
                }
                // Remembered so that a later ProgressConfirmedEvent can update this entry's count.
                mProgressHomeItem = progressHomeItem;
                // Clears the new-entry badge locally before the detail opens, without sending any
                // request.
                if (progressHomeItem.new_num > 0) {
                    progressHomeItem.new_num = 0;
                    notifyDataChanged();
                }
                OrderProgressActivity.start(getActivity(), progressHomeItem.id, progressHomeItem.chance_id + "-" + text, progressHomeItem.hotel_name);
            }
        }));
        // Renders the end item that handleListData appends once all entries are loaded.
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void loadData() {
        // Super runs first, then the top and city requests go out. The list itself waits for the
        // top response.
        super.loadData();
        showContentState();
        requestTopData();
        requestCityData();
        firstLoad = false;
    }

    @Override
    public void showDatePicker(Calendar calendar) {
        // Upper bound of the picker range is the last day of the current year (month index 11, day
        // 31); the lower bound is the calendar passed in.
        Calendar startDate = Calendar.getInstance();
        startDate.set(startDate.get(Calendar.YEAR), 11, 31);
        // A selection keeps the month in two forms: fullDate serves the Chinese display and marks
        // the month as set, while month serves the request and other locales.
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                calendar.setTime(date);
                SimpleDateFormat yearMonthFormat = new SimpleDateFormat("yyyy年MM月");
                SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM");
                fullDate = DateUtils2.formatDate(date, yearMonthFormat);
                month = DateUtils2.formatDate(date, monthFormat);
                if (LocaleUtil.isChineseLocale()) {
                    dateText.setText(fullDate);
                } else {
                    dateText.setText(month);
                }
                isDateUnset = false;
                // Refreshing starts at the top request, which then reloads the list with the new
                // month.
                onRefresh();
            }
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final View btnSubmit = v.findViewById(R.id.btnSubmit);
                        final View btnCancel = v.findViewById(R.id.btnCancel);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData hands the wheel value to onTimeSelect above, which
                                // does the refresh.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The cancel button acts as a reset. Clearing fullDate makes both
                                // requests omit month, the label goes back to the placeholder, and
                                // the calendar and picker return to now.
                                isDateUnset = true;
                                fullDate = "";
                                dateText.setText(R.string.Wedding_date);
                                Calendar c = Calendar.getInstance();
                                calendar.setTime(c.getTime());
                                timePicker.setDate(c);
                                onRefresh();
                                timePicker.dismiss();
                            }
                        });
                    }
                }).isCyclic(true).setDate(calendar).setRangDate(calendar, startDate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒")
                .isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    @Override
    public void loadMoreData() {
        // Load-more fetches only the next list page; the pinned entries from the last top response
        // stay in place.
        requestListData(false);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_progress_child;
    }

    @Override
    public void initViews() {
        super.initViews();
        // Enables the @Subscribe handlers below.
        setEventBusEnabled(true);
        llBg = rootView.findViewById(R.id.ll_bg);
        llUser = rootView.findViewById(R.id.ll_user);
        tvUserName = rootView.findViewById(R.id.tv_user_name);
        iv_user = rootView.findViewById(R.id.iv_user);

        llUser.setVisibility(View.VISIBLE);
        llBg.setBackgroundColor(Color.parseColor("#ffffff"));

        // The picker range starts on the first of January of a fixed year. The picker is built
        // once here and reused on later opens.
        Calendar selectDate = Calendar.getInstance();
        selectDate.set(2021, 0, 1);
        showDatePicker(selectDate);

        // Load-more is enabled, and the parent's plan area is hidden for this list.
        refreshLayout.setEnableLoadMore(true);
        planLayout.setVisibility(View.GONE);

        view_screen = rootView.findViewById(R.id.view_screen);

        ll_city = rootView.findViewById(R.id.ll_city);
        tv_city = rootView.findViewById(R.id.tv_city);


        llUser.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the person search with type 0 and the current label; the choice comes back
                // as a UserSelectEvent.
                SearchPerformUserActivity.start(getActivity(), 0, tvUserName.getText().toString());
            }
        });
        ll_city.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Shows cityList as loaded so far; before the city response arrives it is empty.
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "",
                        cityList, 0, new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                                // A null option, or one whose name matches the shown label,
                                // changes nothing and sends no request.
                                if (cityList.get(options1) == null || TextUtils.equals(cityList.get(options1).getName(), tv_city.getText().toString())) {
                                    return;
                                } else {
                                    // The all entry shows the destination placeholder and carries
                                    // an empty code, so the city and province filters are dropped.
                                    if ("全部".equals(cityList.get(options1).getName())) {
                                        tv_city.setText("目的地");
                                    } else {
                                        tv_city.setText(cityList.get(options1).getName());
                                    }
                                    cityCode = cityList.get(options1).getValue();
                                    cityName = cityList.get(options1).getName();
                                    // The province comes from the map filled with the city list.
                                    // It is null when the code is not in that map, and then the
                                    // parameter is omitted.
                                    provinceCode = cityProvinceMap.get(cityCode);
                                    requestTopData();
                                }
                            }
                        }, null);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressRefreshEvent bean) {
        // Any refresh event re-runs the top request and, through it, the first list page.
        if (bean != null) {
            requestTopData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ProgressConfirmedEvent bean) {
        if (bean != null) {
            // Decrements the remembered entry so the change shows at once, then reloads. If no
            // entry has been opened yet, only the reload happens.
            if (mProgressHomeItem != null) {
                mProgressHomeItem.confirm_num--;
                notifyDataChanged();
            }
            requestTopData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent bean) {
        if (bean != null) {
            // Only type "0" is handled, the same type this fragment uses to open the person
            // search.
            if ("0".equals(bean.type)) {
                selectValue = bean.uuid;
                if (!TextUtils.isEmpty(bean.name)) {
                    tvUserName.setText(bean.name);
                } else {
                    // An empty name falls back to the person placeholder label.
                    tvUserName.setText("人员");
                }
                requestTopData();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh and filter changes go through the top request only; its success calls
        // requestListData(true).
        requestTopData();
    }

    /**
     * Each filter is added only when it is non-empty, and the month check tests fullDate, not
     * month. Unlike list pages, this request sends no is_owner, order_type or paging values.
     */
    public final void requestTopData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        if (!TextUtils.isEmpty(fullDate)) {
            entity.add("month", month);
        }
        if (!TextUtils.isEmpty(selectValue)) {
            entity.add("user_uuid", selectValue);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            entity.add("hotel_id", hotelId);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            entity.add("city_code", cityCode);
        }
        if (!TextUtils.isEmpty(provinceCode)) {
            entity.add("province_code", provinceCode);
        }
        HttpRequest.RequestBuilder builder = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderTopsUrl)
                .setTag(REQUEST_TOP_DATA_TAG)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }

    /**
     * A refresh asks for page "0"; load-more asks for currentPage + 1. The page value sent is read
     * back in onRequestSuccess to tell whether the response is the first page.
     */
    private void requestListData(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("is_owner", owner)
                .add("page", isRefresh ? "0" : String.valueOf(currentPage + 1))
                .add("per_page", String.valueOf(pageSize))
                .build();
        if (!TextUtils.isEmpty(fullDate)) {
            entity.add("month", month);
        }
        if (!TextUtils.isEmpty(selectValue)) {
            entity.add("user_uuid", selectValue);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            entity.add("hotel_id", hotelId);
        }
        // orderType is set from the sort popup and reaches the server only through this request.
        if (!TextUtils.isEmpty(orderType)) {
            entity.add("order_type", orderType);
        }
        if (!TextUtils.isEmpty(cityCode)) {
            entity.add("city_code", cityCode);
        }
        if (!TextUtils.isEmpty(provinceCode)) {
            entity.add("province_code", provinceCode);
        }
        HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketTravelOrderGroupUrl)
                .setTag(REQUEST_LIST_DATA_TAG)
                .setBeanClass(ProgressHomeBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), b);
    }

    /**
     * Fetches the city options with no parameters; the response is handled under
     * REQUEST_CITY_DATA_TAG.
     */
    private void requestCityData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder b = new HttpRequest.RequestBuilder()
                .setCallback(this)
                .setRequestType(2001)
                .setUrl(AppConfig.marketWeddingDressCityUrl)
                .setTag(REQUEST_CITY_DATA_TAG)
                .setBeanClass(ClothesCityListBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), b);
    }

    @Override
    public void onRequestError(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestError(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            // A failed top request ends the chain, so no list request is sent.
            case REQUEST_TOP_DATA_TAG:
                break;
            case REQUEST_LIST_DATA_TAG:
                // Once any list page has succeeded, later list errors keep the current content.
                if ("1".equals(listLoaded)) {
                    return;
                }
                showLoadingState();
                view_screen.setVisibility(View.GONE);
                hideStateLayout();
                break;
        }
    }

    /**
     * Pinned entries taken from topBean. This field hides the parent's items, which super.items
     * reaches for the sort options.
     */
    public List<ProgressHomeItem> items = new ArrayList<>();

    @Override
    public void onRequestSuccess(String tag, int requestCode, String msg, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(tag, requestCode, msg, baseHaloBean);
        switch (tag) {
            case REQUEST_TOP_DATA_TAG:
                // Only a success stores topBean and requests the first page, so the pinned entries
                // are always in place before that page is built.
                if ("1".equals(baseHaloBean.iRet)) {
                    topBean = (ProgressHomeBean) baseHaloBean;
                    requestListData(true);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_LIST_DATA_TAG:
                showLoadingState();
                view_screen.setVisibility(View.GONE);
                listLoaded = "1";
                if ("1".equals(baseHaloBean.iRet)) {
                    // items holds the pinned entries shown at the top. It is rebuilt on the first
                    // page and kept for later pages, so the totals in handleListData count them.
                    ProgressHomeBean bean = (ProgressHomeBean) baseHaloBean;
                    // The page value sent comes back in requestParamsEntity, which lets this
                    // branch tell a refresh from load-more.
                    if (isFirstPage(baseHaloBean.requestParamsEntity.paramsMap.get("page"))) {
                        // Paging restarts at 1, and the adapter items and the pinned list are both
                        // cleared before rebuilding.
                        currentPage = 1;
                        clearItems();
                        items.clear();
                        // pinned items are flagged and listed ahead of the page items
                        if (topBean != null && topBean.data != null && !CollectionUtils.isEmpty(topBean.data.list)) {
                            Iterator<ProgressHomeItem> iterator = topBean.data.list.iterator();
                            while (iterator.hasNext()) {
                                ProgressHomeItem configItem = iterator.next();
                                configItem.is_top = "1";
                            }
                            items.addAll(topBean.data.list);
                        }
                        // When there are neither page items nor pinned entries, a zero count is
                        // posted, the empty state is shown and handleListData is skipped. Pinned
                        // entries alone are still shown.
                        if (bean.data == null || CollectionUtils.isEmpty(bean.data.list)) {
                            if (CollectionUtils.isEmpty(items)) {
                                EventBusHelper.getDefault().post(new IdPairBean("0", "-1"));
                                stateLayout.showEmpty(com.peltebex.app.R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                                autoRefresh();
                                return;
                            }
                        }
                        addItems(items);
                        // Scrolls back to the top after a refresh.
                        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
                    } else {
                        // Later pages only advance the counter; the pinned entries stay in items.
                        currentPage++;
                    }
                    if (bean.data != null) {
                        handleListData(bean);
                    } else {
                        // A success whose data is null only ends the refresh, leaving the pinned
                        // entries shown.
                        autoRefresh();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseHaloBean.info);
                    hideStateLayout();
                }
                break;
            case REQUEST_CITY_DATA_TAG:
                if ("1".equals(baseHaloBean.iRet)) {
                    ClothesCityListBean clothesCityListBean = (ClothesCityListBean) baseHaloBean;
                    if (clothesCityListBean.data != null && !CollectionUtils.isEmpty(clothesCityListBean.data.list)) {
                        // The old options are replaced only when the response has at least one
                        // city; otherwise the last list stays.
                        cityList.clear();
                        cityProvinceMap.clear();
                        // Index 0 is the all entry, and cities follow with ids taken from their
                        // list position plus one, so the third city gets id 3.
                        CommonData allCity = new CommonData(0, "全部", "");
                        cityList.add(allCity);
                        for (ClothesCityListItem configItem : clothesCityListBean.data.list) {
                            cityProvinceMap.put(configItem.city_code, configItem.province_code);
                            CommonData city = new CommonData(clothesCityListBean.data.list.indexOf(configItem) + 1, configItem.city, configItem.city_code);
                            cityList.add(city);
                        }
                    }
                } else {
                    // A failed city request only shows the server message and keeps the current
                    // options.
                    ToastUtil.showToastWithoutContext(baseHaloBean.info);
                }
                break;

        }
    }

    private void handleListData(ProgressHomeBean bean) {
        addItems(bean.data.list);
        autoRefresh();
        // The posted count includes the pinned entries shown above the paged ones. For example, a
        // total of 20 with 3 pinned items posts "23", and the end item appears once the adapter
        // holds at least 23 entries. On later pages items still holds the pinned entries.
        EventBusHelper.getDefault().post(new IdPairBean((bean.data.total + items.size()) + "", "-1"));

        // An end item with a white background is added only once the adapter holds every expected
        // entry; until then load-more can still fetch further pages.
        if (getAllItemCount() >= (bean.data.total + items.size())) {
            ListEndItem item = new ListEndItem();
            item.color = Color.parseColor("#ffffff");
            showEndItem(item);
            addEndItemAfterLayout(item);
            autoRefreshImmediately();
        }
        notifyDataChanged();
    }

    /**
     * Stores owner under is_owner, the key that setupAdapter reads.
     */
    public static Fragment newInstance(String owner) {
        Fragment fragment = new ProgressHomeChildFragment();
        Bundle args = new Bundle();
        args.putString("is_owner", owner);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Uses a blue down arrow when the label differs from the Person string, meaning a person is
     * chosen, and grey while it shows the default.
     */
    public final void setPersonFilterStyle(TextView textView, ImageView iv) {
        if (!ResourceUtil.getStringValue(R.string.Person).equals(textView.getText())) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a2978ff));
            iv.setImageResource(R.drawable.follow_icon_listdown_blue_image);
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a697280));
            iv.setImageResource(R.drawable.follow_icon_listdown_gray_image);
        }
    }

    /**
     * Uses a blue up arrow while the sort popup is open, and a grey down arrow otherwise.
     */
    public final void applySortHighlight(TextView textView, ImageView iv, boolean keepHighlight) {
        if (keepHighlight) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a2978ff));
            iv.setImageResource(R.drawable.follow_icon_listup_blue_image);
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a697280));
            iv.setImageResource(R.drawable.follow_icon_listdown_gray_image);
        }
    }

    /**
     * Opens a full-screen popup listing the parent's sort options. Picking one applies it and
     * refreshes, and every dismissal restyles the sort label.
     */
    public final void showSortPopup() {
        applySortHighlight(sortText, sortIcon, true);
        // Syncs the checked marks with the confirmed selection, dropping marks left from an
        // earlier popup, and sets hasChecked when any option is selected.
        for (PopChooseNormalItem d : super.items) {
            d.is_checked = d.is_selected;
            if(d.is_checked){
                hasChecked = true;
            }
        }
        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.pop_choose_normal, null, false);
        View llContent = contentView.findViewById(R.id.ll_content);
        View background = contentView.findViewById(R.id.background);
        ImageView topBack = contentView.findViewById(R.id.topBack);
        contentView.findViewById(R.id.fl_title).setVisibility(View.VISIBLE);
        View view = contentView.findViewById(R.id.line);
        RecyclerView rv_main = contentView.findViewById(R.id.rv_main);
        Animation bgIn = AnimationUtils.loadAnimation(getActivity(), R.anim.bg_in);
        background.startAnimation(bgIn);
        // Sized to the whole screen and anchored at the top of rootView.
        CustomPopWindow popWindow = new CustomPopWindow.PopupWindowBuilder(getActivity()) // 上下文
                .setContentView(contentView) // 弹出来的view
                .size(ScreenUtils.getScreenWidth(getActivity()), ScreenUtils.getScreenHeight(getActivity())) // 宽和高
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        // On any dismissal the line is hidden, and the sort label changes from the
                        // open style to blue or grey depending on hasChecked.
                        view.setVisibility(View.GONE);
                        updateFilterStyle(sortText, sortIcon, hasChecked);
                    }
                }) // 监听dismiss事件
                .build()
                .showAtLocation(rootView, Gravity.TOP, 20, 0);
        // Tapping the dimmed background or the back icon only dismisses the popup and keeps the
        // previous choice.
        background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow.dismiss();
            }
        });
        topBack.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                popWindow.dismiss();
            }
        });
        rv_main.setLayoutManager(new HLLinearLayoutManager(getActivity()));
        MultiTypeAdapter adapter = new MultiTypeAdapter();
        adapter.register(PopChooseNormalItem.class, new PopChooseNormalAdapter().setListener(new Callback<PopChooseNormalItem>() {
            @Override
            public void onResult(PopChooseNormalItem item) {
                // Picking an option makes it the only selection, sets orderType to its value and
                // refreshes. The refresh reaches the list request after the top request succeeds.
                orderType = item.value;
                hasChecked = false;
                // Compares the parent's sort options by identity, so exactly the tapped one is
                // selected and hasChecked reflects it.
                for (PopChooseNormalItem d : ProgressHomeChildFragment.super.items) {
                    if (d == item) {
                        d.is_selected = true;
                        d.is_checked = true;
                        hasChecked = true;
                    } else {
                        d.is_selected = false;
                        d.is_checked = false;
                    }
                }
                adapter.notifyDataSetChanged();
                popWindow.dismiss();
                onRefresh();
            }
        }));
        // Puts the parent's options into an Items list for the adapter; the callback flags those
        // same option objects.
        Items sortFilters = new Items();
        sortFilters.addAll(super.items);
        adapter.setItems(sortFilters);
        rv_main.setAdapter(adapter);
        // Starts the slide-in animation of the option list once the adapter is set.
        Animation listIn = AnimationUtils.loadAnimation(getActivity(), R.anim.list_in);
        llContent.startAnimation(listIn);
    }

    /**
     * Uses a blue down arrow when a sort option is chosen and grey otherwise; the dismiss listener
     * calls it with hasChecked.
     */
    public final void updateFilterStyle(TextView textView, ImageView iv, boolean b) {
        if (b) {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a2978ff));
            iv.setImageResource(R.drawable.follow_icon_listdown_blue_image);
        } else {
            textView.setTextColor(ContextCompat.getColor(getActivity(), R.color.a697280));
            iv.setImageResource(R.drawable.follow_icon_listdown_gray_image);
        }
    }
}
