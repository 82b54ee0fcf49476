// Stand-in for the Toaster/ToastUtils library's ToastAliPayStyle (com.hjq.toast, not served): the rounded
// dark toast look; only what the app's subclass uses.
package com.hjq.toast.style;

import android.content.Context;
import android.util.TypedValue;

public class ToastAliPayStyle {

    private final Context context;

    public ToastAliPayStyle(Context context) {
        this.context = context;
    }

    protected int dp2px(float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue,
                context.getResources().getDisplayMetrics());
    }

    /** Corner radius of the toast background, in px. */
    public int getCornerRadius() {
        return dp2px(10);
    }
}
