// Stand-in for the Baidu location SDK (com.baidu.lbsyun:BaiduMapSDK_Location, native; not served). The Baidu
// location engine is not in this build, so no position is ever made up: start() reports one failed fix
// (TypeServerError) to the registered listeners, on the main thread, and stop() ends the request.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static boolean agreePrivacy;

    private final Context context;
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    /** Whether the user agreed to the location privacy terms; must be set before a client is made. */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }

    public LocationClient(Context context) throws Exception {
        if (!agreePrivacy) {
            throw new Exception("LocationClient: call setAgreePrivacy(true) first");
        }
        this.context = context;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                BDLocation failed = new BDLocation();
                failed.setLocType(BDLocation.TypeServerError);
                failed.setLocTypeDescription("定位服务不可用（此版本不含百度定位引擎）");
                for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                    l.onReceiveLocation(failed);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }
}
