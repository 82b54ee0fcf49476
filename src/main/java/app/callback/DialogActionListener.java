package app.callback;

import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 自定义弹窗的动作回调
 */
public interface DialogActionListener {

    // 执行弹窗动作
    void onDialogAction(HLBaseCustomDialog dialog);
}
