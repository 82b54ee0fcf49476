package com.peltebex.hlpickview;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.bigkoo.pickerview.view.TimePickerView;

/** Shows a time picker the caller has built, unless its page is closing. */
public final class TimePickerHelper {

    private TimePickerHelper() {
    }

    /**
     * Shows the picker. {@code view} (may be null) is handed back to the picker's
     * OnTimeSelectListener with the chosen time.
     */
    public static void show(Context context, TimePickerView picker, View view) {
        if (picker == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        picker.show(view);
    }
}
