/*
 * Reports the outcome of the dinner handover time update. Either way it dismisses the activity's
 * transparent dialog; an error shows the server message, or a generic network message when that is
 * empty, and success posts a ProgressRefreshEvent so that the progress list reloads.
 */
package com.peltebex.halozhuge.progress;

import android.text.TextUtils;

import bus.EventBusHelper;

import com.peltebex.halozhuge.R;

import events.ProgressRefreshEvent;

import app.api.request.DinnerDeliveryTimeRequest;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

public class TimeSaveCallback implements DinnerDeliveryTimeRequest.DinnerDeliveryTimeCallback {

    public final TimePickListener timePickListener;

    public TimeSaveCallback(TimePickListener timePickListener) {
        this.timePickListener = timePickListener;
    }

    @Override
    public void onError(String error) {
        timePickListener.activity.dismissTransparentDialog();
        if (TextUtils.isEmpty(error)) {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Failed_please_check_the_network_and_try_again));
        } else {
            ToastUtil.showToastWithoutContext(error);
        }
    }

    @Override
    public void onSuccess() {
        timePickListener.activity.dismissTransparentDialog();
        EventBusHelper.getDefault().post(new ProgressRefreshEvent());
    }
}
