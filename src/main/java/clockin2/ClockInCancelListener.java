/*
 * Dialog action whose only effect is to dismiss the dialog passed in, leaving all fragment state
 * as it was.
 */
package clockin2;

import com.peltebex.hldialog.HLBaseCustomDialog;

import app.callback.DialogActionListener;

/**
 * 打卡对话框的“取消”按钮监听器。
 *
 * <p>点击时只关闭对话框。</p>
 */
public class ClockInCancelListener implements DialogActionListener {

    public final ClockInFragment fragment;

    public ClockInCancelListener(ClockInFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDialogAction(HLBaseCustomDialog dialog) {
        dialog.dismiss();
    }
}
