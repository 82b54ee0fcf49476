/*
 * Collects a name and phone number for an appointment and hands the pair to the TwoFieldListener
 * once both pass the checks. initData prefills both fields from the stored user info when someone
 * is logged in. The confirm click checks an empty name first, then an empty phone, then the phone
 * format, and stops at the first failure with a toast.
 */
package com.peltebex.halozhuge.detail.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.callback.TwoFieldListener;
import app.config4.UserInfoStore;
import app.toast.ToastUtil;
import app.util2.PhoneValidator;
import ui.click.DebouncedClickListener;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.hldialog.HLBaseCustomDialog;

import library.base.bean.BaseLoginBean;

public class AppointDialog extends HLBaseCustomDialog {

    public TwoFieldListener callback;
    public TextView nameText;
    public TextView phoneText;
    public TextView confirmButton;

    public AppointDialog(Activity context, TwoFieldListener callback) {
        super(context);
        this.callback = callback;
    }

    @Override
    public void initView(View dialogView) {
        nameText = dialogView.findViewById(R.id.et_name);
        phoneText = dialogView.findViewById(R.id.et_phone);
        confirmButton = dialogView.findViewById(R.id.tv_confirm);

        confirmButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The checks return at the first failure, so the callback fires only with a
                // non-empty name and a phone that PhoneValidator accepts; for example, an empty
                // name together with a bad phone shows only the name toast.
                String name = nameText.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToastMsg(v.getContext(), "请输入称呼");
                    return;
                }
                String phone = phoneText.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToastMsg(v.getContext(), "请输入手机号");
                    return;
                }
                if (!PhoneValidator.isValid(phone)) {
                    ToastUtil.showToastMsg(v.getContext(), "手机号不正确 ，请重新输入");
                    return;
                }
                // callback is called without a null check, so the constructor must receive a
                // non-null listener.
                callback.onPairSelected(name, phone);
            }
        });
    }

    @Override
    public void initData() {
        // The fields are prefilled only when the user is logged in and stored info exists;
        // otherwise they keep what the layout gives them and the user types both.
        if (BaseLoginBean.isLogin()) {
            UserBean userInfo = UserInfoStore.getUserInfo(context);
            if (userInfo != null) {
                nameText.setText(userInfo.name);
                phoneText.setText(userInfo.phone);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_appoint;
    }
}
