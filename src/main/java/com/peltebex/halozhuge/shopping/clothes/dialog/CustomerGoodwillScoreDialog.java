/*
 * Shows a bottom-sheet dialog that collects a one-to-five star rating and an opinion text and
 * hands them to a SubmitCallback. createDialog builds and shows it, initView binds the widgets,
 * and initData fills the five hint texts and wires the listeners. Each rating change or text edit
 * calls updateSubmitButton, which enables submit for a rating above 4, or for a lower rating once
 * some text is typed. Submitting hides the keyboard, closes the dialog and calls back with no
 * confirmation step.
 */
package com.peltebex.halozhuge.shopping.clothes.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.util.ResourceUtil;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.view.RatingBar;
import com.peltebex.hldialog.HLBaseCustomDialog;

import ui.click.DebouncedClickListener;
import app.util2.KeyboardUtil;

import java.util.ArrayList;
import java.util.List;

public class CustomerGoodwillScoreDialog extends HLBaseCustomDialog {
    private TextView titleView;
    private TextView subtitleView;
    private EditText contentInput;
    private TextView sureButton;
    private ImageView closeButton;
    private RatingBar ratingBar;
    private String title;
    private String subtitle;
    /**
     * Text form of the bar's float value, such as "3.0"; it stays null until the first rating
     * change.
     */
    private String ratingScore;

    private TextView hintScore;

    /**
     * Filled in initData, lowest rating first, so rating n shows entry n - 1.
     */
    private List<String> hintList = new ArrayList<>();

    public interface SubmitCallback {
        public void submit(String score, String description);
    }

    private SubmitCallback submitCallback;

    public CustomerGoodwillScoreDialog(Context context, String title, String subtitle, SubmitCallback submitCallback) {
        super(context);
        this.submitCallback = submitCallback;
        this.title = title;
        this.subtitle = subtitle;
    }

    public static CustomerGoodwillScoreDialog createDialog(Context context, String title, String subtitle, SubmitCallback submitCallback) {
        return (CustomerGoodwillScoreDialog) new CustomerGoodwillScoreDialog(context, title, subtitle, submitCallback)
                .animationStyle(R.style.dialog_slide_in_from_bottom)
                .cancelable(true)
                .canceledOnTouchOutside(true)
                .gravity(Gravity.BOTTOM)
                .height(ViewGroup.LayoutParams.WRAP_CONTENT)
                .width(ViewGroup.LayoutParams.MATCH_PARENT)
                .dimBackground(true)
                .showDialog();
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        KeyboardUtil.hideSoftInput(contentInput);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_customer_goodwill_score;
    }

    @Override
    public void initView(View view) {
        titleView = view.findViewById(R.id.tv_title);
        subtitleView = view.findViewById(R.id.tv_subtitle);
        contentInput = view.findViewById(R.id.edit_content);
        sureButton = view.findViewById(R.id.tv_sure);
        closeButton = view.findViewById(R.id.iv_close);
        ratingBar = view.findViewById(R.id.rb);
        hintScore = view.findViewById(R.id.tv_hint_score);
    }

    @Override
    public void initData() {
        titleView.setText(title);
        subtitleView.setText(subtitle);

        hintList.add(ResourceUtil.getStringValue(R.string.Difficult_to_communicate_high_risk));
        hintList.add(ResourceUtil.getStringValue(R.string.Difficult_to_communicate_medium_and_high_risk));
        hintList.add(ResourceUtil.getStringValue(R.string.General_communication_medium_risk));
        hintList.add(ResourceUtil.getStringValue(R.string.Good_communication_medium_and_low_risk));
        hintList.add(ResourceUtil.getStringValue(R.string.Extremely_easy_to_communicate_and_low_risk));
        ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float currentCount) {
                ratingScore = String.valueOf(currentCount);
                hintScore.setVisibility(View.VISIBLE);
                // A rating of 2.0 gives (int) 2.0 - 1 = index 1, the second hint; this relies on
                // the bar reporting values from 1 to 5.
                hintScore.setText(hintList.get((int) currentCount - 1));
                updateSubmitButton();
            }
        });
        sureButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Closes the dialog first, then passes the score string and the current text to
                // the callback.
                hideKeyboard();
                dismissDialog();
                if (submitCallback != null) {
                    submitCallback.submit(ratingScore, contentInput.getText().toString());
                }
            }
        });
        closeButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                hideKeyboard();
                dismissDialog();
            }
        });
        // Runs before the text watcher is added, so the button starts disabled while ratingScore
        // is still null.
        updateSubmitButton();
        contentInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                updateSubmitButton();
            }
        });
    }

    /**
     * Stays disabled until the bar has reported a rating.
     */
    private void updateSubmitButton() {
        if (TextUtils.isEmpty(ratingScore)) {
            sureButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
            sureButton.setEnabled(false);
        } else {
            // Parses the stored text, for example "5.0", back to a number. A score of 5.0 is above
            // 4 and enables the button at once, while 3.0 enables it only when contentInput holds
            // text.
            double score = Double.parseDouble(ratingScore);
            // 评分小于 5 星，需要输入评分意见才可以提交
            if (score > 4 || (score < 5 && !TextUtils.isEmpty(contentInput.getText().toString()))) {
                sureButton.setBackgroundResource(R.drawable.btn_37b1fc_0c8eff_bg_c4);
                sureButton.setEnabled(true);
            } else {
                sureButton.setBackgroundResource(R.drawable.btn_c7ccd4_bg_c4);
                sureButton.setEnabled(false);
            }
        }
    }
}
