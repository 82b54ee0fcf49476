/*
 * Screen for a gather clock-in. It loads the gather data, then shows either a countdown to the
 * gather time or, once that time has passed, a verification-code card. loadData sends the request,
 * and onNetworkError receives the reply, dispatched by request tag. refreshView then picks the
 * stage, starts the CountDownTimers, and starts a background thread that runs a local clock seeded
 * from the server's service time. A non-master user types the code, which is checked against an
 * MD5 hash, during a submit-wait countdown that lasts until the check-in leave time. The code and
 * the submit time are cached in SpUtil so a reopened screen reuses them, and both are cleared
 * after a successful check-in.
 */
package com.peltebex.halozhuge.execute.gatherclock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.callback.DialogButtonListener;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.crash.CrashHandler;
import http.HttpRequest;
import log.Logger;
import storage.SpUtil;
import app.toast.ToastUtil;
import app.util.ResourceUtil;
import app.util2.DateUtils2;

import com.baidu.location.BDLocation;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.detail.dialog.CommonTextDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.execute.bean.OrderGatherClockInBean;
import com.peltebex.halozhuge.execute.bean.OrderGatherClockInData;
import com.peltebex.halozhuge.manager.BDLocationManager;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.tencent.smtt.utils.Md5Utils;

import ui.click.DebouncedClickListener;

/**
 * 集合打卡
 */
@Deprecated
public class OrderGatherClockInActivity extends HaloBaseHttpAppActivity {

    /**
     * Screen title read from the "title" intent extra, which start() fills from its second
     * argument.
     */
    private String title;

    /**
     * Server data for the current gather, set only by a successful REQUEST_DATA reply.
     * refreshView, the submit click, submitCheckIn and reportLate all dereference it, so they must
     * run after the data has arrived.
     */
    private OrderGatherClockInData clockInData;

    /**
     * Request tags. Each request sets one, and onNetworkError switches on it to pick the handler
     * for the reply.
     */
    public static final String REQUEST_CLOCKIN = "REQUEST_CLOCKIN";
    public static final String REQUEST_DATA = "REQUEST_DATA";
    public static final String REQUEST_DATA_REPORT = "REQUEST_DATA_REPORT";

    private TextView titleView;
    private TextView subTitleView;
    private ImageView warningIcon;
    private TextView gatherTimeView;
    private TextView addressView;
    private TextView submitView;
    private TextView hour1View;
    private TextView hour2View;
    private TextView minute1View;
    private TextView minute2View;
    private TextView second1View;
    private TextView second2View;
    private EditText codeInput;
    private LinearLayout gatherTimeLayout;//集合倒计时
    private CardView codeCard;
    /**
     * Holds whichever countdown is active: first the gather countdown, then the submit-wait
     * countdown. Both onFinish handlers and onDestroy cancel it and set it to null.
     */
    private CountDownTimer clockCountDownTimer;
    /**
     * Cleared in onDestroy so the one-second clock thread stops; the thread also exits by itself
     * once the activity is finishing.
     */
    private boolean running = true;//当前时间的走时线程是否运行
    private LinearLayout successLayout;
    /**
     * Local clock formatted by DateUtils2.formatDefault and advanced each second by the clock
     * thread. It is the submit_time sent with a check-in unless a cached time exists.
     */
    private String currentTime;
    private TextView currentTimeView;

    /**
     * Last location delivered by requestLocation; it can be null, because the success callback
     * stores whatever it is given.
     */
    private BDLocation location;

    private LinearLayout bottomLayout;
    private TextView reportView;
    private boolean submitReady = false;//提交等待是否已结束
    private String stage = "1";//1代表集合倒计时阶段，2代表填写验证码阶段

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
    }

    /**
     * Reads the title extra and looks up every view the screen updates. The handlers set in
     * bindEvents and the code in refreshView dereference these fields.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    public void bindViews() {
        super.bindViews();
        title = getIntent().getStringExtra("title");
        setCenterTitle(title);
        titleView = (TextView) findViewById(R.id.tv_title);
        warningIcon = findViewById(R.id.iv_warning);
        liveIcon = findViewById(R.id.iv_live);
        dressIcon = findViewById(R.id.iv_dress);
        subTitleView = (TextView) findViewById(R.id.tv_sub_title);
        gatherTimeView = (TextView) findViewById(R.id.tv_time);
        addressView = (TextView) findViewById(R.id.tv_address);
        submitView = (TextView) findViewById(R.id.tv_submit);
        hour1View = (TextView) findViewById(R.id.tv_hour_1);
        hour2View = (TextView) findViewById(R.id.tv_hour_2);
        minute1View = (TextView) findViewById(R.id.tv_minutes_1);
        minute2View = (TextView) findViewById(R.id.tv_minutes_2);
        second1View = (TextView) findViewById(R.id.tv_seconds_1);
        second2View = (TextView) findViewById(R.id.tv_seconds_2);
        codeInput = (EditText) findViewById(R.id.et_ver_code);
        gatherTimeLayout = findViewById(R.id.ll_gather_time);
        codeCard = findViewById(R.id.cv_code);
        successLayout = findViewById(R.id.ll_success);
        currentTimeView = findViewById(R.id.tv_time_current);
        bottomLayout = findViewById(R.id.ll_bottom);
        reportView = findViewById(R.id.tv_report);
    }

    /**
     * Wires the submit button, which validates and sends the code, and the late-report button,
     * which asks for confirmation first.
     */
    @Override
    public void bindEvents() {
        super.bindEvents();
        submitView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // An empty input stops here with a prompt, before any hash is computed.
                if (TextUtils.isEmpty(codeInput.getText().toString())) {
                    ToastUtil.showToastWithoutContext("请输入验证码");
                    return;
                }
                // The typed text is hashed with MD5 and compared to gather.code, so a plain code
                // in gather.code would never match; a mismatch stops the submit.
                if (!TextUtils.equals(Md5Utils.getMD5(codeInput.getText().toString()), clockInData.gather.code)) {
                    ToastUtil.showToastWithoutContext("验证码错误");
                    return;
                }
                // Caches the accepted plain code so refreshView can refill the input if the screen
                // is reopened before a successful check-in.
                SpUtil.getInstance().putString("gather_clock_in_code",codeInput.getText().toString());
                // The current time is cached only while the submit wait is still running. After it
                // ends, submitCheckIn sends a time cached by an earlier tap, or the current time
                // if none was cached.
                if (!submitReady){
                    //放缓存一个时间
                    SpUtil.getInstance().putString("gather_clock_in_time",currentTime);
                }
                submitCheckIn();
            }
        });
        // Only the dialog's confirm button calls reportLate, and the dialog warns that the choice
        // cannot be changed afterwards.
        reportView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                DetailDialogFactory.createCommonTextDialogWithExtra(getContext(),"是否确认管家已迟到？","确认后无法修改",ResourceUtil.getStringValue(R.string.Cancel),ResourceUtil.getStringValue(R.string.OK), new DialogButtonListener() {
                    @Override
                    public void onCancel(CommonTextDialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onConfirm(CommonTextDialog dialog) {
                        dialog.dismiss();
                        reportLate();
                    }
                },"0").show();

            }
        });
    }

    /**
     * Shows the loading layout and requests the gather data; the reply arrives in onNetworkError
     * under REQUEST_DATA.
     */
    @Override
    public void loadData() {
        super.loadData();
        showLoadingLayout();
        requestClockInData();
    }



    //请求集合打卡信息
    private void requestClockInData() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity().build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setHttpListener(this).setRequestType(2001).setUrl(AppConfig.marketOrderGatherTimeUrl).setTag(REQUEST_DATA).setBeanClass(OrderGatherClockInBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    //提交集合打卡
    private void submitCheckIn() {
        showTransparentDialog();
        // Defaults to the live clock, but a time cached by an earlier tap overrides it, so
        // repeated attempts resubmit the same time.
        String time = currentTime;
        if (!TextUtils.isEmpty(SpUtil.getInstance().getString("gather_clock_in_time",""))){
            //如果缓存中有时间,使用缓存中的
            time = SpUtil.getInstance().getString("gather_clock_in_time","");
        }
        // The gather id and "checkin" are added as URL parts, and the submit time and the plain
        // typed code (not its hash) are added as parameters.
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(clockInData.gather.id).addUrlPart("checkin").
                add("submit_time", time).
                add("submit_code", codeInput.getText().toString()).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setHttpListener(this).setRequestType(2002).setUrl(AppConfig.marketOrderGatherTimeUrl).setTag(REQUEST_CLOCKIN).setBeanClass(OrderGatherClockInBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private ImageView liveIcon;
    private ImageView dressIcon;

    //获取当前定位
    private void requestLocation(String type) {
        BDLocationManager.getInstance().requestLocation(getActivity(), new BDLocationManager.LocationCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLocationError(BDLocation bdLocation) {
                dismissTransparentDialog();
                // A null error result is reported as a timeout.
                if (bdLocation == null) {
                    ToastUtil.showToastWithoutContext("定位超时，请检查网络后重新进入");
                    return;
                }
                // Error types other than these three show no message.
                if (bdLocation.getLocType() == BDLocation.TypeServerError) {
                    ToastUtil.showToastWithoutContext("服务端定位失败，请您检查是否禁用获取位置信息权限，尝试重新请求定位。");
                } else if (bdLocation.getLocType() == BDLocation.TypeNetWorkException) {
                    ToastUtil.showToastWithoutContext("网络不同导致定位失败，请检查网络是否通畅");
                } else if (bdLocation.getLocType() == BDLocation.TypeCriteriaException) {
                    ToastUtil.showToastWithoutContext("无法获取有效定位依据导致定位失败，一般是由于手机的原因，处于飞行模式下一般会造成这种结果，可以试着重启手机");
                }

            }

            @Override
            public void onLocationSuccess(BDLocation bdLocation) {
                // A null success result is reported through the crash handler on a separate
                // thread, but it is still stored below.
                if (bdLocation == null) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            CrashHandler.getInstance().sendReport("【集合打卡】\n定位异常");
                        }
                    }).start();
                }

                location = bdLocation;
                if ("1".equals(type)) {
                    refreshView();
                }
            }

            @Override
            public void onCancel() {
                ToastUtil.showToastWithoutContext("请开启定位权限");
            }
        });

    }

    //汇报管家已迟到
    private void reportLate() {
        // Sends the late report for this gather. The gather id goes into the URL, followed by the
        // "plannermanger" and "later" parts, and also into an id parameter. The reply is parsed as
        // a plain BaseHaloBean, and only its info text is shown.
        showTransparentDialog();
        HLRequestParamsEntity entity = new HLRequestParamsEntity().addUrlPart(clockInData.gather.id).addUrlPart("plannermanger").addUrlPart("later").add("id",clockInData.gather.id).build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2().setHttpListener(this).setRequestType(2004).setUrl(AppConfig.marketOrderGatherTimeUrl).setTag(REQUEST_DATA_REPORT).setBeanClass(BaseHaloBean.class).setParams(entity);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }


    /**
     * Builds the screen from clockInData. Without an order it shows the empty state. Otherwise it
     * enters the code stage when leave_time is "0" or starts the gather countdown, and then starts
     * the local clock from the gather's service time.
     */
    @SuppressLint("SetTextI18n")
    private void refreshView() {
        // has_order must be exactly "1"; any other value, null included, shows the empty state.
        if (TextUtils.equals("1", clockInData.has_order)) {
            //显示订单信息
            if (clockInData.order != null) {
                titleView.setText(clockInData.order.chance_id + " - " + clockInData.order.customer_name);
                subTitleView.setText(clockInData.order.hotel_name + " | " + clockInData.order.hall_name);
            }

            //判断当前是否要显示验证码输入界面
            long left = clockInData.getLeave_time() * 1000L;  //集合前的时间差
            // Only the exact string "0" starts the code stage right away; any other string runs
            // the gather countdown.
            if (TextUtils.equals("0", clockInData.leave_time)) {
                //显示验证码界面
                codeCard.setVisibility(View.VISIBLE);
                gatherTimeLayout.setVisibility(View.GONE);
                // A master user sees the gather code filled in and locked, with the submit and
                // report bar hidden.
                if (TextUtils.equals("1", clockInData.is_master)) {
                    codeInput.setText(clockInData.gather.code);
                    codeInput.setEnabled(false);
                    bottomLayout.setVisibility(View.GONE);
                } else {
                    // A non-master user gets back any code cached by an earlier valid tap.
                    if (!TextUtils.isEmpty(SpUtil.getInstance().getString("gather_clock_in_code",""))){
                        //如果有验证码缓存
                        codeInput.setText(SpUtil.getInstance().getString("gather_clock_in_code",""));
                    }
                    // A checkin_leave_time other than "0" means the submit wait is still open, so
                    // its countdown runs. "0" jumps straight to the finished state: input locked,
                    // submit shown at 0s on the red background, and the report button visible.
                    if (!TextUtils.equals("0",clockInData.checkin_leave_time)){
                        startSubmitCountdown();
                    } else {
                        submitReady = true;
                        codeInput.setEnabled(false);
                        bottomLayout.setVisibility(View.VISIBLE);
                        reportView.setVisibility(View.VISIBLE);
                        submitView.setText("确认提交(0s)");
                        submitView.setBackgroundResource(R.drawable.btn_f75c6a_bg_c5);
                    }
                }
            }  else {
                //显示时间
                stage = "1";
                codeCard.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                gatherTimeLayout.setVisibility(View.VISIBLE);
                // The timer runs for left plus one second and ticks once a second, e.g. left 90000
                // ms gives a 91000 ms timer.
                clockCountDownTimer = new CountDownTimer(left + 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        Logger.log("onTick", "--" + millisUntilFinished / 1000);
                        // The formatted clock has its colons removed, and its first six characters
                        // go two each to the hour, minute and second digit views, so the result
                        // must have at least six characters.
                        String s = DateUtils2.formatClock(millisUntilFinished / 1000).replaceAll(":", "");
                        Logger.log("onTick", "--" + s);
                        //小时-分钟-秒
                        hour1View.setText(String.valueOf(s.charAt(0)));
                        hour2View.setText(String.valueOf(s.charAt(1)));
                        minute1View.setText(String.valueOf(s.charAt(2)));
                        minute2View.setText(String.valueOf(s.charAt(3)));
                        second1View.setText(String.valueOf(s.charAt(4)));
                        second2View.setText(String.valueOf(s.charAt(5)));
                    }

                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onFinish() {
                        //输入验证码
                        gatherTimeLayout.setVisibility(View.GONE);
                        codeCard.setVisibility(View.VISIBLE);
                        // The finished timer is cleared from the field before startSubmitCountdown
                        // may store the submit-wait timer there.
                        if (clockCountDownTimer != null) {
                            clockCountDownTimer.cancel();
                            clockCountDownTimer = null;
                        }
                        // Masters get the locked code, as on a direct entry; other users begin the
                        // submit wait.
                        if (TextUtils.equals("1", clockInData.is_master)) {
                            codeInput.setEnabled(false);
                            codeInput.setText(clockInData.gather.code);
                        } else {
                            startSubmitCountdown();
                        }
                    }
                };
                clockCountDownTimer.start();
            }
            //显示时间

            if (clockInData.gather != null) {
                gatherTimeView.setText(clockInData.gather.gather_time);
                addressView.setText(clockInData.gather.gather_place);
                // An array is used because the anonymous classes can only capture effectively
                // final locals, while an element can still change; the thread mutates times[0].
                // The third entry is the check-in leave time minus the leave time plus one, in ms,
                // e.g. leave 60 and check-in leave 180 give 121000.
                long[] times = new long[]{
                        clockInData.gather.getService_time() * 1000L,//服务时间
                        clockInData.getLeave_time() * 1000L,  //集合时间--->集合离开时间
                        (clockInData.getCheckin_leave_time() - clockInData.getLeave_time()+1L) * 1000L  //集合离开时间--->网页离开时间
                };


                currentTimeView.setText(DateUtils2.formatChineseMonthDayTime(times[0]));
                // currentTime is set immediately so a submit made before the first clock tick
                // still has a time.
                currentTime = DateUtils2.formatDefault(times[0]);

                // The thread advances the clock once per loop and posts the display update to the
                // UI thread, since views may only be touched there. It stops when running is
                // cleared or the activity is finishing.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        while (running) {
                            if (isFinishing()) {
                                running = false;
                                return;
                            }
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // Advances by a fixed 1000 ms per loop, however long the sleep
                            // actually took.
                            times[0] = times[0] + 1000;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    currentTimeView.setText(DateUtils2.formatChineseMonthDayTime(times[0]));
                                    currentTime = DateUtils2.formatDefault(times[0]);
                                }
                            });

                        }
                    }
                }).start();
            }

        } else {
            // No order: stateLayout shows the empty placeholder with the gather-specific text.
            stateLayout.showEmpty(R.string.no_null, R.drawable.carry_ico_blank, R.string.No_data_clock_in_gather);
        }
    }

    /**
     * Opens this screen through the login-checked navigator; the time argument is passed as the
     * "title" extra and shown as the screen title.
     */
    public static void start(Context context, String time) {
        Intent intent = new Intent(context, OrderGatherClockInActivity.class);
        intent.putExtra("title", time);
        ActivityNavigator.startLoginCheckedActivity(context,intent,true);
    }

    /**
     * Cancels whichever countdown is active and clears running, so the clock thread ends after its
     * current sleep.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (clockCountDownTimer != null) {
            clockCountDownTimer.cancel();
            clockCountDownTimer = null;
        }
        running = false;
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_gather_clock_in);
    }

    /**
     * Receives the replies to all three requests, successful ones included. The switch key is the
     * tag set on each request, and iRet "1" marks success.
     */
    @Override
    public void onNetworkError(String url, int errorCode, String errorMsg, BaseHaloBean data) {
        super.onNetworkError(url, errorCode, errorMsg, data);
        switch (url) {
            // Any data reply hides the loading layout. A success with a data object stores it and
            // draws the screen; anything else shows the server's info text and the empty layout.
            case REQUEST_DATA: //集合打卡数据
                showContent();
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    //获取成功
                    OrderGatherClockInData clockInData = ((OrderGatherClockInBean) data).data;
                    if (clockInData != null) {
                        this.clockInData = clockInData;
                        refreshView();
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                        showEmptyLayout();
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_DATA_REPORT://汇报管家迟到
                dismissTransparentDialog();
                ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                break;
            // On success both cached values are cleared, so a later gather starts without an old
            // code or time, and the success layout is made visible.
            case REQUEST_CLOCKIN://集合打卡
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    //打卡成功
                    SpUtil.getInstance().putString("gather_clock_in_code",null);
                    SpUtil.getInstance().putString("gather_clock_in_time",null);
                    successLayout.setVisibility(View.VISIBLE);
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }
    }

    /**
     * Turns the top-bar right text into a switch to the newer clock-in screen, which opens with a
     * fixed title before this one finishes.
     */
    private void setupSwitchButton() {
        topBarRightTitle.setText("切换新版");
        topBarRightTitle.setTextColor(Color.parseColor("#697280"));
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                OrderGatherClockInNewActivity.start(getActivity(),"集合打卡");
                finish();
            }
        });
    }

    //开始提交验证码等待
    private void startSubmitCountdown(){
        // Enters stage 2: the input is cleared and enabled, the submit bar is shown with the
        // report button hidden, and a timer runs for the gap between leave_time and
        // checkin_leave_time, e.g. 60 and 180 give 120000 ms.
        stage = "2";
        long right = (clockInData.getCheckin_leave_time() - clockInData.getLeave_time()) * 1000L;
        codeInput.setText("");
        codeInput.setEnabled(true);
        bottomLayout.setVisibility(View.VISIBLE);
        reportView.setVisibility(View.GONE);
        submitView.setBackgroundResource(R.drawable.btn_0c8eff_bg_c5);
        clockCountDownTimer = new CountDownTimer(right, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.log("onTick", "--" + millisUntilFinished / 1000);
                // Shows whole seconds left, truncated, e.g. 119500 ms shows 119s.
                submitView.setText("确认提交(" + millisUntilFinished / 1000 + "s)");
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onFinish() {
                // At the end the input locks and submitReady stops further time caching, and the
                // late report becomes available. The submit button stays clickable, so a tap now
                // sends the cached or the current time.
                submitReady = true;
                codeInput.setEnabled(false);
                reportView.setVisibility(View.VISIBLE);
                submitView.setText("确认提交(0s)");
                submitView.setBackgroundResource(R.drawable.btn_f75c6a_bg_c5);
                if (clockCountDownTimer != null) {
                    clockCountDownTimer.cancel();
                    clockCountDownTimer = null;
                }
            }
        };
        clockCountDownTimer.start();
    }

}
