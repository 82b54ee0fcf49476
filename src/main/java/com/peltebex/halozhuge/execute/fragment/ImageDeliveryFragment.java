/*
 * Shows a list of image-delivery orders for a chosen month and marks the orders whose delivered
 * files changed since they were last seen. The filters live in fields: month, selection status,
 * user ids, province, hotel, hall and case. The date picker, the filter dialog and the EventBus
 * handlers update these fields and then call onRefresh. requestPlanOrders sends only the non-empty
 * filters, the reply comes back through onRequestResult, and onPlanOrdersLoaded rebuilds the
 * adapter items. New-file tracking compares each order's new_file_ids with a map kept by
 * ImageDeliveryReadCache, and a preference under IMAGE_DELIVERY_KEY is set in initView and cleared
 * in onDestroy.
 */
package com.peltebex.halozhuge.execute.fragment;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.customer.dialog.CustomerListChooseDialog;
import com.peltebex.halozhuge.detail.SearchCaseActivity;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.execute.check.TagSelectListener;
import com.peltebex.halozhuge.homepage.bean.HomeSearchCateItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.PlanMonthOrderItem;
import com.peltebex.halozhuge.homepage.bean.PlanOrderBean;
import com.peltebex.halozhuge.homepage.bean.PlanOrderItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.manager.ImageDeliveryReadCache;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;

import storage.SpUtil;

import http.HttpRequest;

import app.util2.DateUtils2;
import app.util2.CollectionUtils;

import bean.CateSelectEvent;
import app.bean.FilterSelectedEvent;
import app.bean.SearchCategoryHolder;
import app.bean.ValueBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import me.drakeet.multitype.MultiTypeAdapter;

import library.util.Callback;

import app.binder.PlanDateHeaderAdapter;

import app.adapter2.PlanMonthOrderAdapter2;

import listend.ListEndAdapter;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.customer.list2.PlannerFilterV2Base;

import page.ListPageView;

import app.util.LocaleUtil;
import app.util.ResourceUtil;

import app.toast.ToastUtil;

import log.Logger;

import screen.ScreenUtils;

import ui.click.DebouncedClickListener;

import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * @Description: 图片交付
 */
public class ImageDeliveryFragment extends PlannerFilterV2Base implements ListPageView {

    /**
     * Preference key, written with "1" in initView, with the chosen hall id by the hall picker,
     * and with "" in onDestroy.
     */
    public static final String IMAGE_DELIVERY_KEY = "IMAGE_DELIVERY";
    /**
     * Tag set on the list request and matched in onRequestResult, so that this response is routed
     * to onPlanOrdersLoaded.
     */
    public static final String REQUEST_DATA_TAG = "request_data";
    public LinearLayout caseLayout;
    public TextView caseTitleView;
    /**
     * Case id taken from CateSelectEvent; it is sent to the server as service_id.
     */
    public String caseId;
    public ImageView selectIconView;
    public LinearLayout hallLayout;
    public TextView hallTitleView;
    public HomeSearchCateItem cateItem;
    /**
     * Sections of the filter dialog. They are filled on the first open and reused afterwards,
     * because the build step runs only while this list is empty.
     */
    public List<FilterTitleItem> filterTitles = new ArrayList<>();
    /**
     * Choices for the hall picker, rebuilt by buildHallOptions; entry 0 is the "全部" choice with an
     * empty value.
     */
    public List<CommonData> hallOptions = new ArrayList<>();
    /**
     * Row preselected in the hall picker. It is recomputed from the hall title on each open, and
     * keeps its earlier value when no name matches.
     */
    public int hallIndex;
    /**
     * Host activity, if it implements TagSelectListener; it receives the review_auth flag of each
     * non-empty response.
     */
    public TagSelectListener checkCallback;
    public String provinceCode;
    /**
     * Values ticked under the "user_uuid" filter section, joined with commas, or empty.
     */
    public String user_uuid;
    /**
     * "0" or "1" from the "setting" section, or empty when nothing is ticked.
     */
    public String isSelected;
    /**
     * Value of the chosen hall; it is empty when the "全部" row is picked.
     */
    public String hall_id;

    public static Fragment newInstance() {
        return new ImageDeliveryFragment();
    }

    /**
     * Builds the list request from the current filter fields. Each parameter is added only when
     * its field is non-empty, so a cleared filter is left out rather than sent blank. selectedDate
     * always has the "yyyy年MM月" form, whatever the display locale. The call is asynchronous: this
     * fragment is the listener, and the response returns through onRequestResult under
     * REQUEST_DATA_TAG.
     */
    private void requestPlanOrders() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        Logger.log("request", "month---" + selectedDate);
        Logger.log("request", "user_uuid---" + user_uuid);
        Logger.log("request", "is_select---" + isSelected);
        Logger.log("request", "case_id---" + caseId);
        if (!TextUtils.isEmpty(selectedDate)) {
            entity.add("month", selectedDate);
        }
        if (!TextUtils.isEmpty(isSelected)) {
            entity.add("is_select", isSelected);
        }
        if (!TextUtils.isEmpty(user_uuid)) {
            entity.add("user_uuid", user_uuid);
        }
        if (!TextUtils.isEmpty(hotelId)) {
            entity.add("hotel_id", hotelId);
        }
        if (!TextUtils.isEmpty(hall_id)) {
            entity.add("hall_id", hall_id);
        }
        if (!TextUtils.isEmpty(caseId)) {
            entity.add("service_id", caseId);
        }
        if (!TextUtils.isEmpty(provinceCode)) {
            entity.add("province", provinceCode);
        }
        HttpRequest.Builder builder = new HttpRequest.Builder().setListener(this).setMethod(2001)
                .setUrl(AppConfig.marketPlannerCompeteFileUrl).setTag(REQUEST_DATA_TAG)
                .setResponseClass(PlanOrderBean.class).setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * Rebuilds the whole list from one response. When dateUnset is true, each group adds a
     * PlanOrderItem header followed by its orders, and each order shows its month; otherwise only
     * the orders are added. The is_new flag comes from the read map: an id seen for the first time
     * stores its new_file_ids and counts as read, and a known id is new when its stored value
     * differs. For example, if "A" is stored with "1,2" and the response gives A "1,2,3", A is
     * marked new. This method never overwrites an existing entry, so A is marked new on every load
     * while the stored value differs.
     */
    private void onPlanOrdersLoaded(PlanOrderBean baseBean) {
        // The response can arrive after the host activity has gone, and touching its views then
        // would fail.
        if (getActivity() == null || getActivity().isDestroyed()) return;
        // A missing or empty list shows the empty state and returns before clearItems, so the
        // earlier items are not removed on this path.
        if (baseBean == null || baseBean.data == null || CollectionUtils.isEmpty(baseBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null, R.drawable.ico_blank, R.string.no_data_boe);
            autoRefresh();
            return;
        }
        if (checkCallback != null) {
            checkCallback.onSelect(baseBean.data.review_auth);
        }
        // Clearing first stops repeated refreshes from appending duplicate rows.
        clearItems();

        Map<String, String> readMap = ImageDeliveryReadCache.getReadImageDeliveryMap();
        for (PlanOrderItem planOrderItem : baseBean.data.list) {
            if (dateUnset) {
                addItem(planOrderItem);
            }
            for (PlanMonthOrderItem oitem : planOrderItem.list) {
                // A missing entry, or one stored as null, counts as first seen.
                if (readMap.get(oitem.id) == null) {
                    readMap.put(oitem.id, oitem.new_file_ids);
                    oitem.is_new = false;
                } else {
                    if (readMap.get(oitem.id).equals(oitem.new_file_ids)) {
                        oitem.is_new = false;
                    } else {
                        oitem.is_new = true;
                    }
                }
                oitem.is_show_month = dateUnset;
                addItem(oitem);
            }
        }
        // Saved after the loop, so the first-seen ids recorded above are kept for later loads.
        ImageDeliveryReadCache.saveReadImageDeliveryMap(readMap);
        autoRefresh();
        ListEndItem endItem = new ListEndItem();
        showEndItem(endItem);
        addEndItemBeforeLayout(endItem);
        notifyDataChanged();
        // Scrolls back to the top because the list content has just been replaced.
        layoutManager.smoothScrollToPosition(recyclerView, null, 0);
    }

    @Override
    public void onRefresh() {
        requestPlanOrders();
    }

    @Override
    public boolean isItemLoaderEnabled() {
        return true;
    }

    /**
     * Both loadData and onRefresh end in requestPlanOrders and use whatever filters are set at
     * that moment.
     */
    @Override
    public void loadData() {
        super.loadData();
        showContentState();
        requestPlanOrders();
    }

    @Override
    public void setupAdapter(MultiTypeAdapter adapter) {
        adapter.register(PlanOrderItem.class, new PlanDateHeaderAdapter());
        adapter.register(PlanMonthOrderItem.class, new PlanMonthOrderAdapter2());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    @Override
    public void showDatePicker(final Calendar calendar) {
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so (year, 11, 31) is 31 December of this year (2025 at
        // the earliest), the last month the picker offers.
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 11, 31);
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Writes to the field, not to the parameter, so the field follows the last picked
                // month.
                ImageDeliveryFragment.this.calendar.setTime(date);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
                // The request value keeps the Chinese format in every locale; only the label below
                // changes.
                selectedDate = DateUtils2.formatDate(date, simpleDateFormat);
                if (LocaleUtil.isChineseLocale()) {
                    dateView.setText(selectedDate);
                } else {
                    simpleDateFormat = new SimpleDateFormat("yyyy-MM");
                    String monthText = DateUtils2.formatDate(date, simpleDateFormat);
                    dateView.setText(monthText);
                }
                dateView.setTextColor(Color.parseColor("#0C8EFF"));
                // With dateUnset false, the next load adds no month headers and hides the month on
                // each order.
                dateUnset = false;
                itemLoader.attach(recyclerView);
                onRefresh();
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(final View v) {
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the current wheel values to onTimeSelect before the
                        // dialog closes. Cancel only dismisses the dialog and leaves the filters
                        // unchanged.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                    }
                });
            }
        }).isCyclic(true).setDate(this.calendar).setRangDate(calendar, endDate).setContentTextSize(ScreenUtils.pxToSp(getActivity(),
                getResources().getDimension(R.dimen.dp_18))).setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", "日", "时", "分", "秒").isCenterLabel(false).isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee)).build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Cancel);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }

    @Override
    public void loadMoreData() {

    }

    @Override
    public View getRecyclerView() {
        return recyclerView;
    }

    @Override
    public void onItemSelected(Object item) {

    }

    @Override
    public void initView() {
        super.initView();
        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月");
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
        pickerMode = DateUtils2.formatDate(Calendar.getInstance().getTime(), simpleDateFormat);
        String monthText = DateUtils2.formatDate(Calendar.getInstance().getTime(), dateFormat);
        selectedDate = pickerMode;
        dateView.setText(monthText);
        dateUnset = false;
        itemLoader.attach(recyclerView);
        caseLayout = getView().findViewById(R.id.ll_case);
        caseTitleView = getView().findViewById(R.id.tv_case_title);
        selectIconView = getView().findViewById(R.id.iv_select);
        setEventBusEnabled(true);
        Calendar calendar = Calendar.getInstance();
        // Calendar months start at zero, so (2021, 0, 1) is 1 January 2021, the lower bound of the
        // picker.
        calendar.set(2021, 0, 1);
        showDatePicker(calendar);
        selectLayout.setVisibility(View.GONE);
        hallLayout = getView().findViewById(R.id.ll_hall);
        hallTitleView = getView().findViewById(R.id.tv_hall_title);
        hallLayout.setVisibility(View.VISIBLE);

        caseLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                SearchCaseActivity.start(getActivity(), 0);
            }
        });
        SpUtil.getInstance().putString(IMAGE_DELIVERY_KEY, "1");
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TagSelectListener) {
            checkCallback = (TagSelectListener) context;
        }
        super.onAttach(context);

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(SearchCategoryHolder holder) {
        if (holder != null) {
            HomeSearchCateItem item = holder.category;
            if (null != item) {
                cateItem = item;
                // 刷新酒店场地选择弹窗数据
                buildHallOptions();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SpUtil.getInstance().putString(IMAGE_DELIVERY_KEY, "");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ValueBean item) {
        if (!CollectionUtils.isEmpty(displayItems)) {
            for (Object object : displayItems) {
                if (object instanceof PlanMonthOrderItem) {
                    PlanMonthOrderItem selectedItem = (PlanMonthOrderItem) object;
                    if (selectedItem.id.equals(item.value)) {
                        selectedItem.is_new = false;
                        notifyDataChanged();
                    }
                }
            }
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        planLayout.setOnClickListener(new DebouncedClickListener() {
            // Opens the filter dialog. On the first open it builds the sections from the server's
            // filterData plus two fixed sections: "setting" with the values "0" and "1", and
            // "city" with fixed province codes. It keeps them in filterTitles for later opens.
            @Override
            public void onDebouncedClick(View v) {
                selectIconView.setImageResource(R.drawable.select_arrow_s);
                if (CollectionUtils.isEmpty(filterTitles)) {
                    if (filterData != null && !CollectionUtils.isEmpty(filterData.data)) {
                        filterTitles.addAll(filterData.data);
                    }
                    FilterTitleItem filterTitleItem = new FilterTitleItem();
                    filterTitleItem.field = "setting";
                    filterTitleItem.title = ResourceUtil.getStringValue(R.string.Whether_photos_are_selected);
                    List<ProposalChoiceItem> choiceItems = new ArrayList<>();
                    choiceItems.add(new ProposalChoiceItem("0", ResourceUtil.getStringValue(R.string.No_selected), true));
                    choiceItems.add(new ProposalChoiceItem("1", ResourceUtil.getStringValue(R.string.Selected_photo), true));

                    filterTitleItem.list = choiceItems;
                    filterTitles.add(filterTitleItem);

                    FilterTitleItem cityTitleItem = new FilterTitleItem();
                    cityTitleItem.field = "city";
                    cityTitleItem.title = ResourceUtil.getStringValue(R.string.City_type);
                    List<ProposalChoiceItem> questionnaires = new ArrayList<>();
                    questionnaires.add(new ProposalChoiceItem("460000", ResourceUtil.getStringValue(R.string.Sanya), true));
                    questionnaires.add(new ProposalChoiceItem("650000", ResourceUtil.getStringValue(R.string.Xinjiang), true));
                    questionnaires.add(new ProposalChoiceItem("530000", ResourceUtil.getStringValue(R.string.Dali), true));
                    questionnaires.add(new ProposalChoiceItem("830000", ResourceUtil.getStringValue(R.string.Balidao), true));
                    cityTitleItem.list = questionnaires;
                    filterTitles.add(cityTitleItem);
                }
                CustomerListChooseDialog.createWithSecondary(getContext(),
                        "",
                        filterTitles, new CustomerListChooseDialog.FilterCallback() {
                            @Override
                            public void onConfirm(List<FilterTitleItem> results) {
                                isSelected = "";
                                user_uuid = "";
                                provinceCode = "";
                                for (FilterTitleItem filterTitleItem : results) {
                                    if ("setting".equals(filterTitleItem.field)) {
                                        for (ProposalChoiceItem choiceItem : filterTitleItem.list) {
                                            if (choiceItem.is_selected) {
                                                isSelected = choiceItem.value;
                                            }
                                        }

                                    }

                                    if ("city".equals(filterTitleItem.field)) {
                                        for (ProposalChoiceItem choiceItem : filterTitleItem.list) {
                                            if (choiceItem.is_selected) {
                                                provinceCode = choiceItem.value;
                                            }
                                        }

                                    }

                                    if ("user_uuid".equals(filterTitleItem.field)) {
                                        List<String> brandIds = new ArrayList<>();
                                        for (ProposalChoiceItem choiceItem : filterTitleItem.list) {
                                            if (choiceItem.is_selected) {
                                                brandIds.add(choiceItem.value);
                                            }
                                        }
                                        int size = brandIds.size();
                                        for (int i = 0; i < size; i++) {
                                            if (i == 0) {
                                                user_uuid = brandIds.get(i);
                                            } else {
                                                user_uuid = user_uuid + "," + brandIds.get(i);
                                            }

                                        }
                                    }
                                }
                                if (!TextUtils.isEmpty(isSelected) || !TextUtils.isEmpty(user_uuid)) {
                                    planView.setTextColor(Color.parseColor("#0C8EFF"));
                                }
                                selectIconView.setImageResource(R.drawable.plan_screen_ico);
                                onRefresh();
                            }

                            @Override
                            public void onReset(List<FilterTitleItem> results) {
                                isSelected = "";
                                user_uuid = "";
                                provinceCode = "";
                                planView.setTextColor(Color.parseColor("#697280"));
                                selectIconView.setImageResource(R.drawable.plan_screen_ico);
                                onRefresh();

                            }
                        }, new Callback() {
                            @Override
                            public void onResult(Object o) {
                                selectIconView.setImageResource(R.drawable.plan_screen_ico);
                            }
                        });
            }
        });
        hallLayout.setOnClickListener(new View.OnClickListener() {
            // With no hall choices, it shows a hint and returns: it asks for a hotel when none is
            // chosen, and otherwise says there are no halls. When choices exist, it preselects the
            // row whose name matches the current hall title.
            @Override
            public void onClick(View v) {
                if (CollectionUtils.isEmpty(hallOptions)) {
                    if (TextUtils.isEmpty(hotelId)) {
                        ToastUtil.showToastWithoutContext("请选择酒店");
                        return;
                    }
                    if (CollectionUtils.isEmpty(hallOptions)) {
                        ToastUtil.showToastWithoutContext("暂无场地可选");
                        return;
                    }
                }
                for (int i = 0; i < hallOptions.size(); i++) {
                    if (TextUtils.equals(hallTitleView.getText().toString(), hallOptions.get(i).getName())) {
                        hallIndex = i;
                    }
                }
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", hallOptions, hallIndex
                        , new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int options1, int option2, int options3, View view) {
                                hall_id = hallOptions.get(options1).getValue();
                                // Only a non-empty hall id overwrites the preference flag; picking
                                // "全部" leaves the earlier value in place.
                                if (!TextUtils.isEmpty(hall_id)) {
                                    SpUtil.getInstance().putString(IMAGE_DELIVERY_KEY, hall_id + "");
                                }
                                hallTitleView.setText(hallOptions.get(options1).getName());
                                if (TextUtils.isEmpty(hall_id)) {
                                    hallTitleView.setTextColor(Color.parseColor("#697280"));
                                } else {
                                    hallTitleView.setTextColor(Color.parseColor("#0C8EFF"));
                                }
                                org.greenrobot.eventbus.EventBus.getDefault().post(new FilterSelectedEvent(cateItem.id,
                                        cateItem.name, hall_id, 2000));
                            }
                        }, null);

            }
        });


    }

    /**
     * Rebuilds the hall choices from cateItem, which must already be set. Row 0 is "全部" with an
     * empty value, and hall i gets index i+1. For example, halls h1 and h2 give ("全部", ""), then
     * (h1 name, h1 id), then (h2 name, h2 id). Clearing first stops a new category from adding its
     * halls to the old ones.
     */
    public final void buildHallOptions() {
        hallOptions.clear();
        hallOptions.add(new CommonData(0, "全部", ""));
        for (int i = 0; i < cateItem.hall.size(); i++) {
            hallOptions.add(new CommonData(i + 1, cateItem.hall.get(i).name, cateItem.hall.get(i).id));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_image_delivery;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CateSelectEvent event) {
        if (event != null) {
            caseId = event.id;
            if (TextUtils.isEmpty(event.name)) {
                caseTitleView.setText("案例");
                caseTitleView.setTextColor(Color.parseColor("#697280"));

            } else {
                caseTitleView.setText(event.name);
                caseTitleView.setTextColor(Color.parseColor("#0C8EFF"));
            }
            onRefresh();
        }
    }

    @Override
    public void onRequestResult(String tag, int status, String errorString, BaseHaloBean object) {
        super.onRequestResult(tag, status, errorString, object);
        switch (tag) {
            case REQUEST_DATA_TAG: {
                showLoadingState();
                if ("1".equals(object.iRet)) {
                    PlanOrderBean dataBean = (PlanOrderBean) object;
                    onPlanOrdersLoaded(dataBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), object.info);
                }
            }
            break;
        }
    }

}
