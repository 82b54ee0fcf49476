/*
 * Shows a four-digit dormitory code only when the device is within the allowed distance of the
 * dormitory, which needs both a server response and a location fix. loadData starts both requests
 * at once. The response handler stores codeData and either shows the code straight away if a fix
 * is already held, or asks for a type "1" fix whose success callback calls showCode. showCode
 * checks the distance, fills the digit views and starts a countdown whose finish calls loadData
 * again, so the cycle repeats until onDestroy cancels the timer.
 */
package com.peltebex.halozhuge.execute;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.execute.bean.DormitoryCodeBean;
import com.peltebex.halozhuge.execute.bean.DormitoryCodeData;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.crash.CrashHandler;
import app.toast.ToastUtil;
import app.util2.DateUtils2;
import http.HttpRequest;
import log.Logger;
import number.NumberParser;

import java.text.SimpleDateFormat;

public class DormitoryDynamicCodeActivity extends HaloBaseHttpAppActivity{

    /**
     * Tag that routes the code response to its branch in onNetworkError.
     */
    public static final String HOTEL_COOPERATION_TAG = "REQUEST_HOTEL_COOPERATION";

    /**
     * Last code payload from the server; showCode reads it, so it must be set before that call.
     */
    public DormitoryCodeData codeData;

    //倒计时器
    public CountDownTimer codeCountDownTimer;
    //进度条
    public ProgressBar progressBar;

    /**
     * Latest fix from requestLocation; it is null until a fix arrives, and a successful callback
     * with no result sets it back to null.
     */
    public BDLocation location;

    public TextView firstDigitView,secondDigitView,thirdDigitView,fourthDigitView;


    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_dormitory_dynamic_code);
    }

    /**
     * Neither request waits for the other, and the code is shown once both are in hand: either the
     * response finds a stored fix, or it asks for a type "1" fix that shows the code on arrival.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestCode();

        requestLocation("0");
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindViews() {
        super.bindViews();

        // Title puts today's month and day in front of the code label.
        setCenterTitle(DateUtils2.formatEpoch(DateUtils2.now(),new SimpleDateFormat("MM月dd日"))+"宿舍动态码");

        firstDigitView=findViewById(R.id.tv_code_1);
        secondDigitView=findViewById(R.id.tv_code_2);
        thirdDigitView=findViewById(R.id.tv_code_3);
        fourthDigitView=findViewById(R.id.tv_code_4);

        progressBar=findViewById(R.id.progress);
    }

    @Override
    public void onNetworkError(String requestTag, int status, String errMsg, BaseHaloBean baseBean) {
        super.onNetworkError(requestTag, status, errMsg, baseBean);
        switch (requestTag){
            case HOTEL_COOPERATION_TAG:
                // iRet "1" means success; any other value, or success with no data, shows the
                // server's info text and the empty layout.
                if("1".equals(baseBean.iRet)){
                    final DormitoryCodeBean  bean= (DormitoryCodeBean) baseBean;
                    if(bean.data!=null){
                        codeData=bean.data;
                        // Without a fix yet, a type "1" request is sent so that its success
                        // callback shows the code.
                        if (location != null) {
                            showCode();
                        } else {
                            requestLocation("1");
                        }
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(),baseBean.info);
                        showEmptyLayout();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), baseBean.info);
                    showEmptyLayout();
                }
                break;
        }
    }

    private void requestCode(){
        HLRequestParamsEntity params = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setRequestType(2001)
                .setUrl(AppConfig.URL_DORMITORY_CODE)
                .setTag(HOTEL_COOPERATION_TAG)
                .setResponseClass(DormitoryCodeBean.class)
                .setParams(params);
        ApiRequestHelper.sendZhugeRequest(getContext(),builder);
    }

    private void showCode(){
        //先判断距离是不是在范围内
        showContent();
        // An empty code leaves the content visible but shows no digits and starts no timer.
        if(!TextUtils.isEmpty(codeData.code)){
            LatLng start=new LatLng(location.getLatitude(),location.getLongitude());
            LatLng end=new LatLng(codeData.getLat(),codeData.getLng());
            // Straight-line distance in metres between device and dormitory; for example with an
            // allowed distance of 200 and a measured 250.4, the error message is shown instead of
            // the digits.
            double dis= DistanceUtil.getDistance(start,end);
            Logger.log("distance:"+dis);
            if(dis>codeData.getDistance()){
                String msg="当前你的位置不在宿舍"+codeData.distance+"米范围内";
                showError(0, msg);
            } else {
                //更新视图
                firstDigitView.setText(String.valueOf(codeData.code.charAt(0)));
                secondDigitView.setText(String.valueOf(codeData.code.charAt(1)));
                thirdDigitView.setText(String.valueOf(codeData.code.charAt(2)));
                fourthDigitView.setText(String.valueOf(codeData.code.charAt(3)));

                // The bar is measured in seconds on a 300-unit scale; a left time of 120 starts it
                // at 120 of 300.
                progressBar.setMax(300);
                progressBar.setProgress(codeData.getLeftTime());
                // A running timer is kept as is, so repeated showCode calls refresh the digits and
                // bar but never start a second countdown.
                if(codeCountDownTimer!=null){
                    return;
                }
                // Counts down the left time in one-second steps; with 120 left it runs 120000 ms,
                // and each tick sets the bar to the whole seconds remaining, e.g. 119500 ms gives
                // 119.
                codeCountDownTimer=new CountDownTimer(1000*codeData.getLeftTime(),1000){

                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.logTag("onTick", new Object[]{"--" + millisUntilFinished / 1000});
                        progressBar.setProgress(NumberParser.parseInt(millisUntilFinished/1000+""));
                    }

                    @Override
                    public void onFinish() {
                        // The timer is cleared before loadData so the next showCode call can start
                        // a new countdown for the fresh code.
                        if(codeCountDownTimer!=null) {
                            codeCountDownTimer.cancel();
                            codeCountDownTimer = null;
                        }
                        loadData();
                    }
                }.start();
            }
        }
    }

    /**
     * 清空定时器
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops onFinish from calling loadData after the screen is gone.
        if(codeCountDownTimer!=null){
            codeCountDownTimer.cancel();
            codeCountDownTimer=null;
        }
    }

    /**
     * Asks for one location fix; type "1" means a code is already waiting and should be shown on
     * success, while "0" only stores the fix. Nothing is requested once the activity is destroyed.
     */
    public final void requestLocation(String type) {
        if (isDestroyed()) {
            return;
        }
        BDLocationManager.getInstance().requestLocation(getHostActivity(), new BDLocationManager.LocationCallback() {
            @Override
            public void onLocationError(BDLocation location) {
                dismissTransparentDialog();
                // A null location on error is treated as a timeout; otherwise the toast depends on
                // the fix type, and other types show nothing.
                if (location == null) {
                    ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                } else {
                    if (location.getLocType() == BDLocation.TypeServerError) {
                        ToastUtil.showToastWithoutContext("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                    } else if (location.getLocType() == BDLocation.TypeNetWorkException) {
                        ToastUtil.showToastWithoutContext("网络不同导致定位失败，请检查网络是否通畅");
                    } else if (location.getLocType() == BDLocation.TypeCriteriaException) {
                        ToastUtil.showToastWithoutContext("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                    }
                }

            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext("请开启定位权限");
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onLocationSuccess(BDLocation result) {
                // A success with no result is reported through the crash handler on a separate
                // thread.
                if (result == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【宿舍动态码】\n定位异常");
                        }
                    }).start();
                }
                // The result is stored even when null. Only type "1" with a result shows the code right away.
                location = result;
                if ("1".equals(type) && result != null) {
                    showCode();
                }
            }
        });
    }

    /**
     * Opens the screen through the login-checked navigator.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, DormitoryDynamicCodeActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent ,true);
    }

}
