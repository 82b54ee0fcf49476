// Stand-in for the Alibaba NUI speech SDK's Constants (a vendor aar with a native engine; not served).
package com.alibaba.idst.nui;

public class Constants {

    /** Events the engine reports to INativeNuiCallback.onNuiEventCallback. */
    public enum NuiEvent {
        EVENT_VAD_START,
        EVENT_VAD_END,
        EVENT_ASR_RESULT,
        EVENT_ASR_ERROR,
        EVENT_DIALOG_EX
    }

    /** What the engine wants the app's recorder to do. */
    public enum AudioState {
        STATE_OPEN,
        STATE_PAUSE,
        STATE_CLOSE
    }

    /** Voiceprint events. */
    public enum NuiVprEvent {
    }

    public enum LogLevel {
        LOG_LEVEL_VERBOSE,
        LOG_LEVEL_DEBUG,
        LOG_LEVEL_INFO,
        LOG_LEVEL_WARNING,
        LOG_LEVEL_ERROR,
        LOG_LEVEL_NONE
    }

    /** How a dialog decides when speech starts and ends. */
    public enum VadMode {
        TYPE_P2T,
        TYPE_VAD,
        TYPE_KWS,
        TYPE_KWS2ASR
    }
}
