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
    /**
     * Fragment whose step state this listener reads and changes.
     */
    private final OrderClockInFragment2 fragment;

    public ClockInInputDialogListener(OrderClockInFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogSubmit(HLBaseCustomDialog dialog, String input, String extra) {
        dialog.dismiss();
        
        // Continues only while the time-limit state is "1" and the next button does not read Skip;
        // the remark comes from extra, and input is not read.
        if ("1".equals(OrderClockInFragment2.getTimeLimitState(fragment)) 
            && !ResourceUtil.getStringValue(R.string.Skip).equals(OrderClockInFragment2.getNextButton(fragment).getText().toString())) {
            OrderClockInFragment2.setRemark(fragment, extra);
            fragment.prepareNextStep();
            OrderClockInFragment2.callRequestDeliveryTime(fragment);
        } else {
            ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Checkin_operation_timedout));
            // Cancels and clears the timer so it cannot fire after the step has moved on.
            if (OrderClockInFragment2.getCountDownTimer(fragment) != null) {
                OrderClockInFragment2.getCountDownTimer(fragment).cancel();
                OrderClockInFragment2.setCountDownTimer(fragment, null);
            }
            // Moves to the following step index with "1".
            EventBusHelper.getDefault().post(
                new OrderClockInIndexChangeEvent(
                    OrderClockInFragment2.getStepIndex(fragment) + 1, "1"));
        }
    }
}
