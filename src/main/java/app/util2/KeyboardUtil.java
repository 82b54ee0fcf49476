/*
 * Shows and hides the soft keyboard through the InputMethodManager of the view's context. Hiding
 * uses the view's window token, while showing first gives the view focus. focusAndShowKeyboard
 * defers showing by 200 ms through the view's message queue so that the window exists; setup,
 * setupEditText and the other aliases only forward.
 */
package app.util2;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘的显示与隐藏。
 */
public class KeyboardUtil {

    private static InputMethodManager imm(View view) {
        return (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** 收起 view 所在窗口的软键盘 */
    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void hideSoftInput(View view) {
        hideKeyboard(view);
    }

    /** 让 view 取得焦点并弹出软键盘 */
    public static void showKeyboard(View view) {
        if (view == null) {
            return;
        }
        // Focus is forced first because showSoftInput acts only for the view that holds input
        // focus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
        InputMethodManager imm = imm(view);
        if (imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showSoftInput(View view) {
        showKeyboard(view);
    }

    /** 窗口建好后（稍等片刻）让输入框取得焦点并弹出软键盘，用于弹窗里的输入框 */
    public static void focusAndShowKeyboard(final EditText editText) {
        if (editText == null) {
            return;
        }
        editText.postDelayed(new Runnable() {
            @Override
            public void run() {
                showKeyboard(editText);
                // Puts the caret after the existing text.
                editText.setSelection(editText.getText().length());
            }
        }, 200);
    }

    public static void setup(EditText editText) {
        focusAndShowKeyboard(editText);
    }

    public static void setupEditText(EditText editText) {
        focusAndShowKeyboard(editText);
    }
}
