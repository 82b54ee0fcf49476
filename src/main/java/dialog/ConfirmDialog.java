package dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import common.UnitResult;

/**
 * A confirm dialog: an optional title, a message and up to two buttons. Each setter takes either
 * a string resource or a text (the other one null) and returns the dialog, so calls chain. A
 * button click calls its callback and then closes the dialog, unless noAutoDismiss() was called.
 */
public class ConfirmDialog extends Dialog {

    /** Called when a button is clicked; the value returned (null, UnitResult.INSTANCE) is not used. */
    public interface ButtonCallback {
        Object invoke(ConfirmDialog dialog);
    }

    /** Changes the message view before it shows. */
    public interface TextSettings {
        void apply(TextView textView);
    }

    private static final int DEFAULT_THEME = 0;

    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveView;
    private final TextView negativeView;
    private final View buttonDivider;
    private boolean autoDismiss = true;

    public ConfirmDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (20 * density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        root.setMinimumWidth((int) (280 * density));

        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setTextColor(0xFF333333);
        titleView.setGravity(Gravity.CENTER);
        titleView.setPadding(pad, pad, pad, 0);
        titleView.setVisibility(View.GONE);
        root.addView(titleView);

        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setTextColor(0xFF666666);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(pad, pad, pad, pad);
        messageView.setVisibility(View.GONE);
        root.addView(messageView);

        View line = new View(context);
        line.setBackgroundColor(0xFFEEEEEE);
        root.addView(line, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        negativeView = makeButton(context, 0xFF999999);
        buttonDivider = new View(context);
        buttonDivider.setBackgroundColor(0xFFEEEEEE);
        positiveView = makeButton(context, 0xFF1B7BF8);
        int buttonHeight = (int) (48 * density);
        buttons.addView(negativeView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        buttons.addView(buttonDivider, new LinearLayout.LayoutParams(1, LinearLayout.LayoutParams.MATCH_PARENT));
        buttons.addView(positiveView, new LinearLayout.LayoutParams(0, buttonHeight, 1));
        root.addView(buttons);
        updateButtons();

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    private static TextView makeButton(Context context, int color) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(color);
        button.setVisibility(View.GONE);
        return button;
    }

    private void updateButtons() {
        boolean both = positiveView.getVisibility() == View.VISIBLE && negativeView.getVisibility() == View.VISIBLE;
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public static int defaultBehavior() {
        return DEFAULT_THEME;
    }

    public static int getDefaultBehavior() {
        return DEFAULT_THEME;
    }

    public static int defaultStyle() {
        return DEFAULT_THEME;
    }

    public static int getDefaultStyle() {
        return DEFAULT_THEME;
    }

    public static int getDefaultTheme() {
        return DEFAULT_THEME;
    }

    private CharSequence text(Integer res, CharSequence text) {
        if (res != null) {
            return getContext().getText(res);
        }
        return text;
    }

    /** Centres the dialog with a side margin on the screen. */
    public ConfirmDialog applyStyle() {
        if (getWindow() != null) {
            int width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8f);
            getWindow().setLayout(width, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            getWindow().setGravity(Gravity.CENTER);
        }
        return this;
    }

    public ConfirmDialog noAutoDismiss() {
        autoDismiss = false;
        return this;
    }

    public ConfirmDialog cancelable(boolean cancelable) {
        setCancelable(cancelable);
        return this;
    }

    public ConfirmDialog cancelOnTouchOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ConfirmDialog title(Integer res, CharSequence text) {
        CharSequence value = text(res, text);
        titleView.setText(value);
        titleView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        return this;
    }

    public ConfirmDialog setTitle(Integer res, CharSequence text) {
        return title(res, text);
    }

    public ConfirmDialog setTitleText(Integer res, CharSequence text) {
        return title(res, text);
    }

    public ConfirmDialog message(Integer res, CharSequence text) {
        return message(res, text, null);
    }

    public ConfirmDialog message(Integer res, CharSequence text, TextSettings settings) {
        CharSequence value = text(res, text);
        messageView.setText(value);
        messageView.setVisibility(TextUtils.isEmpty(value) ? View.GONE : View.VISIBLE);
        if (settings != null) {
            settings.apply(messageView);
        }
        return this;
    }

    public ConfirmDialog setMessage(Integer res, CharSequence text) {
        return message(res, text, null);
    }

    public ConfirmDialog setMessage(Integer res, CharSequence text, TextSettings settings) {
        return message(res, text, settings);
    }

    private void bindButton(TextView button, Integer res, CharSequence text, final ButtonCallback callback) {
        CharSequence value = text(res, text);
        button.setText(value);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.invoke(ConfirmDialog.this);
                }
                if (autoDismiss) {
                    dismiss();
                }
            }
        });
        updateButtons();
    }

    public ConfirmDialog positiveButton(Integer res, CharSequence text, ButtonCallback callback) {
        bindButton(positiveView, res, text, callback);
        return this;
    }

    public ConfirmDialog negativeButton(Integer res, CharSequence text, ButtonCallback callback) {
        bindButton(negativeView, res, text, callback);
        return this;
    }

    public ConfirmDialog setPositiveButton(Integer res, CharSequence text, ButtonCallback callback) {
        return positiveButton(res, text, callback);
    }

    public ConfirmDialog setNegativeButton(Integer res, CharSequence text, ButtonCallback callback) {
        return negativeButton(res, text, callback);
    }

    public void dismissDialog() {
        dismiss();
    }
}
