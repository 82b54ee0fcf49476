/*
 * Wraps one framework Dialog whose content is built lazily. The first open call runs
 * createContent, which inflates layoutRes and calls the hooks once, and every open call then
 * applies the size, cancel, animation, dim and gravity settings before showing. The show,
 * showDialog, configure and showWithGravity overloads only map their arguments onto open.
 * stopLoading runs both when the user cancels and when dismiss is called.
 */
package dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 简单弹窗基类（加载框、分享面板）：包着一个 Dialog，布局由构造时的 layoutRes 给出。
 * 第一次显示时加载布局并调用 initView / initViews / bindView（带视图）、initView()、initData()；
 * 关闭时调用 stopLoading。show 系列方法的参数：宽是否铺满（或直接给宽）、高是否自适应、
 * 点外面可否关闭、动画样式、返回键可否关闭、是否遮罩、位置。
 */
public class BaseDialog implements View.OnClickListener {

    /**
     * Also serves as the context for the dialog and the inflater, and open refuses to show once it
     * is finishing.
     */
    public Activity activity;
    public Dialog dialog;
    public View rootView;
    public int layoutRes;
    public String type;
    /**
     * Set on the first createContent call; later opens reuse rootView and skip the hooks.
     */
    public boolean created;

    public BaseDialog(Activity activity, int layoutRes) {
        this(activity, null, layoutRes);
    }

    public BaseDialog(Activity activity, String type, int layoutRes) {
        this.activity = activity;
        this.type = type;
        this.layoutRes = layoutRes;
        dialog = new Dialog(activity);
        // The title feature has to be requested before any content is set, which createContent
        // does later.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                // Runs on a back-key or outside-touch cancel; Dialog.cancel then dismisses the
                // dialog by itself.
                stopLoading();
            }
        });
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets only the inflated layout's own background show.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    // ---------------- 子类覆写的钩子 ----------------

    public void initView(View view) {
    }

    public void initViews(View view) {
    }

    public void bindView(View view) {
    }

    public void initView() {
    }

    public void initData() {
    }

    /** 关闭时停止加载动画 */
    public void stopLoading() {
    }

    @Override
    public void onClick(View v) {
    }

    // ---------------- 显示与关闭 ----------------

    public void createContent() {
        if (created) {
            return;
        }
        created = true;
        // Inflated with no parent, so the layout root's own size attributes are dropped, and the
        // size comes from window.setLayout in open.
        rootView = LayoutInflater.from(activity).inflate(layoutRes, null);
        dialog.setContentView(rootView);
        initView(rootView);
        initViews(rootView);
        bindView(rootView);
        initView();
        initData();
    }

    /**
     * @param width        宽（像素或 MATCH_PARENT / WRAP_CONTENT）
     * @param height       高
     * @param outsideCancel 点外面可否关闭
     * @param animStyle    进出动画样式，0 为无
     * @param backCancel   返回键可否关闭
     * @param dim          是否遮罩
     * @param gravity      位置，0 为居中
     */
    public void open(int width, int height, boolean outsideCancel, int animStyle, boolean backCancel, boolean dim, int gravity) {
        // With a finishing or missing activity nothing is shown, and the content is not created
        // either.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        createContent();
        // Order matters: setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
        // setCancelable runs afterwards and backCancel decides. With backCancel false, an outside
        // touch does not close the dialog either.
        dialog.setCanceledOnTouchOutside(outsideCancel);
        dialog.setCancelable(backCancel);
        Window window = dialog.getWindow();
        if (window != null) {
            // Applied on every open, so the same dialog can be reopened with other settings.
            window.setLayout(width, height);
            window.setGravity(gravity == 0 ? Gravity.CENTER : gravity);
            window.setWindowAnimations(animStyle);
            if (dim) {
                // The dim flag is cleared as well as set, because a reused window keeps the flags
                // from the previous open.
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        dialog.show();
    }

    public static int widthOf(boolean fullWidth) {
        return fullWidth ? WindowManager.LayoutParams.MATCH_PARENT : WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public static int heightOf(boolean wrapHeight) {
        // The flag's sense differs from widthOf: true here means wrap the content and false means
        // full height.
        return wrapHeight ? WindowManager.LayoutParams.WRAP_CONTENT : WindowManager.LayoutParams.MATCH_PARENT;
    }

    /** (宽铺满, 动画, 点外面关闭, 返回键关闭, 遮罩) */
    public void show(boolean fullWidth, int animStyle, boolean outsideCancel, boolean backCancel, boolean dim) {
        // This overload always wraps the height and centres the dialog.
        open(widthOf(fullWidth), WindowManager.LayoutParams.WRAP_CONTENT, outsideCancel, animStyle, backCancel, dim, Gravity.CENTER);
    }

    public void showDialog(boolean fullWidth, int animStyle, boolean outsideCancel, boolean backCancel, boolean dim) {
        show(fullWidth, animStyle, outsideCancel, backCancel, dim);
    }

    /** (宽铺满, 高自适应, 点外面关闭, 动画, 返回键关闭, 位置, 遮罩) */
    public void show(boolean fullWidth, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, int gravity, boolean dim) {
        open(widthOf(fullWidth), heightOf(wrapHeight), outsideCancel, animStyle, backCancel, dim, gravity);
    }

    public void showCancelable(boolean fullWidth, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, int gravity, boolean dim) {
        show(fullWidth, wrapHeight, outsideCancel, animStyle, backCancel, gravity, dim);
    }

    /** (宽, 高自适应, 点外面关闭, 动画, 返回键关闭, 位置, 遮罩) */
    public void show(int width, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, int gravity, boolean dim) {
        open(width, heightOf(wrapHeight), outsideCancel, animStyle, backCancel, dim, gravity);
    }

    public void configure(int width, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, int gravity, boolean dim) {
        show(width, wrapHeight, outsideCancel, animStyle, backCancel, gravity, dim);
    }

    public void showDialog(int width, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, int gravity, boolean dim) {
        show(width, wrapHeight, outsideCancel, animStyle, backCancel, gravity, dim);
    }

    /** (宽铺满, 高自适应, 点外面关闭, 动画, 返回键关闭, 遮罩, 位置, flag)；调用处的 flag 都是 false，不起作用 */
    public void showBlocking(boolean fullWidth, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, boolean dim, int gravity, boolean flag) {
        open(widthOf(fullWidth), heightOf(wrapHeight), outsideCancel, animStyle, backCancel, dim, gravity);
    }

    public void showWithGravity(boolean fullWidth, boolean wrapHeight, boolean outsideCancel, int animStyle, boolean backCancel, boolean dim, int gravity, boolean flag) {
        showBlocking(fullWidth, wrapHeight, outsideCancel, animStyle, backCancel, dim, gravity, flag);
    }

    public void dismiss() {
        // Called even when the dialog is not showing, so a running loading animation stops either
        // way; dialog.dismiss does not go through the cancel listener.
        stopLoading();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void dismissDialog() {
        dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Replaces any earlier listener, since the Dialog keeps only one.
        dialog.setOnDismissListener(listener);
    }
}
