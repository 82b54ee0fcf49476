/*
 * Collects a customer record offline: a name, phone, wedding date, remark, and pick-up and return
 * dates. It hands the record back through an event instead of a network call. One TimePickerView
 * is shared by all three date fields, and pickType records which field opened it so that
 * onTimeSelect and the Reset button act on that field alone. The submit button checks the fields
 * in a fixed order, posts a SelectedNameEvent with the six text values, and closes the screen. The
 * pick-up and return dates are checked against each other when picked, not at submit time.
 */
package com.peltebex.halozhuge.execute;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;

import app.util2.DateUtils2;
import app.util2.PhoneValidator;
import app.bean.SelectedNameEvent;
import app.config4.ActivityNavigator;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import screen.ScreenUtils;
import bus.EventBusHelper;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.TimePickerView;
import ui.click.DebouncedClickListener;
import com.peltebex.hlpickview.TimePickerHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CreateOnlineCustomerActivity extends HaloBaseHttpAppActivity {
    public TextView submitView;
    public EditText customerNameEdit;
    public EditText phoneEdit;
    public TextView weddingDateView;
    public EditText remarkEdit;
    public TextView pickDateView;
    public TextView returnDateView;
    /**
     * This single Calendar is reused: each date click sets its time from the stored Date before
     * passing it to the picker, so the wheels open on that field's last value.
     */
    public Calendar calendar = Calendar.getInstance();
    public TimePickerView timePicker;
    /**
     * These hold the last accepted date for each field. They start at the current time, while the
     * matching TextViews stay empty until a date is picked.
     */
    public Date weddingDate, pickDate, returnDate;
    /**
     * "0" selects the wedding date and "1" selects the pick-up date. Any other value, including
     * the "2" set by the return-date click, selects the return date.
     */
    public String pickType;//选中日期控件类型

    public static void start(Context context) {
        Intent intent = new Intent(context, CreateOnlineCustomerActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_create_online_customer);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("创建线下客资");

        submitView = (TextView) findViewById(R.id.tv_submit);

        customerNameEdit = (EditText) findViewById(R.id.et_customer_name);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        weddingDateView = (TextView) findViewById(R.id.tv_wedding_date);
        remarkEdit = (EditText) findViewById(R.id.edit_remark);
        pickDateView = (TextView) findViewById(R.id.tv_pick_date);
        returnDateView = (TextView) findViewById(R.id.tv_return_date);

        // All three dates are seeded from the same Calendar instant, so the first open of any
        // picker shows today.
        weddingDate = calendar.getTime();
        pickDate = calendar.getTime();
        returnDate = calendar.getTime();

        // The picker must be set up by initTimePicker before any date click, because each of these
        // handlers calls timePicker.setDate. That holds because initTimePicker runs at the end of
        // bindViews.
        weddingDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickType = "0";
                calendar.setTime(weddingDate);
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        pickDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickType = "1";
                calendar.setTime(pickDate);
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        returnDateView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                pickType = "2";
                calendar.setTime(returnDate);
                timePicker.setDate(calendar);
                TimePickerHelper.show(v.getContext(), timePicker, null);
            }
        });
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The checks run in the order wedding date, name, phone, pick-up, return, then
                // phone format, and only the first failure is reported. For example, with the name
                // filled and the wedding date empty, only the wedding-date toast appears.
                if (TextUtils.isEmpty(weddingDateView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择订单婚期");
                    return;
                }
                if (TextUtils.isEmpty(customerNameEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入客户名称");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入联系方式");
                    return;
                }
                if (TextUtils.isEmpty(pickDateView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择取纱日期");
                    return;
                }
                if (TextUtils.isEmpty(returnDateView.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请选择还纱日期");
                    return;
                }
                // The phone format is checked only after all the fields are non-empty, so an empty
                // phone gets the "enter contact" message instead of this one.
                if (!PhoneValidator.isValidPhone(phoneEdit.getText().toString())) {
                    ToastUtil.showToastMsg(v.getContext(), "手机号不正确 ，请重新输入");
                    return;
                }
                // The six values are posted as displayed text, with dates in yyyy-MM-dd form or
                // empty for the remark. The screen then finishes without sending any request
                // itself.
                EventBusHelper.getDefault().post(new SelectedNameEvent(customerNameEdit.getText().toString(),
                        phoneEdit.getText().toString(),
                        weddingDateView.getText().toString(),
                        remarkEdit.getText().toString(),
                        pickDateView.getText().toString(),
                        returnDateView.getText().toString()));
                finish();
            }
        });
        initTimePicker();
    }

    /**
     * 日期选择控件
     */
    public void initTimePicker() {
        // The selectable range runs from the current moment to the end of the year 2050, so past
        // dates cannot be picked. Month 11 is December because Calendar months are zero-based.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        endDate.set(2050, 11, 31);
        // The builder shows only the year, month and day wheels, makes them wrap around, and shows
        // the picker as a dialog. It uses Chinese unit labels under a Chinese locale and blank
        // labels otherwise.
        timePicker = new TimePickerBuilder(getActivityContext(),
                new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Every shown date uses this yyyy-MM-dd format, which is the string form
                        // that isDateRangeValid compares.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        if ("0".equals(pickType)) {//婚期
                            weddingDate = date;
                            weddingDateView.setText(DateUtils2.formatDate(date, sdf));
                        } else if ("1".equals(pickType)) {//取纱
                            // A new pick-up date is kept only if it does not fall after the return
                            // date already shown. On rejection, both the stored date and the text
                            // stay as they were.
                            if (isDateRangeValid(DateUtils2.formatDate(date, sdf), "")) {
                                pickDate = date;
                                pickDateView.setText(DateUtils2.formatDate(date, sdf));
                            } else {
                                // This toast is the only feedback. The field keeps its previous
                                // value, and the dialog is already dismissed by the positive
                                // button.
                                ToastUtil.showToastWithoutContext("取纱日期不能大于还纱日期～");
                            }
                        } else {//还纱
                            // This mirrors the pick-up check, passing the new return date in the
                            // second argument so that it is compared against the shown pick-up
                            // date.
                            if (isDateRangeValid("", DateUtils2.formatDate(date, sdf))) {
                                returnDate = date;
                                returnDateView.setText(DateUtils2.formatDate(date, sdf));
                            } else {
                                ToastUtil.showToastWithoutContext("还纱日期不能小于取纱日期～");

                            }
                        }
                    }
                })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLayoutRes(R.layout.pickerview_my_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        Button positiveButton = v.findViewById(R.id.btnSubmit);
                        Button negativeButton = v.findViewById(R.id.btnCancel);
                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData passes the current wheel selection to the
                                // OnTimeSelectListener above, and dismiss then closes the dialog.
                                timePicker.returnData();
                                timePicker.dismiss();
                            }
                        });
                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Reset clears only the text of the field that opened the picker.
                                // The stored Date is left as it was, so reopening starts from the
                                // last accepted day, and the now-empty field fails the submit
                                // check.
                                if ("0".equals(pickType)) {//婚期
                                    weddingDateView.setText("");
                                } else if ("1".equals(pickType)) {//取纱
                                    pickDateView.setText("");
                                } else {//还纱
                                    returnDateView.setText("");
                                }
                                timePicker.dismiss();
                            }
                        });
                    }
                })
                .isCyclic(true)
                .setDate(calendar)
                .setRangDate(startDate, endDate)
                .setContentTextSize(ScreenUtils.pxToSp(getActivityContext(), getResources().getDimension(R.dimen.dp_18)))
                .setLabel(LocaleUtil.isChineseLocale() ? "年" : " ", LocaleUtil.isChineseLocale() ? "月" : " ", LocaleUtil.isChineseLocale() ? "日" : " ", LocaleUtil.isChineseLocale() ? "时" : " ", LocaleUtil.isChineseLocale() ? "分" : " ", LocaleUtil.isChineseLocale() ? "秒" : " ")
                .isCenterLabel(false)
                .isDialog(true)
                .setDividerColor(ContextCompat.getColor(getActivityContext(), R.color.eeeeee))
                .build();
        // The button labels are replaced after build with the Reset and OK string resources, so
        // the texts in pickerview_my_time are not the ones shown.
        TextView negativeButton = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnCancel);
        negativeButton.setText(R.string.Reset);
        TextView positiveButton = (TextView) timePicker.getDialogContainerLayout().findViewById(R.id.btnSubmit);
        positiveButton.setText(R.string.OK);
    }

    /**
     * 校验日期大小
     *
     * @param pickDateStr 起始日期
     * @param returnDateStr 结束日期
     * @return true:起始日期小于结束日期
     */
    public final boolean isDateRangeValid(String pickDateStr, String returnDateStr) {
        // Exactly one argument is expected to be non-empty. With pickDateStr empty, returnDateStr is a
        // return date tested against the shown pick-up date; otherwise pickDateStr is a pick-up date
        // tested against the shown return date. When the shown date it would be compared with is
        // empty, the result is true.
        boolean dateRangeValid = true;
        // Empty text on the other side means nothing to compare against, so a date chosen first on
        // either side is always accepted.
        if (TextUtils.isEmpty(pickDateStr)) {//取纱日期
            if (!TextUtils.isEmpty(pickDateView.getText().toString())) {
                dateRangeValid = DateUtils2.isNotAfterDay(pickDateView.getText().toString(), returnDateStr);
            }
            return dateRangeValid;
        } else {
            if (!TextUtils.isEmpty(returnDateView.getText().toString())) {//还纱日期
                dateRangeValid = DateUtils2.isNotAfterDay(pickDateStr, returnDateView.getText().toString());
            }
            return dateRangeValid;
        }
    }

}
