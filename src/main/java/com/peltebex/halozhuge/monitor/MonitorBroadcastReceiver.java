/*
 * Extends Android's BroadcastReceiver with an onReceive override that performs no work on the
 * given context or intent.
 */
package com.peltebex.halozhuge.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MonitorBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
