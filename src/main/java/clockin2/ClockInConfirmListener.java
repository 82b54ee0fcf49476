/*
 * Handles a dialog field submission by closing the dialog and then either storing the entered
 * value as the fragment's remark and submitting the delivery time, or showing a timeout toast and
 * moving the flow on by one step.
 */
package clockin2;

import bus.EventBusHelper;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.callback.DialogFieldListener;

import app.util.ResourceUtil;

import app.toast.ToastUtil;

/**
 * 打卡对话框的提交回调。
 *
 * <p>满足条件时保存输入内容并继续提交，
 * 否则提示操作超时并进入下一步。
 */
public class ClockInConfirmListener implements DialogFieldListener {

    public final ClockInFragment fragment;

    public ClockInConfirmListener(ClockInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogSubmit(HLBaseCustomDialog dialog, String tag, String value) {
        dialog.dismiss();
        // Both conditions are needed: timeStateValue must be "1" and the next button must not read
        // the localized Skip label, which is compared against the current resource string.
        if ("1".equals(fragment.timeStateValue) && !ResourceUtil.getStringValue(R.string.Skip).equals(fragment.nextButton.getText().toString())) {
            fragment.remark = value;
            // The transparent overlay is shown before submitting so the submission runs behind it.
            fragment.showTransparentDialog();
            fragment.submitDeliveryTime();
        } else {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_operation_timedout));
            // Moving forward uses stepIndex + 1 with "1", the same event form the signature page
            // posts for its next button.
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(fragment.stepIndex + 1, "1"));
        }
    }
}
