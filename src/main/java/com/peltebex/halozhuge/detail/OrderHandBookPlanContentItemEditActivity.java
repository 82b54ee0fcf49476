/*
 * Edits the text of one plan content item. The intent carries the current text and its position,
 * the field is prefilled and the keyboard opened. Saving posts the text with the position on
 * EventBus as a NameCountPair, then finishes.
 */
package com.peltebex.halozhuge.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;

import app.bean.NameCountPair;
import app.config4.ActivityNavigator;
import bus.EventBusHelper;
import app.toast.ToastUtil;
import app.util2.KeyboardUtil;
import ui.click.DebouncedClickListener;

public class OrderHandBookPlanContentItemEditActivity extends HaloBaseHttpAppActivity {

    /**
     * -1 when the intent has no position extra; it is posted back unchanged with the saved text.
     */
    public int position = -1;
    public EditText contentEdit;
    public String content;

    @Override
    public void setLayout(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_handbook_plancontent_edit);
        position = getIntent().getIntExtra("position", -1);
        content = getIntent().getStringExtra("content");
    }

    @Override
    public void loadData() {
        super.loadData();
        // Relies on bindViews having set contentEdit. The cursor is placed after the prefilled
        // text so typing continues at the end.
        if (!TextUtils.isEmpty(content)) {
            contentEdit.setText(content);
            contentEdit.setSelection(contentEdit.getText().toString().length());
        }
        // The keyboard is opened after a 500 ms delay, not straight away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtil.showKeyboard(contentEdit);
            }
        }, 500);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        contentEdit = (EditText) findViewById(R.id.et_main);

        topBarCenterTitle.setText("流程内容");
        topBarRightTitle.setText("保存");
        topBarRightTitle.setTextColor(ContextCompat.getColor(this, R.color.a0C8EFF));
        topBarRightTitle.setTypeface(Typeface.DEFAULT_BOLD);
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Empty text is rejected with a toast and nothing is posted. Whitespace-only text
                // is not empty to TextUtils.isEmpty and is accepted.
                if (TextUtils.isEmpty(contentEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入流程内容");
                    return;
                }
                KeyboardUtil.hideKeyboard(contentEdit);
                EventBusHelper.getDefault().post(new NameCountPair(contentEdit.getText().toString(), position));
                finish();
            }
        });
    }

    public static void start(Context context, String content, int index) {
        Intent intent = new Intent(context, OrderHandBookPlanContentItemEditActivity.class);
        intent.putExtra("content", content);
        intent.putExtra("position", index);
        // Launches through the navigator's login-checked start, not through context.startActivity.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
}
