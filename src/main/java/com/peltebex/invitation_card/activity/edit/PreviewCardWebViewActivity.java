/*
 * Shows an invitation card page as a preview in the inherited web view, and sets what the top-bar
 * right button does from the right-title label in the launch intent. Callers open it through one
 * of three static starters, which pass a share-data object, a mode bean or only a mode id;
 * readArguments turns these into cardId and also wires the button and a JS bridge handler named
 * invitationEdit. Request callbacks are routed by event key. A create check goes through
 * handleCheckCreateResult, which either creates the card directly or opens a popup that collects a
 * name, a phone and a verification code behind a 60-second countdown. A "stop_music" broadcast
 * closes the screen, and result code 8262 is passed back up through chains of previews.
 */
package com.peltebex.invitation_card.activity.edit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.lzyzsd.jsbridge.BridgeHandler;
import com.github.lzyzsd.jsbridge.CallBackFunction;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.edit.bean.CardShareData;
import com.peltebex.halozhuge.baserooter.bean.DataEventParams;
import library.util.JsonUtils;
import com.peltebex.invitation_card.bean.BaseCardBean;
import com.peltebex.invitation_card.bean.CheckCreateBean;
import com.peltebex.invitation_card.bean.CreateCardBean;
import com.peltebex.invitation_card.bean.MyCardBeanDataList;
import com.peltebex.invitation_card.bean.ShareCardBean;
import com.peltebex.invitation_card.imagemaker.bean.JsBean;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.ArrayList;
import java.util.List;

import app.broadcast.BroadcastHelper;
import app.common.DeviceHelper;
import app.common.EventTracker;
import app.common.PageAnalytics;
import app.common.PageNavigator;
import app.invitation2.InvitationCardHelper;
import log.Logger;
import network.NetworkUtil;
import storage.SpUtil;
import app.toast.ToastUtil;
import ui.click.DebouncedClickListener;

/**
 * 预览界面
 */
public class PreviewCardWebViewActivity extends BaseCardWebViewActivity {

    /**
     * Labels compared against the WEBSITE_RIGHT_TITLE_KEY extra in readArguments' switch. A right
     * title matching none of them is still shown, but gets no click listener.
     */
    public final static String START_CREATE_LABEL = "开始创建";
    public final static String NO_CREATE_LABEL = "不创建";
    public final static String NO_OP_LABEL = "无操作";
    public final static String SEND_LABEL = "发送";

    /**
     * Intent extra keys shared by the static starters and readArguments. A launch normally carries
     * either the mode bean or its id; readArguments prefers the bean's own id when both are
     * present.
     */
    public final static String CURRENT_MODE_BEAN_KEY = "current_mode_bean";
    public final static String CURRENT_MODE_BEAN_ID_KEY = "current_mode_bean_id";
    public final static String CARD_SHARE_DATA_KEY = "card_share_data";
    public final static String PREVIEW_URL_KEY = "preview_url";
    public final static String WEB_SITE_KEY = "web_site";
    public final static String WEBSITE_TITLE_KEY = "website_title";
    public final static String WEBSITE_RIGHT_TITLE_KEY = "website_right_title";

    /**
     * Event keys that onRequestFailed and onRequestError switch on to pick the handling for each
     * response.
     */
    public final static String REQUEST_CARD_SHARE_KEY = "request_card_share";
    public final static String REQUEST_IS_CAN_CREATE_CARD_KEY = "request_is_can_create_card";
    public final static String REQUEST_CREATE_CARD_KEY = "request_create_card";
    public final static String REQUEST_UPLOAD_RESERVE_INFO = "UPLOAD_RESERVE_INFO";
    public final static String REQUEST_VERCODE_KEY = "request_vercode";
    /**
     * Created once by registerStopMusicReceiver; unregistered in onDestroy but never reset to
     * null.
     */
    public CardBroadcastReceiver stopMusicReceiver;
    public BaseCardBean currentModeBean;

    /**
     * Taken from currentModeBean.id, or from the CURRENT_MODE_BEAN_ID_KEY extra when no bean was
     * passed. A launch through startWithShareData sets neither extra, so cardId stays null then.
     */
    public String cardId;
    public PopupWindow sharePopup;
    /**
     * Set by showSharePopup, together with phoneEdit and codeTimer. startCountdown and the timer
     * callbacks check these views for null because they do not exist until the popup has been
     * shown.
     */
    public TextView sendCodeView;
    public CountDownTimer codeTimer;
    public EditText phoneEdit;
    /**
     * Copied from the create-check response and read by handleCheckCreateResult.
     */
    public String createCheckResult;

    /**
     * Opens the preview with share data for the SEND_LABEL flow. It goes through PageNavigator
     * instead of a fixed request code, so onActivityResult's code-9 chain does not apply to this
     * launch.
     */
    public static void startWithShareData(Activity act, CardShareData page, String webSite, String
            rightTitle) {
        Intent intent = new Intent(act, PreviewCardWebViewActivity.class);
        intent.putExtra(CARD_SHARE_DATA_KEY, page);
        intent.putExtra(WEB_SITE_KEY, webSite);
        intent.putExtra(WEBSITE_RIGHT_TITLE_KEY, rightTitle);
        PageNavigator.startPageForResult(act, intent, true);
    }

    /**
     * Launches with request code 9 and a right-to-left slide. The caller receives the 8262 result
     * that onActivityResult passes up.
     */
    public static void startWithModeBean(Activity act, String webSite, String title, String rightTitle,
                                         BaseCardBean modeBean) {
        Intent intent = new Intent(act, PreviewCardWebViewActivity.class);
        intent.putExtra(WEB_SITE_KEY, webSite);
        intent.putExtra(WEBSITE_TITLE_KEY, title);
        intent.putExtra(WEBSITE_RIGHT_TITLE_KEY, rightTitle);
        intent.putExtra(CURRENT_MODE_BEAN_KEY, modeBean);
        act.startActivityForResult(intent, 9);
        act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * Same as startWithModeBean, but passes only the mode id. readArguments then takes cardId
     * straight from the extra, and currentModeBean stays null, so the analytics in onPause and
     * onResume are skipped.
     */
    public static void startWithModeBeanId(Activity act, String webSite, String title, String rightTitle,
                                           String modeId) {
        Intent intent = new Intent(act, PreviewCardWebViewActivity.class);
        intent.putExtra(WEB_SITE_KEY, webSite);
        intent.putExtra(WEBSITE_TITLE_KEY, title);
        intent.putExtra(WEBSITE_RIGHT_TITLE_KEY, rightTitle);
        intent.putExtra(CURRENT_MODE_BEAN_ID_KEY, modeId);
        act.startActivityForResult(intent, 9);
        act.overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    /**
     * The null check keeps repeated calls from registering a second receiver for the same action.
     */
    private void registerStopMusicReceiver() {
        if (stopMusicReceiver == null) {
            stopMusicReceiver = new CardBroadcastReceiver();
            List<String> actions = new ArrayList<>();
            actions.clear();
            actions.add("stop_music");
            BroadcastHelper.getInstance().registerActions(this, actions, stopMusicReceiver);
        }
    }

    private void unregisterStopMusicReceiver() {
        if (stopMusicReceiver != null) {
            BroadcastHelper.getInstance().unregisterAction(this, stopMusicReceiver);
        }
    }

    /**
     * Finishes the activity when the "stop_music" action arrives. Any other action, or an empty
     * one, is ignored.
     */
    public class CardBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                if ("stop_music".equals(action)) {
                    // 退出当前Activity
                    finish();
                }
            }
        }
    }


    /**
     * Always re-enables the right button and hides the loading dialog, so a failed request never
     * leaves the button disabled. Only the share, create-check and create events show an error
     * toast.
     */
    @Override
    public void onRequestFailed(String event, int iRet, String info, BaseHaloBean baseHaloBean) {
        topBarRightTitleView.setEnabled(true);
        hideLoadingDialog();
        switch (event) {
            case REQUEST_CARD_SHARE_KEY:
            case REQUEST_IS_CAN_CREATE_CARD_KEY:
            case REQUEST_CREATE_CARD_KEY:
                showErrorToast(iRet, info);
                break;
            default:
                break;
        }

    }

    /**
     * Each branch treats an iRet of "1" as the case to act on and otherwise shows the response
     * info as a toast.
     */
    @Override
    public void onRequestError(String event, int iRet, String info, BaseHaloBean baseHaloBean) {
        super.onRequestError(event, iRet, info, baseHaloBean);
        // Copies each non-empty field of the share response into the inherited share fields. The
        // share dialog opens only when all four fields end up non-empty; a null data returns
        // silently.
        if (REQUEST_CARD_SHARE_KEY.equals(event)) {
            ShareCardBean bean = (ShareCardBean) baseHaloBean;
            if ("1".equals(bean.iRet)) {
                if (bean.data == null) {
                    return;
                }
                if (!TextUtils.isEmpty(bean.data.title)) {
                    shareUrl = bean.data.title;
                }
                if (!TextUtils.isEmpty(bean.data.content)) {
                    shareDescription = bean.data.content;
                }
                if (!TextUtils.isEmpty(bean.data.img)) {
                    shareImageUrl = bean.data.img;
                }
                if (!TextUtils.isEmpty(bean.data.preview_url)) {
                    shareTitle = bean.data.preview_url;
                }
                if (!TextUtils.isEmpty(shareUrl) && !TextUtils.isEmpty(shareDescription) && !TextUtils.isEmpty
                        (shareImageUrl) && !TextUtils.isEmpty(shareTitle)) {

                    showCollectShareDialog(shareUrl, shareDescription, shareImageUrl, shareTitle,
                            previewShareListener, false);
                }
            } else {
                ToastUtil.showToastMsg(this, bean.info);
            }
        } else if (REQUEST_IS_CAN_CREATE_CARD_KEY.equals(event)) {
            hideLoadingDialog();
            topBarRightTitleView.setEnabled(true);
            if (baseHaloBean.iRet.equals("1")) {
                CheckCreateBean bean = (CheckCreateBean) baseHaloBean;
                if (bean.data != null) {
                    createCheckResult = bean.data.ret;
                    handleCheckCreateResult();
                }
            } else {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
            }
        } else if (REQUEST_CREATE_CARD_KEY.equals(event)) {
            // On success, the screen closes only when the response carries a non-empty edit_url.
            // Before closing, it sends two broadcasts so listeners know a card was created and the
            // card list should reload.
            topBarRightTitleView.setEnabled(true);
            if (baseHaloBean.iRet.equals("1")) {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
                CreateCardBean bean = (CreateCardBean) baseHaloBean;
                if (bean.data != null) {
                    if (!TextUtils.isEmpty(bean.data.edit_url)) {
                        BroadcastHelper.getInstance().sendEmpty(this, "create_card_success");
                        BroadcastHelper.getInstance().sendEmpty(this, "refresh_card_list_data");
                        finish();
                    }
                }
            } else {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
            }
        } else if (REQUEST_UPLOAD_RESERVE_INFO.equals(event)) {
            if (baseHaloBean.iRet.equals("1")) {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
                if (sharePopup != null) {
                    sharePopup.dismiss();
                }
            } else {
                ToastUtil.showToastMsg(this, baseHaloBean.info);
            }
        } else if (REQUEST_VERCODE_KEY.equals(event)) {
            ToastUtil.showToastMsg(this, baseHaloBean.info);
            if (!baseHaloBean.iRet.equals("1")) {
                codeTimer.onFinish();
            }
        }
    }

    @Override
    public void readArguments() {
        super.readArguments();
        // The page calls this bridge with JSON. Type "token" gets the invitation token back
        // through the callback. Type "music" sets autoPlayMusic to true only when data.status is
        // "1". Any other type is only logged.
        webView.registerHandler("invitationEdit", new BridgeHandler() {
            @Override
            public void handler(String data, CallBackFunction function) {
                if (!TextUtils.isEmpty(data)) {
                    JsBean jsBean = JsonUtils.fromJson(data, JsBean.class);

                    if (jsBean != null) {
                        String type = jsBean.type;
                        if ("token".equals(type)) {
                            String token = InvitationCardHelper.getToken2();
                            function.onCallBack(token);
                        } else if ("music".equals(type)) {
                            autoPlayMusic = "1".equals((jsBean.data.status));
                        }
                    }
                    Logger.log("webview", "mInvitationId:" + data);
                }
            }
        });
        // Everything below depends on a non-empty right title; without one, cardId is never set
        // and the button keeps its inherited behaviour.
        String rightTitle = getIntent().getStringExtra(WEBSITE_RIGHT_TITLE_KEY);
        if (!TextUtils.isEmpty(rightTitle)) {
            topBarRightTitleView.setText(rightTitle);
            currentModeBean = (BaseCardBean) this.getIntent().getSerializableExtra
                    (CURRENT_MODE_BEAN_KEY);
            if (currentModeBean != null) {
                cardId = currentModeBean.id;
            } else {
                cardId = getIntent().getStringExtra(CURRENT_MODE_BEAN_ID_KEY);
            }
            switch (rightTitle) {
                case START_CREATE_LABEL:
                    // Needs a non-empty cardId and a connection. The button is disabled until a
                    // request callback re-enables it, which blocks duplicate creates. The invite
                    // request is posted 800 ms after the loading text appears. The tracking call
                    // below runs in every branch, even when cardId is empty or there is no
                    // network, and sends an empty title when there is no mode bean.
                    topBarRightTitleView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (!TextUtils.isEmpty(cardId)) {
                                if (NetworkUtil.isNetworkConnected(PreviewCardWebViewActivity.this)) {
                                    topBarRightTitleView.setEnabled(false);
                                    showLoadingText(PreviewCardWebViewActivity.this, getString(R.string
                                            .card_make_progress));
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            requestInviteById(PreviewCardWebViewActivity.this, getCardId());
                                        }
                                    }, 800);
                                } else {
                                    ToastUtil.showToastMsg(PreviewCardWebViewActivity.this, getApplication()
                                            .getString(R.string.no_network_please_check));
                                }
                            } else {
                                ToastUtil.showToastMsg(PreviewCardWebViewActivity.this, "请柬id为空");
                            }
                            DeviceHelper.copyStringParams(
                                    getContext(),
                                    "inviation_start", new DataEventParams().putParams("invitation_id",
                                            getCardId()).putParams("inviation_title", getCurrentModeBean() != null
                                            ? getCurrentModeBean().title : ""));
                        }
                    });
                    break;
                // Hides the action by clearing its text and removing the listener.
                case NO_CREATE_LABEL:
                    topBarRightTitleView.setText("");
                    topBarRightTitleView.setOnClickListener(null);
                    break;
                case SEND_LABEL:
                    setTopBarCenterTitle("预览");

                    // Read once here and captured by the listener. The page URL, however, is read
                    // when the user clicks, so it reflects the address at that moment.
                    final CardShareData shareData = (CardShareData) this.getIntent().getSerializableExtra
                            (CARD_SHARE_DATA_KEY);
                    topBarRightTitleView.setOnClickListener(new DebouncedClickListener() {
                        @Override
                        public void onDebouncedClick(View v) {
                            if (NetworkUtil.isNetworkAvailable(PreviewCardWebViewActivity.this)) {
                                callShareCard(PreviewCardWebViewActivity.this, shareData,
                                        PreviewCardWebViewActivity.this.url);
                            } else {
                                ToastUtil.showToastMsg(PreviewCardWebViewActivity.this, getApplicationContext().getString(R.string
                                        .no_network_please_check));
                            }

                        }
                    });

                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Registering here pairs with the unregister in onDestroy, so the receiver lives exactly as
     * long as the views.
     */
    @Override
    public void initViews() {
        super.initViews();
        registerStopMusicReceiver();
        PageAnalytics.trackPageDetail(this, PageAnalytics.invitationCardPage);
    }

    private String getCardId() {
        return cardId;
    }

    private static void showLoadingText(PreviewCardWebViewActivity act, String message) {
        act.showLoadingMessage(message);
    }

    private static void requestInviteById(PreviewCardWebViewActivity act, String cardId) {
        act.requestInvite(cardId);
    }

    protected BaseCardBean getCurrentModeBean() {
        return currentModeBean;
    }

    private static void callShareCard(PreviewCardWebViewActivity act, CardShareData data, String pageUrl) {
        act.showCardShareDialog(data, pageUrl);
    }

    /**
     * Passes a close request up a chain of previews. For example, if preview A opened preview B
     * with request code 9 and B finishes with 8262, A also sets 8262 and finishes, and A's own
     * caller sees the same result.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 9 && resultCode == 8262) {
            setResult(8262);
            finish();
        }
    }


    /**
     * Cancelling and clearing the timer stops any pending ticks from updating the popup views
     * after the activity is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterStopMusicReceiver();
        if (codeTimer != null) {
            codeTimer.cancel();
            codeTimer = null;
        }
    }


    /**
     * Analytics for leaving the page. Cards from the user's own list are reported by parent_id;
     * any other bean is reported by its own id.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (currentModeBean != null) {
            if (currentModeBean instanceof MyCardBeanDataList) {
                MyCardBeanDataList cardBeanDataList = (MyCardBeanDataList) currentModeBean;
                EventTracker.trackMyInvitationPage(this, cardBeanDataList.parent_id, currentModeBean.title);
            } else {
                EventTracker.trackInvitationPage(this, currentModeBean.id, currentModeBean.title);
            }
        }
    }

    /**
     * Mirrors onPause with the matching page-view events, so each resume and pause is recorded as
     * a pair for the same card.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (currentModeBean != null) {
            if (currentModeBean instanceof MyCardBeanDataList) {
                MyCardBeanDataList cardBeanDataList = (MyCardBeanDataList) currentModeBean;
                EventTracker.trackMyInvitation(this, cardBeanDataList.parent_id, currentModeBean.title);
            } else {
                EventTracker.trackInvitationDetail(this, currentModeBean.id, currentModeBean.title);
            }
        }
    }

    public final void requestCreateCardById(String id) {
        HLRequestParamsEntity entity = new HLRequestParamsEntity()
                .add("id", id)
                .addUrlPart(id).build();
    }

    public final void requestInvite(String inviteId) {
        new HLRequestParamsEntity().add("invite_id", inviteId).build();
    }

    public final void requestInviteDetail(String inviteId) {
        new HLRequestParamsEntity().add("invite_id", inviteId).build();
    }

    /**
     * Only runs when buildPhoneParams accepts the phone, which also shows a toast when it is
     * empty. It switches the send-code view into counting mode: "60s", centred, not clickable,
     * with the phone field locked until the timer's onFinish undoes these changes.
     */
    public final void startCountdown() {
        HLRequestParamsEntity entity = buildPhoneParams();
        if (entity == null) {
            return;
        }
        if (sendCodeView != null && phoneEdit != null) {
            sendCodeView.setTextColor(ContextCompat.getColor(this, R.color.app_theme_color));
            sendCodeView.setGravity(Gravity.CENTER);
            sendCodeView.setClickable(false);
            sendCodeView.setText("60s");
            phoneEdit.setEnabled(false);
            codeTimer.start();
        }
    }

    /**
     * A null or empty result does nothing. "1" creates the card right away, "2" means the creation
     * limit has been reached, and any other value opens the phone-collection popup.
     */
    public final void handleCheckCreateResult() {
        if (!TextUtils.isEmpty(createCheckResult)) {
            if ("1".equals(createCheckResult)) {
                //创建贺卡直接调接口
                requestCreateCardById(cardId);
            } else if ("2".equals(createCheckResult)) {
                ToastUtil.showToastMsg(this, "您已经创建超过两套");
            } else {
                //收集手机号码
                showSharePopup();
            }
        }
    }

    /**
     * Each call inflates a fresh view and replaces phoneEdit, sendCodeView and codeTimer, so the
     * fields always refer to the most recent popup.
     */
    public final void showSharePopup() {
        View popView = LayoutInflater.from(getContext())
                .inflate(R.layout.pop_menu_share, null, false);
        //初始化各种控件
        final EditText nameEdit = (EditText) popView.findViewById(R.id.et_name);
        phoneEdit = (EditText) popView.findViewById(R.id.et_phone);
        LinearLayout codeLayout = (LinearLayout) popView.findViewById(R.id.ll_code);
        EditText codeEdit = (EditText) popView.findViewById(R.id.et_code);
        sendCodeView = (TextView) popView.findViewById(R.id.tv_send_code);
        TextView confirmView = (TextView) popView.findViewById(R.id.tv_confirm);
        // Counts down 60 s with a tick every second. onTick divides the remaining milliseconds by
        // 1000 using integer division, so 42700 ms is shown as "42s".
        codeTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (sendCodeView != null) {
                    sendCodeView.setText(millisUntilFinished / 1000 + "s");
                }
            }

            @Override
            public void onFinish() {
                if (sendCodeView != null && phoneEdit != null) {
                    sendCodeView.setTextColor(ContextCompat.getColor(PreviewCardWebViewActivity.this, R.color
                            .a666666));
                    sendCodeView.setText("重新获取");
                    sendCodeView.setGravity(Gravity.RIGHT);
                    sendCodeView.setClickable(true);
                    phoneEdit.setEnabled(true);
                    codeTimer.cancel();
                }
            }
        };

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int size = s.length();
                if (size == 11) {
                    String phoneStr = s.toString().trim();
                }
            }
        });
        sendCodeView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                startCountdown();
            }
        });
        // Checks the name before the phone and stops at the first empty one with its own toast.
        // Both values are trimmed, so input made only of spaces counts as empty.
        confirmView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                String name = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastUtil.showToastMsg(getContext(), "请输入您的姓名");
                    return;
                }
                String phoneNum = PreviewCardWebViewActivity.this.phoneEdit.getText().toString().trim();
                if (TextUtils.isEmpty(phoneNum)) {
                    ToastUtil.showToastMsg(getContext(), "您还未输入手机号哦");
                    return;
                }

                HLRequestParamsEntity entity = new HLRequestParamsEntity()
                        .addUrlPart("id", getCardId())
                        .addUrlPart("reserve")
                        .add("name", name)
                        .add("phone", phoneNum)
                        .build();
            }
        });
        // The fourth argument makes the popup focusable so its fields can take keyboard input.
        // ADJUST_RESIZE lets the layout shrink above the keyboard. With clipping disabled, the
        // full-screen popup can cover the status bar area when shown at 0,0 on the decor view.
        sharePopup = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                .MATCH_PARENT, true);
        sharePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sharePopup.setAnimationStyle(R.style.popwin_anim_style);
        sharePopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        sharePopup.setClippingEnabled(false);
        sharePopup.showAtLocation(decorView, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Returns null when the popup has not been built yet or the phone is empty, the latter with a
     * toast. Otherwise the parameters carry the phone with type "reserve".
     */
    public final HLRequestParamsEntity buildPhoneParams() {
        HLRequestParamsEntity entity = new HLRequestParamsEntity();
        if (phoneEdit == null) {
            return null;
        }
        String phoneStr = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phoneStr)) {
            ToastUtil.showToastMsg(this, "请输入您的手机号");
            return null;
        }
        entity.add("phone", phoneStr);
        entity.add("type", "reserve");
        return entity.build();
    }

    /**
     * onStart sets the inherited sharing flag and stops the preview music before the share UI
     * opens. Each ending callback (result, error or cancel) dismisses the progress dialog.
     */
    public UMShareListener previewShareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
            sharing = true;
            stopMusic();
            showLoadingDialog();
        }

        @Override
        public void onResult(SHARE_MEDIA share_media) {
            dismissProgressDialog();

            // The first successful WEIXIN_CIRCLE share sends one broadcast to the named receiver.
            // The "isHasShareCard" preference is then set to true, so later shares skip the
            // broadcast for as long as that preference remains stored.
            if (share_media == SHARE_MEDIA.WEIXIN_CIRCLE) {
                if (!SpUtil.getInstance().getBoolean(PreviewCardWebViewActivity.this, "isHasShareCard")) {
                    BroadcastHelper.getInstance().sendToReceiver(getApplication(),
                            "comment_halo_merchant_app", "com.peltebex.halomerchant.receiver" +
                                    ".CheckCommentBroadcastReceiver");
                    SpUtil.getInstance().putBoolean(PreviewCardWebViewActivity.this, "isHasShareCard", true);
                }
            }
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            dismissProgressDialog();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            dismissProgressDialog();
        }
    };
}
