/*
 * Two-button callback: onConfirm and onCancel each receive the CommonTextDialog concerned.
 */
package app.callback;

import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;

/**
 * 弹窗双按钮回调接口
 */
public interface DialogButtonListener {

    void onConfirm(CommonTextDialog dialog);

    void onCancel(CommonTextDialog dialog);
}
