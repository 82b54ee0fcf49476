/*
 * Runs the socket connection work in a background service. On API 26 and above it first promotes
 * itself to a foreground service, with a low-importance notification on the "service" channel.
 * Each start command then launches SocketConnectTask on a new thread, and binding is not
 * supported.
 */
package com.example.weblibrary.SocketAndService;

import kf.sdk.core.socket.SocketConnectTask;
import kf.sdk.core.util.LogUtil;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.example.weblibrary.R;

public class SocketService extends Service {

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            LogUtil.log("startForeground");

            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager != null) {
                // The channel is created only when missing, so repeated service creation reuses
                // it.
                if (manager.getNotificationChannel("service") == null) {
                    NotificationChannel mChannel = new NotificationChannel("service", "服务通知", NotificationManager.IMPORTANCE_LOW);
                    manager.createNotificationChannel(mChannel);
                }
            }
            Notification.Builder builder = new Notification.Builder(this);
            builder.setContentTitle("服务正在运行");
            builder.setContentText("连接中...");
            builder.setSmallIcon(R.mipmap.logo);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setChannelId("service");
            }
            Notification notification;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
            } else {
                notification = builder.getNotification();
            }
            // The notification id must be non-zero for startForeground.
            startForeground(1, notification);
        }
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        LogUtil.log("SocketService onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.log("SocketService onStartCommand");
        // Every start command starts another thread, so repeated startService calls run several
        // tasks at once.
        new Thread(new SocketConnectTask(this)).start();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }
}
