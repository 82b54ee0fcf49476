/*
 * A ViewFlipper that can also be handed to Glide as a load Target, while ignoring every load and
 * lifecycle event it receives.
 */
package com.peltebex.halozhuge.execute.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.Request;

import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

import com.bumptech.glide.request.transition.Transition;

/**
 * 可作为图片加载目标的轮播图，回调均为空实现
 */
public class MyViewFlipper extends ViewFlipper implements Target {
    /**
     * Every callback from Target is empty. Loading a resource does not change the flipper's children.
     */
    public MyViewFlipper(Context context) {
        super(context);
    }

    public MyViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The callback is never invoked, so no target size is ever reported.
     */
    @Override
    public void getSize(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void onLoadCleared(@Nullable Drawable placeholder) {

    }

    @Nullable
    @Override
    public Request getRequest() {
        // No request is kept: setRequest discards its argument and this returns null.
        return null;
    }

    @Override
    public void onLoadFailed(@Nullable Drawable errorDrawable) {

    }

    @Override
    public void removeCallback(@NonNull SizeReadyCallback cb) {

    }

    @Override
    public void onLoadStarted(@Nullable Drawable placeholder) {

    }

    @Override
    public void onResourceReady(@NonNull Object resource, @Nullable Transition transition) {

    }

    /**
     * Lifecycle callbacks do nothing too, so they neither start nor stop flipping.
     */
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
    public void setRequest(@Nullable Request request) {

    }
}
