/*
 * Detects the soft keyboard opening and closing by handling each global layout pass of a content
 * view and comparing the view's size with the window's visible frame. An attach method builds the
 * watcher and registers it on the view's ViewTreeObserver; the constructor alone registers
 * nothing. keyboardShowing keeps the last state, so the listener set through setListener is called
 * only when that state changes, not on every layout pass.
 */
package app.photo.util;

import com.gyf.immersionbar.ImmersionBar;
import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 显示keyboard是globalLayout事件回调
 * 隐藏keyboard也是globalLayout事件回调
 * 并不能捕获keyboard弹出高度的改变事件：如不同输入法例如讯飞输入法键盘调节高度
 */
public class KeyboardHeightWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * PORTRAIT compares heights and LANDSCAPE compares widths. Any other orientation value leaves
     * the computed height at 0, so the keyboard is then always treated as hidden.
     */
    public static final int PORTRAIT = 1;
    public static final int LANDSCAPE = 2;

    public boolean keyboardShowing = false;

    public KeyboardListener listener;
    public Rect visibleFrame;
    public View contentView;//内容View
    public int orientation;

    public KeyboardHeightWatcher(View contentView, int orientation) {
        this.contentView = contentView;
        this.orientation = orientation;
        visibleFrame = new Rect();
    }

    public static KeyboardHeightWatcher attachPortraitToActivity(Activity activity) {
        return attachToView(activity.findViewById(android.R.id.content), PORTRAIT);
    }

    public static KeyboardHeightWatcher attachToActivity(Activity activity, int orientation) {
        return attachToView(activity.findViewById(android.R.id.content), orientation);
    }

    public static KeyboardHeightWatcher attachPortraitToView(View view) {
        return attachToView(view, PORTRAIT);
    }

    public static KeyboardHeightWatcher attachToView(View view, int orientation) {
        KeyboardHeightWatcher keyboardHeightWatcher = new KeyboardHeightWatcher(view, orientation);
        ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(keyboardHeightWatcher);
        return keyboardHeightWatcher;
    }

    public void setListener(KeyboardListener listener) {
        this.listener = listener;
    }

    @Override
    public void onGlobalLayout() {
        //键盘高度=以键盘弹的为基准内容高度-关闭键盘显示的内容高度
        visibleFrame.setEmpty();
        //View可见区域
        contentView.getWindowVisibleDisplayFrame(visibleFrame);
        int keyboardHeight = 0;

        //键盘高度
        switch (orientation) {
            case PORTRAIT:
                // Example: a view height of 2000 with a visible frame from top 0 to bottom 1200
                // gives a keyboard height of 800.
                keyboardHeight = contentView.getHeight() - (visibleFrame.bottom - visibleFrame.top);
                break;
            case LANDSCAPE:
                keyboardHeight = contentView.getWidth() - (visibleFrame.right - visibleFrame.left);
                break;
        }
        // With a navigation bar of 100, only heights above 200 count as shown; with no bar any
        // positive height counts as shown.
        int navigationBarHeight = 0;
        if (ImmersionBar.hasNavigationBar(contentView.getContext())){
            navigationBarHeight = ImmersionBar.getNavigationBarHeight(contentView.getContext());
        }
        // 高度超过导航栏高度两倍时视为键盘显示
        if (keyboardHeight <= navigationBarHeight*2) {
            // 其它情况
            if (keyboardShowing) {
                // Hidden is reported only after a shown state, so layouts that never had a
                // keyboard fire nothing.
                keyboardShowing = false;
                if (listener != null) {
                    listener.onKeyboardHidden(orientation);
                }
            }
        } else {
            if (!keyboardShowing) {
                // The height passed on is the one measured when the threshold is first crossed;
                // later layouts while still shown call nothing.
                keyboardShowing = true;
                if (listener != null) {
                    listener.onKeyboardShown(orientation, keyboardHeight);
                }
            }
        }
    }


    public interface KeyboardListener {
        void onKeyboardShown(int orientation, int keyboardHeight);

        void onKeyboardHidden(int orientation);
    }

}
