/*
 * Collects a phone number and an SMS code, either for login or, when started through startBind,
 * for binding the phone to a WeChat account whose data arrives as an intent extra. initView finds
 * the views; initData then picks the mode from the login_status extra and builds the 60-second
 * resend countdown and the watcher that enables submit. Requests go out through ApiRequestHelper
 * with a tag, and onRequestSuccess and onRequestFailed switch on that tag to update the screen.
 * Both param builders validate input and return null after a toast, so callers stop there.
 */
package com.peltebex.halozhuge.baserooter.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import screen.ScreenUtils;
import app.toast.ToastUtil;
import com.peltebex.halozhuge.R;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.LoginManager;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.VerCodeBean;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewNavigationBarActivity;
import com.peltebex.halozhuge.timepage.HomePageActivity;
import com.peltebex.halozhuge.wxapi.bean.LoginWeChatBean;
import com.peltebex.halozhuge.wxapi.bean.WeChatData;
import com.peltebex.hlokhttp.BaseHaloBean;
import http.HttpRequest;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import log.Logger;
import dialog.BaseUrlDialog;
import util.PhoneUtils;

/**
 * 验证码的页面
 *
 * 已废弃
 */
@Deprecated
public class LoginBindActivity extends BaseLoginActivity {

    /**
     * Values of the login_status extra; initData switches on them to pick login or bind mode.
     */
    public static final String STATUS_LOGIN = "1";
    public static final String STATUS_BIND = "2";
    /**
     * Request tags; the result callbacks compare their url argument against these.
     */
    private static final String REQUEST_LOGIN_KEY = "request_login";
    private static final String REQUEST_VERCODE_KEY = "request_vercode";
    private static final String REQUEST_LOGIN_AUTH_KEY = "request_login_auth";

    private static final String WECHAT_DATA_KEY = "wechat_data";

    private static final String EMPTY_STRING = "";

    private static final String LOGIN_STATUS_KEY = "login_status";

    private String loginStatus = STATUS_LOGIN; //默认为登录状态  1：登录状态  2：绑定手机号状态
    private TextView sendCodeButton;
    private TextView agreementText;
    private TextView submitButton;
    private EditText phoneEdit;
    private EditText codeEdit;
    private CountDownTimer countDownTimer;
    private LinearLayout privacyLayout; //隐私政策布局
    private ImageView wechatAuthView;//微信授权登录
    private LinearLayout mainLayout; //主要布局
    private WeChatData weChatData;  //微信返回参数
    private LinearLayout bottomLayout; //底部布局
    private TextView titleText;
    private UserLoginBean userLoginBean;


    /**
     * Time of the last title click that opened a new two-second window; it starts at 0, so the
     * first click only records.
     */
    private long lastClickTime;
    private String TAG = LoginBindActivity.class.getSimpleName();

    /**
     * 生成手机号的参数
     *
     * @return 生成手机号的参数
     */
    private HLRequestParamsEntity buildPhoneParams() {
        // Returns null after showing a toast when the trimmed phone is empty or fails
        // PhoneUtils.isMobile. Every caller must stop on null.
        HLRequestParamsEntity paramsEntity = new HLRequestParamsEntity();
        String phoneNum = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneNum)) {
            ToastUtil.show(this, "请输入您的手机号");
            return null;
        }
        if (!PhoneUtils.isMobile(phoneNum)) {
            ToastUtil.show(this, "请输入正确的手机号");
            return null;
        }

        // The type is "login" in both modes.
        paramsEntity.add("phone", phoneNum);
        paramsEntity.add("type", "login");
        return paramsEntity.build();
    }

    /**
     * 生成登录按钮的参数
     *
     * @return 登录按钮的参数
     */
    private HLRequestParamsEntity buildBindParams() {
        // Runs the phone checks first, then requires a non-empty code; any failure returns null
        // after its toast.
        HLRequestParamsEntity paramsEntity = buildPhoneParams();
        if (null == paramsEntity) {
            return null;
        }

        String code = codeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.show(this, "请输入验证码");
            return null;
        }


        paramsEntity.add("code", code);


        return paramsEntity.build();
    }

    private void setupDebugTitle() {
        String initUrl;
        if (AppConfig.IS_ONLINE) {
            initUrl = "测试包 - 正式环境";
        } else {
            initUrl = "测试包 - 测试环境";
        }
        setTopBarTitle(initUrl);
        findViewById(R.id.topBarCenterTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A second click within 2000 ms of the recorded one opens BaseUrlDialog. For
                // example, with clicks at 10000 and 11500 ms, the first records and the second
                // (1500 ≤ 2000) opens the dialog. The time is not refreshed on opening, so a third
                // click before 12000 ms opens it again.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    BaseUrlDialog.newInstance().show(getActivity().getFragmentManager(), "BaseUrlDialog");
                }
            }
        });
    }


    @Override
    public void onWeChatAuthStart() {


    }

    @Override
    public void onWeChatCodeReceived() {

    }

    @Override
    public void onWeChatLoginFailed() {

    }

    /**
     * Opens the home page and finishes, so back does not return to this screen.
     */
    @Override
    public void onLoginSuccess() {
        HomePageActivity.start((Context) this);
        finish();
    }

    @Override
    public void onClick(View v) {
        // super.onClick runs first for every view; the switch below adds this screen's actions.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn_version_code: //获取验证码
                requestVerCode();
                break;
            case R.id.tv_agreement: //协议
                BridgeWebViewNavigationBarActivity.start(this, "https://m.company.example/term-app", "星辰用户协议");
                break;
            // Submit goes to bindWeChat in both modes.
            case R.id.tv_submit:
                bindWeChat();
                break;
            case R.id.iv_auth_wechat:
                //触发微信授权登录
                requestWeChatAuth();
                break;

            case R.id.tv_policy:
                BridgeWebViewNavigationBarActivity.start(this, "https://m.company.example/yinsi-app", "星辰隐私政策");
                break;
        }
    }

    private void requestVerCode() {
        //判断手机号是否正确
        HLRequestParamsEntity entity = buildPhoneParams();
        if (null == entity) {
            return;
        }
        // The button and phone field are locked before the request, so the code cannot be re-sent
        // or the number changed during the countdown. "60s" fills the gap until the first tick,
        // which shows 59s.
        sendCodeButton.setTextColor(ContextCompat.getColor(LoginBindActivity.this, R.color.colorAccent));
        sendCodeButton.setGravity(Gravity.CENTER);
        sendCodeButton.setClickable(false);
        sendCodeButton.setText("60s");
        phoneEdit.setEnabled(false);
        countDownTimer.start();
        // The tag is what onRequestFailed matches to reset the countdown when this request fails.
        HttpRequest.Builder builder = new HttpRequest.Builder().setContext(this).setMethod(2002)
                .setUrl(AppConfig.URL_VER_CODE).setTag(REQUEST_VERCODE_KEY).setBeanClass(VerCodeBean.class)
                .setParams(entity);
        ApiRequestHelper.request(getContext(), builder);
    }

    /**
     * 绑定手机号并提交微信授权信息
     */
    private void bindWeChat() {
        HLRequestParamsEntity paramsEntity = buildBindParams();
        if (paramsEntity == null) {
            return;
        }
        // weChatData is filled only in bind mode, from the wechat_data extra; without it nothing
        // is sent.
        if (null == weChatData) {
            ToastUtil.show(this, "微信未返回数据");
            return;
        }
        showLoadingDialog("登录中，请稍等...");
        // The WeChat identity fields are added only after the phone, code and WeChat data checks
        // pass.
        paramsEntity.add("unionid", weChatData.unionid)
                .add("openid", weChatData.openid)
                .add("avatar", weChatData.avatar)
                .add("nickname", weChatData.nickname);

        // Tagged REQUEST_LOGIN_AUTH_KEY, which onRequestSuccess handles and onRequestFailed uses
        // to close the dialog.
        HttpRequest.Builder builder = new HttpRequest.Builder().setContext(this).setMethod(2002)
                .setUrl(AppConfig.URL_LOGIN_AUTH).setTag(REQUEST_LOGIN_AUTH_KEY).setBeanClass(LoginWeChatBean.class)
                .setParams(paramsEntity);
        ApiRequestHelper.request(getContext(), builder);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.d(TAG, "onDestroy");
        // Cancelling keeps onTick and onFinish from touching the views after destroy; setting the
        // field to null makes onRequestFailed skip its reset.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Releases the shared LoginManager instance when this screen goes away.
        LoginManager.getInstance().release();
    }

    /**
     * This and the remaining lifecycle overrides only log through Logger with TAG.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.d(TAG, "onPause");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Logger.d(TAG, "onReStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.d(TAG, "onResume");
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.d(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.d(TAG, "onStop");
    }

    @Override
    public void initData() {
        super.initData();
        //判断是绑定还是登录
        String status = getIntent().getStringExtra(LOGIN_STATUS_KEY);
        // A null or empty extra keeps the default STATUS_LOGIN; a value other than "1" or "2"
        // matches no case and leaves the layout as inflated. Relies on initView having found the
        // views first.
        if (!TextUtils.isEmpty(status)) {
            loginStatus = status;
        }
        switch (loginStatus) {
            case STATUS_LOGIN:
                bottomLayout.setVisibility(View.VISIBLE);
                titleText.setText("您好\n欢迎来到星辰");
                privacyLayout.setVisibility(View.VISIBLE); //显示 "显示隐私政策" 布局
                submitButton.setText("登录");
                break;
            case STATUS_BIND:
                bottomLayout.setVisibility(View.GONE);
                titleText.setText("手机号绑定");
                privacyLayout.setVisibility(View.GONE);
                submitButton.setText("绑定手机号");
                weChatData = (WeChatData) getIntent().getSerializableExtra(WECHAT_DATA_KEY);
                break;
        }
        topBarCenterTitle.setVisibility(View.GONE);
        // The debug title and its URL dialog are set up only in non-release builds.
        if (!AppConfig.IS_RELEASE) {
            setupDebugTitle();
        }
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, e.g. 42700 ms left shows "42s".
                sendCodeButton.setText(l / 1000 + "s");
            }

            @Override
            public void onFinish() {
                sendCodeButton.setTextColor(ContextCompat.getColor(LoginBindActivity.this, R.color.colorAccent));
                sendCodeButton.setText("重新获取");
                sendCodeButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                sendCodeButton.setClickable(true);
                phoneEdit.setEnabled(true);
                // cancel matters when onFinish is called directly from onRequestFailed, since it
                // stops the still-running timer; after a natural finish it has no effect.
                countDownTimer.cancel();
            }
        };
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is clickable at full opacity only when the phone passes
                // PhoneUtils.isMobile and the code is non-empty; otherwise it is disabled at 0.5
                // alpha. For example, a valid phone with an empty code stays dimmed. The state
                // changes only on typing, not when the screen opens.
                String phoneNum = phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    submitButton.setClickable(false);
                    submitButton.setAlpha((float) 0.5);
                    return;
                }
                if (!PhoneUtils.isMobile(phoneNum)) {
                    submitButton.setClickable(false);
                    submitButton.setAlpha((float) 0.5);
                    return;
                }
                String code = codeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    submitButton.setClickable(false);
                    submitButton.setAlpha((float) 0.5);
                    return;
                }
                submitButton.setClickable(true);
                submitButton.setAlpha((float) 1.0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        // One watcher on both fields, so editing either one re-checks both.
        phoneEdit.addTextChangedListener(textWatcher);
        codeEdit.addTextChangedListener(textWatcher);

    }

    @Override
    public void initView() {
        super.initView();
        titleText = findViewById(R.id.tv_login_hint);
        sendCodeButton = (TextView) findViewById(R.id.tv_btn_version_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        codeEdit = (EditText) findViewById(R.id.et_ver_code);
        agreementText = (TextView) findViewById(R.id.tv_agreement);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        mainLayout = findViewById(R.id.ll_main);

        sendCodeButton.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        privacyLayout = findViewById(R.id.ll_privacy);

        wechatAuthView = findViewById(R.id.iv_auth_wechat);
        wechatAuthView.setOnClickListener(this);
        bottomLayout = findViewById(R.id.ll_bottom);
        //设置主要布局的高度：屏幕高度减去状态栏高度减去标题栏高度
        int height = (int) (ScreenUtils.getScreenHeight(this) - ScreenUtils.getStatusBarHeight(this) - getResources().getDimension(R.dimen.dp_48));
        // For example, a 2000 px screen with a 60 px status bar and an R.dimen.dp_48 of 120 px
        // gives 1820; the cast drops any fraction.
        mainLayout.getLayoutParams().height = height;
    }

    @Override
    public void setView(Bundle savedInstanceState) {
        // Inflates the layout that initView searches.
        setContentView(R.layout.activity_login_code);
        Logger.d(TAG, "setView");

    }

    /**
     * 静态启动
     */
    public static void start(Context context) {
       // Same as startWithIntent with no target intent.
       startWithIntent(context,null);
    }

    /**
     *  带intent的静态启动
     */
    public static void startWithIntent(Context context, Intent intent ){
        // A given intent is carried as the targetIntent extra. The slide animation is applied only
        // when context is an Activity, since overridePendingTransition is an Activity method.
        Intent loginIntent = new Intent(context, LoginBindActivity.class);
        if(intent!=null){
            loginIntent.putExtra("targetIntent",intent);
        }
        context.startActivity(loginIntent);
        if(context instanceof Activity)
        ((Activity)context).overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }


    public static void startBind(Context context, String status, WeChatData data) {
        Intent loginIntent = new Intent(context, LoginBindActivity.class);
        // data is read back with getSerializableExtra in initData, so WeChatData must be
        // Serializable.
        loginIntent.putExtra(LOGIN_STATUS_KEY, status);
        loginIntent.putExtra(WECHAT_DATA_KEY, data);
        context.startActivity(loginIntent);
        if(context instanceof Activity)
            ((Activity)context).overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    public static void startForResult(Activity context, int type) {
        Intent loginIntent = new Intent(context, LoginBindActivity.class);
        // type serves as both the request_code extra and the result request code.
        loginIntent.putExtra("request_code", type);
        context.startActivityForResult(loginIntent, type);
        context.overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    /**
     * 使用默认请求码启动
     */
    public static void startForDefaultResult(Activity context) {
        Intent loginIntent = new Intent(context, LoginBindActivity.class);
        // Uses 4116 for both the extra and the request code.
        loginIntent.putExtra("request_code", 4116);
        context.startActivityForResult(loginIntent, 4116);
        context.overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    /**
     * 从fragment中启动
     */
    public static void startFromFragment(Fragment fragment) {
        // Uses request code 4116 but adds no request_code extra; the result goes to the fragment.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginBindActivity.class),4116);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right,R.anim.slide_out_to_left);
    }

    @Override
    public void onRequestSuccess(String url, int iCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestSuccess(url, iCode, message, baseHaloBean);
        // showContent runs for every successful reply before the tag switch.
        showContent();
        switch (url) {
            case REQUEST_LOGIN_AUTH_KEY:
                hideLoadingView();
                hideLoadingDialog();
                // iRet "1" means the bind succeeded, so the returned user_info is wrapped in a
                // UserLoginBean and passed to handleLoginSuccess. Any other iRet shows the
                // server's info text.
                if (baseHaloBean.iRet.equals("1")) {
                    LoginWeChatBean weChatBean = (LoginWeChatBean) baseHaloBean;
                    ToastUtil.show(this, "绑定成功");
                    UserLoginBean loginBean = new UserLoginBean();
                    loginBean.data = weChatBean.data.user_info;
                    handleLoginSuccess(loginBean);
                } else {
                    ToastUtil.show(this, baseHaloBean.info);
                }
                break;
        }
    }

    @Override
    public void onRequestFailed(String url, int iCode, String message, BaseHaloBean baseHaloBean) {
        super.onRequestFailed(url, iCode, message, baseHaloBean);
        switch (url) {
            case REQUEST_VERCODE_KEY: //发送验证码
                // Calls onFinish directly to restore the send button and phone field at once
                // instead of waiting out the 60 s.
                if (countDownTimer != null) {
                    countDownTimer.onFinish();
                }
                break;
            case REQUEST_LOGIN_KEY: //第一次进来的登录
                hideLoadingDialog();
                break;
            case REQUEST_LOGIN_AUTH_KEY:
                // bindWeChat showed this through showLoadingDialog, which hideLoadingDialog does not close.
                dismissLoadingDialog();
                break;
        }
    }
}
