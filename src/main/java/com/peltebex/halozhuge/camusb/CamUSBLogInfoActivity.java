/*
 * Shows the camera and USB log as a plain list. On creation it copies the lines already held in
 * the two static lists, CameraUSBActivity.logItems and then CameraUSBHomeActivity.storedItems.
 * After that it puts each CamUSBInfoAddEvent line at the top, delivered on the main thread, until
 * the activity is destroyed.
 */
package com.peltebex.halozhuge.camusb;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import com.peltebex.halozhuge.camusb.bean.CamUSBItem;
import com.peltebex.halozhuge.camusb.sdcard.CameraUSBHomeActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera/USB debug log, newest first: the lines both camera pages have written so far, and
 * new lines as they come (CamUSBInfoAddEvent).
 */
public class CamUSBLogInfoActivity extends AppCompatActivity {

    /**
     * Owns the list of lines on screen; onEvent inserts into it directly.
     */
    private ArrayAdapter<String> adapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CamUSBLogInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("USB 日志");
        List<String> lines = new ArrayList<>();
        // This is a one-time copy; later changes to the static lists appear here only if they also
        // post an event.
        addAll(lines, CameraUSBActivity.logItems);
        addAll(lines, CameraUSBHomeActivity.storedItems);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, lines);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
        // Registration comes after the adapter exists, because onEvent uses the adapter as soon as
        // events can arrive.
        EventBus.getDefault().register(this);
    }

    private static void addAll(List<String> lines, List<CamUSBItem> items) {
        if (items != null) {
            // The lock is on the list object itself, so it keeps out only writers that also
            // synchronize on that list.
            synchronized (items) {
                for (CamUSBItem item : items) {
                    lines.add(item.info);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CamUSBInfoAddEvent event) {
        // Inserting at position 0 puts the newest line first and refreshes the list.
        adapter.insert(event.info, 0);
    }

    @Override
    protected void onDestroy() {
        // Unregistering stops events from reaching the adapter of a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}
