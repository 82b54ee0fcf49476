/*
 * Lets the user create, edit or delete one day's shift roster entry for a chosen user. start()
 * passes an optional existing item and a day string in the intent. bindViews reads them and
 * switches to edit mode when an item is present, pre-filling the user and times. The time row
 * opens a single hour/minute picker twice, first for the start and then for the end. A user picked
 * in SearchPerformUserActivity comes back as a UserSelectEvent on the event bus. Submit and delete
 * both send requests whose replies are handled in onNetworkError, which on iRet "1" posts a
 * NameBean carrying the day and closes the screen.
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

import bus.EventBusHelper;
import app.callback.DialogButtonListener;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.util2.DateUtils2;
import app.bean.NameBean;
import app.bean.UserSelectEvent;
import http.HttpRequest;
import number.NumberParser;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.SearchPerformUserActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.ShiftSchedulingDayItem;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 新建排班
 */
public class CreateShiftSchedulingActivity extends HaloBaseHttpAppActivity {
    /**
     * Request tag that onNetworkError uses to recognise replies to create and update requests.
     */
    public static final String REQUEST_DATA_TAG = "REQUEST_DATA";
    /**
     * Request tag for delete replies, which onNetworkError handles the same way as
     * REQUEST_DATA_TAG.
     */
    public static final String REQUEST_DELETE_TAG = "REQUEST_DELETE";
    public TextView tvCustomerService;
    public LinearLayout llTime;
    public TextView tvTimeStart;
    public TextView tvTimeEnd;
    public TextView tvDelete;
    public TextView tvSubmit;

    /**
     * One picker instance serves both the start and end selections. It is built in initTimePicker
     * at the end of bindViews, so the click listeners that show it depend on bindViews having run.
     */
    public TimePickerView timePicker;
    /**
     * Start value kept as a full Date so the end selection can be compared against it.
     */
    public Date startDate;
    /**
     * Picker phase: true means the next selection is the start time. It becomes false once a start
     * is chosen and is reset to true on every tap of the time row.
     */
    public boolean selectingStart = true;

    public boolean canSelect = true;

    /**
     * Day sent with the request and posted back in a NameBean on success. In edit mode it is taken
     * from the item rather than from the intent extra.
     */
    public String day;
    /**
     * Start and end strings, either formatted by DateUtils2.hourMinuteFormat or copied from the
     * edited item.
     */
    public String startTime;
    public String endTime;
    public String userUuid;

    /**
     * Null in create mode; otherwise the item being edited, whose id is used in update and delete
     * URLs.
     */
    public ShiftSchedulingDayItem dayItem;
    /**
     * Selects request type 2004 with the item id appended to the URL, instead of type 2002 without
     * it.
     */
    public boolean isEditing;

    /**
     * The setType flags show only the hour and minute columns, and the 2020–2030 range only bounds
     * the hidden date part. The custom layout supplies its own confirm and cancel buttons, and the
     * wheels are cyclic.
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar minDate = Calendar.getInstance();
        Calendar maxDate = Calendar.getInstance();

        minDate.set(2020, 0, 1);
        maxDate.set(2030, 11, 31);

        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

                // Start phase: records the value, switches to the end phase and reopens the same
                // picker preset to the chosen start.
                if (selectingStart) {
                    startDate = date;
                    startTime = DateUtils2.hourMinuteFormat.format(date);
                    selectingStart = false;

                    // This local Calendar shadows the outer selectedDate. It only carries the
                    // chosen start into the reopened picker.
                    Calendar selectedDate = Calendar.getInstance();
                    selectedDate.setTime(date);
                    timePicker.setDate(selectedDate);
                    timePicker.setTitleText(ResourceUtil.getStringValue(R.string.Please_select_the_end_time));
                    TimePickerHelper.show(CreateShiftSchedulingActivity.this, timePicker, null);
                } else {

                    // The end must be strictly later than the start, so equal times are rejected.
                    // Both labels change only here, so a chosen start is not displayed until a
                    // valid end is picked, although startTime already holds the new value.
                    if (startDate.before(date)) {
                        endTime = DateUtils2.hourMinuteFormat.format(date);
                        tvTimeStart.setText(startTime);
                        tvTimeEnd.setText(endTime);
                    } else {
                        ToastUtil.showToastWithoutContext("结束时间不能早于开始时间");
                    }

                }

            }
        })
                .setType(new boolean[]{false, false, false, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = (Button) v.findViewById(R.id.btnSubmit);
                        Button btnCancel = (Button) v.findViewById(R.id.btnCancel);

                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Dismiss runs before returnData because returnData invokes
                                // onTimeSelect, which in the start phase shows the picker again.
                                // Dismissing afterwards would close the reopened end picker.
                                timePicker.dismiss();
                                timePicker.returnData();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(selectedDate)
                .setRangDate(minDate, maxDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : "", LocaleUtil.isChineseLocale() ? "月" : "", LocaleUtil.isChineseLocale() ? "日" : "",
                        LocaleUtil.isChineseLocale() ? "时" : "", LocaleUtil.isChineseLocale() ? "分" : "", LocaleUtil.isChineseLocale() ? "秒" : "")
                .isCenterLabel(false)

                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
    }

    /**
     * Shows a loading dialog and sends the user, day and both times to the roster URL. Editing
     * adds the item id as a URL part, and the type code distinguishes update from create.
     */
    private void submitSchedule() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("user_uuid", userUuid)
                .add("day", day)
                .add("time_start", startTime)
                .add("time_end", endTime)
                .build();
        if (isEditing) {
            entity.addUrlPart(dayItem.id);
        }
        HttpRequest.RequestBuilder2 r = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(isEditing ? 2004 : 2002)
                .setUrl(AppConfig.marketUserRosterUrl)
                .setTag(REQUEST_DATA_TAG)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getRequestContext(), r);
    }

    /**
     * Sends the item id both as a URL part and as an "id" parameter, using type 2005 on the same
     * roster URL. Requires dayItem to be non-null, which holds because the delete button is
     * visible only in edit mode.
     */
    private void requestDelete() {
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart(dayItem.id)
                .add("id", dayItem.id)
                .build();
        HttpRequest.RequestBuilder2 r = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2005)
                .setUrl(AppConfig.marketUserRosterUrl)
                .setTag(REQUEST_DELETE_TAG)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendRequest(getRequestContext(), r);
    }

    /**
     * A null dayItem opens the screen in create mode. The item travels as a Serializable extra
     * that bindViews casts back.
     */
    public static void start(Context context, ShiftSchedulingDayItem dayItem, String day) {
        Intent intent = new Intent(context, CreateShiftSchedulingActivity.class);
        intent.putExtra("data", dayItem);
        intent.putExtra("day", day);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Both tags get the same handling: the loading dialog is dismissed and the server's info
     * message is toasted whatever the result. Only iRet "1" also notifies listeners with the day
     * and finishes the screen.
     */
    @Override
    public void onNetworkError(String tag, int type, String error, BaseHaloBean bean) {
        super.onNetworkError(tag, type, error, bean);
        switch (tag) {
            case REQUEST_DATA_TAG:
            case REQUEST_DELETE_TAG: {
                dismissTransparentDialog();
                if ("1".equals(bean.iRet)) {
                    EventBusHelper.getDefault().post(new NameBean(day));
                    finish();
                }
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
            }
            break;
        }
    }

    @Override
    public void loadData() {
        super.loadData();

    }

    @Override
    public void bindViews() {
        super.bindViews();

        // Registers this activity on the event bus so that onEvent receives the user chosen on the
        // search screen.
        setEventBusEnabled(true);
        tvCustomerService = findViewById(R.id.tv_customer_service);
        tvTimeStart = findViewById(R.id.tv_time_start);
        tvTimeEnd = findViewById(R.id.tv_time_end);
        tvDelete = findViewById(R.id.tv_delete);
        tvSubmit = findViewById(R.id.tv_submit);
        llTime = findViewById(R.id.ll_time);

        // The day extra is read in both modes, but edit mode overwrites it with dayItem.day below.
        if (getIntent() != null) {
            dayItem = (ShiftSchedulingDayItem) getIntent().getSerializableExtra("data");
            day = getIntent().getStringExtra("day");
        }
        // Pre-filling userUuid, startTime and endTime lets submit pass validation without any new
        // selection.
        if (dayItem != null) {
            isEditing = true;
            day = dayItem.day;
            setCenterTitle(ResourceUtil.getStringValue(R.string.Edit_information));
            tvDelete.setVisibility(View.VISIBLE);
            userUuid = dayItem.user_uuid;
            startTime = dayItem.time_start;
            endTime = dayItem.time_end;
            tvCustomerService.setText(dayItem.user_name);
            tvTimeStart.setText(dayItem.time_start);
            tvTimeEnd.setText(dayItem.time_end);
        } else {
            isEditing = false;
            setCenterTitle(ResourceUtil.getStringValue(R.string.New_shift_scheduling));
            tvDelete.setVisibility(View.GONE);
        }
        initTimePicker();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Each tap restarts the two-step flow at the start phase.
        llTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                selectingStart = true;
                timePicker.setTitleText(ResourceUtil.getStringValue(R.string.Please_select_the_start_time));

                Calendar selectedDate = Calendar.getInstance();
                // defaults to 6:00 unless the edited item has a start time
                int hour = 6;
                int minute = 0;
                if (dayItem != null) {
                    if (!TextUtils.isEmpty(dayItem.time_start)) {
                        // Parses the edited item's original time_start, not a newly picked start.
                        // For example, "08:30" or "08:30-09:00" gives hour 8 and minute 30.
                        String[] strings = dayItem.time_start.split("-");
                        hour = NumberParser.parseInt(strings[0].split(":")[0].trim());
                        minute = NumberParser.parseInt(strings[0].split(":")[1].trim());
                    }
                }
                // Day 0 of January is normalised by Calendar to 31 December 2022. Only the hour
                // and minute matter here, since those are the only visible columns.
                selectedDate.set(2023, 0, 0, hour, minute);
                timePicker.setDate(selectedDate);
                TimePickerHelper.show(CreateShiftSchedulingActivity.this, timePicker, null);
            }
        });
        tvCustomerService.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Passes the currently displayed name to the search screen. The selection returns
                // asynchronously through onEvent.
                SearchPerformUserActivity.startWithUrl(getContext(), tvCustomerService.getText().toString(), AppConfig.marketDepartmentUsersV2Url);
            }
        });
        tvDelete.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Confirmation dialog: delete is sent only from onConfirm, and both buttons close
                // the dialog.
                DetailDialogFactory.createCommonTextDialogWithFourTexts(CreateShiftSchedulingActivity.this,
                                ResourceUtil.getStringValue(R.string.Tips),
                                "确定删除当前排班信息？",
                                ResourceUtil.getStringValue(R.string.Cancel),
                                ResourceUtil.getStringValue(R.string.OK),
                                new DialogButtonListener() {
                                    @Override
                                    public void onConfirm(CommonTextDialog dialog) {
                                        requestDelete();
                                        dialog.dismiss();
                                    }

                                    @Override
                                    public void onCancel(CommonTextDialog dialog) {
                                        dialog.dismiss();
                                    }
                                })
                        .show();
            }
        });

        tvSubmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks run in a fixed order (user, start time, end time), and only the first
                // missing value is reported.
                if (TextUtils.isEmpty(userUuid)) {
                    ToastUtil.showToastWithoutContext("请选择值班客服");
                } else if (TextUtils.isEmpty(startTime)) {
                    ToastUtil.showToastWithoutContext("请选择值班开始时间");
                } else if (TextUtils.isEmpty(endTime)) {
                    ToastUtil.showToastWithoutContext("请选择值班结束时间");
                } else {

                    submitSchedule();
                }
            }
        });

    }


    /**
     * Runs on the main thread so it can update views, and accepts only events whose code is "0".
     * An empty userUuid also blanks the name, so a cleared selection empties the field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserSelectEvent event) {
        if (event != null) {
            if ("0".equals(event.code)) {
                if (TextUtils.isEmpty(event.userUuid)) {
                    event.userName = "";
                }
                userUuid = event.userUuid;
                tvCustomerService.setText(event.userName);
                updateSubmitButton();
            }
        }
    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        this.setContentView(R.layout.activity_shift_scheduling);
    }

    /**
     * Enables and highlights the submit button only while a userUuid is set; otherwise it shows
     * the grey background and disables the button.
     */
    public final void updateSubmitButton() {
        if (!TextUtils.isEmpty(userUuid)) {
            tvSubmit.setBackgroundResource(R.drawable.btn_0c8eff_bg_c6);
            tvSubmit.setEnabled(true);
        } else {
            tvSubmit.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c6);
            tvSubmit.setEnabled(false);
        }
    }
}
