package com.example.weblibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;

import com.example.weblibrary.Activity.KFWebViewActivity;
import com.example.weblibrary.SocketAndService.SocketService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The customer-service page and its socket service (nothing in the app starts them and they have no start
 * method: opened by their class, with the "url" extra the page reads).
 */
@RunWith(RobolectricTestRunner.class)
public class KFWebViewActivityTest {

    @Test
    public void pageLoadsItsUrlOverHttps() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KFWebViewActivity.class).putExtra("url", "kf.example/chat");
        KFWebViewActivity page = Robolectric.buildActivity(KFWebViewActivity.class, intent).setup().get();
        assertEquals("https://kf.example/chat", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("文件", page.titleText.getText().toString());
    }

    @Test
    public void socketServiceRunsInTheForeground() {
        SocketService service = Robolectric.buildService(SocketService.class).create().startCommand(0, 1).get();
        Notification running = shadowOf(service).getLastForegroundNotification();
        assertEquals("服务正在运行", running.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("service", running.getChannelId());
    }
}
