/*
 * Shows a shorter consent notice in dialog_reminder_quit, with the same button-to-callback wiring
 * and coloured, tappable document titles as ReminderDialog. Here each link reads BridgeSwitch at
 * tap time and opens the page either in BridgeWebViewActivity or in WebViewActivity. initView must
 * have found the three TextViews before initData attaches listeners and spans to them.
 */
package com.peltebex.halozhuge.splash;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;

public class ReminderQuitDialog extends HLBaseCustomDialog {

    /**
     * Nullable; both click handlers skip the call when it is null.
     */
    public ReminderQuitCallback callback;
    public TextView okText;
    public TextView cancelText;
    public TextView contentText;

    public ReminderQuitDialog(Activity activity, ReminderQuitCallback callback) {
        super(activity);
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reminder_quit;
    }

    @Override
    public void initView(View view) {
        cancelText = view.findViewById(R.id.tv_cancel);
        okText = view.findViewById(R.id.tv_ok);
        contentText = view.findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        cancelText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    callback.onCancel();
                }
            }
        });
        okText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (callback != null) {
                    callback.onConfirm();
                }
            }
        });

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        // The span offsets below are hard-coded indices into this exact literal, so changing the
        // wording ahead of or inside the titles means recomputing them. The range 6 to 12 is
        // exclusive at the end and covers six characters, indices 6 through 11.
        stringBuilder.append("您可再次阅读《用户协议》与《隐私政策》，如您同意我们的政策内容后，您可继续使用诸葛。");
        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The switch is read on each tap rather than once when the dialog is built, so a
                // change to its state applies to the next tap. Both branches pass the same URL and
                // title.
                if(BridgeSwitch.isEnabled()){
                    BridgeWebViewActivity.launch(activity, "https://m.service.example/term.html", "用户协议");
                }else{
                    WebViewActivity.startWebView(activity, "https://m.service.example/term.html", "用户协议");
                }

            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Same choice as the terms link, for the privacy page.
                if(BridgeSwitch.isEnabled()){
                    BridgeWebViewActivity.launch(activity, "https://m.service.example/yinsi.html", "隐私政策");
                }else{
                    WebViewActivity.startWebView(activity, "https://m.service.example/yinsi.html", "隐私政策");
                }
            }
        };
        // 6..12 covers 《用户协议》, 13..19 covers 《隐私政策》
        stringBuilder.setSpan(terms, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(stringBuilder);
        stringBuilder.setSpan(privacy, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(stringBuilder);

        // Each range gets its own ForegroundColorSpan instance, since setting one instance on a
        // second range would move it away from the first.
        ForegroundColorSpan colorSpanWord1 = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_theme_main_color));
        ForegroundColorSpan colorSpanWord2 = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_theme_main_color));
        stringBuilder.setSpan(colorSpanWord1, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(colorSpanWord2, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the ClickableSpans are drawn but taps never reach their
        // onClick. The final setText shows the text with both links and both colours attached.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(stringBuilder);
    }

    public interface ReminderQuitCallback {

        void onCancel();

        void onConfirm();
    }
}
