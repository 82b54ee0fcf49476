/*
 * Wraps an Android PopupWindow behind a builder: PopupWindowBuilder writes settings into a
 * CustomPopWindow, and build() turns them into a PopupWindowCompat through buildPopupWindow(),
 * optionally dimming the host activity's window on the way. The object registers itself as the
 * popup's dismiss listener, so a close goes through dismiss(), which calls the caller's listener
 * and undoes the dimming. The show methods only act after build() has created the window. With
 * custom key handling turned off, outside touches are consumed instead of closing the popup, and
 * the back key closes it.
 */
package com.peltebex.invitation_card.activity.edit.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.annotation.RequiresApi;

public class CustomPopWindow implements PopupWindow.OnDismissListener {
    public static final String TAG = "CustomPopWindow";
    /**
     * Window alpha used when dimming is on and dimAlpha is not strictly between 0 and 1.
     */
    public static final float DEFAULT_DIM_ALPHA = 0.7f;//透明度
    public Context context;
    /**
     * Created by buildPopupWindow(); stays null until build() runs, which is what the show methods
     * check.
     */
    public PopupWindowCompat popupWindow;
    public PopupWindow.OnDismissListener dismissListener;
    public int width;
    public int height;
    public boolean focusable;
    public boolean outsideTouchable;
    public View contentView;
    /**
     * Layout inflated when no contentView is given; -1 means unset.
     */
    public int layoutResId;
    public int animationStyle;
    public View.OnTouchListener touchInterceptor;
    public boolean clippingEnabled;
    public boolean ignoreCheekPress;
    /**
     * For this field and softInputMode, -1 means the PopupWindow default is left alone (see
     * applyOptions()).
     */
    public int inputMethodMode;
    public int softInputMode;
    public boolean touchable;
    public boolean dimBackground;
    /**
     * Used only when strictly between 0 and 1; the default 0 falls back to DEFAULT_DIM_ALPHA.
     */
    public float dimAlpha;
    /**
     * Set only when dimming is applied, so dismiss() knows which window to restore.
     */
    public Window window;
    /**
     * true uses focusable and outsideTouchable with a transparent background; false swaps in
     * back-key dismissal and an outside-touch interceptor.
     */
    public boolean customKeyHandling;

    /**
     * 构造函数
     */
    public CustomPopWindow(Context context) {
        super();
        // Defaults: focusable, outside-touchable, clipping on, touchable, no dimming, custom key
        // handling on; the -1 values mark layout, animation and input modes as not set.
        this.focusable = true;
        this.outsideTouchable = true;
        this.layoutResId = -1;
        this.animationStyle = -1;
        this.clippingEnabled = true;
        this.ignoreCheekPress = false;
        this.inputMethodMode = -1;
        this.softInputMode = -1;
        this.touchable = true;
        this.dimBackground = false;
        this.dimAlpha = 0;
        this.customKeyHandling = true;
        this.context = context;
    }

    /**
     * Static accessors that the anonymous listeners below use to read the outer instance's current
     * window and size.
     */
    public static PopupWindowCompat readCompatWindow(CustomPopWindow popWindow) {
        return popWindow.popupWindow;
    }

    public static int readWidth(CustomPopWindow popWindow) {
        return popWindow.width;
    }

    public static int readHeight(CustomPopWindow popWindow) {
        return popWindow.height;
    }

    /**
     * Called by PopupWindowBuilder.build(); returns the same object that is stored in popupWindow.
     */
    public static PopupWindow createPopupWindow(CustomPopWindow popWindow) {
        return popWindow.buildPopupWindow();
    }

    /**
     * 构造PopupWindow实体类
     */
    public final PopupWindow buildPopupWindow() {
        //获取窗口控制根视图
        if (contentView == null) {
            // Precondition: a content view or a layout id must have been supplied. The view's
            // context is then cast to Activity, so it has to come from an Activity.
            contentView = LayoutInflater.from(context).inflate(layoutResId, null);
        }
        //获取上下文
        Activity activity = (Activity) contentView.getContext();

        //若需要背景变暗，添加背景阴影
        if (activity != null && dimBackground) {
            // Example: a dimAlpha of 0.5 is used as is, while the default 0 or a value of 1.0
            // falls back to 0.7.
            float alpha = DEFAULT_DIM_ALPHA;
            //取用户传入的透明度
            if (dimAlpha > 0.0f && dimAlpha < 1.0f) {
                alpha = dimAlpha;
            }
            WindowManager.LayoutParams lp;
            // Alpha is set on the activity's own window attributes together with FLAG_DIM_BEHIND.
            // dismiss() later resets alpha to 1 and clears the flag.
            window = activity.getWindow();
            //背景变暗
            lp = window.getAttributes();
            //背景透明度 [0,1] 1：不透明，0：全透明
            lp.alpha = alpha;
            //添加背景flag
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(lp);
        }

        // An exact size is used only when both width and height are nonzero. If either is 0, the
        // window wraps its content on both axes.
        if (this.width != 0 && this.height != 0) {//如果设置了宽和高
            //new PopupWindow
            popupWindow = new PopupWindowCompat(contentView, width, height);
        } else {//否则按默认样式
            //new PopupWindow
            popupWindow = new PopupWindowCompat(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        //动画
        if (animationStyle != -1) {
            // -1 keeps the PopupWindow's default animation.
            popupWindow.setAnimationStyle(animationStyle);
        }

        //设置options属性
        applyOptions(popupWindow);

        // Example: size(300, 0) gives a wrap-content window, and this block then replaces both 300
        // and 0 with the measured content size. The touch interceptor below uses these fields as
        // its bounds.
        if (width == 0 || height == 0) {
            //设置宽和高
            popupWindow.getContentView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = popupWindow.getContentView().getMeasuredWidth();
            height = popupWindow.getContentView().getMeasuredHeight();
        }

        //消失回调
        popupWindow.setOnDismissListener(this);

        // By this point the popup's dismiss listener is this object, which replaces the one
        // applyOptions set, so the caller's listener runs from dismiss(). When customKeyHandling
        // is false, this branch also replaces any touchInterceptor from applyOptions, keeps
        // outside touches from closing the popup, and makes the content view focusable so it
        // receives the back key.
        if (!customKeyHandling) {
            //设置可获取焦点
            popupWindow.setFocusable(true);
            //设置点其他地方消失
            popupWindow.setOutsideTouchable(false);
            popupWindow.setBackgroundDrawable(null);
            //设置响应返回事件
            popupWindow.getContentView().setFocusable(true);
            popupWindow.getContentView().setFocusableInTouchMode(true);
            popupWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Back closes the popup, which then calls onDismiss() and the cleanup in
                    // dismiss().
                    if (keyCode == KeyEvent.KEYCODE_BACK) {//销毁弹出框
                        readCompatWindow(CustomPopWindow.this).dismiss();
                        return true;
                    }
                    return false;
                }
            });

            //拦截弹出框范围外的触摸事件
            popupWindow.setTouchInterceptor(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Example: with width 300, an ACTION_DOWN at x = 320 lies outside [0, 300) and
                    // is consumed, so it neither reaches the content nor closes the popup.
                    if (event.getAction() == MotionEvent.ACTION_DOWN && (x < 0 || x >= readWidth(CustomPopWindow.this) || y < 0 || y >= readHeight(CustomPopWindow.this))) {
                        Log.e(TAG, "out side ");
                        Log.e(TAG, "width:" + readCompatWindow(CustomPopWindow.this).getWidth() + "height:" + readCompatWindow(CustomPopWindow.this).getHeight() + " x:" + x + " y  :" + y);
                        return true;
                    } else if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                        Log.e(TAG, "out side ...");
                        return true;
                    }
                    // Returning false lets touches inside the bounds reach the content normally.
                    return false;
                }
            });

        } else {
            //设置可获取焦点
            popupWindow.setFocusable(focusable);
            //设置点其他地方消失
            popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));//设置空白背景
            // With a background drawable set, outsideTouchable true lets a tap outside close the
            // popup.
            popupWindow.setOutsideTouchable(outsideTouchable);
        }

        //设置PopupWindow生效
        popupWindow.update();

        // The returned window is the same one held in the popupWindow field.
        return popupWindow;
    }

    @Override
    public void onDismiss() {
        // PopupWindow calls this after it has already closed, so dismiss() skips its first branch
        // and runs the cleanup.
        dismiss();
    }

    /**
     * 添加options属性设置
     */
    public final void applyOptions(PopupWindow popupWindow) {

        //touch模块
        popupWindow.setClippingEnabled(this.clippingEnabled);//点击区域扩大到整个屏幕(包括状态栏)，true表示不扩大
        if (this.ignoreCheekPress) {//点击区域扩大到整个屏幕(包括虚拟按钮)
            popupWindow.setIgnoreCheekPress();
        }
        // Any value other than the -1 unset marker is passed straight to the PopupWindow.
        if (this.inputMethodMode != -1) {//添加输入法显示属性
            popupWindow.setInputMethodMode(this.inputMethodMode);
        }
        if (this.softInputMode != -1) {//输入框属性
            popupWindow.setSoftInputMode(this.softInputMode);
        }
        // buildPopupWindow() later replaces this listener with the CustomPopWindow itself.
        if (this.dismissListener != null) {//添加默认点击消失事件
            popupWindow.setOnDismissListener(this.dismissListener);
        }
        if (this.touchInterceptor != null) {//touch事件监听
            popupWindow.setTouchInterceptor(this.touchInterceptor);
        }
        //PopupWindow是否响应touch事件
        popupWindow.setTouchable(this.touchable);
    }

    /**
     * 手动消失
     */
    public void dismiss() {
        // A showing popup is closed first; its onDismiss() then runs this method once more.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            return;
        }
        // Reached only when the popup is not showing, for example from onDismiss().
        if (null != this.dismissListener) {
            this.dismissListener.onDismiss();
        }
        // window is non-null only if dimming was applied, so the alpha and flag are restored only
        // in that case.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.alpha = 1f;
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setAttributes(attributes);
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * The show methods do nothing before build() has created popupWindow, and they return this for
     * chaining.
     */
    public CustomPopWindow showAsDropDown(View anchor) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor);
        }
        return this;
    }

    public CustomPopWindow showAsDropDownWithOffset(View anchor, int xoff, int yoff) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xoff, yoff);
        }
        return this;
    }

    /**
     * The gravity overload of showAsDropDown needs API 19, which is why the annotation is here.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public CustomPopWindow showAsDropDownWithGravity(View anchor, int xoff, int yoff, int gravity) {
        if (popupWindow != null) {
            popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
        }
        return this;
    }

    public CustomPopWindow showAtLocation(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            popupWindow.showAtLocation(parent, gravity, x, y);
        }
        return this;
    }

    /**
     * Builder模式构建CustomPopWindow实体帮助类
     */
    public static class PopupWindowBuilder {
        /**
         * Setters write straight into this instance, and build() reads the fields once to create
         * the window.
         */
        public CustomPopWindow customPopWindow;

        public PopupWindowBuilder(Context context) {
            customPopWindow = new CustomPopWindow(context);
        }

        public PopupWindowBuilder size(int width, int height) {
            customPopWindow.width = width;
            customPopWindow.height = height;
            return this;
        }

        public PopupWindowBuilder setClippingEnable(boolean enabled) {
            customPopWindow.clippingEnabled = enabled;
            return this;
        }

        public PopupWindowBuilder setIgnoreCheekPress(boolean ignoreCheekPress) {
            customPopWindow.ignoreCheekPress = ignoreCheekPress;
            return this;
        }

        public PopupWindowBuilder setInputMethodMode(int mode) {
            customPopWindow.inputMethodMode = mode;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            customPopWindow.dismissListener = listener;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            customPopWindow.outsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            customPopWindow.focusable = focusable;
            return this;
        }

        public PopupWindowBuilder setSoftInputMode(int softInputMode) {
            customPopWindow.softInputMode = softInputMode;
            return this;
        }

        public PopupWindowBuilder setTouchable(boolean touchable) {
            customPopWindow.touchable = touchable;
            return this;
        }

        public PopupWindowBuilder setTouchInterceptor(View.OnTouchListener touchInterceptor) {
            customPopWindow.touchInterceptor = touchInterceptor;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            customPopWindow.animationStyle = animationStyle;
            return this;
        }

        /**
         * The two setContentView overloads clear each other, so the last one called decides
         * whether a view or a layout is used.
         */
        public PopupWindowBuilder setContentView(View contentView) {
            customPopWindow.contentView = contentView;
            customPopWindow.layoutResId = -1;
            return this;
        }

        public PopupWindowBuilder setContentView(int layoutResId) {
            customPopWindow.layoutResId = layoutResId;
            customPopWindow.contentView = null;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            customPopWindow.dimBackground = dark;
            return this;
        }

        /**
         * Takes effect only with enableBackgroundDark(true) and a value strictly between 0 and 1.
         */
        public PopupWindowBuilder setBgDarkAlpha(float darkAlpha) {
            customPopWindow.dimAlpha = darkAlpha;
            return this;
        }

        public PopupWindowBuilder enableCustomKeyHandling(boolean customKeyHandling) {
            customPopWindow.customKeyHandling = customKeyHandling;
            return this;
        }

        /**
         * Creates the PopupWindow right away, so any dimming is applied at build time rather than
         * when the popup is shown.
         */
        public CustomPopWindow build() {
            createPopupWindow(customPopWindow);
            return customPopWindow;
        }
    }
}
