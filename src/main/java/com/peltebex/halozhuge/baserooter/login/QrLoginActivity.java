/*
 * Confirms a login that was started by scanning a QR code shown on a computer. start passes the
 * scanned status and token as extras; initView reads them, and updateView shows a confirm screen
 * for status "1" or an expired screen with a rescan button for anything else. Confirming posts
 * status "2" with the token through sendZhugeRequest. The tagged reply either closes the screen or
 * switches the view to expired, and a failed request shows the error view.
 */
package com.peltebex.halozhuge.baserooter.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.peltebex.haloutil.listener.BaseClickListener;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.zxing.MipCaptureActivity;
import com.peltebex.halozhuge.zxing.bean.QrLoginBean;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import http.HttpRequest;

public class QrLoginActivity extends HaloBaseHttpAppActivity {
    private static final String REQUEST_QR_LOGIN_KEY = "REQUEST_QR_LOGIN";


    /**
     * Scan result: "1" means valid; it is set to "0" when the server reports the code expired, and
     * updateView then redraws.
     */
    private String status;
    private String token;


    public static void start(Context context, String status, String token) {
        Intent intent = new Intent(context, QrLoginActivity.class);
        intent.putExtra("status", status);
        intent.putExtra("token", token);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left);
        }
    }

    private ImageView logoView;
    private TextView titleView;
    private TextView subtitleView;

    private TextView okButton;

    @Override
    public void setView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_qr_login);
    }

    @Override
    public void initView() {
        super.initView();
        topBarCenterTitle.setText("扫码登录");
        status = getIntent().getStringExtra("status");
        token = getIntent().getStringExtra("token");
        logoView = (ImageView) findViewById(R.id.iv_logo);
        titleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        okButton = (TextView) findViewById(R.id.tv_ok);
        updateView();

    }

    /**
     * 更新界面
     */
    private void updateView() {
        // "1".equals also covers a null status, which falls into the expired branch.
        if ("1".equals(status)) { //有效
            logoView.setVisibility(View.VISIBLE);
            titleView.setText("星河登录确认");
            subtitleView.setText("请不要扫描来源不明的二维码");
            okButton.setText("确认登录");
            // Each updateView call replaces the button listener, so only the current mode's action
            // runs.
            okButton.setOnClickListener(new BaseClickListener() {
                @Override
                public void onViewClick(View view) {
                    confirmLogin();
                }
            });
        } else { //无效
            logoView.setVisibility(View.INVISIBLE);
            titleView.setText("二维码已失效");
            subtitleView.setText("请返回电脑重新扫描");
            okButton.setText("重新扫描");
            okButton.setOnClickListener(new BaseClickListener() {
                @Override
                public void onViewClick(View view) {
                    // Finishing after opening the scanner keeps this stale screen off the back
                    // stack.
                    MipCaptureActivity.startCapture((Activity) QrLoginActivity.this);
                    finish();
                }
            });
        }
    }

    /**
     * 请求确认登录
     */
    private void confirmLogin() {
        showLoadingView();
        // Sends status "2" through add and the token through addUrlPart.
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("status", "2")
                .addUrlPart("token", token)
                .build();
        ApiRequestHelper.sendZhugeRequest(this, new HttpRequest.Builder().setCallback(this).setMethod(2004)
                .setUrl(AppConfig.qrLoginUrl).setTag(REQUEST_QR_LOGIN_KEY).setBeanClass(QrLoginBean.class).setParams(entity));
    }

    @Override
    public void onRequestSuccess(String url, int iCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(url, iCode, message, baseHaloBean);
        switch (url) {
            case REQUEST_QR_LOGIN_KEY: //登录
                hideLoadingView();
                // iRet "1" with data.status "2" means confirmed and closes the screen; data.status
                // "0" means expired and redraws; any other data.status only hides the loading
                // view. A non-"1" iRet is handled as expired too.
                if ("1".equals(baseHaloBean.iRet)) {
                    QrLoginBean bean = ((QrLoginBean) baseHaloBean);
                    if ("2".equals(bean.data.status)) { //已确认
                        ToastUtil.show(getContext(), baseHaloBean.info);
                        finish();
                    } else if ("0".equals(bean.data.status)) { //已失效
                        status = "0";
                        updateView();
                        ToastUtil.show(getContext(), baseHaloBean.info);
                    }
                } else {
                    status = "0";
                    updateView();
                    ToastUtil.show(getContext(), baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String url, int iCode, String message, BaseHaloBean baseHaloBean) {
        // super is not called here; every failure, for any tag, ends in the error view with the
        // code and message.
        showErrorView(iCode, message);
    }
}
