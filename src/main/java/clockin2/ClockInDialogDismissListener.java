/*
 * Dialog action listener that simply dismisses the clock-in dialog passed to it, with no further
 * effect on the clock-in flow.
 */
package clockin2;

import app.callback.DialogActionListener;

import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 打卡对话框关闭监听器
 *
 */
public class ClockInDialogDismissListener implements DialogActionListener {
    private final OrderClockInFragment2 fragment;

    public ClockInDialogDismissListener(OrderClockInFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogAction(HLBaseCustomDialog dialog) {
        dialog.dismiss();
    }
}
