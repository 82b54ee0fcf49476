package com.peltebex.haloutil.toast;

import android.content.Context;

import com.hjq.toast.style.ToastAliPayStyle;

/**
 * Same as ToastAliPayStyle except getCornerRadius(), which returns dp2px(20.0F).
 */
public class ToastBOEStyle extends ToastAliPayStyle {
    public ToastBOEStyle(Context context) {
        super(context);
    }


    @Override
    public int getCornerRadius() {
        return dp2px(20.0F);
    }
}
