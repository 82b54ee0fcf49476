// Stand-in for the Alibaba NUI speech SDK's INativeNuiCallback (vendor aar, not served): what the app
// implements to hear from the engine and to feed it audio.
package com.alibaba.idst.nui;

public interface INativeNuiCallback {

    void onNuiEventCallback(Constants.NuiEvent event, int resultCode, int arg2, KwsResult kwsResult, AsrResult asrResult);

    /** Fills buffer with up to len bytes of recorded audio; returns the number of bytes, or -1. */
    int onNuiNeedAudioData(byte[] buffer, int len);

    void onNuiAudioStateChanged(Constants.AudioState state);

    void onNuiAudioRMSChanged(float rms);

    void onNuiVprEventCallback(Constants.NuiVprEvent event);
}
