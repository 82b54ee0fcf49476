/*
 * Lets a signed-in user record a visit to one hotel. The hotel id and name arrive as intent
 * extras, the user picks a visit date from a year-month-day wheel dialog and types a remark, and
 * submit posts both to the hotel service. The chosen date is held in three places that the picker
 * callbacks and the reset button keep in step: selectedCalendar for reopening the wheel, visitDate
 * as the yyyy-MM-dd string sent to the server, and the text of tvStartTime, which is what submit
 * checks. The server reply comes back through onNetworkError under the REQUEST_ORDER tag, and a
 * success there posts HotelLogEvent and closes the screen.
 */
package com.peltebex.halozhuge.hotel;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.hlpickview.TimePickerHelper;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import event.HotelLogEvent;
import http.HttpRequest;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import log.Logger;
import com.bigkoo.pickerview.view.TimePickerView;
import screen.ScreenUtils;
import app.toast.ToastUtil;
import app.util2.DateUtils2;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 创建拜访记录
 */
public class CreateHotelLogActivity extends HaloBaseHttpAppActivity {
    public TextView tvStartTime, tvReset, tvSubmit;
    public TimePickerView timePickerView;
    /**
     * Starts at the current moment and changes only when a date is confirmed in the picker. Both
     * reset actions leave it alone, so the wheel reopens on the last confirmed day.
     */
    public Calendar selectedCalendar = Calendar.getInstance();
    /**
     * The date as sent in the request, for example 2023-03-05. It is null until the first pick,
     * and both reset actions set it to an empty string.
     */
    public String visitDate;
    public boolean isDateEmpty = true;
    public EditText editRemark;
    //请求的tag
    public static final String REQUEST_ORDER = "REQUEST_ORDER";
    public String hotelId, hotelName;

    /**
     * Puts the hotel id and name under the keys that initLayout reads back, then opens the screen
     * through the login-checked navigator instead of calling startActivity directly.
     */
    public static void startCreateLog(Context activity, String hotel_id, String hotel_name) {
        Intent intent = new Intent(activity, CreateHotelLogActivity.class);
        intent.putExtra("hotel_id", hotel_id);
        intent.putExtra("hotel_name", hotel_name);
        ActivityNavigator.startLoginCheckedActivity(activity, intent, true);
    }

    @Override
    public void onNetworkError(String tag, int failureType, String errorMsg, BaseHaloBean bean) {
        super.onNetworkError(tag, failureType, errorMsg, bean);
        switch (tag) {
            case REQUEST_ORDER:
                showContent();
                if ("1".equals(bean.iRet)) {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    EventBusHelper.getDefault().post(new HotelLogEvent());
                    finish();
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;

        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        editRemark = (EditText) findViewById(R.id.edit_remark);
        tvReset = findViewById(R.id.tv_reset);
        tvSubmit = findViewById(R.id.tv_submit);
        setCenterTitle("创建拜访记录");
        // Builds the picker once for this screen; the date click listener reuses this same
        // instance every time.
        initTimePicker();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        tvStartTime.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Seeds the wheel with the last confirmed day each time it opens, even after a
                // cancel or reset has cleared the visible date.
                timePickerView.setDate(selectedCalendar);
                TimePickerHelper.show(v.getContext(), timePickerView, null);
            }
        });
        tvReset.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Clears only the form fields and leaves selectedCalendar unchanged. Emptying
                // tvStartTime makes the next submit ask for a date again.
                tvStartTime.setText("");
                editRemark.setText("");
                visitDate = "";
            }
        });
        tvSubmit.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks the visible date text rather than visitDate, which works because the two
                // are always set and cleared together. A remark made only of spaces passes, since
                // only an empty string is rejected.
                if (TextUtils.isEmpty(tvStartTime.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择拜访日期～");
                } else if (TextUtils.isEmpty(editRemark.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入备注信息～");
                } else {
                    sendCreateLogRequest();
                }

            }
        });

    }

    /**
     * Builds the visit/log path and the four form fields, then sends the request with
     * REQUEST_ORDER as its tag so the reply reaches the matching case in onNetworkError. hotelId
     * and hotelName are passed exactly as they came from the launching intent.
     */
    private void sendCreateLogRequest() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .addUrlPart("visit").addUrlPart("log")
                .add("hotel_id", hotelId)
                .add("hotel_name", hotelName)
                .add("date", visitDate)
                .add("content", editRemark.getText().toString())
                .build();
        Logger.log("chance_id", "--" + hotelId);
        HttpRequest.RequestBuilder2 builder2 = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketHotelUrl)
                .setTag(REQUEST_ORDER)
                .setResultClass(BaseHaloBean.class)
                .setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getHttpContext(), builder2);
    }

    /**
     * Calendar months are zero-based, so the lower bound set below is 1 February 2022, keeping the
     * current time of day.
     */
    public void initTimePicker() {
        Calendar startDate = Calendar.getInstance();
        startDate.set(2022, 1, 1);
        Calendar endDate = Calendar.getInstance();
        // Month 12 rolls over in a lenient Calendar, so the end is 31 January of the following year
        // (2026 at the earliest).
        endDate.set(Math.max(2025, endDate.get(Calendar.YEAR)), 12, 31);
        timePickerView = new TimePickerBuilder(getContext(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // Called when the confirm button below runs returnData, and updates all three date
                // holders together. For example, picking 5 March 2023 stores that day in
                // selectedCalendar and both shows and sends 2023-03-05.
                selectedCalendar.setTime(date);
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                visitDate = DateUtils2.formatDate(date, format1);
                tvStartTime.setText(visitDate);
                isDateEmpty = false;
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        View tv_submit = (Button) v.findViewById(R.id.btnSubmit);
                        View tv_cancel = (Button) v.findViewById(R.id.btnCancel);
                        tv_submit.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // returnData passes the wheel's current date to the
                                // OnTimeSelectListener above before the dialog closes.
                                timePickerView.returnData();
                                timePickerView.dismiss();
                            }
                        });
                        tv_cancel.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancel clears the chosen date, just as the page's reset button
                                // does, instead of only closing the dialog. This is why it is
                                // relabelled as a reset button further down.
                                isDateEmpty = true;
                                visitDate = "";
                                tvStartTime.setText("");
                                timePickerView.dismiss();
                            }
                        });

                    }
                }).isCyclic(true)
                .setDate(selectedCalendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel("", "", "", "", "", "")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getContext(), R.color.eeeeee)).build();

        // Relabels the dialog's two buttons after build, so the cancel button reads as a reset to
        // match what its click handler does.
        TextView tv_ceshi = (TextView) timePickerView.getDialogContainerLayout().findViewById(R.id.btnCancel);
        tv_ceshi.setText("重置");
        TextView tv_submit = (TextView) timePickerView.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        tv_submit.setText("确定");

    }


    @Override
    public void initLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_hotel_log);
        // getStringExtra returns null when an extra is missing, for example if the screen was
        // started without startCreateLog, and that null then goes into the request.
        hotelId = getIntent().getStringExtra("hotel_id");
        hotelName = getIntent().getStringExtra("hotel_name");


    }
}
