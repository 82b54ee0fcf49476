/*
 * Single callback that hands back an HLBaseCustomDialog together with two string values on submit.
 */
package app.callback;

import com.peltebex.hldialog.HLBaseCustomDialog;

/**
 * 自定义弹窗双字段回调
 */
public interface DialogFieldListener {

    void onDialogSubmit(HLBaseCustomDialog dialog, String one, String two);
}
