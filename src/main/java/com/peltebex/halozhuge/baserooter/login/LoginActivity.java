/*
 * Logs a user in with a mobile number and an SMS verification code or, when started in bind mode
 * with serialized WeChat data, binds that number to the WeChat account. Static start helpers build
 * the Intent and apply a slide transition. onBeforeInitViews reads views that bindViews looks up,
 * so bindViews must run first; it then picks the mode, creates the 60-second timer and attaches
 * the input watchers. Clicks go through onClick to the request methods, which share phone
 * validation, and replies come back through onRequestError and onNetworkError, told apart by
 * request tag. Success ends in handleLoginSuccess, and onLoginSuccess or a LoginFinishEvent closes
 * the page, where finish resets LoginManager's login state.
 */
package com.peltebex.halozhuge.baserooter.login;

import android.annotation.SuppressLint;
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

import app.util.ResourceUtil;

import com.gyf.immersionbar.ImmersionBar;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.login.bean.UserLoginBean;
import com.peltebex.halozhuge.baserooter.login.bean.VerCodeBean;
import com.peltebex.halozhuge.baserooter.webview.BridgeWebViewNavigationBarActivity;
import com.peltebex.halozhuge.baserooter.webview.WebViewActivity;
import com.peltebex.halozhuge.wxapi.bean.LoginWeChatBean;
import com.peltebex.halozhuge.wxapi.bean.WeChatData;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import event.BindCancelEvent;
import event.LoginFinishEvent;
import app.config4.AppConfig;
import app.config4.ApiRequestHelper;
import app.config4.LoginManager;
import app.toast.ToastUtil;
import app.util2.PhoneValidator;
import app.util3.BridgeSwitch;
import ui.click.DebouncedClickListener;
import log.Logger;
import bus.EventBusHelper;
import http.HttpRequest;
import dialog.BaseUrlDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 验证码登录页 - LoginActivity
 * <p>
 * - 手机号码输入
 * - 验证码发送与校验
 * - 用户协议与隐私政策入口
 * <p>
 * 登录成功后发送 LoginFinishEvent 事件并关闭页面。
 */
public class LoginActivity extends BaseLoginActivity {
    // =========================================================================
    // 常量定义
    // =========================================================================

    /** 登录状态 key */
    public static final String LOGIN_STATUS_KEY = "login_status";
    
    /** 微信数据 key */
    public static final String WECHAT_DATA_KEY = "wechat_data";
    
    /** 登录状态类型 */
    public static final String LOGIN_STATUS_NORMAL = "1";
    /**
     * Bind mode makes submit call requestWeChatLogin and makes onBackPressed post BindCancelEvent.
     */
    public static final String LOGIN_STATUS_BIND = "2";

    /** 请求标签 */
    public static final String REQUEST_VERCODE_TAG = "request_vercode";
    /**
     * Each request carries one of these tags, and the error and reply callbacks compare against
     * them to tell which call answered.
     */
    public static final String REQUEST_LOGIN_TAG = "request_login";
    /**
     * Tag of the bind request, whose reply is cast to LoginWeChatBean in onNetworkError.
     */
    public static final String REQUEST_LOGIN_AUTH_TAG = "request_login_auth";

    public static final String EMPTY = "";

    // =========================================================================
    // 微信相关变量
    // =========================================================================

    /** 微信数据 */
    public WeChatData weChatData;

    /**
     * 登录流程标识（1：普通登录，2：绑定手机号）
     */
    public String loginStatus = LOGIN_STATUS_NORMAL;

    /**
     * 用于在LogCat中过滤，指向当前类名
     */
    public String logTag = getClass().getSimpleName();

    // =========================================================================
    // 静态跳转方法
    // =========================================================================

    /**
     * 简单跳转到登录页面
     *
     * @param context 上下文
     */
    public static void start(Context context) {
        // Passing null means no "targetIntent" extra is added.
        startWithIntent(context, null);
    }

    /**
     * 携带单个Intent跳转到登录页面
     *
     * @param context      上下文
     * @param targetIntent 作为 "targetIntent" 附加的 Intent
     */
    public static void startWithIntent(Context context, Intent targetIntent) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (targetIntent != null) {
            // The nested Intent is only attached when present, so a receiver can test whether the
            // extra exists.
            intent.putExtra("targetIntent", targetIntent);
        }
        context.startActivity(intent);
        
        // overridePendingTransition is an Activity method, so from any other Context the page
        // opens with the default animation.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
            );
        }
    }

    /**
     * 跳转到微信绑定登录页面
     *
     * @param context    上下文
     * @param loginStatus 登录状态
     * @param weChatData 微信数据
     */
    public static void startForWeChatBinding(Context context, String loginStatus, WeChatData weChatData) {
        Intent intent = new Intent(context, LoginActivity.class);
        // Read back in onBeforeInitViews; an empty or missing value keeps the default normal mode.
        intent.putExtra(LOGIN_STATUS_KEY, loginStatus);
        // Stored as a Serializable extra and read back with getSerializableExtra only when the
        // status is bind mode.
        intent.putExtra(WECHAT_DATA_KEY, weChatData);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(
                    R.anim.slide_in_from_right,
                    R.anim.slide_out_to_left
            );
        }
    }

    /**
     * 支持结果回调的跳转方式
     *
     * @param activity 当前 Activity
     */
    public static void startForResult(Activity activity) {
        Intent intent = new Intent(activity, LoginActivity.class);
        // The request code is also put in the extras, so the started page can read which code it
        // was launched with.
        intent.putExtra("request_code", 4116);
        activity.startActivityForResult(intent, 4116);
        activity.overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
        );
    }

    /**
     * 支持自定义请求码的跳转方式
     *
     * @param activity    当前 Activity
     * @param requestCode 请求码
     */
    public static void startForResultWithCode(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("request_code", requestCode);
        activity.startActivityForResult(intent, requestCode);
        activity.overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
        );
    }

    /**
     * Fragment 使用的结果回调跳转方式
     *
     * @param fragment 当前 Fragment
     */
    public static void startFromFragment(Fragment fragment) {
        // Uses the same request code as startForResult but adds no "request_code" extra; the
        // result returns to the fragment.
        fragment.startActivityForResult(new Intent(fragment.getActivity(), LoginActivity.class), 4116);
        fragment.getActivity().overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    // =========================================================================
    // 成员变量
    // =========================================================================

    /** 提示文字视图 */
    public TextView hintView;

    /** 验证码按钮视图 */
    public TextView sendCodeButton;

    /** 手机号输入框视图 */
    public EditText phoneEdit;

    /** 验证码输入框视图 */
    public EditText verCodeEdit;

    /** 用户协议文字视图 */
    public TextView agreementView;

    /** 隐私政策文字视图 */
    public TextView policyView;

    /** 提交/登录按钮视图 */
    public TextView submitButton;

    /** 主容器视图 */
    public LinearLayout mainLayout;

    /** 协议复选框视图 */
    public ImageView checkboxView;

    // =========================================================================
    // 验证码计时器
    // =========================================================================

    /** 验证码倒计时 */
    public CountDownTimer countDownTimer2;

    /** 微信授权按钮 */
    public ImageView wechatAuthView;

    /** 底部布局 */
    public LinearLayout bottomLayout;

    /** 隐私协议布局 */
    public LinearLayout privacyLayout;

    // =========================================================================
    // 网络响应数据
    // =========================================================================

    /** 用户登录信息对象 */
    public UserLoginBean userLoginBean2;

    /** 标题栏上次点击时间（用于识别连续点击） */
    public long lastClickTime;

    // =========================================================================
    // 网络请求方法
    // =========================================================================

    /**
     * 构建手机号请求参数
     *
     * @return 包含手机号的请求参数，验证失败返回 null
     */
    private HLRequestParamsEntity buildPhoneParams() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        // Trimming means surrounding spaces are not sent and a whitespace-only entry counts as
        // empty.
        String phone = phoneEdit.getText().toString().trim();
        // Each failed check shows its own toast and returns null, and every caller stops on null
        // without showing a second message.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastMsg(this, ResourceUtil.getStringValue(R.string.Please_enter_your_mobile_number));
            return null;
        }
        if (!PhoneValidator.isMobileNumber(phone)) {
            ToastUtil.showToastMsg(this, ResourceUtil.getStringValue(R.string.Please_enter_the_correct_mobile_number));
            return null;
        }
        entity.add("phone", phone);
        // Type "login" is sent with the code request and also with login and bind, because
        // buildLoginParams starts from this method.
        entity.add("type", "login");
        return entity.build();
    }

    /**
     * 请求发送验证码
     * <p>
     * 调用后端 API 发送验证码到用户手机
     */
    private void requestVerCode() {
        HLRequestParamsEntity entity = buildPhoneParams();
        // Returning here means the countdown never starts for an empty or malformed number.
        if (entity == null) return;

        // 开始倒计时，禁用按钮
        sendCodeButton.setTextColor(ContextCompat.getColor(this, R.color.a95949d));
        sendCodeButton.setGravity(Gravity.CENTER);
        sendCodeButton.setClickable(false);
        sendCodeButton.setText("60 秒");
        // The phone field stays locked while a code is pending, so the number cannot change before
        // it is submitted; onFinish unlocks it.
        phoneEdit.setEnabled(false);
        // The timer starts before the request is sent, so a failed request has to end it;
        // onRequestError and the code branch of onNetworkError call onFinish for that.
        countDownTimer2.start();

        // 发送请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.schedulePhoneCodeUrl)
                .setTag(REQUEST_VERCODE_TAG)
                .setResponseClass(VerCodeBean.class)
                .setParams(entity);
        // setListener(this) routes the reply to this activity's callbacks under
        // REQUEST_VERCODE_TAG.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 构建登录请求参数
     *
     * @return 包含登录参数的请求参数
     */
    public final HLRequestParamsEntity buildLoginParams() {
        // 手机号验证
        HLRequestParamsEntity entity = buildPhoneParams();
        // When the phone check fails, the code field is never checked, so only one toast appears.
        if (entity == null) return null;

        // 验证码验证
        String verCode = verCodeEdit.getText().toString().trim();
        // Only emptiness is checked here; the code's length and format are left to the server.
        if (TextUtils.isEmpty(verCode)) {
            ToastUtil.showToastMsg(this, ResourceUtil.getStringValue(R.string.Please_enter_the_verification_code));
            return null;
        }
        entity.add("code", verCode);

        // 添加通用客户端参数
        LoginManager.addClientParams(this, entity);
        // Client parameters from LoginManager are added before the entity is built, so login and
        // bind both send them.
        return entity.build();
    }

    /**
     * 请求登录
     * <p>
     * 提交手机号和验证码进行登录
     */
    public final void requestLogin() {
        HLRequestParamsEntity entity = buildLoginParams();
        // Null means a toast was already shown, so no loading indicator appears.
        if (entity == null) return;

        // 显示加载指示器
        showLoadingWithText(ResourceUtil.getStringValue(R.string.Login_in_progress));

        // 发送登录请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.scheduleAuthUrl)
                .setTag(REQUEST_LOGIN_TAG)
                .setResponseClass(UserLoginBean.class)
                .setParams(entity);
        // The error path for this tag hides the loading indicator in onRequestError, and the reply
        // path does the same in onNetworkError.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    /**
     * 请求微信登录（绑定模式）
     * <p>
     * 提交手机号、验证码及微信数据进行绑定
     */
    public final void requestWeChatLogin() {
        HLRequestParamsEntity entity = buildLoginParams();
        if (entity == null) return;
        
        // WeChat data is checked after the phone and code, so input errors are reported first; the
        // field is only set in bind mode.
        if (weChatData == null) {
            ToastUtil.showToastMsg(this, ResourceUtil.getStringValue(R.string.WeChat_did_not_return_data));
            return;
        }
        
        // 显示加载指示器
        showLoadingWithText(ResourceUtil.getStringValue(R.string.Login_in_progress));
        
        // 添加微信数据到请求参数
        entity.add("unionid", weChatData.unionid)
                .add("openid", weChatData.openid)
                .add("avatar", weChatData.avatar)
                .add("nickname", weChatData.nickname);
        
        // 发送绑定请求
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setListener(this)
                .setMethod(2002)
                .setUrl(AppConfig.wechatBindUrl)
                .setTag(REQUEST_LOGIN_AUTH_TAG)
                .setResponseClass(LoginWeChatBean.class)
                .setParams(entity);
        // Only onNetworkError handles this tag, where the reply's user info is turned into a
        // UserLoginBean.
        ApiRequestHelper.sendZhugeAltRequest(getContext(), builder);
    }

    // =========================================================================
    // 工具方法
    // =========================================================================

    /**
     * 初始化BaseUrl切换器
     * <p>
     * 两秒内连续点击标题栏时显示环境切换弹窗
     */
    public final void initBaseUrlSwitcher() {
        if (AppConfig.testEnvironment) {
            setCenterTitle("测试包 - 正式环境");
        } else {
            setCenterTitle("测试包 - 测试环境");
        }
        
        // 两秒内再次点击标题栏显示环境切换弹窗
        findViewById(R.id.topBarCenterTitle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A click more than 2000 ms after the recorded time only records a new time; a
                // closer click opens the dialog. Example: clicks at 10000 and 11500 differ by
                // 1500, so the dialog shows; the time is not updated then, so a click at 11900
                // opens it again.
                if (System.currentTimeMillis() - lastClickTime > 2000) {
                    lastClickTime = System.currentTimeMillis();
                } else {
                    BaseUrlDialog.newInstance().show(getActivity().getFragmentManager(), "BaseUrlDialog");
                }
            }
        });
    }

    // =========================================================================
    // 生命周期方法
    // =========================================================================

    @Override
    public void finish() {
        // The reset runs on every path that calls finish, including onLoginSuccess and the
        // LoginFinishEvent handler.
        super.finish();
        LoginManager.getInstance().resetLoginState();
    }

    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        
        // 获取登录状态参数
        String loginStatusParam = getIntent().getStringExtra(LOGIN_STATUS_KEY);
        // Only a non-empty extra overrides the default "1", so plain start calls stay in normal
        // login mode.
        if (!TextUtils.isEmpty(loginStatusParam)) {
            this.loginStatus = loginStatusParam;
        }
        
        // 根据登录状态设置UI
        switch (loginStatus) {
            case LOGIN_STATUS_NORMAL:
                bottomLayout.setVisibility(View.GONE);
                hintView.setText(R.string.Welcome_to_Zhuge);
                submitButton.setText(R.string.Login);
                break;
            case LOGIN_STATUS_BIND:
                bottomLayout.setVisibility(View.GONE);
                hintView.setText(ResourceUtil.getStringValue(R.string.Mobile_number_binding) + "\n ");
                submitButton.setText(R.string.Bind_mobile_number);
                // In normal mode weChatData stays null, but submit never reaches
                // requestWeChatLogin there.
                weChatData = (WeChatData) getIntent().getSerializableExtra(WECHAT_DATA_KEY);
                break;
        }
        // 默认隐藏
        topBarCenterTitle.setVisibility(View.GONE);

        // The title bar is shown, with the environment switcher, only when the tracking flag is
        // off.
        if (!AppConfig.zhugeTrackingEnabled) {
            // 显示环境切换入口
            topBarCenterTitle.setVisibility(View.VISIBLE);
            initBaseUrlSwitcher();
        }
        // 初始化验证码倒计时计时器
        countDownTimer2 = new CountDownTimer(60000L, 1000) {

            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division drops the remainder: 45300 ms left gives 45, followed by the
                // localized seconds suffix.
                long second = millisUntilFinished / 1000;
                sendCodeButton.setText(second + ResourceUtil.getStringValue(R.string.second));
            }

            @Override
            public void onFinish() {
                // Undoes what requestVerCode set: accent colour, retry text, vertical-centre
                // gravity, clickable again, and the phone field enabled.
                sendCodeButton.setTextColor(ContextCompat.getColor(LoginActivity.this, R.color.colorAccent));
                sendCodeButton.setText(R.string.Reacquire);
                sendCodeButton.setGravity(Gravity.CENTER_VERTICAL);
                sendCodeButton.setClickable(true);
                phoneEdit.setEnabled(true);
                // Cancelling matters when the error handlers call onFinish directly before the 60
                // s are up; without it later ticks would overwrite the retry text.
                countDownTimer2.cancel();
            }
        };

        // 监听输入完成自动提交按钮启用
        TextWatcher logoutTextWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Both fields are read each time instead of the changed text, so one watcher
                // instance serves both EditTexts.
                String phone = phoneEdit.getText().toString().trim();
                // Submit stays unclickable at 0.6 alpha until the phone passes PhoneValidator and
                // the code is non-empty; a valid phone with an empty code stops at the second
                // check.
                if (TextUtils.isEmpty(phone) || !PhoneValidator.isMobileNumber(phone)) {
                    submitButton.setClickable(false);
                    submitButton.setAlpha(0.6f);
                    return;
                }
                String verCode = verCodeEdit.getText().toString().trim();
                if (TextUtils.isEmpty(verCode)) {
                    submitButton.setClickable(false);
                    submitButton.setAlpha(0.6f);
                    return;
                }
                // Becoming clickable does not skip the agreement check, which onClick still
                // applies for the submit button.
                submitButton.setClickable(true);
                submitButton.setAlpha(1f);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        phoneEdit.addTextChangedListener(logoutTextWatcher);
        verCodeEdit.addTextChangedListener(logoutTextWatcher);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setStatusBarColor(R.color.F4F7FA);
        hintView = (TextView) findViewById(R.id.tv_login_hint);
        sendCodeButton = (TextView) findViewById(R.id.tv_btn_version_code);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        verCodeEdit = (EditText) findViewById(R.id.et_ver_code);
        agreementView = (TextView) findViewById(R.id.tv_agreement);
        policyView = (TextView) findViewById(R.id.tv_policy);
        submitButton = (TextView) findViewById(R.id.tv_submit);
        mainLayout = (LinearLayout) findViewById(R.id.ll_main);
        // This activity is the listener for these four views, and onClick dispatches on their ids.
        sendCodeButton.setOnClickListener(this);
        agreementView.setOnClickListener(this);
        policyView.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Submit starts disabled until the text watcher finds both fields valid.
        submitButton.setClickable(false);
        checkboxView = (ImageView) findViewById(R.id.checkbox_login);
        checkboxView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's selected state is the agreement flag read by both the submit and
                // the WeChat button paths.
                checkboxView.setSelected(!checkboxView.isSelected());
            }
        });
        privacyLayout = (LinearLayout) findViewById(R.id.ll_privacy);
        wechatAuthView = (ImageView) findViewById(R.id.iv_auth_wechat);
        wechatAuthView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // WeChat authorization starts only after the agreement box is checked; otherwise a
                // toast is shown.
                if (!checkboxView.isSelected()) {
                    ToastUtil.showToastWithoutContext("请同意服务条款和隐私政策");
                    return;
                }
                requestWeChatAuth();
            }
        });
        // Both login modes hide this layout in onBeforeInitViews.
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
    }

    /**
     * The three WeChat authorization callbacks are empty, so those stages do not change this page.
     */
    @Override
    public void onWeChatCodeReceived() {
    }

    @Override
    public void onWeChatLoginFailed() {
    }

    @Override
    public void onWeChatAuthStart() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 绑定模式下返回时发送事件
        if (LOGIN_STATUS_BIND.equals(loginStatus)) {
            EventBusHelper.getDefault().post(new BindCancelEvent());
        }
    }

    /**
     * These lifecycle overrides, through onStop, only log the callback name under logTag.
     */
    @Override
    public void onResume() {
        super.onResume();
        Logger.log(logTag, "onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.log(logTag, "onStart");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Logger.log(logTag, "onReStart");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.log(logTag, "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Logger.log(logTag, "onStop");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(logTag, "onDestroy");
        // The timer is cancelled and nulled so no tick touches the views after destruction; the
        // null check in onRequestError covers this.
        if (countDownTimer2 != null) {
            countDownTimer2.cancel();
            countDownTimer2 = null;
        }
    }

    @Override
    public void initLayout(Bundle savedInstanceState) {
        // The layout must be set here because the findViewById calls in bindViews depend on it.
        setContentView(R.layout.activity_login_code);
        Logger.log(logTag, "setView");
    }

    // =========================================================================
    // 事件总线接收方法
    // =========================================================================

    /**
     * 接收登录完成事件后关闭页面
     *
     * @param event 登录完成事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangeEvent(LoginFinishEvent event) {
        Logger.log(logTag, "微信登录1");
        // Going through finish also resets LoginManager's login state.
        finish();
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and then the view id picks the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_btn_version_code:
                requestVerCode();
                break;
            case R.id.tv_agreement:
                // BridgeSwitch chooses between the bridge web view and the plain web view for the
                // same page and title.
                if (BridgeSwitch.isOn()) {
                    BridgeWebViewNavigationBarActivity.startWebView(this, "https://m.weddingapp.example/term-zhuge.html", ResourceUtil.getStringValue(R.string.Zhuge_User_Agreement));
                    return;
                }
                WebViewActivity.startWebView(this, "https://m.weddingapp.example/term-zhuge.html", ResourceUtil.getStringValue(R.string.Zhuge_User_Agreement));
                break;
            case R.id.tv_policy:
                if (BridgeSwitch.isOn()) {
                    BridgeWebViewNavigationBarActivity.startWebView(this, "https://m.weddingapp.example/yinsi-zhuge.html", ResourceUtil.getStringValue(R.string.Zhuge_Privacy_Policy));
                    return;
                }
                WebViewActivity.startWebView(this, "https://m.weddingapp.example/yinsi-zhuge.html", ResourceUtil.getStringValue(R.string.Zhuge_Privacy_Policy));
                break;
            case R.id.tv_submit:
                // The agreement state goes to BridgeSwitch as 0 when unchecked and 1 when checked,
                // before phone and code are validated.
                if (!checkboxView.isSelected()) {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Please_agree_to_the_service_terms_and_privacy_policy));
                    BridgeSwitch.setAgreementState(0);
                    return;
                } else {
                    BridgeSwitch.setAgreementState(1);
                }
                // loginStatus picks between a plain code login and a WeChat bind.
                switch (loginStatus) {
                    case LOGIN_STATUS_NORMAL:
                        requestLogin();
                        break;
                    case LOGIN_STATUS_BIND:
                        requestWeChatLogin();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestError(String tag, int iRet, String info, BaseHaloBean bean) {
        super.onRequestError(tag, iRet, info, bean);
        if (REQUEST_VERCODE_TAG.equals(tag)) {
            if (countDownTimer2 != null) {
                // Ending the countdown early restores the button and phone field, so the user can
                // ask for a new code.
                countDownTimer2.onFinish();
            }
        } else if (REQUEST_LOGIN_TAG.equals(tag)) {
            hideLoading();
        }
    }

    @Override
    public void onNetworkError(String tag, int iRet, String info, BaseHaloBean bean) {
        super.onNetworkError(tag, iRet, info, bean);
        // showContent runs for every tag before the tag-specific handling.
        showContent();
        switch (tag) {
            case REQUEST_LOGIN_AUTH_TAG:
                dismissTransparentDialog();
                hideLoading();
                // Only iRet "1" counts as success; any other value shows the server's info text as
                // a toast.
                if (bean.iRet.equals("1")) {
                    LoginWeChatBean weChatBean = (LoginWeChatBean) bean;
                    ToastUtil.showToastMsg(this, "绑定成功");
                    // The bind reply's user info is wrapped in a new UserLoginBean, so both flows
                    // reach handleLoginSuccess with the same type.
                    UserLoginBean userBean = new UserLoginBean();
                    userBean.data = weChatBean.data.user_info;
                    this.handleLoginSuccess(userBean);
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;
            case REQUEST_VERCODE_TAG:
                // A successful code request needs no action because the countdown is already
                // running; any other iRet ends it and shows the message.
                if (!bean.iRet.equals("1")) {
                    countDownTimer2.onFinish();
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;
            case REQUEST_LOGIN_TAG:
                hideLoading();
                if (bean.iRet.equals("1")) {
                    // The login reply is kept in userLoginBean2 before it is passed to
                    // handleLoginSuccess.
                    userLoginBean2 = (UserLoginBean) bean;
                    ToastUtil.showToastMsg(this, ResourceUtil.getStringValue(R.string.Login_succeeded));
                    this.handleLoginSuccess(userLoginBean2);
                } else {
                    ToastUtil.showToastMsg(this, bean.info);
                }
                break;
        }
    }

    /**
     * 登录成功后的回调
     * <p>
     * 发送登录完成事件，然后关闭登录页面
     */
    @Override
    public void onLoginSuccess() {
        // The event is posted before finish, so LoginFinishEvent subscribers learn of the login
        // before the page closes.
        EventBusHelper.getDefault().post(new LoginFinishEvent());
        finish();
    }


    // =========================================================================
    // 静态访问方法
    // =========================================================================

    /** 获取协议复选框视图 */
    public static ImageView getCheckboxView(LoginActivity activity) {
        // These accessors return the fields as they are, so they give null before bindViews or
        // onBeforeInitViews has set them.
        return activity.checkboxView;
    }

    /** 获取手机号输入框视图 */
    public static EditText getPhoneEdit(LoginActivity activity) {
        return activity.phoneEdit;
    }

    /** 获取验证码输入框视图 */
    public static EditText getVerCodeEdit(LoginActivity activity) {
        return activity.verCodeEdit;
    }

    /** 获取验证码按钮视图 */
    public static TextView getSendCodeButton(LoginActivity activity) {
        return activity.sendCodeButton;
    }

    /** 获取提交按钮视图 */
    public static TextView getSubmitButton(LoginActivity activity) {
        return activity.submitButton;
    }

    /** 获取倒计时计时器 */
    public static CountDownTimer getCountDownTimer(LoginActivity activity) {
        return activity.countDownTimer2;
    }

    /** 获取最后点击时间 */
    public static long getLastClickTime(LoginActivity activity) {
        return activity.lastClickTime;
    }

    /** 设置最后点击时间 */
    public static void setLastClickTime(LoginActivity activity, long time) {
        // Changing this moves the base time of the title's 2000 ms double-click check.
        activity.lastClickTime = time;
    }

    @Override
    public void onApplyStatusBarDark() {
        ImmersionBar statusBar = this.statusBar;
        // No ImmersionBar instance means the status bar font is left as it is.
        if (statusBar == null) {
            return;
        }
        statusBar.statusBarDarkFont(true).init();
    }
}
