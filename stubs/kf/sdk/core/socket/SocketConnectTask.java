// Stand-in for the kf.sdk customer-service SDK's SocketConnectTask (the SDK is not served). There is no
// customer-service server to connect to, so the task logs and ends without connecting.
package kf.sdk.core.socket;

import android.content.Context;

import kf.sdk.core.util.LogUtil;

public class SocketConnectTask implements Runnable {

    private final Context context;

    public SocketConnectTask(Context context) {
        this.context = context;
    }

    @Override
    public void run() {
        LogUtil.log("SocketConnectTask: no customer-service server configured, not connecting");
    }
}
