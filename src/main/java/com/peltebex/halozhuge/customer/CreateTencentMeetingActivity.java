/*
 * Collects a meeting start time and duration for the id passed in the launching intent, then sends
 * a create-meeting request. launch stores the id under the "chance_id" extra and onInitContent
 * reads it back. bindViews fills the duration options and builds the time picker before
 * initListeners wires the clicks, which read them. Submit checks the displayed text and calls
 * requestCreateMeeting. Its response comes back by tag in onNetworkError, which on iRet "1" posts
 * MeetingCreatedEvent and closes the screen.
 */
package com.peltebex.halozhuge.customer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.CommonData;
import com.peltebex.hlpickview.PickerDialogs;
import com.peltebex.hlpickview.TimePickerHelper;

import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.util2.DateUtils2;
import event.MeetingCreatedEvent;
import http.HttpRequest;
import log.Logger;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import app.util.ResourceUtil;
import screen.ScreenUtils;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 创建腾讯会议
 */
public class CreateTencentMeetingActivity extends HaloBaseHttpAppActivity {
    /**
     * Tag attached to the create request; onNetworkError switches on it to tell this response from
     * others.
     */
    private static final String REQUEST_ORDER_KEY = "REQUEST_ORDER";

    private TextView startTimeView; //开始时间
    private TextView durationView; //会议时长
    private TextView resetView; //重置
    private TextView submitView; //确认提交
    /**
     * Each entry's value ("30" or "60") is what gets sent as duration, and its name is what the
     * duration view shows.
     */
    private List<CommonData> durationOptions = new ArrayList<>();
    /**
     * Starts at 0, the 30-minute entry, so the picker preselects the option matching the default
     * duration below.
     */
    private int selectedDurationIndex;

    private String chanceId;
    private String selectedStartTime;
    /**
     * Sent as-is in the request; the reset button sets it to "", and the option picker sets it
     * again.
     */
    private String duration = "30";

    /**
     * The id travels in the "chance_id" extra, the key onInitContent reads.
     */
    public static void launch(Context context, String chance_id) {
        Intent intent = new Intent(context, CreateTencentMeetingActivity.class);
        intent.putExtra("chance_id", chance_id);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void onInitContent(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_tencent_meeting);
        chanceId = getIntent().getStringExtra("chance_id");
    }

    @Override
    public void bindViews() {
        super.bindViews();
        startTimeView = findViewById(R.id.tv_start_time); //开始时间
        durationView = findViewById(R.id.tv_time_length); //会议时长
        resetView = findViewById(R.id.tv_reset); //重置
        submitView = findViewById(R.id.tv_submit); //确认提交

        //会议时长
        durationOptions.add(new CommonData(0L, ResourceUtil.getStringValue(R.string.Minutes_30), "30"));
        durationOptions.add(new CommonData(1L, ResourceUtil.getStringValue(R.string.Minutes_60), "60"));

        setCenterTitle(ResourceUtil.getStringValue(R.string.Create_Meeting));
        initTimePicker();
    }

    @Override
    public void initListeners() {
        super.initListeners();
        //选择开始时间
        startTimeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Reopens the picker at the last confirmed time, or at the moment the calendar
                // field was created if none was chosen yet.
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        //选择会议时长
        durationView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                PickerDialogs.showOptionPicker(getContext(),
                        R.layout.pickerview_my_option,
                        "",
                        durationOptions,
                        selectedDurationIndex,
                        new OnOptionsSelectListener() {
                            @Override
                            public void onOptionsSelect(int option1, int option2, int option3, View v) {
                                // option1 indexes durationOptions; picking index 1 sets duration
                                // to "60", shows the 60-minute label and remembers 1 for the next
                                // opening.
                                if (durationOptions.get(option1) != null) {
                                    selectedDurationIndex = option1;
                                    duration = durationOptions.get(option1).getValue();
                                    durationView.setText(durationOptions.get(option1).getName());
                                }
                            }
                        }, null);
            }
        });

        //重置
        resetView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clears the displayed texts that submit validates, so a reset screen cannot be
                // submitted until both are picked again; selectedDurationIndex and calendar keep
                // their old values.
                startTimeView.setText("");
                durationView.setText("");
                duration = "";
                selectedStartTime = "";
            }
        });

        //确认提交
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Validation reads the views' text rather than the fields, so whatever text the
                // views show counts as selected.
                if (TextUtils.isEmpty(startTimeView.getText().toString())) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_the_start_time));
                    return;
                }
                if (TextUtils.isEmpty(durationView.getText().toString())) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_select_the_meeting_duration));
                    return;
                }

                requestCreateMeeting();
            }
        });
    }

    //请求接口，创建腾讯会议
    private void requestCreateMeeting() {
        // The id and "meeting" go in as URL parts; start_time is the displayed text in the
        // picker's "yyyy-MM-dd HH:mm" form.
        HLRequestParamsEntity params = new HLRequestParamsEntity()
                .addUrlPart(chanceId)
                .addUrlPart("meeting")
                .add("start_time", startTimeView.getText().toString())
                .add("duration", duration)
                .build();

        Logger.log("chance_id", "--" + chanceId);

        // The tag set here is what routes the reply to the REQUEST_ORDER_KEY case.
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setContext(this)
                .setRequestCode(2002)
                .setUrl(AppConfig.marketTravelOrderAlt10Url)
                .setTag(REQUEST_ORDER_KEY)
                .setResponseClass(BaseHaloBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getRequestOwner(), builder);

    }


    @Override
    public void onNetworkError(String tag, int type, String msg, BaseHaloBean data) {
        super.onNetworkError(tag, type, msg, data);
        switch (tag) {
            case REQUEST_ORDER_KEY: //创建腾讯会议
                showContent();
                // iRet "1" means success: the server's info text is shown, listeners get
                // MeetingCreatedEvent, and the screen closes; any other code only shows the info
                // text and keeps the form for retry.
                if ("1".equals(data.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    EventBusHelper.getDefault().post(new MeetingCreatedEvent());
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }

    }

    private TimePickerView timePicker; //选择开始时间
    /**
     * Shared between the picker's initial date, its reopening in the click handler, and
     * onTimeSelect, which overwrites it with each confirmed choice.
     */
    private Calendar calendar = Calendar.getInstance();
    private boolean startTimeUnset = true; //是否未选择开始时间

    public void initTimePicker() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateCurrent = DateUtils2.formatDate(Calendar.getInstance().getTime(), format);
        // Takes the MM part of the formatted date; a value like "03" becomes "3" after the leading
        // zero is dropped.
        String month = dateCurrent.split("-")[1];
        if (month.startsWith("0")) {
            month = month.replace("0", "");
        }
        Logger.log("dateCurrent", "--" + dateCurrent + "---" + month);
        // Range starts now, so times earlier than picker creation cannot be chosen.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 11 here is December.
        endDate.set(2050, 11, 31);
        timePicker = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Runs only when the custom submit button calls returnData; it stores the date for
                // reopening and shows it in the same format that is later sent.
                calendar.setTime(date);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                selectedStartTime = DateUtils2.formatDate(date, format);
                startTimeView.setText(selectedStartTime);
                startTimeUnset = false;
            }
        })
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button btnSubmit = v.findViewById(R.id.btnSubmit);
                        Button btnCancel = v.findViewById(R.id.btnCancel);
                        // These handlers read the timePicker field only when clicked, by which
                        // time build() has assigned it.
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // returnData delivers the wheel selection to onTimeSelect; without
                                // it, dismissing would discard the choice.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Cancel acts as a reset of the start time, matching the Reset
                                // label applied after build, but leaves calendar at the last
                                // confirmed date.
                                startTimeUnset = true;
                                selectedStartTime = "";
                                startTimeView.setText("");
                                timePicker.dismiss();

                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee))
                .build();
        // Labels are set after build because the custom layout's buttons exist only once the
        // picker view is inflated.
        TextView startCancel = timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        startCancel.setText(R.string.Reset);

        TextView startSubmit = timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        startSubmit.setText(R.string.OK);

    }

}
