/*
 * Handles a confirmed time from the activity's hour-minute picker. It records the choice on the
 * activity, then asks for confirmation before saving it as the dinner handover time through
 * DinnerDeliveryTimeRequest, reporting back through TimeSaveCallback.
 */
package com.peltebex.halozhuge.progress;

import android.view.View;

import com.peltebex.halozhuge.R;

import com.afollestad.materialdialogs.MaterialDialog;

import java.util.Date;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import app.api.request.DinnerDeliveryTimeRequest;

import app.util.ResourceUtil;

import app.util2.DateUtils2;

public class TimePickListener implements OnTimeSelectListener {

    public final OrderProgressActivity activity;

    public TimePickListener(OrderProgressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTimeSelect(Date date, View v) {//选中事件回调
        // Writing into the activity's calendar makes the picker reopen on this time.
        activity.calendar.setTime(date);
        activity.selectedTime = DateUtils2.formatDate(date, DateUtils2.hourMinuteFormat);
        new MaterialDialog(activity, MaterialDialog.getDEFAULT_BEHAVIOR())
                .message(null, "确认设置最终晚宴交场时间为  " + activity.selectedTime, null)
                .positiveButton(null, ResourceUtil.getStringValue(R.string.OK), c_ -> {
                    c_.dismiss();
                    DinnerDeliveryTimeRequest request = new DinnerDeliveryTimeRequest();
                    // The request sends the order id, the title prefix and the formatted time.
                    // Cancel leaves selectedTime and calendar already updated.
                    request.updateDinnerDeliveryTime(activity.getActivity(), activity.orderId,
                            activity.titlePrefix, activity.selectedTime, new TimeSaveCallback(this));
                    return null;
                })
                .negativeButton(null, ResourceUtil.getStringValue(R.string.Cancel), c_ -> {
                    c_.dismiss();
                    return null;
                }).show();
    }
}
