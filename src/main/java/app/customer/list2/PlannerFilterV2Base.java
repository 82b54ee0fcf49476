/*
 * Provides the filter bar for a refreshable planner list: a wedding-month picker, a hotel filter
 * filled from a hotel search screen, a planner picker and a photo-selection picker. loadData
 * fetches the filter conditions, and a successful reply is kept in filterData and turned into
 * planner options. Each filter change updates the shared fields, colors the active label blue
 * (#0C8EFF) or the default grey (#697280), and calls onRefresh so the list reloads with the
 * current fields. Hotel results come back as a FilterSelectedEvent carrying request code 2000, the
 * same code used to launch the search screen.
 */
package app.customer.list2;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.detail.SearchHotelActivityV2;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util2.CollectionUtils;
import app.util2.DateUtils2;

import app.bean.FilterSelectedEvent;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;

import app.toast.ToastUtil;

import app.util.ResourceUtil;

import app.page.BaseListFragment;

import http.HttpRequest;

import screen.ScreenUtils;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import ui.click.DebouncedClickListener;

import com.bigkoo.pickerview.view.TimePickerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 策划单筛选区抽象基类
 */
public abstract class PlannerFilterV2Base extends BaseListFragment {

    /**
     * Tag that picks the filter-condition reply out in onRequestResult.
     */
    public static final String PLANNER_REQUEST_TAG = "request_planner_data";

    // ===== 日期控件 =====
    public TextView dateView;
    public LinearLayout dateLayout;
    /**
     * True until a month is confirmed, and true again after the picker's reset button.
     */
    public boolean dateUnset = true;
    /**
     * Holds the last confirmed month; the picker is set to it each time the date bar is clicked.
     */
    public Calendar calendar = Calendar.getInstance();
    public TimePickerView timePicker;
    public String selectedDate;

    // ===== 酒店控件 =====
    public TextView hotelTitleView;
    public LinearLayout hotelLayout;

    // ===== 策划单控件 =====
    public TextView planView;
    public LinearLayout planLayout;
    // ===== 选片控件 =====
    public TextView selectView;
    public LinearLayout selectLayout;

    // ===== 筛选数据 =====
    public List<CommonData> options = new ArrayList<>();
    /**
     * The three fixed photo-selection choices added by initDefaultOptions, with values "", "1" and
     * "0".
     */
    public List<CommonData> selectOptions = new ArrayList<>();
    public String hotelName;
    public String hotelAddress;
    /**
     * Value of the chosen planner option; an empty string means all.
     */
    public String selectedValue;
    /**
     * Despite the name, this holds the chosen photo-selection value: "" for all, "1" for 已选片 and
     * "0" for 未选片.
     */
    public String selectedHotelValue;
    /**
     * Id from the last hotel event; empty or null means no hotel filter.
     */
    public String hotelId;
    /**
     * Starting row for the planner picker, i.e. the position in options.
     */
    public int selectedPlanIndex;
    /**
     * Starting row for the photo-selection picker, i.e. the position in selectOptions.
     */
    public int selectedSelectIndex;


    public String pickerMode;
    public int unusedIndex;

    // 获取筛选数据相关
    private void requestFilterData() {
        // Sends the "condition" request with method code 2001 and FilterBean as the parse type;
        // the reply is handled in onRequestResult.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPlannerOrderUrl)
                .setTag(PLANNER_REQUEST_TAG)
                .setBeanClass(FilterBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getContext(), builder);
    }


    /**
     * Null until a successful reply arrives; the planner click checks it before opening the
     * picker.
     */
    public FilterBean filterData;

    /**
     * Example: a user_uuid block with items [A, B] gives options [(0, 全部, ""), (1, A), (2, B)].
     * Other fields are skipped, and each user_uuid block adds another 全部 entry. Only the source
     * item matching selectedValue is flagged, not the CommonData.
     */
    private void bindFilterData(FilterBean bean) {
        options.clear();
        List<FilterTitleItem> data = bean.data;
        if (!CollectionUtils.isEmpty(data)) {
            for (FilterTitleItem item : data) {
                if ("user_uuid".equals(item.field)) {
                    CommonData commonData = new CommonData(0, "全部", "");
                    options.add(commonData);
                    for (ProposalChoiceItem conditionItem : item.list) {
                        CommonData plannerOption = new CommonData(item.list.indexOf(conditionItem) + 1, conditionItem.label, conditionItem.value);
                        if (TextUtils.equals(conditionItem.value, selectedValue)) {
                            conditionItem.is_selected = true;
                        }
                        options.add(plannerOption);
                    }
                }
            }
        }
    }

    /**
     * On success the reply replaces filterData and the options are rebuilt; on failure both are
     * left as they were and the server's info text is shown as a toast. The loading indicator is
     * dismissed either way.
     */
    @Override
    public void onRequestResult(String tag, int requestCode, String responseString, BaseHaloBean baseBean) {
        super.onRequestResult(tag, requestCode, responseString, baseBean);
        switch (tag) {
            case PLANNER_REQUEST_TAG:
                dismissLoading();
                if ("1".equals(baseBean.iRet)) { //为1成功
                    filterData = (FilterBean) baseBean;
                    bindFilterData(filterData);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        // super runs first, then the filter conditions are requested on each load.
        super.loadData();
        requestFilterData();
    }

    /**
     * The range ends on 31 December of the current year (month 11 is December, since months start
     * at 0) and starts at initCal. Only the year and month wheels are shown.
     */
    public void showDatePicker(Calendar initCal) {
        Calendar enddate = Calendar.getInstance();
        enddate.set(enddate.get(Calendar.YEAR), 11, 31);
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                calendar.setTime(date);
                SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
                selectedDate = DateUtils2.formatDate(date, df);
                dateView.setText(selectedDate);
                // Blue marks the date filter as active; the reset path restores grey.
                dateView.setTextColor(Color.parseColor("#0C8EFF"));
                dateUnset = false;
                // itemLoader comes from the list base class; it is detached while a month filter
                // is set and shown again on reset.
                itemLoader.detach(recyclerView);
                onRefresh();
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onTimeSelect with the wheel's value, and then the
                        // dialog is closed.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The reset button clears the month filter: it restores the 婚期 label and
                        // grey color, shows itemLoader and refreshes.
                        dateUnset = true;
                        itemLoader.show();
                        selectedDate = "";
                        dateView.setText("婚期");
                        dateView.setTextColor(Color.parseColor("#697280"));
                        onRefresh();
                        timePicker.dismiss();
                    }
                });
            }
        }).isCyclic(true).setDate(calendar).setRangDate(initCal, enddate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).
                isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee)).build();
        // The button texts are set after build, so they read 重置 and 确定 whatever the layout
        // defines.
        TextView cancleBtn = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        cancleBtn.setText("重置");
        TextView submitBtn = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        submitBtn.setText("确定");
    }

    /**
     * Adds the photo-selection entries without clearing selectOptions first, so a second call
     * would duplicate them. Each entry's id equals its position, so selectedSelectIndex and the id
     * agree.
     */
    @Override
    public void initDefaultOptions() {
        super.initDefaultOptions();
        CommonData defaultData_quanbu = new CommonData(0, "全部", "");
        CommonData defaultData_yixuan = new CommonData(1, "已选片", "1");
        CommonData defaultData_weixuan = new CommonData(2, "未选片", "0");
        selectOptions.add(defaultData_quanbu);
        selectOptions.add(defaultData_yixuan);
        selectOptions.add(defaultData_weixuan);
    }

    @Override
    public void initView() {
        super.initView();
        setEventBusEnabled(true);

        // Load-more paging is turned off for this list; only pull-to-refresh stays enabled.
        refreshLayout.setEnableLoadMore(false);

        // 筛选栏
        dateLayout = rootView.findViewById(R.id.ll_date);
        hotelLayout = rootView.findViewById(R.id.ll_hotel);
        planLayout = rootView.findViewById(R.id.ll_plan);
        selectLayout = rootView.findViewById(R.id.ll_select);

        dateView = rootView.findViewById(R.id.tv_date);
        hotelTitleView = rootView.findViewById(R.id.tv_hotel_title);
        planView = rootView.findViewById(R.id.tv_plan_name);
        selectView = rootView.findViewById(R.id.tv_select);

    }

    /**
     * Events with any other request code are ignored. The color is chosen by comparing the shown
     * text to 酒店, so a hotel whose name is exactly 酒店 would also show grey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent event) {
        //区分筛选项，2000 为酒店搜索页返回
        if (event.requestCode == 2000) {
            if (!TextUtils.isEmpty(event.id)) {
                hotelId = event.id;
                hotelName = event.name;
                hotelAddress = event.address;
            } else {
                hotelId = event.id;
                hotelAddress = event.address;
                hotelName = "酒店";
            }
            hotelTitleView.setText(hotelName);
            if ("酒店".equals(hotelTitleView.getText().toString())){
                hotelTitleView.setTextColor(Color.parseColor("#697280"));
            }else {
                hotelTitleView.setTextColor(Color.parseColor("#0C8EFF"));
            }
            onRefresh();
        }

    }

    /**
     * Relies on the views found in initView, and on timePicker having been built by showDatePicker
     * before the date bar is clicked.
     */
    @Override
    public void initListener() {
        super.initListener();
        // 日期选择
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Resetting to the confirmed month drops any wheel scroll left unconfirmed.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        // 酒店选择
        hotelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Code 2000 is the value onChangeEvent checks to recognize the hotel result.
                SearchHotelActivityV2.launch(v.getContext(), 2000);
            }
        });
        // 选片筛选
        selectLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        selectOptions,
                        selectedSelectIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int position, int sOptions, int tOptions, View view) {
                                // A pick stores the row, its value in selectedHotelValue and its
                                // label, then refreshes the list.
                                selectedSelectIndex = position;
                                selectedHotelValue = selectOptions.get(position).getValue();
                                selectView.setText(selectOptions.get(position).getName());

                                onRefresh();
                            }
                        }
                        , null);
            }
        });
        // 策划单选择
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Without a successful filter reply, or with an empty data list, a no-data toast
                // is shown instead of the picker.
                if (filterData == null || CollectionUtils.isEmpty(filterData.data)) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                } else {
                    PickerDialogs.showOptionPicker(getActivity(),
                            R.layout.pickerview_my_option,
                            "",
                            options,
                            selectedPlanIndex,
                            new OnOptionsSelectListener() {
                                @Override
                                public void onOptionsSelect(int position, int sOptions, int tOptions, View view) {
                                    // A pick stores the row, its value and its label, then
                                    // refreshes with the new planner filter.
                                    selectedPlanIndex = position;
                                    selectedValue = options.get(position).getValue();
                                    planView.setText(options.get(position).getName());
                                    onRefresh();
                                }
                            }
                            , null);
                }
            }
        });
    }

}
