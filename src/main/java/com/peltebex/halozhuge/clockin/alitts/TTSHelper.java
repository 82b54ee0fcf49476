package com.peltebex.halozhuge.clockin.alitts;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.text.TextUtils;

import java.util.Locale;

/**
 * Reads a clock-in result aloud with the device's text-to-speech engine (Chinese). The engine is
 * started on the first text and kept for later ones; callbacks come on the main thread.
 */
public class TTSHelper {

    /** What happens to a text being read. */
    public interface TtsCallback {
        void onStart();

        void onComplete();

        void onError(String error);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private TextToSpeech tts;
    private boolean ready;
    private String pendingText;
    private TtsCallback pendingCallback;
    private int utteranceCount;

    public TTSHelper() {
    }

    public void speak(Context context, String text, final TtsCallback callback) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (ready) {
            speakNow(text, callback);
            return;
        }
        pendingText = text;
        pendingCallback = callback;
        if (tts != null) {
            return;
        }
        tts = new TextToSpeech(context.getApplicationContext(), new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if (status != TextToSpeech.SUCCESS) {
                    error(pendingCallback, "语音播报初始化失败");
                    tts = null;
                    return;
                }
                int result = tts.setLanguage(Locale.CHINESE);
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    error(pendingCallback, "设备不支持中文语音播报");
                    tts.shutdown();
                    tts = null;
                    return;
                }
                ready = true;
                if (pendingText != null) {
                    speakNow(pendingText, pendingCallback);
                    pendingText = null;
                    pendingCallback = null;
                }
            }
        });
    }

    private void speakNow(String text, final TtsCallback callback) {
        tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
            @Override
            public void onStart(String utteranceId) {
                if (callback != null) {
                    mainHandler.post(callback::onStart);
                }
            }

            @Override
            public void onDone(String utteranceId) {
                if (callback != null) {
                    mainHandler.post(callback::onComplete);
                }
            }

            @Override
            public void onError(String utteranceId) {
                error(callback, "语音播报失败");
            }
        });
        if (tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "clockin_" + (++utteranceCount)) != TextToSpeech.SUCCESS) {
            error(callback, "语音播报失败");
        }
    }

    private void error(final TtsCallback callback, final String message) {
        if (callback != null) {
            mainHandler.post(() -> callback.onError(message));
        }
    }
}
