/*
 * Shows a filterable list of schedule applications, with filters for day, planner and province.
 * Loading sends two requests, and both responses return through onNetworkError, which tells them
 * apart by tag: one fills the planner choices and the other replaces the list. The date, planner
 * and city pickers store their selection in fields (month, userUuid, provinceCode) and then
 * trigger a refresh. requestScheduleData reads those fields again each time it builds a query. A
 * city choice is posted on EventBus as a FlexBean and handled by this same class, and the other
 * subscribed events re-run the load.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.bean.FilterBean;
import com.peltebex.halozhuge.detail.bean.FilterTitleItem;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyBean;
import com.peltebex.halozhuge.execute.bean.ScheduleApplyItem;
import com.peltebex.halozhuge.homepage.bean.ListEndItem;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.toast.ToastUtil;
import app.bean.FlexBean;
import app.bean.OptionalLabelBean;
import app.bean.OptionalTextBean;
import app.adapter2.ScheduleApplyAdapter;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import screen.ScreenUtils;
import me.drakeet.multitype.MultiTypeAdapter;
import listend.ListEndAdapter;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import http.HttpRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ScheduleApplyListActivity extends HaloBaseRecyclerActivity {

    /**
     * Requests are built with these values as their tag, and onNetworkError switches on its url
     * argument against them, so each response is routed by the tag of the request that produced
     * it.
     */
    public static final String DATA_TAG = "request_data";
    public static final String PLANNER_DATA_TAG = "request_planner_data";

    public TextView createButton;

    public LinearLayout dateLayout;
    public TextView dateText;
    public TextView planNameText;
    public LinearLayout planLayout;

    /**
     * date is the text shown in dateText and follows the locale, while month holds the same day
     * always as yyyy-MM-dd and is the value actually sent to the server.
     */
    public String date;
    public String month;
    public FilterBean filterBean;
    /**
     * Planner options for the picker, rebuilt on each planner response; index 0 is always the
     * "All" entry with an empty value.
     */
    public List<CommonData> userChoices = new ArrayList<CommonData>();
    /**
     * Position in userChoices of the last chosen planner, passed back to the picker as its initial
     * selection.
     */
    public int plannerIndex;
    public String userUuid;
    /**
     * Day last picked in the time picker, used to reposition the wheels each time the picker is
     * opened.
     */
    public Calendar selectedCalendar = Calendar.getInstance();
    public TimePickerView timePicker;
    public boolean dateUnset = true;
    public LinearLayout cityLayout;
    public TextView cityText;
    /**
     * Fixed city options filled once in bindViews; each value is sent as the province parameter.
     */
    public List<CommonData> cityChoices = new ArrayList<>();
    public int cityIndex;
    public String provinceCode;
    public String cityName;

    public ScheduleApplyListActivity() {
    }

    /**
     * Navigation goes through a login-checked helper instead of a plain startActivity.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ScheduleApplyListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, false);
    }

    /**
     * Both successful and failed responses arrive here; each branch calls showContent to leave the
     * loading state, treats iRet "1" as success, and otherwise shows the server's info text as a
     * toast.
     */
    @Override public void onNetworkError(String url, int method, String msg, BaseHaloBean baseBean) {
        super.onNetworkError(url, method, msg, baseBean);
        switch (url) {
            case PLANNER_DATA_TAG:
                showContent();
                if ("1".equals(baseBean.iRet)) {
                    filterBean = (FilterBean) baseBean;
                    fillUserChoices(filterBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
            case DATA_TAG:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(baseBean.iRet)) {
                    // The page parameter of the originating request decides the paging: a refresh
                    // sends "0", so the counter resets to 1 and the adapter is cleared; any other
                    // request advances page by one.
                    if (isFirstPage(baseBean.requestParamsEntity.paramsMap.get("page"))) {
                        page = 1;
                        resetItems(); //清空适配器数据
                    } else {
                        page++;
                    }
                    showSchedules((ScheduleApplyBean) baseBean);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                }
                break;
        }
    }

    /**
     * Guards against a response arriving after the activity has been destroyed.
     */
    private void showSchedules(ScheduleApplyBean schedulesBean) {
        if (getActivity() == null || getActivity().isDestroyed()) {
            return;
        }
        // A null body or an empty list shows the empty state and adds no items.
        if (schedulesBean == null || schedulesBean.data == null || CollectionUtils.isEmpty(schedulesBean.data.list)) {
            stateLayout.showEmpty(R.string.no_null,R.drawable.ico_blank,R.string.no_data_boe);
            startRefresh();
            return;
        }
        // The whole list is replaced rather than appended, and a ListEndItem footer is added last.
        // With per_page set to 1000, one response carries the full result.
        resetItems();
        appendItems(schedulesBean.data.list);
        startRefresh();
        ListEndItem listEndItem = new ListEndItem();
        setEndItemData(listEndItem);
        addEndItem(listEndItem);
        notifyAdapter();
    }

    /**
     * Keeps only the filter entry whose field is user_uuid: it adds "All" with id 0 and an empty
     * value, then each option with id equal to its position plus one. For example, options A and B
     * give ids 0, 1 and 2. Choosing "All" empties userUuid, so the query then omits user_uuid.
     */
    private void fillUserChoices(FilterBean filterBean) {
        userChoices.clear();
        List<FilterTitleItem> data = filterBean.data;

        if (CollectionUtils.isEmpty(data)) {
            return;
        }
        for (FilterTitleItem listBean : data) {
            if ("user_uuid".equals(listBean.field)) {
                CommonData commonData = new CommonData(0, ResourceUtil.getStringValue(R.string.All), "");
                userChoices.add(commonData);
                for (ProposalChoiceItem bean : listBean.list) {
                    CommonData choiceData = new CommonData(listBean.list.indexOf(bean) + 1, bean.label, bean.value);
                    // Only flags the matching option on the bean; plannerIndex is left unchanged
                    // here.
                    if (TextUtils.equals(bean.value, userUuid)) {
                        bean.is_selected = true;
                    }
                    userChoices.add(choiceData);
                }
            }
        }
    }

    @Override public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_schedule_apply_list);
    }


    @Override public void bindViews() {
        super.bindViews();
        // Registered so that the city choice (FlexBean) and trip changes reach onChangeEvent.
        setEventBusEnabled(true);
        setNeedRefresh(true);

        createButton = (TextView) findViewById(R.id.tv_create_new);
        createButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                EditAddScheduleApplyActivity.launch(getActivity(),"",null);
            }
        });

        dateLayout = (LinearLayout) findViewById(R.id.ll_date);
        planLayout = (LinearLayout) findViewById(R.id.ll_plan);

        dateText = (TextView) findViewById(R.id.tv_date);
        planNameText = (TextView) findViewById(R.id.tv_plan_name);

        dateLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The picker is built once in initTimePicker, so it is repositioned on the last
                // chosen day before each show.
                timePicker.setDate(selectedCalendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        planLayout.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // The picker is refused until a planner response with data has been stored in
                // filterBean.
                if (filterBean == null || CollectionUtils.isEmpty(filterBean.data)
                ) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.no_data_detail));
                    return;
                }

                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option, "", userChoices, plannerIndex, new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int index, int arg1, int arg2, View arg3) {
                        // Selecting stores the index and uuid, shows the name and reloads the list
                        // from the first page.
                        if (userChoices.get(index) != null) {
                            plannerIndex = index;
                            userUuid = userChoices.get(index).getValue();
                            planNameText.setText(userChoices.get(index).getName());
                            onRefresh();
                        }
                    }
                }, null);
            }
        });


        // Display format depends on locale; the query format below is fixed to yyyy-MM-dd
        // regardless of locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        if (!LocaleUtil.isChineseLocale()) {
            sdf = new SimpleDateFormat("yyyy-MM-dd");
        }

        date = DateUtils2.formatDate(Calendar.getInstance().getTime(), sdf);

        SimpleDateFormat sdfChina = new SimpleDateFormat("yyyy-MM-dd");
        month = DateUtils2.formatDate(Calendar.getInstance().getTime(), sdfChina);

        dateText.setText(date);

        dateUnset = false;

        // Must run after dateText is bound, because the picker's callbacks write to it;
        // dateLayout's click uses the picker this creates.
        initTimePicker();


        // 三亚，大理选择
        cityText = findViewById(R.id.tv_city);
        cityLayout = findViewById(R.id.ll_city);
        cityLayout.setVisibility(View.VISIBLE);
        // The first entry has an empty value, so choosing it removes the province parameter from
        // the query.
        cityChoices.add(new CommonData(0L, "全部", ""));
        cityChoices.add(new CommonData(1L, "三亚", "460000"));
        cityChoices.add(new CommonData(2L, "大理", "530000"));


        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CollectionUtils.isEmpty(cityChoices)) return;
                // Re-syncs cityIndex with provinceCode, which a FlexBean event may have changed;
                // if no entry matches, the previous index is kept.
                for (int i = 0; i < cityChoices.size(); i++) {
                    if (TextUtils.equals(provinceCode, cityChoices.get(i).getValue())) {
                        cityIndex = i;
                        break;
                    }
                }
                // 打开三亚、大理城市选择
                PickerDialogs.showOptionPicker(getActivity(), R.layout.pickerview_my_option,
                        "", cityChoices, cityIndex, new OnOptionsSelectListener() {

                            @Override
                            public void onOptionsSelect(int index, int arg1, int arg2, View arg3) {
                                // The selection is not requested here directly: it is posted as a
                                // FlexBean, whose handler below reads the code back from its name
                                // field, sets provinceCode and refreshes. Any other FlexBean
                                // subscriber receives it as well.
                                if (cityChoices.get(index) != null) {
                                    cityText.setText(cityChoices.get(index).getName());
                                    provinceCode = cityChoices.get(index).getValue();
                                    cityName = cityChoices.get(index).getName();
                                    // 通知省份选择变动
                                    EventBusHelper.getDefault().post(new FlexBean(provinceCode));

                                }

                            }
                        }, null);
            }
        });
    }

    /**
     * The list and the planner choices are requested together; routing by tag makes the order of
     * their responses irrelevant.
     */
    @Override public void loadData() {
        super.loadData();
        showLoading();
        requestScheduleData(true);
        requestPlannerData();
    }

    /**
     * Only asks for filter conditions; the response is parsed as FilterBean and used solely for
     * the planner picker.
     */
    private void requestPlannerData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart("condition");
        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketPlannerOrderUrl)
                .setTag(PLANNER_DATA_TAG)
                .setResultClass(FilterBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getRequestContext(), builder);
    }

    /**
     * A refresh asks for page "0"; otherwise it asks for page + 1. Each filter is added only when
     * set.
     */
    private void requestScheduleData(boolean isRefresh) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        entity.add("page", isRefresh ? "0" : (page + 1) + "")
                .add("per_page", "1000");

        // The month filter depends on date, not on month: Reset clears date, so the filter is
        // dropped even though month keeps its last value.
        if (!TextUtils.isEmpty(date)) {
            entity.add("month", month);
        }
        if (!TextUtils.isEmpty(userUuid)) {
            entity.add("user_uuid", userUuid);
        }
        if (!TextUtils.isEmpty(provinceCode)) {
         entity.add("province",provinceCode);
        }

        HttpRequest.Builder builder = new HttpRequest.Builder()
                .setCallback(this)
                .setMethod(2001)
                .setUrl(AppConfig.marketTravelOrderTripApplyUrl)
                .setTag(DATA_TAG)
                .setResultClass(ScheduleApplyBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getRequestContext(), builder);
    }

    @Override public void onBeforeInitViews() {
        super.onBeforeInitViews();
        setCenterTitle(ResourceUtil.getStringValue(R.string.Guest_pickup));
    }


    /**
     * Load-more only calls startRefresh and sends no request.
     */
    @Override public void onLoadMore() {
        startRefresh();
    }

    @Override public void onRefresh() {
        requestScheduleData(true);
    }

    /**
     * Registers one view binder per item type the list can hold: schedule rows and the end footer.
     */
    @Override public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(ScheduleApplyItem.class, new ScheduleApplyAdapter());
        adapter.register(ListEndItem.class, new ListEndAdapter());
    }

    /**
     * Refreshes at once if the page is visible; otherwise it marks the page so the refresh happens
     * later. The OptionalLabelBean handler below does the same.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalTextBean bean) {
        if (isPageVisible()) {
            onRefreshData();
        } else {
            markNeedRefresh();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(OptionalLabelBean bean) {
        if (isPageVisible()) {
            onRefreshData();
        } else {
            markNeedRefresh();
        }
    }

    /**
     * Sets the province from the event and shows a transparent dialog, which the DATA_TAG response
     * dismisses once the refreshed list arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(FlexBean bean) {
        if (bean != null) {
            provinceCode = bean.name;
            showTransparentDialog();
            onRefresh();
        }

    }

    /**
     * Builds the day picker once, limited to a fixed range. Its custom submit button delivers the
     * chosen day through onTimeSelect, and its cancel button, relabelled Reset, clears the date
     * filter.
     */
    public void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 here is January and 11 below is December.
        startDate.set(2021, 0, 1);
        //時間選擇器 ，自 定義佈局
        Calendar endDate = Calendar.getInstance();//最大時間

        endDate.set(2050, 11, 31);
        timePicker = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                selectedCalendar.setTime(date);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                if (!LocaleUtil.isChineseLocale()) {
                    sdf = new SimpleDateFormat("yyyy-MM-dd");
                }
                SimpleDateFormat sdfChina = new SimpleDateFormat("yyyy-MM-dd");
                // date is qualified with the outer class because the callback parameter has the
                // same name; the display text and the query month are updated together from the
                // chosen day.
                ScheduleApplyListActivity.this.date = DateUtils2.formatDate(date, sdf);
                month = DateUtils2.formatDate(date, sdfChina);
                dateText.setText(ScheduleApplyListActivity.this.date);
                dateUnset = false;
                onRefresh();
            }
        }).setType(new boolean[]{true, true, true, false, false, false}).setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
            @Override
            public void customLayout(View v) {
                Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
                btnSubmit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // returnData passes the wheels' current day to onTimeSelect, which reloads
                        // the list, before the dialog closes.
                        timePicker.returnData();
                        timePicker.dismiss();
                    }
                });
                btnCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reset empties date and restores the placeholder text, which removes the
                        // month filter from the next query without touching selectedCalendar.
                        dateUnset = true;
                        date = "";
                        dateText.setText(R.string.Date);
                        onRefresh();
                        timePicker.dismiss();
                    }
                });
            }
        }).isCyclic(true).setDate(selectedCalendar) //因为这里设置了，所以初始会默认定位到这一天显示
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivity(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ", LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivity(), R.color.eeeeee))
                .build();
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel)).setText(R.string.Reset);
        ((TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit)).setText(R.string.OK);
    }
}
