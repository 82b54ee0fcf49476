package com.peltebex.haloutil.toast;

import android.content.Context;

import com.hjq.toast.style.ToastAliPayStyle;

/**
 * Same as ToastAliPayStyle except k(), which returns a(20.0F).
 */
public class ToastBOEStyle extends ToastAliPayStyle {
    public ToastBOEStyle(Context context) {
        super(context);
    }


    @Override
    public int k() {
        return a(20.0F);
    }
}
