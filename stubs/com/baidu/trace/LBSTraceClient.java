// Stand-in for the Baidu trace (鹰眼) SDK (com.baidu.lbsyun:BaiduTraceSDK, native; not served). The trace service
// is not in this build, so every track query is answered, on the main thread, with an error status and no
// points (nothing is made up).
package com.baidu.trace;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.trace.api.track.HistoryTrackRequest;
import com.baidu.trace.api.track.HistoryTrackResponse;
import com.baidu.trace.api.track.OnTrackListener;

public class LBSTraceClient {

    /** Status of an answer when the trace service is unavailable (this build's own code). */
    public static final int STATUS_SERVICE_UNAVAILABLE = -1;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public LBSTraceClient(Context context) throws Exception {
        this.context = context.getApplicationContext();
    }

    public void queryHistoryTrack(final HistoryTrackRequest request, final OnTrackListener listener) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onHistoryTrackCallback(new HistoryTrackResponse(request.getTag(), STATUS_SERVICE_UNAVAILABLE,
                        "轨迹服务不可用（此版本不含百度鹰眼SDK）", request.getEntityName()));
            }
        });
    }
}
