/*
 * Shows a centered, fixed-width dialog with a title, a scrollable description and two buttons.
 * createAndShow builds and displays the dialog. initView wires both buttons and caches the text
 * views, and initData fills in the texts and lets the description scroll inside its container. The
 * close button only dismisses, while the check button passes a fixed label to the optional
 * callback and then dismisses.
 */
package com.peltebex.halozhuge.clockin.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.config4.LocaleStrings;

import com.peltebex.halozhuge.R;
import com.peltebex.hldialog.HLBaseCustomDialog;

import library.util.Callback;

import ui.click.DebouncedClickListener;

public class ClickInDescDialog extends HLBaseCustomDialog {

    /**
     * content and title come from the constructor's about and title arguments, and initData shows
     * them unchanged.
     */
    private String content;
    private String title;
    private Callback<String> listener;

    public ClickInDescDialog(Context context, String about, String title, Callback<String> listener) {
        super(context);
        this.content = about;
        this.title = title;
        this.listener = listener;
    }

    /**
     * Configures the dialog before showing it. The back key cancels it and outside taps do not.
     * Width comes from the dp_280 dimension, height wraps the content, and the dialog is centered
     * and animated.
     */
    public static ClickInDescDialog createAndShow(Context context, String about, String title, Callback<String> listener) {
        ClickInDescDialog dialog = new ClickInDescDialog(context, about, title, listener);
        dialog.setBackCancelable(true)
                .setOutsideCancelable(false)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setWidth((int) context.getResources().getDimension(R.dimen.dp_280))
                .setAnimation(true)
                .setGravity(Gravity.CENTER);

        dialog.showDialog();

        return dialog;
    }

    @Override
    public void initView(View view) {
        // Close never invokes the callback; it only dismisses.
        view.findViewById(R.id.tv_close).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                dismissDialog();
            }
        });

        view.findViewById(R.id.tv_check).setOnClickListener(new DebouncedClickListener() {
            @Override
            @SuppressLint("SuspiciousIndentation")
            public void onDebouncedClick(View v) {
                // A null listener is allowed. The dialog still dismisses either way.
                if (null != listener) {
                    // The callback receives the same label text that initData() puts on checkView, not
                    // any user input.
                    listener.onResult(LocaleStrings.getDemoLabel());
                }
                dismissDialog();
            }
        });

        // initData() reads these four views, so this lookup must run before initData().
        titleView = view.findViewById(R.id.tv_title);
        contentView = view.findViewById(R.id.tv_content);
        closeView = view.findViewById(R.id.tv_close);
        checkView = view.findViewById(R.id.tv_check);
    }


    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initData() {
        titleView.setText(title);
        contentView.setText(content);
        closeView.setText(LocaleStrings.getCloseLabel());
        checkView.setText(LocaleStrings.getDemoLabel());


        // ScrollingMovementMethod lets the TextView scroll its own text when that text is taller
        // than the view.
        contentView.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // On down and move the parent is told not to intercept, so a drag scrolls the text
                // instead of the surrounding container. On up, interception is allowed again.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                // Returning false leaves the event to the TextView, which does the actual
                // scrolling.
                return false;
            }
        });
    }

    private TextView titleView, contentView;
    private TextView closeView, checkView;


    @Override
    public int getLayoutId() {
        return R.layout.dialog_click_in_desc;
    }

}
