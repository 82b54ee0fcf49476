package com.peltebex.halozhuge.detail.dialog;

import android.content.Context;

import app.callback.DialogButtonListener;

/** Builds the app's two-button text dialog; the caller shows it. */
public final class DialogHelper {

    private DialogHelper() {
    }

    /** A dialog with a title, a message, a cancel (left) and a confirm (right) button. */
    public static CommonTextDialog create(Context context, String title, String content, String left, String right,
                                          DialogButtonListener listener) {
        CommonTextDialog dialog = new CommonTextDialog(context, title, content, left, right);
        dialog.setListener(listener);
        return dialog;
    }
}
