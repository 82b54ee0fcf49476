/*
 * Handles the submit of the owner fragment's input dialog. When the owner's input mode is not "1"
 * or its input view shows the skip label, the input counts as timed out: a toast shows, the
 * countdown timer is cancelled and cleared, and the flow moves to the next step. Otherwise the
 * value is stored on the owner and persisted.
 */
package ui;

import app.callback.DialogFieldListener;

import com.peltebex.halozhuge.eventbus.OrderClockInIndexChangeEvent;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.config4.LocaleStrings;
import app.toast.ToastUtil;
import bus.EventBusHelper;

public class InputConfirmListener implements DialogFieldListener {

    private final OrderClockInFragment owner;

    public InputConfirmListener(OrderClockInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogSubmit(HLBaseCustomDialog dialog, String tag, String value) {
        dialog.dismissDialog();
        if (!"1".equals(OrderClockInFragment.getInputMode(owner))||LocaleStrings.getSkipLabel().equals(OrderClockInFragment.getInputView(owner).getText().toString())) {
            ToastUtil.showToastWithoutContext(LocaleStrings.getOperationTimeoutMessage());
            if (OrderClockInFragment.getCountDownTimer(owner) != null) {
                OrderClockInFragment.getCountDownTimer(owner).cancel();
                OrderClockInFragment.setCountDownTimer(owner, null);
            }
            EventBusHelper.getInstance().post(new OrderClockInIndexChangeEvent(OrderClockInFragment.getStepIndex(owner) + 1, "1"));
        } else {
            // Example: "12##34" stores "12" and "34". The -1 limit keeps trailing empties, so
            // "12##" stores "12" and "". With "a##b##c" only "a" and "b" are used.
            if (value.contains("##")) {
                String[] split = value.split("##", -1);
                OrderClockInFragment.setInputValue(owner, split[0]);
                OrderClockInFragment.setSecondaryValue(owner, split[1]);
            } else {
                OrderClockInFragment.setInputValue(owner, value);
            }
            owner.showTransparentDialog();
            OrderClockInFragment.persistInput(owner);
        }
    }
}
