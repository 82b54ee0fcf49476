/*
 * Collects a customer name and phone number and checks them in order. Once every check passes, it
 * posts both values as a SelectedNameEvent on the default EventBus and closes, so whichever screen
 * subscribes receives the new customer.
 */
package com.peltebex.halozhuge.shopping.clothes;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;

import ui.click.DebouncedClickListener;
import app.config4.ActivityNavigator;
import app.bean.SelectedNameEvent;
import app.toast.ToastUtil;
import app.util2.PhoneValidator;

public class InputOnlineCustomerActivity extends HaloBaseHttpAppActivity {
    public TextView submitButton;
    public EditText customerNameEdit;
    public EditText phoneEdit;

    public static void start(Context context) {
        Intent intent = new Intent(context, InputOnlineCustomerActivity.class);
        // The launch goes through the navigator's login-checked start rather than a plain
        // startActivity.
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_input_online_customer);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("创建线下客资");
        submitButton = findViewById(R.id.tv_submit);
        customerNameEdit = findViewById(R.id.et_customer_name);
        phoneEdit = findViewById(R.id.et_phone);
        // Focus starts on the name field, which is also the first field validated.
        customerNameEdit.requestFocus();
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Checks stop at the first failure and show a toast. The order is: empty name,
                // then empty phone, then a phone number the validator rejects. TextUtils.isEmpty
                // only catches zero-length text, so a name made of spaces passes.
                if (TextUtils.isEmpty(customerNameEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入客户名称");
                    return;
                }
                if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入联系方式");
                    return;
                }
                if (!PhoneValidator.isValid(phoneEdit.getText().toString())) {
                    ToastUtil.showToastMsg(v.getContext(), "手机号不正确 ，请重新输入");
                    return;
                }
                // The event carries the raw, untrimmed text of both fields. finish() comes after
                // the post, so the screen closes only once the event has been sent.
                org.greenrobot.eventbus.EventBus.getDefault().post(new SelectedNameEvent(customerNameEdit.getText().toString(), phoneEdit.getText().toString()));
                finish();
            }
        });
    }
}
