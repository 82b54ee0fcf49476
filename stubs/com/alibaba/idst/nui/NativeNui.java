// Stand-in for the Alibaba NUI speech SDK's NativeNui (vendor aar with a native engine; not served). There
// is no recognition engine in this build: initialize answers with an error code, and starting a dialog
// reports EVENT_ASR_ERROR to the callback. No audio is asked for and no result is made up.
package com.alibaba.idst.nui;

public class NativeNui {

    /** Returned when the native engine is missing (this build's own code, not a vendor code). */
    public static final int ERROR_NO_ENGINE = -1;

    private INativeNuiCallback callback;
    private String parameters;

    public NativeNui() {
    }

    /** Keeps the callback and the parameters; answers ERROR_NO_ENGINE. */
    public int initialize(INativeNuiCallback callback, String parameters, Constants.LogLevel level, boolean saveLog) {
        this.callback = callback;
        this.parameters = parameters;
        return ERROR_NO_ENGINE;
    }

    public int setParams(String params) {
        this.parameters = params;
        return ERROR_NO_ENGINE;
    }

    /** Reports EVENT_ASR_ERROR to the callback, since there is no engine to listen with. */
    public int startDialog(Constants.VadMode vadMode, String dialogParams) {
        if (callback != null) {
            callback.onNuiEventCallback(Constants.NuiEvent.EVENT_ASR_ERROR, ERROR_NO_ENGINE, 0, null, null);
        }
        return ERROR_NO_ENGINE;
    }

    public int stopDialog() {
        return 0;
    }

    public int cancelDialog() {
        return 0;
    }

    public int release() {
        callback = null;
        return 0;
    }
}
