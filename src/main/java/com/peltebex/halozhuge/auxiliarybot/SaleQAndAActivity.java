/*
 * Runs a sales question-and-answer chat screen tied to one server conversation, taking questions
 * as typed text, as event-bus posts or as speech. Start-up fetches a conversation id and then the
 * message list. Each question is shown locally at once and posted together with any earlier unsent
 * ones. After a successful post, the list is polled every 2 seconds until the newest entry is
 * neither the question nor the search placeholder. All three request types come back through
 * onNetworkError, routed by tag. Speech goes through the NativeNui callbacks, which read audio
 * from an AudioRecord, enforce a 60 second limit with a countdown and pass the recognised text
 * into the same question path.
 */
package com.peltebex.halozhuge.auxiliarybot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioRecord;
import android.os.Bundle;
import android.os.Handler;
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
import com.peltebex.halozhuge.auxiliarybot.bean.ConversationBean;
import com.peltebex.halozhuge.auxiliarybot.bean.IntelligentABean;
import com.peltebex.halozhuge.auxiliarybot.bean.MessageBean;
import com.peltebex.halozhuge.auxiliarybot.bean.MessageItem;
import com.peltebex.halozhuge.auxiliarybot.bean.MessageUpload;
import com.peltebex.halozhuge.auxiliarybot.bean.SendMessageBean;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.clockin.view.WXVoiceButton;
import com.peltebex.halozhuge.dialog.AudioDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;
import com.peltebex.hlokhttp.BaseHaloBean;
import com.peltebex.hlokhttp.HLRequestParamsEntity;

import app.util.LocaleUtil;
import app.util.ResourceUtil;
import app.toast.ToastUtil;
import app.util2.CollectionUtils;
import app.util2.KeyboardUtil;
import app.config4.ActivityNavigator;
import app.config4.ApiRequestHelper;
import app.config4.AppConfig;
import app.bean.SendMessageHolder;
import app.link2.LinkHelper;
import chat.content.TypingIndicator;
import http.HttpRequest;
import log.Logger;
import me.drakeet.multitype.MultiTypeAdapter;
import library.util.JsonUtils;
import markdown.MarkdownFactory;
import sale.qa.QaMessageAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 销售助手
 */

public class SaleQAndAActivity extends HaloBaseRecyclerActivity implements INativeNuiCallback {
    public ImageView switchButton;
    public TextView voiceTextView;
    /**
     * True while the bottom bar shows the hold-to-talk view instead of the text field;
     * switchButton toggles it.
     */
    public boolean isVoiceMode = false;
    public WXVoiceButton voiceButton;
    public AudioDialog audioDialog;

    public FrameLayout typingLayout;
    public EditText inputEditText;

    public TypingIndicator loadingAnimator;
    public TextView loadingText;
    public String draftText;
    public String draftAnswer;
    /**
     * Sent as the order parameter of every message-list request.
     */
    public String messageOrder;
    /**
     * Questions posted but not yet confirmed. requestRobotAnswer appends to this list and sends
     * all of it, and only a successful answer response clears it, so a failed question is resent
     * with the next one.
     */
    public List<MessageUpload> uploadMessages = new ArrayList<>();
    /**
     * Set from the conversation response; every list and answer request is scoped to it.
     */
    public String conversationId;
    public String lastMessageId;
    public boolean hasMoreMessages;
    public String voiceUrl;
    /**
     * Taken from the last SendMessageHolder event and sent as question_id whenever it is
     * non-empty.
     */
    public String questionId;

    public TextView voiceHintText;
    /**
     * Set while the finger is more than 100 px from where it touched down; a recognition result
     * that arrives while it is set is dropped.
     */
    public boolean isCancelSending;
    public AudioRecord audioRecord;
    public NativeNui nativeNui;
    /**
     * Amplitude computed in onNuiAudioRMSChanged, capped at 200 and drawn by the voice button.
     */
    public int volumeLevel;
    /**
     * Longest recording allowed, in milliseconds; the last 10 seconds show a countdown.
     */
    public int recordTimeoutMs = 60 * 1000;
    /**
     * Lets the countdown vibrate only once per recording; finishRecording sets it back to true.
     */
    public boolean canVibrate = true;
    /**
     * When false, a placeholder as the newest entry no longer triggers another poll.
     */
    public boolean retryOnWait = true;
    /**
     * Text of the question being asked; each poll compares the newest list entry with it to tell
     * whether the reply has arrived.
     */
    public String questionText;
    public String pendingText;
    /**
     * Time the current recording, or the detected speech, began; the timeout and the countdown are
     * measured from here.
     */
    public long recordStartTime = 0;

    /**
     * Request tags; onNetworkError switches on them to tell the three responses apart.
     */
    public static final String TAG_CONVERSATION_ID = "request_conversation_id";
    public static final String TAG_ROBOT_CHAT = "REQUEST_ROBOT_CHAT";
    public static final String TAG_ROBOT_CHAT_ANSWER = "REQUEST_ROBOT_CHAT_A";

    /**
     * Opens the screen through the navigator's login-checked start.
     */
    public static void start(Context context) {
        Intent i = new Intent(context, SaleQAndAActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, i, true);
    }

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_intelligent_q_and_a_list);
    }

    @Override
    public void initStatusBar() {
        super.initStatusBar();
        statusBar.keyboardEnable(true).init();
        statusBar.setOnKeyboardListener(new OnKeyboardListener() {
            @Override
            public void onKeyboardChange(boolean isPopup, int keyBoardHeight) {
                Logger.debug("onKeyboardChange", "isPopup=" + isPopup + "--keyboardHeight=" + keyBoardHeight);
                // When the keyboard opens, jump to the last row so the newest message stays
                // visible above it.
                if (isPopup) {
                    recyclerView.scrollToPosition(getItemCount() - 1);
                }
            }
        });
    }

    @Override
    public void initData() {
        super.initData();
        // Shows the loading state, then starts the chain: conversation id first, then the message
        // list from inside onNetworkError.
        showLoading();
        requestConversationId();
    }

    /**
     * Asks the server which conversation to use. The response arrives in onNetworkError under
     * TAG_CONVERSATION_ID, which stores conversationId and loads the list.
     */
    public final void requestConversationId() {
        HLRequestParamsEntity p = new HLRequestParamsEntity().add("", "").build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketSaleChatGetConversationUrl)
                .setTag(TAG_CONVERSATION_ID)
                .setBeanClass(ConversationBean.class)
                .setParams(p);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    @Override
    public void onLoadMore() {
        // 请求不带分页参数，加载时重新获取消息列表
        requestRobotChat(true);
    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the whole list, the same way load-more does.
        requestRobotChat(true);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch on the screen first hides the keyboard and is then dispatched normally.
        KeyboardUtil.hideKeyboard(inputEditText);
        return super.dispatchTouchEvent(ev);
    }


    @Override
    public void onBeforeInitViews() {
        super.onBeforeInitViews();
        // loadingAnimator stays null if loadingText is not bound yet; every later use checks for
        // null.
        if (loadingText != null) {
            loadingAnimator = new TypingIndicator(loadingText);
        }
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Needed for onEvent to receive SendMessageHolder posts.
        setEventBusEnabled(true);
        switchButton = findViewById(R.id.iv_switch);
        voiceTextView = findViewById(R.id.tv_voice);
        typingLayout = findViewById(R.id.fl_typing);
        inputEditText = findViewById(R.id.edit_typing);
        loadingText = findViewById(R.id.loading_text);
        setCenterTitle(ResourceUtil.getStringValue(R.string.Little_Zhuge));
        // The helper sets up recognition with this activity as the NativeNui callback. audioRecord
        // is filled in only when onAudioRecordReady is called, and until then the audio callbacks
        // treat it as absent.
        nativeNui = new NativeNui();
        AliSpeechHelper.initializeWithPermission(this, this, nativeNui, new AliSpeechHelper.AliSpeechCallback() {
            @Override
            public void onError(String text) {
                showErrorToast(0, text);
            }

            @Override
            public void onAudioRecordReady(android.media.AudioRecord record) {
                audioRecord = record;
            }
        });
    }


    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // An image click opens the photo viewer on that single URL at index 0; a link click is
        // handed to LinkHelper.
        MarkdownFactory.MarkdownCallback callback = new MarkdownFactory.MarkdownCallback() {
            @Override
            public void onImageClick(String imageUrl) {
                List<String> urls = new ArrayList<>();
                urls.add(imageUrl);
                HLPhotoViewActivity.startWithUrls(getContext(), urls, 0, true);
            }

            @Override
            public void onLinkClick(String linkUrl) {
                LinkHelper.openLink(SaleQAndAActivity.this, linkUrl);
            }
        };
        // Every MessageItem row, question or answer, is drawn by QaMessageAdapter with Markdown
        // rendering.
        adapter.register(MessageItem.class, new QaMessageAdapter(MarkdownFactory.createMarkwon(this, callback)));
    }

    @Override
    public void setListeners() {
        super.setListeners();
        switchButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Flips between the hold-to-talk view and the text field; the button's selected
                // state mirrors the mode.
                isVoiceMode = !isVoiceMode;
                switchButton.setSelected(isVoiceMode);
                if (isVoiceMode) {
                    voiceTextView.setVisibility(View.VISIBLE);
                    typingLayout.setVisibility(View.GONE);
                } else {
                    voiceTextView.setVisibility(View.GONE);
                    typingLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Hold-to-talk: pressing starts recognition and the recording dialog, releasing ends them,
        // and sliding away marks the recording cancelled.
        voiceTextView.setOnTouchListener(new View.OnTouchListener() {
            float startY = 0;
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        startY = motionEvent.getY();
                        // Each press starts out not cancelled, which clears the mark left by an
                        // earlier gesture.
                        isCancelSending = false;
                        Logger.log("audioButtonDown() MotionEvent.ACTION_DOWN");
                        startVoiceInput();
                        break;
                    case MotionEvent.ACTION_UP:
                        float endY = motionEvent.getY();//获取结束时Y轴坐标
                        // 松开手指，结束录音
                        finishRecording();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Moving more than 100 px up or down from the touch-down point marks the
                        // recording as cancelled. Returning within range un-marks it.
                        int instance = (int) Math.abs(motionEvent.getY() - startY);
                        Logger.log("--action move--instance:" + instance);
                        if (instance > 100) {
                            setCancelSending(true);
                        } else {
                            setCancelSending(false);
                        }
                        break;
                }
                // Consuming every event keeps the MOVE and UP events coming to this listener.
                return true;
            }
        });

        inputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView tv, int actionId, KeyEvent event) {
                //如果键盘的actionId方式为send
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Only a send action with non-empty text asks a question. The text is saved
                    // into questionText before the field is cleared, because both the new row and
                    // the request read questionText.
                    if (!TextUtils.isEmpty(inputEditText.getText())) {
                        questionText = inputEditText.getText().toString();
                        inputEditText.setText("");
                        addQuestionMessage("ask");
                        KeyboardUtil.hideKeyboard(inputEditText);
                        requestRobotAnswer();
                    }
                }

                // Returning false lets the keyboard's own handling of the action continue.
                return false;
            }
        });
    }

    // ==================== 语音输入 ====================

    /**
     * 开始语音输入
     */
    public void startVoiceInput() {
        // Starts the recognition dialog, then swaps in a fresh AudioDialog; the previous voice
        // button is released before its reference is replaced.
        AliSpeechHelper.startDialog(nativeNui);
        if (voiceButton != null) {
            voiceButton.release();
        }
        audioDialog = DetailDialogFactory.createAudioDialog(getCurrentActivity());
        voiceHintText = audioDialog.notifyView;
        voiceButton = audioDialog.voiceButton;
        audioDialog.showDialog();
        // Starts the timeout clock; EVENT_VAD_START restarts it when speech is detected.
        recordStartTime = System.currentTimeMillis();
        voiceButton.startAnimation();
    }

    /**
     * 结束语音录制
     */
    private void finishRecording() {
        // Off the main thread, the work is re-posted through voiceButton and re-enters this method
        // on the main thread, so the dialog and animation are touched only there.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            voiceButton.post(new Runnable() {
                @Override
                public void run() {
                    finishRecordingOnMainThread();
                }
            });
            return;
        }
        // Stops the recognition dialog, closes the recording dialog and re-arms the one-time
        // countdown vibration for the next recording.
        AliSpeechHelper.cancelDialog(nativeNui);
        if (audioDialog != null) {
            audioDialog.dismissDialog();
        }
        voiceButton.stopAnimation();
        canVibrate = true;
    }

    private void finishRecordingOnMainThread() {
        finishRecording();
    }

    /**
     * 添加提问消息
     */
    private void addQuestionMessage(String type) {
        // The question appears at once as a local row of type "question", timestamped in
        // milliseconds; the next successful list load replaces all rows with the server's.
        MessageItem item = new MessageItem();
        item.content = questionText;
        item.type = "question";
        item.created_at = "" + System.currentTimeMillis();
        appendItem(item);
        recyclerView.scrollToPosition(getItemCount() - 1);
        notifyAdapter();
    }

    /**
     * 设置录音状态（取消/发送）
     */
    private void setCancelSending(boolean cancel) {
        // Returns early when nothing changes, so repeated MOVE events on the same side of the 100
        // px line don't reset the hint.
        if (isCancelSending == cancel) {
            return;
        }
        // Shows red release-to-cancel text while cancelled and white slide-up-to-cancel text
        // otherwise.
        if (audioDialog != null && voiceHintText != null) {
            if (cancel) {
                voiceHintText.setTextColor(Color.RED);
                voiceHintText.setText(R.string.Finger_release_cancel_sending);
            } else {
                voiceHintText.setTextColor(Color.WHITE);
                voiceHintText.setText(R.string.Slide_your_finger_up_to_cancel_sending);
            }
        }
        isCancelSending = cancel;
    }

    /**
     * Fetches the conversation's messages. The response goes to handleRobotChatResult through
     * TAG_ROBOT_CHAT, or to the empty state when the list is empty.
     */
    private void requestRobotChat(boolean isRefresh) {
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("conversation_id", conversationId)
                .add("order", messageOrder)
                .build();
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketSaleChatConversationMessageListUrl)
                .setTag(TAG_ROBOT_CHAT)
                .setBeanClass(MessageBean.class).setParams(p);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    private void requestRobotAnswer() {
        // Queues the current question and sends the whole queue as JSON. For example, if the post
        // for question A fails and B is asked next, additional_messages carries both A and B.
        MessageUpload upload = new MessageUpload();
        upload.content = questionText;
        uploadMessages.add(upload);
        HLRequestParamsEntity p = new HLRequestParamsEntity()
                .add("conversation_id", conversationId)
                .add("additional_messages", JsonUtils.toJson(uploadMessages))
                .build();
        // voice_url and question_id are added only when they are non-empty.
        if (!TextUtils.isEmpty(voiceUrl)) {
            p.add("voice_url", voiceUrl);
        }
        if (!TextUtils.isEmpty(questionId)) {
            p.add("question_id", questionId);
        }
        HttpRequest.RequestBuilder2 builder = new HttpRequest.RequestBuilder2()
                .setCallback(this)
                .setMethod(2002)
                .setUrl(AppConfig.marketSaleChatSendMessageUrl)
                .setTag(TAG_ROBOT_CHAT_ANSWER)
                .setBeanClass(IntelligentABean.class).setParams(p);
        ApiRequestHelper.sendZhugeRequest(getContext(), builder);
    }

    /**
     * Polls until the answer has arrived. If the newest entry (index 0) still equals the question
     * just asked, nothing is rendered and another poll is scheduled. Otherwise the list is rebuilt
     * oldest-first, skipping the "正在为你搜索..." placeholder entries. has_more only flags older
     * pages, which the request never asks for, so every answer is the newest page and replaces the
     * rows.
     */
    public final void handleRobotChatResult(MessageBean bean){
        if (TextUtils.equals(questionText, bean.data.list.get(0).content)) {
            resetLoadingState();
        } else {
            resetItems();
            lastMessageId = bean.data.last_id;
            hasMoreMessages = bean.data.has_more;
            // Index 0 is the newest entry, so a list of [answer, question] is appended as
            // question, then answer.
            for (int i = bean.data.list.size() - 1; i >= 0; i--) {
                if (TextUtils.equals("正在为你搜索...", bean.data.list.get(i).content)) {
                    continue;
                }
                appendItem(bean.data.list.get(i));
            }
            recyclerView.scrollToPosition(getItemCount() - 1);
            startRefresh();
            finishLoadMoreImmediately();
            notifyAdapter();
            // A placeholder at the top means the reply is still being searched for. Polling
            // continues while retryOnWait is on; otherwise the typing animation stops.
            if (TextUtils.equals("正在为你搜索...", bean.data.list.get(0).content) && retryOnWait) {
                resetLoadingState();
            } else {
                if (loadingAnimator != null) {
                    loadingAnimator.stop();
                }
            }
        }
    }
    @Override
    public void onNetworkError(String apiName, int status, String errorMessage, BaseHaloBean data) {
        super.onNetworkError(apiName, status, errorMessage, data);
        // All three request types arrive here, and for each of them an iRet of "1" is the success
        // case.
        switch (apiName) {
            case TAG_CONVERSATION_ID:
                if ("1".equals(data.iRet)) {
                    ConversationBean conversationBean = (ConversationBean) data;
                    // Without a conversation record the method returns without changing the view
                    // or requesting the list.
                    if (conversationBean.data == null || conversationBean.data.record == null) {
                        return;
                    }
                    conversationId = conversationBean.data.record.conversation_id;
                    requestRobotChat(true);
                } else {
                    showContent();
                    // On failure, shows the empty state and the server's message.
                    stateLayout.showEmptyState(R.string.no_null,R.drawable.detail_default_pic,R.string.no_data_detail);
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    showEmptyLayout();
                }
                break;
            case TAG_ROBOT_CHAT:
                showContent();
                dismissTransparentDialog();
                if ("1".equals(data.iRet)) {
                    MessageBean bean = (MessageBean) data;
                    // A successful but empty list shows the empty state instead of calling
                    // handleRobotChatResult, which reads list.get(0).
                    if (bean.data ==null || CollectionUtils.isEmpty(bean.data.list)){
                        stateLayout.showEmptyState(R.string.no_null,R.drawable.detail_default_pic,R.string.no_data_detail);
                        startRefresh();
                    }else {
                        handleRobotChatResult(bean);
                    }
                } else {
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    showEmptyLayout();
                }
                break;
            case TAG_ROBOT_CHAT_ANSWER:
                if ("1".equals(data.iRet)) {
                    IntelligentABean bean = (IntelligentABean) data;
                    // A missing data body only shows a toast; the queue is still cleared and the
                    // list fetched, which starts the polling.
                    if (bean.data == null) {
                        ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                    }
                    uploadMessages.clear();
                    requestRobotChat(true);
                } else {
                    // On failure uploadMessages is kept, so the question goes out again with the
                    // next one.
                    ToastUtil.showToastMsg(PelteBexApplication.getApplicationInstance(), data.info);
                }
                break;
        }

    }

    /**
     * Schedules one list fetch 2000 ms later and runs the typing animation. handleRobotChatResult
     * calls this again on each poll that finds no reply, so polling goes on until a reply arrives.
     */
    public final void resetLoadingState() {
        // 2秒后再次拉取消息列表
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestRobotChat(false);
            }
        }, 1000 * 2);
        if (loadingAnimator != null) {
            loadingAnimator.start();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the voice button, the speech engine and the recorder, in that order, for each
        // one that was created.
        if (voiceButton != null) {
            voiceButton.release();
        }
        if (nativeNui != null) {
            nativeNui.release();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SendMessageHolder messageHolder) {
        // Ignores empty events. Otherwise the posted message takes the same question path as typed
        // text and also records its question_id.
        if (messageHolder == null || messageHolder.message == null) {
            return;
        }
        SendMessageBean message = messageHolder.message;
        questionText = message.msg;
        questionId = message.question_id;
        addQuestionMessage("ask");
        requestRobotAnswer();
    }

    @Override
    public void onNuiEventCallback(Constants.NuiEvent nuiEvent, final int resultCode, int arg2, KwsResult kwsResult, final AsrResult asrData) {
        Log.e("onNuiEventCallback", "event=" + nuiEvent);
        // On the final recognised text, the UI thread parses payload.result from the result JSON
        // and asks it as a question, unless the gesture was cancelled.
        if (nuiEvent == Constants.NuiEvent.EVENT_ASR_RESULT) {
            Log.e("onNuiEventCallback", "event=" + asrData.asrResult);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    //如果已标记取消，直接返回
                    if (isCancelSending) {
                        return;
                    }
                    questionText = JsonUtils.fromJson(asrData.asrResult, AsrResultBean.class).payload.result;
                    addQuestionMessage("ask");
                    requestRobotAnswer();
                }
            });
        } else if (nuiEvent == Constants.NuiEvent.EVENT_DIALOG_EX) {
            // This event drives the same countdown and amplitude display as onNuiAudioRMSChanged,
            // but without the timeout check.
            Logger.debug("onNuiEventCallback", ((System.currentTimeMillis() - recordStartTime) / 1000) + "");
            long l = System.currentTimeMillis() - recordStartTime;
            // Integer division: with 9,999 ms left the value is 9 and the countdown shows; with
            // 10,000 ms left it is 10 and the amplitude shows instead.
            if ((recordTimeoutMs - l)/1000<10){
                runOnUiThread(() -> {
                    if (LocaleUtil.isChineseLocale()) {
                        voiceButton.setContent((recordTimeoutMs - l)/1000+"秒后将结束录音");
                    }else {
                        voiceButton.setContent("The recording will end in"+(recordTimeoutMs - l)/1000+"seconds");
                    }
                });
                if (canVibrate){
                    canVibrate = false;
                    Vibrator vibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            }else {
                runOnUiThread(() -> voiceButton.setAmplitude(volumeLevel));
            }
        }else if (nuiEvent == Constants.NuiEvent.EVENT_ASR_ERROR) {
            runOnUiThread(new Runnable() {
                public void run() {
                    ToastUtil.showToastWithoutContext(ResourceUtil.getStringValue(R.string.Voice_to_text_acquisition_error));
                }
            });
        }else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_START){
            // Speech was detected, so the 60 second clock restarts from here.
            recordStartTime = System.currentTimeMillis();
        }else if (nuiEvent == Constants.NuiEvent.EVENT_VAD_END){

        }
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState state) {
        Logger.info("onNuiAudioStateChanged", "onNuiAudioStateChanged");
        // With no recorder, state changes are ignored.
        if (audioRecord == null) {
            return;
        }
        // Maps the engine's audio state onto the recorder: open starts recording, close releases
        // it and pause stops it.
        if (state == Constants.AudioState.STATE_OPEN) {
            Logger.info("onNuiAudioStateChanged", "audio recorder start");
            audioRecord.startRecording();
        } else if (state == Constants.AudioState.STATE_CLOSE) {
            Logger.info("onNuiAudioStateChanged", "audio recorder close");
            audioRecord.release();
        } else if (state == Constants.AudioState.STATE_PAUSE) {
            Logger.info("onNuiAudioStateChanged", "audio recorder pause");
            audioRecord.stop();
        }
    }

    @Override
    public int onNuiNeedAudioData(byte[] bytes, int len) {
        if (audioRecord != null) {
            if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                Logger.debug("onNuiNeedAudioData", "audio recorder not init");
                return -1;
            }
        }
        return audioRecord != null ? audioRecord.read(bytes, 0, len) : 0;
    }

    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event){

    }

    @Override
    public void onNuiAudioRMSChanged(float audioLevel){
        // Divides the level by 35 and caps it at 200: 3500 gives 100, while 8000 gives 228, which
        // is capped to 200.
        volumeLevel = (int)Math.min(200.0f,audioLevel/35);
        Logger.debug("onNuiAudioRMSChanged","audio recorder v"+audioLevel);
        Logger.debug("onNuiAudioRMSChanged",""+((System.currentTimeMillis() - recordStartTime) / 1000));
        long l = System.currentTimeMillis() - recordStartTime;
        // Once more than 60,000 ms have passed since recordStartTime, the recording is ended here.
        // At 51,500 ms, (60,000 - 51,500) / 1000 = 8, so the button reads 8 seconds left and the
        // phone vibrates once.
        if (l > recordTimeoutMs) {
            finishRecording();
        }else {
            if ((recordTimeoutMs - l)/1000 < 10) {
                runOnUiThread(() -> {
                    if (LocaleUtil.isChineseLocale()) {
                        voiceButton.setContent((recordTimeoutMs - l) / 1000 + "秒后将结束录音");
                    } else {
                        voiceButton.setContent("The recording will end in" + (recordTimeoutMs - l) / 1000 + "seconds");
                    }
                });
                // canVibrate makes the 500 ms vibration happen only once per recording.
                if (canVibrate) {
                    canVibrate = false;
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(500);
                }
            } else {
                // Outside the last 10 seconds, the button shows the live amplitude.
                runOnUiThread(() -> voiceButton.setAmplitude(volumeLevel));
            }
        }
    }
}
