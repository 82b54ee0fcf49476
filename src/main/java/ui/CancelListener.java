/*
 * Dismisses the dialog passed to it when the dialog action fires; the owning clock-in fragment is
 * only stored at construction.
 */
package ui;

import app.callback.DialogActionListener;

import com.peltebex.hldialog.HLBaseCustomDialog;

public class CancelListener implements DialogActionListener {

    private final OrderClockInFragment owner;

    public CancelListener(OrderClockInFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onDialogAction(HLBaseCustomDialog dialog) {
        dialog.dismissDialog();
    }
}
