package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import sb.d_2;

import tb.o_2;
import tb.p_2;

import ub.f_2;

/**
 * 可作为图片加载目标的轮播图，回调均为空实现
 */
public class MyViewFlipper extends ViewFlipper implements p_2 {
    /**
     * Every callback from p_2 is empty. Loading a resource does not change the flipper's children.
     */
    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void f(@NonNull o_2 cb) {

    }

    @Override
    public void g(@Nullable Drawable placeholder) {

    }

    @Nullable
    @Override
    public d_2 getRequest() {
        // Always null. setRequest discards its argument, so a request that was set is never
        // returned.
        return null;
    }

    @Override
    public void h(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void i(@NonNull o_2 cb) {

    }

    @Override
    public void k(@Nullable Drawable placeholder) {

    }

    @Override
    public void m(@NonNull Object resource, @Nullable f_2 transition) {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void setRequest(@Nullable d_2 request) {

    }
}
