/*
 * Shows a fixed set of markdown samples in a list and ties a speech-recognition session to two
 * buttons, with the recognized text shown in a text view. bindViews disables paging and binds the
 * buttons and text view. onAdapterReady registers a markdown renderer whose image and link taps
 * open a photo viewer or a link handler. loadData appends the samples, then sets up the speech
 * engine with a permission check and wires start and cancel to the buttons. The engine then calls
 * back here to pull audio from the shared AudioRecord, drive its start, stop and release, and post
 * results to the main thread.
 */
package com.peltebex.halozhuge.auxiliarybot;

import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.KwsResult;
import com.alibaba.idst.nui.NativeNui;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.auxiliarybot.alispeech.AliSpeechHelper;
import com.peltebex.halozhuge.auxiliarybot.bean.MarkDownTestItem;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.view.HLPhotoViewActivity;

import java.util.ArrayList;
import java.util.List;

import sale.qa.MarkdownTestAdapter;
import ui.click.DebouncedClickListener;
import me.drakeet.multitype.MultiTypeAdapter;
import app.link2.LinkHelper;
import log.Logger;
import markdown.MarkdownFactory;
import app.config4.ActivityNavigator;

/**
 * Implements the engine's callback interface, so the engine passed to AliSpeechHelper calls back
 * into this activity for events and audio data.
 */
public class MarkDownTestActivity extends HaloBaseRecyclerActivity implements INativeNuiCallback {

    public TextView startView, stopView, contentView;
    /**
     * Stays null until onAudioRecordReady stores it; the audio callbacks read and control this
     * instance.
     */
    public AudioRecord audioRecord;
    public NativeNui nui;
    /**
     * Set when voice activity starts; later used to measure how long the dialog ran.
     */
    public long vadStartTime = 0;

    /**
     * Opens the screen through the login-checked navigator rather than calling startActivity
     * directly.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MarkDownTestActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    /**
     * Left empty because bindViews turns off both pull-to-refresh and load-more.
     */
    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }

    /**
     * Builds four sample messages, then refreshes the list once before starting speech setup.
     */
    @Override
    public void loadData() {
        super.loadData();
        MarkDownTestItem markDownTestItem = new MarkDownTestItem();
        markDownTestItem.text = "您是不是要咨询以下问题：\n" +
                " > [大众点评好评规则](action://sendMessage?params={\"msg\":\"大众点评好评规则\",\"question_id\":32}) \\\n" +
                "[大理合作场地名单](action://sendMessage?params={\"msg\":\"大理合作场地名单\",\"question_id\":15}) \\\n" +
                "[查询大理订单量最多场地](action://sendMessage?params={\"msg\":\"查询大理订单量最多场地\",\"question_id\":18})";
        appendItem(markDownTestItem);

        MarkDownTestItem markDownTestItem1 = new MarkDownTestItem();
        markDownTestItem1.text = "### #新订单派单统筹提醒#  \n" +
                "  机会：606125  \n" +
                "  婚期：2021年07月12日  \n" +
                "  酒店：海棠湾万丽度假酒店  \n" +
                "  场地：椰林草坪  \n" +
                "  销售：陈一鸣  \n" +
                "  <font color=#d00 >统筹：@13800000001</font>  \n";
        appendItem(markDownTestItem1);

        MarkDownTestItem markDownTestItem2 = new MarkDownTestItem();
        // Ends with a markdown image, so tapping the picture goes through onImageClick.
        markDownTestItem2.text = "### #婚纱押\u2fa6回执单提醒#  \n" +
                "  机会：605586  \n" +
                "  客户：林晨&周悦  \n" +
                "  婚期：2021年06月03日  \n" +
                "  酒店：海棠湾红树林度假酒店  \n" +
                "  <font color=#d00 >统筹：@13800000002</font>  \n" +
                "  礼服：@13800000003  \n" +
                "   \n" +
                "![alt 押金回执单](https://img.cdn.example/wedding/deposit_605586_1622617003.png)";
        appendItem(markDownTestItem2);

        MarkDownTestItem markDownTestItem3 = new MarkDownTestItem();
        markDownTestItem3.text = "### #摄像成\u2f5a交付提醒#  \n" +
                "  机会：501834   \n" +
                " >  客户：刘先生  \n" +
                " >  婚期：2021.05.22  \n" +
                " >  酒店：海棠湾红树林度假酒店  \n" +
                "  摄像：video_01  \n" +
                "  授权：已获得肖像授权  \n" +
                "  BD：@13800000004  \n" +
                "  <font color=#d00 >统筹：@13800000005</font>  \n" +
                "  交付：[https://h5.delivery.example/crm/camera/cameraIndex?id=KVZYXk](action://jump?params={\"page\":\"order_detail\"})  \n";
        appendItem(markDownTestItem3);
        // A single notify after all four appends redraws the list once instead of once per item.
        notifyAdapter();

        // The loading state is cleared in onAudioRecordReady and on the error path, which also
        // shows a toast.
        showLoading();

        // The engine is assigned to the field in the same call, so getNui and onDestroy see it
        // even before initialization finishes.
        AliSpeechHelper.initializeWithPermission(this, this, nui = new NativeNui(), new AliSpeechHelper.AliSpeechCallback() {
            @Override
            public void onError(String errorMessage) {
                showErrorToast(0, errorMessage);
                showContent();
            }

            @Override
            public void onAudioRecordReady(AudioRecord audioRecord) {
                setAudioRecord(MarkDownTestActivity.this, audioRecord);
                showContent();
            }
        });
        // Uses views found in bindViews, so bindViews must run before loadData or this line meets
        // a null view.
        startView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                AliSpeechHelper.startDialog(getNui(MarkDownTestActivity.this));
            }
        });
        stopView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Cancels rather than stops, ending the current dialog through the helper.
                AliSpeechHelper.cancelDialog(getNui(MarkDownTestActivity.this));
            }
        });
    }

    @Override
    public void onDestroy() {
        // Both checks are needed because setup can end in onError, leaving no recorder stored.
        if (nui != null) {
            nui.release();
        }
        if (audioRecord != null) {
            audioRecord.release();
        }
        super.onDestroy();
    }

    /**
     * These static accessors let the anonymous listeners and runnables reach the instance fields
     * through the outer activity.
     */
    public static NativeNui getNui(MarkDownTestActivity markDownTestActivity) {
        return markDownTestActivity.nui;
    }

    public static void setAudioRecord(MarkDownTestActivity markDownTestActivity, AudioRecord audioRecord) {
        markDownTestActivity.audioRecord = audioRecord;
    }

    public static TextView getContentView(MarkDownTestActivity markDownTestActivity) {
        return markDownTestActivity.contentView;
    }


    @Override
    public void bindViews() {
        super.bindViews();
        // The list holds only static demo content, so paging gestures are switched off.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);
        findViewById(R.id.ll_root).setBackgroundResource(R.color.f4f5f7);
        startView = findViewById(R.id.tv_start);
        stopView = findViewById(R.id.tv_stop);
        contentView = findViewById(R.id.tv_content_1);
    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        // The markdown renderer is created once and shared by every MarkDownTestItem row.
        adapter.register(MarkDownTestItem.class, new MarkdownTestAdapter(MarkdownFactory.createMarkwon(this, new MarkdownFactory.MarkdownCallback() {
            @Override
            public void onImageClick(String url) {
                // The viewer takes a list, so the single tapped url is wrapped in one and opened
                // at index 0.
                List<String> list = new ArrayList<>();
                list.add(url);
                HLPhotoViewActivity.startWithUrls(getActivity(), list, 0, true);
            }

            @Override
            public void onLinkClick(String url) {
                LinkHelper.openLink(MarkDownTestActivity.this, url);
            }
        })));
    }


    @Override
    public void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult) {
        Log.i("onNuiEventCallback", "event=" + event);
        if (event == Constants.NuiEvent.EVENT_ASR_RESULT) {
            Log.i("onNuiEventCallback", "event=" + asrResult.asrResult);
            // View updates go through runOnUiThread so they run on the main thread whatever thread
            // delivers the event.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AliSpeechHelper.showAsrResult(getContentView(MarkDownTestActivity.this), asrResult);
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_DIALOG_EX) {
            // Example: with the VAD start recorded at 10,000 ms and this event at 13,500 ms, the
            // duration is 3,500 ms, logged as 3 because integer division drops the fraction.
            long dailogTime = System.currentTimeMillis() - vadStartTime; //ms
            Logger.error("onNuiEventCallback", "" + dailogTime / 1000);
        } else if (event == Constants.NuiEvent.EVENT_ASR_ERROR) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getContentView(MarkDownTestActivity.this).setText("获取错误");
                }
            });
        } else if (event == Constants.NuiEvent.EVENT_VAD_START) {
            // Records the start time that the dialog-duration log above subtracts from.
            vadStartTime = System.currentTimeMillis();
        } else if (event == Constants.NuiEvent.EVENT_VAD_END) {

        }
    }

    /**
     * The engine pulls audio here: the method returns -1 when the recorder isn't initialized, or
     * else whatever AudioRecord.read returns, which is a byte count or a negative error code.
     */
    @Override
    public int onNuiNeedAudioData(byte[] bytes, int len) {
        // Checks the recorder's state before reading so that a recorder that failed to initialize
        // is reported with -1 instead of being read.
        if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
            Logger.error("onNuiNeedAudioData", "audio recorder not init");
            return -1;
        }
        int ret = 0;
        ret = audioRecord.read(bytes, 0, len);
        return ret;
    }

    @Override
    public void onNuiAudioStateChanged(Constants.AudioState audioState) {
        Logger.info("onNuiAudioStateChanged", "onNuiAudioStateChanged");
        // The engine drives the recorder's lifecycle: open starts capture, pause stops it, and
        // close releases it.
        if (audioState == Constants.AudioState.STATE_OPEN) {
            Logger.info("onNuiAudioStateChanged", "audio recorder start");
            audioRecord.startRecording();
        } else if (audioState == Constants.AudioState.STATE_CLOSE) {
            Logger.info("onNuiAudioStateChanged", "audio recorder close");
            audioRecord.release();
        } else if (audioState == Constants.AudioState.STATE_PAUSE) {
            Logger.info("onNuiAudioStateChanged", "audio recorder pause");
            audioRecord.stop();
        }
    }

    /**
     * Volume-level updates are ignored.
     */
    @Override
    public void onNuiAudioRMSChanged(float v) {

    }

    /**
     * Voiceprint events are ignored.
     */
    @Override
    public void onNuiVprEventCallback(Constants.NuiVprEvent event) {

    }


    @Override
    public void initContentView(Bundle savedInstanceState) {
        // The layout must provide ll_root, tv_start, tv_stop and tv_content_1, which bindViews
        // looks up.
        setContentView(R.layout.activity_markdown_test);
    }
}
