/*
 * Runs a chat screen with a Q&A robot. It loads the history, lets the user ask by typing, by an
 * EventBus message or by holding a voice button, and shows each answer as it arrives. History is
 * fetched with request method 2001 and questions are sent with method 2002, both to the same URL.
 * Both responses come back through onError, which branches on the request tag. The fields
 * questionText, questionId and voiceUrl carry the current question from appendChatItem to
 * sendQuestion and are cleared once an answer arrives. Voice input goes through the NativeNui
 * engine, whose callbacks land in this class: it feeds the engine from an AudioRecord, runs a
 * countdown from recordStartTime against maxRecordDuration, and turns each recognized sentence
 * into a question.
 */
package com.peltebex.halozhuge.auxiliarybot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.gyf.immersionbar.OnKeyboardListener;
import com.peltebex.halozhuge.PelteBexApplication;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.alispeech.AliSpeechHelper;
import com.peltebex.halozhuge.auxiliarybot.alispeech.AsrResultBean;
import com.peltebex.halozhuge.auxiliarybot.bean.IntelligentABean;
import com.peltebex.halozhuge.auxiliarybot.bean.IntelligentQandABean;
import com.peltebex.halozhuge.auxiliarybot.bean.IntelligentQandAItem;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.baserooter.login.bean.UserBean;
import com.peltebex.halozhuge.clockin.view.WXVoiceButton;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.dialog.AudioDialog;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.bean.SendMessageHolder;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.config4.UserInfoStore;
import app.link2.LinkHelper;
import app.toast.ToastUtil;
import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.util2.CollectionUtils;
import app.util2.DateUtils2;
import app.util2.KeyboardUtil;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.JsonUtils;
import markdown.MarkdownFactory;
import sale.qa.IntelligentQaAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the NativeNui callback, so the speech engine reports audio state, audio levels,
 * recognition events and requests for audio data straight to this activity.
 */
public class IntelligentQandAListActivity extends HaloBaseRecyclerActivity implements INativeNuiCallback {
    /**
     * The request tags let onError tell a history response from an answer response.
     */
    public static final String REQUEST_ROBOT_CHAT_TAG = "REQUEST_ROBOT_CHAT";
    public static final String REQUEST_ROBOT_CHAT_A_TAG = "REQUEST_ROBOT_CHAT_A";

    public ImageView switchView;
    public TextView voiceTextView;
    public FrameLayout typingLayout;
    public EditText inputEdit;

    public NativeNui nuiEngine;
    public AudioRecord audioRecord;
    public AudioDialog voiceDialog;
    public TextView slideHintView;
    public WXVoiceButton voiceButton;
    /**
     * When true, the hold-to-talk view is shown and the typing layout is hidden; when false, the
     * reverse.
     */
    public boolean isTextMode = false;
    /**
     * Holds the text of the question or answer that the next appendChatItem or sendQuestion call
     * will use.
     */
    public String questionText;
    public String questionId;
    public String voiceUrl;
    /**
     * Set while the finger has moved more than 100 px from where it went down; a recognition
     * result that arrives while it is set is dropped.
     */
    public boolean isCancelling;
    // 页面创建入口。
    public static void launch(Context context) {
        Intent intent = new Intent(context, IntelligentQandAListActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_q_and_a_list);
    }

    /**
     * Holds the last scaled RMS value, which onNuiEventCallback also reads to draw the button
     * amplitude.
     */
    public int audioLevel;
    @Override
    public void onError(String requestTag, int retCode, String msg, BaseHaloBean bean) {
        super.onError(requestTag, retCode, msg, bean);
        switch (requestTag) {
            case REQUEST_ROBOT_CHAT_TAG:
                hideLoading();
                if ("1".equals(bean.iRet)) {
                    IntelligentQandABean mIntelligentQandABean = (IntelligentQandABean) bean;
                    // An empty history shows the empty state and starts a refresh; a non-empty one
                    // replaces the list.
                    if (CollectionUtils.isEmpty(mIntelligentQandABean.data.list)) {
                        stateLayout.showEmpty(R.string.no_null, R.drawable.detail_default_pic, R.string.no_data_detail);
                        startRefresh();
                    } else {
                        showChatHistory(mIntelligentQandABean);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    showEmptyLayout();
                }
                break;
            case REQUEST_ROBOT_CHAT_A_TAG:
                if ("1".equals(bean.iRet)) {
                    IntelligentABean mIntelligentABean = (IntelligentABean) bean;
                    if(mIntelligentABean.data!=null){
                        // The answer is placed in questionText so appendChatItem can build the
                        // "reply" item. Afterwards all three question fields are cleared so the
                        // next sendQuestion does not carry an old voice_url or question_id.
                        questionText=mIntelligentABean.data.answer;
                        appendChatItem("reply");
                        questionId="";
                        questionText="";
                        voiceUrl="";
                        inputEdit.setText("");
                    } else {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), bean.info);
                }
                break;
        }
    }

    /**
     * Returns early when the state has not changed, so the hint text is not reset on every move
     * event. The flag is still updated even if no dialog is showing.
     */
    public final void updateCancelHint(boolean show) {
        if (isCancelling == show) return;

        if (voiceDialog != null && slideHintView != null) {
            if (show) {
                slideHintView.setTextColor(Color.RED);
                slideHintView.setText(R.string.Finger_release_cancel_sending);
            } else {
                slideHintView.setTextColor(Color.WHITE);
                slideHintView.setText(R.string.Slide_your_finger_up_to_cancel_sending);
            }
        }

        isCancelling = show;
    }
    /**
     * Relies on voiceButton having been set by startRecording. When called off the main thread, it
     * reposts itself through the button so the dialog and view work runs on the main thread.
     */
    public final void stopRecording() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            voiceButton.post(this::stopRecordingOnMain);
            return;
        }

        AliSpeechHelper.cancelDialog(nuiEngine);
        if (voiceDialog != null) {
            voiceDialog.dismissDialog();
        }
        voiceButton.stopAnimation();
        // Resetting this allows the next recording to vibrate once more in its last ten seconds.
        shouldVibrate = true;
    }
    public final void stopRecordingOnMain() {
        stopRecording();
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        statusBar.keyboardEnable(true).init();
        // When the keyboard opens, the list scrolls to the last item so the newest message stays
        // visible above the keyboard.
        statusBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean onKeyboardChange, int keyboardHeight) {
                Logger.info("onKeyboardChange", "isPopup=" + onKeyboardChange + "--keyboardHeight=" + keyboardHeight);
                if (onKeyboardChange) {
                    recyclerView.scrollToPosition(getItemCount() - 1);
                }
            }
        });
    }

    /**
     * Builds a list item from questionText with the given type, "ask" or "reply", stamped with the
     * current time. The stored user's name, avatar and uuid are attached to either type, and they
     * stay unset if no user is stored. The list then scrolls to the end before the adapter is
     * notified.
     */
    public final void appendChatItem(String type) {
        IntelligentQandAItem item = new IntelligentQandAItem();
        item.message = questionText;
        item.type = type;
        item.created_at = DateUtils2.formatDateTime(new Date());
        UserBean userInfo = UserInfoStore.getUserInfo(this);
        if (userInfo != null) {
                item.user_name = userInfo.name;
                item.user_avatar = userInfo.avatar;
                item.user_uuid = userInfo.uuid;
        }
        appendItem(item);
        recyclerView.scrollToPosition(getItemCount() - 1);
        notifyAdapter();
    }

    /**
     * Every caller passes true, so the page sent is always "0". With per_page at 1000, each call
     * reloads up to 1000 entries in one response.
     */
    public final void requestChatHistory(boolean isRefresh) {
        HLRequestParamsEntity builder = new HLRequestParamsEntity()
                .add("page",isRefresh ? "0" : String.valueOf(page + 1))
                .add("per_page", "1000")
                .build();
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .callback(this)
                .method(2001)
                .url(AppConfig.marketRobotChatUrl)
                .tag(REQUEST_ROBOT_CHAT_TAG)
                .responseType(IntelligentQandABean.class)
                .params(builder);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }
    // 发送问题，附带可选的语音地址和问题 id
    public final void sendQuestion() {
        // The question is always sent, even when it is empty text.
        HLRequestParamsEntity build = new HLRequestParamsEntity().add("question", questionText).build();
        if(!TextUtils.isEmpty(voiceUrl)){
            build.add("voice_url", voiceUrl);
        }
        if(!TextUtils.isEmpty(questionId)){
            build.add("question_id", questionId);
        }
        // The tag routes the answer to the REQUEST_ROBOT_CHAT_A_TAG branch of onError, which
        // appends it as a reply.
        HttpRequest.RequestBuilder2 requestBuilder = new HttpRequest.RequestBuilder2()
                .callback(this)
                .method(2002)
                .url(AppConfig.marketRobotChatUrl)
                .tag(REQUEST_ROBOT_CHAT_A_TAG)
                .responseType(IntelligentABean.class)
                .params(build);
        ApiRequestHelper.sendZhugeRequest(getContext(), requestBuilder);
    }
    
    /**
     * Measured in milliseconds. It is reset when recording starts and again on EVENT_VAD_START, so
     * the countdown runs from detected speech.
     */
    public long recordStartTime=0L;
    public int maxRecordDuration = 60000; // 60秒
    public boolean shouldVibrate = true; // 是否需要震动
    /**
     * Starts the engine dialog and releases any button left from the previous press. It then
     * builds a fresh audio dialog on every press and takes the hint view and voice button from it,
     * so later callbacks act on the current dialog.
     */
    public void startRecording() {
        AliSpeechHelper.startDialog(nuiEngine);
        if (voiceButton != null) {
            voiceButton.release();
        }
        voiceDialog = DetailDialogFactory.createAudioDialog(getActivityContext());
        slideHintView = voiceDialog.notifyView;
        voiceButton = voiceDialog.voiceButton;
        voiceDialog.showDialog();
        recordStartTime=System.currentTimeMillis();
        voiceButton.startAnimation();
    }

    /**
     * Clears the list and appends the server entries from last to first. For example, a list [a,
     * b, c] is shown top to bottom as c, b, a, and the view then scrolls to the last row.
     */
    public final void showChatHistory(IntelligentQandABean bean) {
        resetItems();

        for (int i = bean.data.list.size() - 1; i >= 0; i--) {
            IntelligentQandAItem chatItem = bean.data.list.get(i);
            appendItem(chatItem);
        }
        recyclerView.scrollToPosition(getItemCount() - 1);
        startRefresh();
        finishLoadMoreImmediately();
        notifyAdapter();
    }
    @Override
    public void onLoadMore() {
        requestChatHistory(true);
    }
    @Override
    public void loadData() {
        super.loadData();
        showLoading();
        requestChatHistory(true);
    }
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch anywhere on the screen hides the keyboard before normal dispatch.
        KeyboardUtil.hideKeyboard(inputEdit);
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void bindViews() {
        super.bindViews();
        // Turns on the event bus, which delivers SendMessageHolder events to onEvent.
        setEventBusEnabled(true);

        switchView = (ImageView) findViewById(R.id.iv_switch);
        voiceTextView = (TextView) findViewById(R.id.tv_voice);
        typingLayout = (FrameLayout) findViewById(R.id.fl_typing);
        inputEdit = (EditText) findViewById(R.id.edit_typing);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Little_Zhuge));
        // The AudioRecord arrives later through onAudioRecordReady. Until then audioRecord is
        // null, so the audio state callbacks do nothing and onNuiNeedAudioData returns 0.
        nuiEngine = new NativeNui();
        AliSpeechHelper.initializeWithPermission(this, this, nuiEngine, new AliSpeechHelper.AliSpeechCallback() {
            @Override
            public void onError(String text) {
                showErrorToast(0, text);
            }

            @Override
            public void onAudioRecordReady(AudioRecord record) {
                audioRecord = record;
            }
        });
    }
    @Override
    public void onRefresh() {
        requestChatHistory(true);
    }
    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // Items are drawn with a Markwon renderer. Tapping an image opens the photo viewer on that
        // single URL at index 0, and tapping a link goes through LinkHelper.
        adapter.register(IntelligentQandAItem.class, new IntelligentQaAdapter(
                MarkdownFactory.createMarkwon(this, new MarkdownFactory.MarkdownCallback() {
                    @Override
                    public void onImageClick(String url) {
                        List<String> images = new ArrayList<>();
                        images.add(url);
                        HLPhotoViewActivity.startWithUrls(getContext(), images, 0, true);
                    }
                    @Override
                    public void onLinkClick(String url) {
                        LinkHelper.openLink(IntelligentQandAListActivity.this, url);
                    }
                })));
    }
    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        super.initListener();
        switchView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                isTextMode = !isTextMode;
                switchView.setSelected(isTextMode);
                if (isTextMode) {
                    voiceTextView.setVisibility(View.VISIBLE);
                    typingLayout.setVisibility(View.GONE);
                } else {
                    voiceTextView.setVisibility(View.GONE);
                    typingLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        voiceTextView.setOnTouchListener(new View.OnTouchListener() {
            // Holds the y position where the press began; each move is measured against it.
            float mStartY = 0;
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mStartY = event.getY();
                        isCancelling = false;
                        Logger.debug("audioButtonDown() MotionEvent.ACTION_DOWN");
                        startRecording();
                        break;
                    case MotionEvent.ACTION_UP:
                        mStartY = event.getY();
                        stopRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Uses the absolute distance, so moving down also counts. For example, a
                        // press at y=500 moved to y=380 gives 120, which is over 100 and shows the
                        // cancel hint; a move to y=450 gives 50 and restores the normal hint.
                        float yd = Math.abs(event.getY() - mStartY);//计算Y轴移动的距离
                        int instance = (int) yd;
                        Logger.debug("--action move--instance:" + instance);
                        if (instance > 100) {
                            updateCancelHint(true);
                        } else {
                            updateCancelHint(false);
                        }
                        break;
                }
                // Consuming every event makes sure the view keeps receiving MOVE and UP after
                // DOWN.
                return true;
            }
        });
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Reacts only to the keyboard's send action, and only when the input holds text.
                // The text is copied into questionText before the field is cleared, shown as an
                // "ask" item, and then sent. Returning false leaves the action to the default
                // handling too.
                if (actionId == EditorInfo.IME_ACTION_SEND) {//软键盘的发送键
                    if (!TextUtils.isEmpty(inputEdit.getText())) {
                        //提交内容
                        questionText=inputEdit.getText().toString();
                        inputEdit.setText("");
                        appendChatItem("ask");
                        KeyboardUtil.hideKeyboard(inputEdit);
                        sendQuestion();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        // Frees the voice button, the speech engine and the recorder, each only if it was created.
        super.onDestroy();
        if (voiceButton != null) {
            voiceButton.release();
        }
        if (nuiEngine != null) {
            nuiEngine.release();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendMessageHolder sendMessageHolder) {
        if (sendMessageHolder != null && sendMessageHolder.message != null) {
            questionText=sendMessageHolder.message.msg;
            questionId=sendMessageHolder.message.question_id;
            appendChatItem("ask");
            sendQuestion();
        }
    }
    // 音频波形改变
    @Override
    public void onNuiAudioRMSChanged(float val) {
            // Divides the RMS value by 35 and caps the result at 200. For example, 3500 gives 100
            // and 10000 gives 285.7, which is capped to 200; the fraction is then dropped by the
            // int cast.
            audioLevel = (int) Math.min(200.0F, val / 35.0F);
            Logger.info("onNuiAudioRMSChanged","audio recorder v" + val);
            Logger.info("onNuiAudioRMSChanged",""+(System.currentTimeMillis()-recordStartTime)/1000L);

            // 统一处理录音时间逻辑
            long currentTime = System.currentTimeMillis();
            long duration = currentTime - recordStartTime;
            
            // Past 60000 ms the recording is stopped. Otherwise the remaining whole seconds are
            // computed with integer division: at 50000 ms elapsed the result is 10 and no
            // countdown shows, while at 52500 ms the remaining 7500 ms gives 7. So the countdown
            // text appears only after 50 seconds.
            if (duration > maxRecordDuration) {
                 stopRecording();
            } else {
                long remainingSeconds = (maxRecordDuration - duration) / 1000;
                if (remainingSeconds < 10) {
                    runOnUiThread(() -> {
                        if (LocaleUtil.isChineseLocale()) {
                            voiceButton.setContent(remainingSeconds + "秒后将结束录音");
                        } else {
                            voiceButton.setContent("The recording will end in" + remainingSeconds + "seconds");
                        }
                    });
                    // 最后10秒，震动一下（每个录音周期只震动一次）
                    if (shouldVibrate) {
                        shouldVibrate = false;
                        // Vibrates for 500 ms. shouldVibrate is set back to true only in
                        // stopRecording, so this happens at most once per recording.
                        Vibrator vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);
                        vibrator.vibrate(500);
                    }
                } else {
                    // 正常显示音量
                    runOnUiThread(() -> voiceButton.setAmplitude(audioLevel));
                }
        }
    }
    // SDK内部录音状态回调，用于开始录音、结束录音
    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        // Mirrors the engine's audio state on the AudioRecord: OPEN starts capture, PAUSE stops it
        // and CLOSE releases it.
        Logger.verbose("onNuiAudioStateChanged","onNuiAudioStateChanged");
        if (audioRecord == null) {
            return;
        }

        if (state == Constants.AudioState.STATE_OPEN) {
            Logger.verbose("onNuiAudioStateChanged","audio recorder start");
            audioRecord.startRecording();
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Logger.verbose("onNuiAudioStateChanged","audio recorder close");
            audioRecord.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Logger.verbose("onNuiAudioStateChanged","audio recorder pause");
            audioRecord.stop();
        }
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {

    }

    // NUI 事件回调
    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int resultCode, int arg2, KwsResult kwsResult,
                                   final AsrResult asrResult) {
        Log.e("onNuiEventCallback", "event=" + nuiEvent);
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            Log.e("onNuiEventCallback", "event=" + asrResult.asrResult);

            //录音正确输出结果
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Drops the result if the finger was released in the cancel zone; the flag is
                    // cleared again on the next ACTION_DOWN.
                    if (isCancelling) return;
                    // The recognized sentence comes from payload.result of the JSON and is shown
                    // and sent like a typed question. voiceUrl is not set on this path.
                    AsrResultBean asrResultBean = JsonUtils.fromJson(asrResult.asrResult, AsrResultBean.class);
                    questionText=asrResultBean.payload.result;
                    appendChatItem("ask");
                    sendQuestion();
                }
            });
        } else if (nuiEvent == Constants.NuiEvent.EVENT_DIALOG_EX) {
            // 统一处理录音时间逻辑
                        Logger.info("onNuiEventCallback",""+(System.currentTimeMillis()-recordStartTime)/1000L);
            long currentTime = System.currentTimeMillis();
            long remainingSeconds = (maxRecordDuration - (currentTime - recordStartTime)) / 1000;
            if (remainingSeconds < 10) {
                runOnUiThread(() -> {
                    if (LocaleUtil.isChineseLocale()) {
                        voiceButton.setContent(remainingSeconds + "秒后将结束录音");
                    } else {
                        voiceButton.setContent("The recording will end in" + remainingSeconds + "seconds");
                    }
                });
                // 最后10秒，震动一下（每个录音周期只震动一次）
                if (shouldVibrate) {
                    shouldVibrate = false;
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            } else {
                // 正常显示音量
                runOnUiThread(() -> voiceButton.setAmplitude(audioLevel));
            }

        } else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            //错误信息
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Voice_to_text_acquisition_error));
                }
            });
        } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_START) {
            // Restarting the clock on detected speech means the 60-second limit counts from when
            // speech starts rather than from the press.
            recordStartTime=System.currentTimeMillis();
        } else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_END) {
        }
    }

    // SDK 向用户请求数据用于识别，需要在这个回调中将data数据回传给SDK。
    @Override
    public int onNuiNeedAudioData(byte[] buffer, int len) {
        // Returns the number of bytes read into the buffer for the engine. It returns 0 when no
        // recorder exists yet and -1 when the recorder is not initialized.
        int ret = 0;
        if (audioRecord != null) {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.info("onNuiNeedAudioData","audio recorder not init");
                return -1;
            }
            ret = audioRecord.read(buffer, 0, len);
        }
        return ret;
    }

}
