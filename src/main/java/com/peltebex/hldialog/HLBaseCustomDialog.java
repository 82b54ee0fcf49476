/*
 * Wraps an Android Dialog whose show() is overridden, so every way of showing it, including a
 * direct dialog.show(), runs createContent, then applyWindow, then the real show, then onShow.
 * createContent runs once per object, guarded by created. applyWindow runs on every show and
 * pushes the stored width, height, gravity, dim, soft input mode and animation onto the window.
 * The chained setters and their many aliases only store those fields, so they take effect at the
 * next show; the cancel setters instead write straight to the dialog. One dismiss listener
 * installed in the constructor forwards to whatever dismissListener holds at that moment.
 */
package com.peltebex.hldialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * 自定义弹窗基类，包着一个 Dialog（dialog）。子类给出布局（getLayoutId / getLayoutResId）；
 * 建立时就加载布局（rootView）并调用找视图的钩子（initView / initViews / bindViews /
 * onCreateView），布局 id 要等子类构造参数的除外；第一次显示时（showDialog 或直接 dialog.show()）
 * 放上内容并调用填数据的钩子（initData / setupViews / setupContent / setData / initContent），
 * 这时子类构造里设的字段都已就绪。
 * 子类覆写它用的那个名字。宽、高、位置、可否取消、遮罩、动画用链式 setter 设置（调用处用的几种名字都在），
 * showDialog 显示，dismissDialog 关闭。
 */
public class HLBaseCustomDialog {

    /** 创建弹窗的 context，activity 与它相同 */
    public Context context;
    /**
     * Set to the same object as context in the constructor.
     */
    public Context activity;
    public Dialog dialog;
    public View rootView;
    public View contentView;

    /**
     * Window size applied on each show: full width and content height unless changed.
     */
    public int width = WindowManager.LayoutParams.MATCH_PARENT;
    public int height = WindowManager.LayoutParams.WRAP_CONTENT;
    public int gravity = Gravity.CENTER;
    public boolean dimEnabled = true;
    public boolean animationEnabled = true;
    public int animationStyle = 0;
    /**
     * -1 leaves the window's soft input mode alone; any value of 0 or above is applied on show.
     */
    public int softInputMode = -1;
    /**
     * Set before the data hooks run, so those hooks run once per dialog object however many times
     * it is shown.
     */
    public boolean created;
    public DialogInterface.OnDismissListener dismissListener;

    public HLBaseCustomDialog(Context context) {
        this.context = context;
        this.activity = context;
        dialog = new Dialog(context) {
            @Override
            public void show() {
                createContent();
                applyWindow();
                super.show();
                onShow();
            }
        };
        // Must come before setContentView, as Android requires for window features; the content is
        // set only later, in createContent.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = dialog.getWindow();
        if (window != null) {
            // Transparent, so only the layout's own background shows around the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // The field is read at dismiss time, so setDismissListener works before or after
                // showing, and a later call replaces the earlier listener.
                if (dismissListener != null) {
                    dismissListener.onDismiss(d);
                }
            }
        });
        // 找视图的钩子只找视图、设监听，不读子类构造里才设的字段，所以建立时就可以跑：调用处在显示前就能拿到视图
        if (resolveLayoutId() != 0) {
            // The subclass constructor has not run yet, so a layout id built from subclass fields
            // reads 0 here and inflation waits for the first show. Subclass field initializers
            // also run after this point, so fields set in the find-view hooks must have no
            // initializer, or they are reset.
            inflateContent();
        }
    }

    // ---------------- 子类覆写的钩子 ----------------

    /** 布局 id，以下两个同义 */
    public int getLayoutId() {
        return 0;
    }

    public int getLayoutResId() {
        return 0;
    }


    /** 找视图，以下几个同义 */
    public void initView(View view) {
    }


    public void initViews(View view) {
    }

    public void bindViews(View view) {
    }

    public void onCreateView(View view) {
    }

    /** 填数据、设监听，以下几个同义 */
    public void initData() {
    }


    public void setupViews() {
    }

    public void setupContent() {
    }

    public void setData() {
    }

    public void initContent() {
    }

    /** 每次显示之后 */
    public void onShow() {
    }

    // ---------------- 建立、显示、关闭 ----------------

    public Context getContext() {
        return context;
    }

    public int resolveLayoutId() {
        int id = getLayoutId();
        // A non-zero getLayoutId wins; 0 from both means no layout yet, and the constructor then
        // skips inflation.
        if (id == 0) id = getLayoutResId();
        return id;
    }

    /** 加载布局并调用找视图的钩子 */
    public void inflateContent() {
        // Inflated with no parent, so the root's XML layout_width and layout_height are ignored;
        // the window size comes from width and height instead.
        rootView = LayoutInflater.from(context).inflate(resolveLayoutId(), null);
        contentView = rootView;
        // All four find-view hooks run, in this order, on the same root; a subclass normally
        // overrides one of them.
        initView(rootView);
        initViews(rootView);
        bindViews(rootView);
        onCreateView(rootView);
    }

    /** 第一次显示前放上内容（还没加载的先加载）并调用填数据的钩子 */
    public void createContent() {
        if (created) {
            return;
        }
        created = true;
        // A layout id that read 0 in the constructor is inflated now, when subclass fields are
        // set.
        if (rootView == null) {
            inflateContent();
        }
        dialog.setContentView(rootView);
        // The five data hooks run in this order after the root has become the dialog's content.
        initData();
        setupViews();
        setupContent();
        setData();
        initContent();
    }

    public void applyWindow() {
        Window window = dialog.getWindow();
        // With no window there is nothing to configure, and the dialog shows with its defaults.
        if (window == null) {
            return;
        }
        window.setLayout(width, height);
        window.setGravity(gravity);
        // Dim is set or cleared on every show, so turning it off between shows takes effect.
        if (dimEnabled) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        if (softInputMode >= 0) {
            window.setSoftInputMode(softInputMode);
        }
        // Disabling clears the animations; enabled with style 0 keeps the window's default
        // animation.
        if (!animationEnabled) {
            window.setWindowAnimations(0);
        } else if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
    }

    public HLBaseCustomDialog showDialog() {
        dialog.show();
        return this;
    }

    public HLBaseCustomDialog show() {
        return showDialog();
    }


    public void dismissDialog() {
        // Dismissing only a showing dialog makes repeated dismiss, close or dismissDialog calls do
        // nothing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismiss() {
        dismissDialog();
    }


    public void close() {
        dismissDialog();
    }

    /** 收起软键盘 */
    public void hideKeyboard() {
        View focus = dialog.getCurrentFocus();
        // Falls back to the root view's token when nothing has focus; with no focus and no
        // inflated root there is nothing to hide.
        if (focus == null) focus = rootView;
        if (focus == null) return;
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
    }

    public void hideSoftInput() {
        hideKeyboard();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    // ---------------- 链式设置（调用处用的各个名字） ----------------

    /** 宽（像素或 MATCH_PARENT / WRAP_CONTENT） */
    public HLBaseCustomDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public HLBaseCustomDialog width(int width) {
        return setWidth(width);
    }

    public HLBaseCustomDialog setDialogWidth(int width) {
        return setWidth(width);
    }

    public HLBaseCustomDialog setWidthMode(int width) {
        return setWidth(width);
    }

    /** 宽铺满 */
    public HLBaseCustomDialog setFitWidth(boolean fit) {
        // false leaves the width as it was rather than restoring WRAP_CONTENT or any other value.
        return fit ? setWidth(WindowManager.LayoutParams.MATCH_PARENT) : this;
    }


    /** 高 */
    public HLBaseCustomDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public HLBaseCustomDialog height(int height) {
        return setHeight(height);
    }

    public HLBaseCustomDialog setDialogHeight(int height) {
        return setHeight(height);
    }

    /**
     * Sets the height alone; the width is unchanged.
     */
    public HLBaseCustomDialog setLayoutSize(int height) {
        return setHeight(height);
    }


    /** 位置 */
    public HLBaseCustomDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public HLBaseCustomDialog gravity(int gravity) {
        return setGravity(gravity);
    }

    public HLBaseCustomDialog setDialogGravity(int gravity) {
        return setGravity(gravity);
    }


    /** 点外面可否关闭 */
    public HLBaseCustomDialog setOutsideCancelable(boolean cancelable) {
        // Written to the dialog at once, unlike size and position, which wait for the next show.
        dialog.setCanceledOnTouchOutside(cancelable);
        return this;
    }

    public HLBaseCustomDialog outsideCancelable(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog cancelOnTouchOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog setCancelOnTouchOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog setTouchOutsideCancelable(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog setTouchOutsideCancel(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog setCancelOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog setCanceledOnTouchOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog setOutsideTouchable(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog canceledOnTouchOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }

    public HLBaseCustomDialog withCanceledOnTouchOutside(boolean cancelable) {
        return setOutsideCancelable(cancelable);
    }


    /** 返回键可否关闭 */
    public HLBaseCustomDialog setBackCancelable(boolean cancelable) {
        // Also written to the dialog at once, like the outside-touch setting.
        dialog.setCancelable(cancelable);
        return this;
    }

    public HLBaseCustomDialog backCancelable(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog cancelable(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog setCancelable(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog setDialogCancelable(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog setCancelOnBack(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog setCancelOnBackPressed(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog setCancelBack(boolean cancelable) {
        return setBackCancelable(cancelable);
    }

    public HLBaseCustomDialog withCancelable(boolean cancelable) {
        return setBackCancelable(cancelable);
    }


    /** 是否用进出动画 */
    public HLBaseCustomDialog setAnimation(boolean enabled) {
        this.animationEnabled = enabled;
        return this;
    }

    public HLBaseCustomDialog setAnimationEnabled(boolean enabled) {
        return setAnimation(enabled);
    }

    public HLBaseCustomDialog setAnimEnabled(boolean enabled) {
        return setAnimation(enabled);
    }


    /** 进出动画的样式 */
    public HLBaseCustomDialog setAnimationStyle(int style) {
        this.animationStyle = style;
        return this;
    }

    public HLBaseCustomDialog setAnimStyle(int style) {
        return setAnimationStyle(style);
    }

    /**
     * Overload of the boolean setAnimation: an int argument sets the style, a boolean sets the
     * enabled flag.
     */
    public HLBaseCustomDialog setAnimation(int style) {
        return setAnimationStyle(style);
    }

    public HLBaseCustomDialog animationStyle(int style) {
        return setAnimationStyle(style);
    }

    /**
     * Sets the animation style only, not a dialog theme.
     */
    public HLBaseCustomDialog setStyle(int style) {
        return setAnimationStyle(style);
    }

    public HLBaseCustomDialog setDialogAnimation(int style) {
        return setAnimationStyle(style);
    }

    public HLBaseCustomDialog withAnimation(int style) {
        return setAnimationStyle(style);
    }

    public HLBaseCustomDialog withAnimations(int style) {
        return setAnimationStyle(style);
    }


    /** 背后遮罩 */
    public HLBaseCustomDialog setDimEnabled(boolean enabled) {
        this.dimEnabled = enabled;
        return this;
    }

    public HLBaseCustomDialog setDimBehind(boolean enabled) {
        return setDimEnabled(enabled);
    }

    public HLBaseCustomDialog dimBackground(boolean enabled) {
        return setDimEnabled(enabled);
    }

    public HLBaseCustomDialog setDimBackground(boolean enabled) {
        return setDimEnabled(enabled);
    }

    public HLBaseCustomDialog setBlockBackground(boolean enabled) {
        return setDimEnabled(enabled);
    }

    public HLBaseCustomDialog setShowDim(boolean enabled) {
        return setDimEnabled(enabled);
    }

    /** 窗口的软键盘模式（WindowManager.LayoutParams.SOFT_INPUT_*） */
    public HLBaseCustomDialog setSoftInputMode(int mode) {
        this.softInputMode = mode;
        return this;
    }

    /** 显示时弹出软键盘 */
    public HLBaseCustomDialog setKeyboardAutoShow(boolean show) {
        // Passing false changes nothing and keeps any mode set earlier.
        if (show) {
            // Shows the keyboard when the dialog shows and resizes the window to make room for it.
            softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE;
        }
        return this;
    }

    public HLBaseCustomDialog withWidth(int width) {
        return setWidth(width);
    }

    public HLBaseCustomDialog withHeight(int height) {
        return setHeight(height);
    }

    public HLBaseCustomDialog withGravity(int gravity) {
        return setGravity(gravity);
    }

    public HLBaseCustomDialog withBackgroundDim(boolean enabled) {
        return setDimEnabled(enabled);
    }

    public HLBaseCustomDialog withDimBehind(boolean enabled) {
        return setDimEnabled(enabled);
    }

    /**
     * Stores the value as the soft input mode; no padding is set.
     */
    public HLBaseCustomDialog setDialogPadding(int mode) {
        return setSoftInputMode(mode);
    }

    public HLBaseCustomDialog setDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public HLBaseCustomDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        return setDismissListener(listener);
    }
}
