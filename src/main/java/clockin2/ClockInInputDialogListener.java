/*
 * Handles submission of the clock-in input dialog. Within the time limit it records the remark and
 * asks for the delivery time; otherwise it reports a timeout and moves on to the next step.
 */
package clockin2;

import app.callback.DialogFieldListener;
import app.toast.ToastUtil;
import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.hldialog.HLBaseCustomDialog;

import bus.EventBusHelper;

/**
 * 打卡输入框对话框提交监听器
 *
 */
public class ClockInInputDialogListener implements DialogFieldListener {
    private final OrderClockInFragment2 fragment;

    public ClockInInputDialogListener(OrderClockInFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogSubmit(HLBaseCustomDialog dialog, String input, String extra) {
        dialog.dismiss();
        
        // The submit counts only if timeLimitState is "1" and the next button does not show the
        // Skip text. In that case extra becomes the fragment's remark before the delivery-time
        // request.
        if ("1".equals(fragment.timeLimitState) 
            && !ResourceUtil.getStringValue(R.string.Skip).equals(fragment.nextButton.getText().toString())) {
            fragment.remark = extra;
            fragment.showTransparentDialog();
            fragment.requestDeliveryTime();
        } else {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_operation_timedout));
            // Past the limit, countDownTimer15 is cancelled and cleared so it cannot fire again,
            // then an index-change event asks for step stepIndex + 1.
            if (fragment.countDownTimer15 != null) {
                fragment.countDownTimer15.cancel();
                fragment.countDownTimer15 = null;
            }
            EventBusHelper.getDefault().post(
                new OrderClockInIndexChangeEvent(
                    fragment.stepIndex + 1, "1"));
        }
    }
}
