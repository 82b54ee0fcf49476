/*
 * Provides the filter bar shared by planner list fragments: a month picker for the wedding date, a
 * hotel label driven by a bus event, and a planner option picker over a list. loadData sends the
 * filter-condition request, and onRequestResult turns the "user_uuid" block of the reply into
 * options. Every filter change (a confirmed or reset month, a hotel event, a planner choice) first
 * updates the shared fields and then calls the abstract onFilterChanged, so subclasses can
 * re-query with those fields. showDatePicker must run before the date bar is clicked, because that
 * click uses timePicker directly.
 */
package app.customer.list2;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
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

import app.page.BaseStateFragment;

import http.HttpRequest;

import screen.ScreenUtils;

import me.drakeet.multitype.MultiTypeAdapter;

import loading.ItemLoadRequest;

import exposure.ExposureHelper;
import exposure.ItemLoader;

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

import me.drakeet.multitype.Items;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 策划单筛选区抽象基类
 */
public abstract class PlannerFilterBase extends BaseStateFragment {

    /**
     * Marks the filter-condition request so onRequestResult can pick its reply out from other
     * replies this fragment receives.
     */
    public static final String PLANNER_REQUEST_TAG = "request_planner_data";

    // ===== 日期控件 =====
    public TextView dateView;
    public LinearLayout dateLayout;
    /**
     * Stays true until a month is confirmed, and goes back to true when the picker's reset button
     * is pressed.
     */
    public boolean dateUnset = true;
    /**
     * Holds the last confirmed month; the picker is reset to this value each time it opens.
     */
    public Calendar calendar = Calendar.getInstance();
    public TimePickerView timePicker;
    /**
     * The confirmed month formatted as "yyyy年MM月", or an empty string after a reset; it stays null
     * until one of those happens.
     */
    public String selectedDate;

    // ===== 酒店控件 =====
    public TextView hotelTitleView;
    public LinearLayout hotelLayout;

    // ===== 策划单控件 =====
    public TextView planTitleView;
    public LinearLayout planLayout;

    // ===== 列表控件 =====
    public RecyclerView recyclerView;

    // ===== 列表相关 =====
    public LinearLayoutManager layoutManager;
    public MultiTypeAdapter adapter;
    public Items items;
    /**
     * Exposure helper attached to recyclerView in initView; it is detached when a month is
     * confirmed and shown again on reset.
     */
    public ItemLoader listDecorator;

    // ===== 筛选数据 =====
    public List<CommonData> options = new ArrayList<>();
    public String hotelTitle;
    public String hotelName;
    /**
     * Value of the chosen planner option, where an empty string means all; it is also used to flag
     * the matching source item when options are rebuilt.
     */
    public String selectedValue;
    /**
     * Position in options of the chosen planner, passed to the picker as its starting row.
     */
    public int selectedIndex;

    public int pickerMode;
    public String currentMonthText;

    /**
     * Sends the "condition" request with method code 2001 and FilterBean as the parse type; the
     * reply arrives later in onRequestResult because this fragment is the callback.
     */
    private void requestFilterData() {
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
     * Example: a user_uuid block with items [A, B] yields options [(0, 全部, ""), (1, A), (2, B)].
     * Fields other than user_uuid are ignored, and each user_uuid block adds its own 全部 entry.
     * Numbers come from indexOf, which returns the first equal element, so equal items repeated in
     * the list share one number.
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
                        // Only the source bean item is flagged here; the CommonData added to
                        // options carries no selected state.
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
     * Only the planner tag is handled here, after super has seen every reply. The loading
     * indicator is dismissed on both success and failure; any iRet other than "1" shows the
     * server's info text as a toast.
     */
    @Override
    public void onRequestResult(String tag, int requestCode, String responseString, BaseHaloBean baseBean) {
        super.onRequestResult(tag, requestCode, responseString, baseBean);
        switch (tag) {
            case PLANNER_REQUEST_TAG:
                dismissLoading();
                if ("1".equals(baseBean.iRet)) { //为1成功
                    FilterBean bean = (FilterBean) baseBean;
                    bindFilterData(bean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    @Override
    public void loadData() {
        // super runs first, then the filter conditions are fetched on every load.
        super.loadData();
        requestFilterData();
    }

    /**
     * Month picker range runs from initCal to 31 December of the later of 2025 and initCal's year,
     * since Calendar months start at 0 and 11 is December. Example: an initCal in 2023 ends at
     * 2025-12-31, and one in 2027 ends at 2027-12-31. setType shows only the year and month
     * wheels.
     */
    public void showDatePicker(Calendar initCal) {
        Calendar enddate = Calendar.getInstance();
        enddate.set(Math.max(2025, initCal.get(Calendar.YEAR)), 11, 31);
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Confirm path: the chosen month is stored and formatted, the label is updated,
                // exposure is detached, and then subscribers are notified.
                calendar.setTime(date);
                SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
                selectedDate = DateUtils2.formatDate(date, df);
                dateView.setText(selectedDate);
                dateUnset = false;
                listDecorator.detach(recyclerView);
                onFilterChanged();
            }
        }).setType(new boolean[]{true, true, false, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData fires onTimeSelect above with the wheel's current value
                        // before the dialog closes.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The button labelled 重置 clears the month filter rather than just closing:
                        // it restores the 婚期 label, shows exposure again and notifies the change.
                        dateUnset = true;
                        listDecorator.show();
                        selectedDate = "";
                        dateView.setText("婚期");
                        onFilterChanged();
                        timePicker.dismiss();
                    }
                });
            }
        }).isCyclic(true).setDate(calendar).setRangDate(initCal, enddate).setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(com.peltebex.app.R.dimen.dp_18))).setLabel("年", "月", "日", "时", "分", "秒").isCenterLabel(false).
                isDialog(true).setDividerColor(ContextCompat.getColor(getActivity(), com.peltebex.app.R.color.eeeeee)).build();
        // The button texts are set after build, so the dialog shows 重置 and 确定 whatever the layout
        // defines.
        TextView cancleBtn = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        cancleBtn.setText("重置");
        TextView submitBtn = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        submitBtn.setText("确定");
    }

    @Override
    public void initDefaultDate() {
        super.initDefaultDate();
        SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月");
        // Current month in the same "yyyy年MM月" format that selectedDate uses.
        currentMonthText = DateUtils2.formatDate(Calendar.getInstance().getTime(), df);
    }

    @Override
    public void initView() {
        super.initView();
        // Turning on the event bus here lets onChangeEvent receive hotel selections.
        setEventBusEnabled(true);

        // 筛选栏
        dateLayout = rootView.findViewById(R.id.ll_date);
        hotelLayout = rootView.findViewById(R.id.ll_hotel);
        planLayout = rootView.findViewById(R.id.ll_plan);
        dateView = rootView.findViewById(R.id.tv_date);
        hotelTitleView = rootView.findViewById(R.id.tv_hotel_title);
        planTitleView = rootView.findViewById(R.id.tv_plan_name);

        // 列表
        recyclerView = rootView.findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MultiTypeAdapter();
        ItemLoadRequest itemLoadRequest = new ItemLoadRequest(getActivity(), adapter);
        // The exposure helper wraps a load request built on the same adapter that the list uses.
        listDecorator = ExposureHelper.create().setRequest(itemLoadRequest).attachTo(recyclerView);
        listDecorator.show();
    }

    /**
     * An empty or null id clears the hotel filter, stores that id as is and restores the default
     * 酒店 title; any other id shows the event's name.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FilterSelectedEvent event) {
        if (!TextUtils.isEmpty(event.id)) {
            hotelName = event.id;
            hotelTitle = event.name;
        } else {
            hotelName = event.id;
            hotelTitle = "酒店";
        }
        hotelTitleView.setText(hotelTitle);
        onFilterChanged();
    }

    /**
     * Relies on the views that initView located, and on timePicker having been built by
     * showDatePicker.
     */
    @Override
    public void initListener() {
        super.initListener();
        // 日期选择
        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Resetting to the confirmed month drops any wheel scroll that was left
                // unconfirmed the last time.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });

        // 酒店选择
        hotelLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
            }
        });

        // 策划单选择
        planLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens at selectedIndex; a pick stores the position, the option's value and its
                // label, then notifies subscribers.
                PickerDialogs.showOptionPicker(getActivity(),
                        R.layout.pickerview_my_option,
                        "",
                        options,
                        selectedIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int position, int sOptions, int tOptions, View view) {
                                selectedIndex = position;
                                selectedValue = options.get(position).getValue();
                                planTitleView.setText(options.get(position).getName());
                                onFilterChanged();
                            }
                        }
                        , null);
            }
        });
    }

    /**
     * 筛选条件变化时的回调
     */
    public abstract void onFilterChanged();
}
