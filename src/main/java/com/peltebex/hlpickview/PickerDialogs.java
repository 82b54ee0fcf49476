package com.peltebex.hlpickview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.peltebex.halozhuge.R;

import java.util.List;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

/**
 * A bottom dialog with one wheel of options. The dialog's layout is the caller's: its btnSubmit
 * reports the option on the wheel through the listener and closes, its btnCancel closes. The
 * wheel goes into the layout's optionspicker container, or under the layout's views.
 */
public final class PickerDialogs {

    private PickerDialogs() {
    }

    /**
     * Shows the options (each shown by its name, see {@link CommonData#toString()}) with
     * {@code selectedIndex} on the wheel. On confirm, {@code listener.onOptionsSelect(index, 0, 0, view)}
     * gets the chosen position in {@code options} and {@code view} (may be null).
     *
     * @return the dialog shown, or null when there is nothing to pick or the activity is gone
     */
    public static Dialog showOptionPicker(Context context, int layoutRes, String title, List<?> options,
                                          int selectedIndex, final OnOptionsSelectListener listener, final View view) {
        if (context == null || options == null || options.isEmpty()) {
            return null;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return null;
        }
        String[] names = new String[options.size()];
        for (int i = 0; i < names.length; i++) {
            Object option = options.get(i);
            names[i] = option == null ? "" : option.toString();
        }

        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View content = LayoutInflater.from(context).inflate(layoutRes, null, false);

        final NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setWrapSelectorWheel(false);
        wheel.setValue(Math.max(0, Math.min(selectedIndex, names.length - 1)));
        ViewGroup.LayoutParams wheelParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View container = content.findViewById(R.id.optionspicker);
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(wheel, wheelParams);
        } else if (content instanceof LinearLayout
                && ((LinearLayout) content).getOrientation() == LinearLayout.VERTICAL) {
            ((ViewGroup) content).addView(wheel, wheelParams);
        } else {
            LinearLayout column = new LinearLayout(context);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setBackgroundColor(Color.WHITE);
            column.addView(content);
            column.addView(wheel, wheelParams);
            content = column;
        }

        View titleView = content.findViewById(R.id.tvTitle);
        if (titleView instanceof TextView && !TextUtils.isEmpty(title)) {
            ((TextView) titleView).setText(title);
        }
        View submit = content.findViewById(R.id.btnSubmit);
        if (submit != null) {
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (listener != null) {
                        listener.onOptionsSelect(wheel.getValue(), 0, 0, view);
                    }
                }
            });
        }
        View cancel = content.findViewById(R.id.btnCancel);
        if (cancel != null) {
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.setContentView(content);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        dialog.show();
        return dialog;
    }
}
