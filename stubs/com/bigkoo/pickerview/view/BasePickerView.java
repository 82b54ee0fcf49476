// Stand-in for Android-PickerView (com.bigkoo.pickerview), not served: only the members the app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

/** A picker shown from the bottom of the screen in a dialog. */
public class BasePickerView {
    protected final Context context;
    protected final FrameLayout contentContainer;
    private Dialog dialog;
    private final boolean isDialog;
    /** The view passed to show(View), handed back with the picked value. */
    protected View clickView;

    public BasePickerView(Context context, boolean isDialog) {
        this.context = context;
        this.isDialog = isDialog;
        contentContainer = new FrameLayout(context);
        contentContainer.setBackgroundColor(Color.WHITE);
    }

    /** The view holding the picker's layout. */
    public ViewGroup getDialogContainerLayout() {
        return contentContainer;
    }

    /** The dialog of a picker built with isDialog(true), else null. */
    public Dialog getDialog() {
        return isDialog ? dialog() : null;
    }

    private Dialog dialog() {
        if (dialog == null) {
            dialog = new Dialog(context);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setContentView(contentContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            Window window = dialog.getWindow();
            if (window != null) {
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        return dialog;
    }

    public void show() {
        dialog().show();
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
