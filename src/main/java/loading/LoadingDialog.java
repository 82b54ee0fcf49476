/*
 * A dialog built in code with a message, a horizontal bar and a percentage text. The constructor
 * builds the views, and configure sets size, cancel rules, animation, dimming and position.
 * setProgress and showProgress update the bar, and showProgress also opens the dialog if it is not
 * showing.
 */
package loading;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A progress dialog for downloads: a message, a bar and the percentage.
 */
public class LoadingDialog extends Dialog {

    private final TextView messageView;
    private final ProgressBar progressBar;
    private final TextView percentView;

    public LoadingDialog(Context context) {
        super(context);
        // This has to come before setContentView below, because window features cannot be
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = context.getResources().getDisplayMetrics().density;
        // Converts 16 dp to pixels; at density 3 this is 48 px.
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(pad, pad, pad, pad);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.WHITE);
        bg.setCornerRadius(8 * density);
        root.setBackground(bg);
        messageView = new TextView(context);
        messageView.setTextColor(0xFF333333);
        root.addView(messageView);
        // The horizontal style gives a bar that fills by value, and a max of 100 lets the percent
        // go in directly.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        root.addView(progressBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        percentView = new TextView(context);
        percentView.setTextColor(0xFF999999);
        root.addView(percentView);
        setContentView(root);
        if (getWindow() != null) {
            // A transparent window lets the rounded corners of the white background show.
            getWindow().setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * Width in dp, whether back and an outside touch close it, the window animation style, whether
     * the background is dimmed, the gravity on screen, and whether to show it now.
     */
    public void configure(int widthDp, boolean cancelable, boolean cancelOnTouchOutside, int animationStyle,
                          boolean dim, int gravity, boolean show) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        Window window = getWindow();
        if (window != null) {
            float density = getContext().getResources().getDisplayMetrics().density;
            // For example, 280 dp at density 2.5 is 700 px wide; the height follows the content.
            window.setLayout((int) (widthDp * density), WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(gravity);
            // A value of 0 keeps the window's current animations.
            if (animationStyle != 0) {
                window.setWindowAnimations(animationStyle);
            }
            if (dim) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
        if (show) {
            show();
        }
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setProgress(int percent) {
        // Clamped to 0..100, so 130 shows 100% and -5 shows 0%.
        int value = Math.max(0, Math.min(100, percent));
        progressBar.setProgress(value);
        percentView.setText(value + "%");
    }

    public void showProgress(int percent) {
        setProgress(percent);
        // Repeated updates only change the bar; show is called only when the dialog is not already
        // showing.
        if (!isShowing()) {
            show();
        }
    }
}
