package com.peltebex.halozhuge.auxiliarybot.alispeech;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.widget.TextView;

import com.alibaba.idst.nui.AsrResult;
import com.alibaba.idst.nui.Constants;
import com.alibaba.idst.nui.INativeNuiCallback;
import com.alibaba.idst.nui.NativeNui;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.util.List;

/**
 * Sets up Alibaba NUI speech recognition for a page: asks for the microphone, makes the recorder
 * the engine reads from (16 kHz, mono, 16 bit) and starts the engine with the page as its callback.
 */
public final class AliSpeechHelper {

    public static final int SAMPLE_RATE = 16000;

    /** What the page hears back while setting up. */
    public interface AliSpeechCallback {
        /** A message for the user: the permission was refused or the engine did not start. */
        void onError(String errorMessage);

        /** The recorder the page starts, stops and reads when the engine asks. */
        void onAudioRecordReady(AudioRecord audioRecord);
    }

    private AliSpeechHelper() {
    }

    public static void initializeWithPermission(final Activity activity, final INativeNuiCallback nuiCallback,
                                                final NativeNui nui, final AliSpeechCallback callback) {
        XXPermissions.with(activity)
                .permission(Manifest.permission.RECORD_AUDIO)
                .request(new OnPermissionCallback() {
                    @Override
                    public void onGranted(List<String> permissions, boolean allGranted) {
                        if (allGranted) {
                            initialize(activity, nuiCallback, nui, callback);
                        }
                    }

                    @Override
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        callback.onError("需要录音权限才能使用语音输入");
                    }
                });
    }

    @SuppressLint("MissingPermission")
    private static void initialize(Activity activity, INativeNuiCallback nuiCallback, NativeNui nui, AliSpeechCallback callback) {
        int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.DEFAULT, SAMPLE_RATE,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, 2048) * 4);
        callback.onAudioRecordReady(record);

        JsonObject params = new JsonObject();
        params.addProperty("workspace", activity.getFilesDir().getAbsolutePath());
        params.addProperty("sample_rate", SAMPLE_RATE);
        params.addProperty("format", "pcm");
        int ret = nui.initialize(nuiCallback, params.toString(), Constants.LogLevel.LOG_LEVEL_INFO, false);
        if (ret != 0) {
            callback.onError("语音识别初始化失败：" + ret);
            return;
        }
        JsonObject nlsConfig = new JsonObject();
        nlsConfig.addProperty("enable_intermediate_result", true);
        nlsConfig.addProperty("enable_punctuation_prediction", true);
        JsonObject config = new JsonObject();
        config.add("nls_config", nlsConfig);
        nui.setParams(config.toString());
    }

    /** Starts listening; the user ends it by releasing the button. */
    public static void startDialog(NativeNui nui) {
        if (nui != null) {
            nui.startDialog(Constants.VadMode.TYPE_P2T, new JsonObject().toString());
        }
    }

    /** Stops listening without waiting for a result. */
    public static void cancelDialog(NativeNui nui) {
        if (nui != null) {
            nui.cancelDialog();
        }
    }

    /** Shows the recognised text (payload.result of the result JSON) in the view. */
    public static void showAsrResult(TextView view, AsrResult asrResult) {
        if (view == null || asrResult == null || asrResult.asrResult == null) {
            return;
        }
        AsrResultBean bean = new Gson().fromJson(asrResult.asrResult, AsrResultBean.class);
        if (bean != null && bean.payload != null) {
            view.setText(bean.payload.result);
        }
    }
}
