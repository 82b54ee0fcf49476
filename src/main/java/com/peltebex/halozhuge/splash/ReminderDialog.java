/*
 * Shows a consent notice whose two bracketed document titles are tinted and open a web page when
 * tapped, and forwards the cancel and OK label taps to a caller-supplied callback. initView looks
 * up the four TextViews and initData then configures them, so initData depends on initView having
 * run first. The privacyUpdate flag passed to the constructor only changes the title text.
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
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;

public class ReminderDialog extends HLBaseCustomDialog {

    /**
     * May be null; each click handler checks it first, so with no callback both buttons do
     * nothing.
     */
    public ReminderCallback callback;
    public TextView okText;
    public TextView cancelText;
    public TextView titleText;
    public TextView contentText;
    /**
     * When true, initData overrides the layout's title with the policy-update heading; when false
     * the title defined in dialog_reminder is left as it is.
     */
    public boolean privacyUpdate;

    public ReminderDialog(Activity activity, boolean privacyUpdate, ReminderCallback callback) {
        super(activity);
        this.privacyUpdate = privacyUpdate;
        this.callback = callback;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_reminder;
    }

    @Override
    public void initView(View view) {
        titleText = view.findViewById(R.id.tv_title);
        cancelText = view.findViewById(R.id.tv_cancel);
        okText = view.findViewById(R.id.tv_ok);
        contentText = view.findViewById(R.id.tv_content);
    }

    @Override
    public void initData() {
        if (privacyUpdate) {
            titleText.setText("隐私政策更新");
        }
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

        // The link and colour offsets below are fixed character indices into this literal, so any
        // edit to the text before or inside the two titles must shift them as well. With exclusive
        // ends, the range 44 to 50 marks six characters, indices 44 through 49.
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append("我们非常重视您的个人信息和隐私保护，为了更好地保证您的个人权益，我们根据相关的法律制定了《用户协议》与《隐私政策》。请您充分阅读并了解在使用本软件过程中我们可能会收集、使用您的个人信息，并希望您着重关注：");
        ClickableSpan terms = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Both links open through WebViewActivity with the dialog's activity as context
                // and the title shown in the text.
                WebViewActivity.startWebView(activity, "https://m.service.example/term.html", "用户协议");
            }
        };
        ClickableSpan privacy = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                WebViewActivity.startWebView(activity, "https://m.service.example/yinsi.html", "隐私政策");
            }
        };
        // 44..50 covers 《用户协议》, 51..57 covers 《隐私政策》
        stringBuilder.setSpan(terms, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(stringBuilder);
        stringBuilder.setSpan(privacy, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentText.setText(stringBuilder);

        // Two separate colour span objects are needed because calling setSpan again with the same
        // object moves it to the new range instead of adding a second one.
        ForegroundColorSpan colorSpanWord = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_theme_main_color));
        ForegroundColorSpan colorSpanTag = new ForegroundColorSpan(ContextCompat.getColor(activity, R.color.app_theme_main_color));
        stringBuilder.setSpan(colorSpanWord, 44, 50, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(colorSpanTag, 51, 57, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // LinkMovementMethod is what routes touches on the text to the ClickableSpan onClick
        // methods. The setText that follows is the one that carries all four spans.
        contentText.setMovementMethod(LinkMovementMethod.getInstance());
        contentText.setText(stringBuilder);
    }

    public interface ReminderCallback {

        void onCancel();

        void onConfirm();
    }
}
