// Stand-in for JPush's JCommonService (cn.jiguang.sdk:jcore is not served): the Service an app subclasses
// so the push core can run in its process. With no push core it does nothing and is not bindable.
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
