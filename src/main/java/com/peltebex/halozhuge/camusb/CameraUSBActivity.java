/*
 * Camera screen that drives a camera through the PTP service and records each callback into a
 * shared, newest-first log. bindViews builds a horizontal storage list, registers this activity as
 * the service's camera listener and initializes the service with the launch intent.
 * onCameraStarted keeps the camera and asks it for storages; each onStorageFound adds two list
 * entries, and tapping an entry requests image handles, which open CamImageListDialog. List and
 * dialog work is posted to mainHandler, and the camera field is copied to a local before use
 * because onCameraStopped clears it. onDestroy detaches the listener and shuts the service down
 * only when the activity is finishing.
 */
package com.peltebex.halozhuge.camusb;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.camera.adapter.CamStorageAdapter;
import app.util2.DateUtils2;
import multitype.ItemActionListener;
import multitype.MultiTypeAdapterBuilder;
import com.peltebex.haloui.view.HLLinearLayoutManager;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseHttpAppActivity;
import com.peltebex.halozhuge.camusb.bean.CamImageInfoItem;
import com.peltebex.halozhuge.camusb.bean.CamStoragesItem;
import com.peltebex.halozhuge.camusb.bean.CamUSBItem;
import com.peltebex.halozhuge.camusb.dialog.CamImageListDialog;
import com.peltebex.halozhuge.camusb.ptp.Camera;
import com.peltebex.halozhuge.camusb.ptp.PtpConstants;
import com.peltebex.halozhuge.camusb.ptp.PtpService;
import com.peltebex.halozhuge.camusb.ptp.model.LiveViewData;
import com.peltebex.halozhuge.camusb.ptp.model.ObjectInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import me.drakeet.multitype.MultiTypeAdapter;
import app.config4.ActivityNavigator;
import library.util.JsonUtils;
import me.drakeet.multitype.Items;
import bus.EventBusHelper;
import ui.click.DebouncedClickListener;
import app.toast.ToastUtil;

/**
 * 相机控制
 */
public class CameraUSBActivity extends HaloBaseHttpAppActivity implements Camera.CameraListener,
        Camera.StorageInfoListener, Camera.RetrieveImageInfoListener,
        Camera.RetrieveImageListener {
    /**
     * Static, so the log outlives this activity and is shared by all its instances; it is created
     * in bindViews, so appendLog needs bindViews to have run at least once, because synchronizing
     * on a null list throws NullPointerException.
     */
    public static List<CamUSBItem> logItems;

    public static void appendLog(String tag, String msg) {
        // Entry is "[" + formatted time + "]<" + tag + ">" + msg; for tag onStart and a null msg
        // the tail reads "<onStart>null", because string concatenation turns null into the text
        // null.
        String content = "[" + DateUtils2.hourMinuteSecondFormat.format(new Date()) + "]<" + tag + ">" + msg;
        // Adding at index 0 under the list's own lock keeps the newest entry first; a LinkedList
        // makes that front insertion cheap.
        synchronized (logItems) {
            logItems.add(0, new CamUSBItem(content));
        }
        // Posted after the lock is released; the event carries the same text, so subscribers can
        // show it without reading the list.
        EventBusHelper.getDefault().post(new CamUSBInfoAddEvent(content));
    }


    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main looper; callbacks use it to touch views and the adapter there.
     */
    public final Handler mainHandler = new Handler();
    public PtpService ptpService;
    public Camera camera;
    public ImageView previewImage;
    public TextView logView;

    public static void openCameraUsb(Context app) {
        ActivityNavigator.startLoginCheckedActivity(app, new Intent(app, CameraUSBActivity.class), true);
    }
    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_camera_usb);
    }

    @Override
    public void bindViews() {
        super.bindViews();
        // Created only when still null, so a second launch keeps appending to the log of the
        // first.
        if (logItems == null) {
            logItems = new LinkedList<>();
        }
        logView = (TextView) findViewById(R.id.tv_log);
        previewImage = (ImageView) findViewById(R.id.iv_pic);
        storageList = (RecyclerView) findViewById(R.id.rv_storage);
        storageItems = new Items();
        storageAdapter = new MultiTypeAdapter();
        MultiTypeAdapterBuilder.create(storageList, storageAdapter, storageItems)
                .setLayoutManager(new HLLinearLayoutManager(this, RecyclerView.HORIZONTAL, false))
                .register(CamStoragesItem.class, new CamStorageAdapter().setActionListener(new

                        ItemActionListener<CamStoragesItem>() {
                            @Override
                            public void onAction(CamStoragesItem camStoragesItem, String... params) {
                                // Local copy because onCameraStopped sets the field to null; a tap
                                // with no camera connected does nothing.
                                Camera current = camera;
                                if (current == null) {
                                    return;
                                }
                                // The jpg and raw entries of one storage share the id and differ
                                // only in the format code passed here, so each tap asks for one
                                // format.
                                current.retrieveImageHandles(CameraUSBActivity.this, camStoragesItem.id,
                                        camStoragesItem.format);
                            }
                        }))
                .attach();
        ptpService = PtpService.Singleton.getInstance(this);
        logView.setOnClickListener(new DebouncedClickListener(){

            @Override
            public void onDebouncedClick(View v) {
                CamUSBLogInfoActivity.start(CameraUSBActivity.this);
            }
        });
        // The listener is attached before initialize, so any callback the service raises from that
        // point has a receiver.
        ptpService.setCameraListener(this);
        ptpService.initialize(this, getIntent());
        appendLog("onStart", null);
    }

    public Items storageItems;
    public MultiTypeAdapter storageAdapter;
    public RecyclerView storageList;

    @Override
    public void onAllStoragesFound() {
        appendLog("onAllStoragesFound", null);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Index 1 is the second entry; with one storage found that is its raw entry, since
                // onStorageFound adds jpg at 0 and raw at 1. It is only logged.
                if (storageItems.size() > 1) {
                    appendLog("retrieveImageHandles", "id" + storageItems.get(1));
                }
                // Entries added by onStorageFound become visible only here, because the adapter is
                // not notified when they are added.
                storageAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    public void onBulbExposureTime(final int seconds) {
        appendLog("onCapturedPictureReceived", "seconds:" + seconds);
    }

    @Override
    public void onBulbStarted() {
        appendLog("onBulbStarted", null);
    }

    @Override
    public void onBulbStopped() {
        appendLog("onBulbStopped", null);
    }

    @Override
    public void onCameraStarted(Camera camera) {
        // Keeps the camera for taps and posted runnables, then requests storages with this
        // activity as listener; results arrive through onStorageFound and onAllStoragesFound.
        this.camera = camera;
        appendLog("onCameraStarted", camera.toString());
        camera.retrieveStorages(this);
    }

    @Override
    public void onCameraStopped(Camera camera) {
        // Clearing the field makes pending taps and the onObjectAdded runnable skip camera calls
        // after a disconnect.
        this.camera = null;
        appendLog("onCameraStopped", camera.toString());
    }

    @Override
    public void onCapturedPictureReceived(final int objectHandle, final String objectFilePath,
                                          final Bitmap largeThumbnail, final Bitmap smallThumbnail) {
        appendLog("onCapturedPictureReceived", "objectHandle:" + objectHandle + "|filename:" + objectFilePath);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is cleared on every destroy, but shutdown happens only when finishing, so a
        // recreation such as a rotation leaves the singleton service running for the new instance.
        ptpService.setCameraListener(null);
        if (isFinishing()) {
            ptpService.shutdown();
        }
        appendLog("onStop", null);
    }

    @Override
    public void onError(final String message) {
        appendLog("onError", message);
    }

    @Override
    public void onFocusEnded(boolean hasFocused) {
        appendLog("onFocusEnded", "hasFocused:" + hasFocused);
    }

    @Override
    public void onFocusPointsChanged() {
        appendLog("onFocusPointsChanged", null);
    }

    @Override
    public void onFocusStarted() {
        appendLog("onFocusStarted", null);
    }

    @Override
    public void onImageHandlesRetrieved(final int[] handles) {
        // Logs the handle array as JSON before anything else, so even an empty result leaves a log
        // entry.
        appendLog("onImageHandlesRetrieved", JsonUtils.toJson(handles));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // An empty handle array only shows a toast and opens no dialog.
                if (handles.length == 0) {
                    ToastUtil.showToastWithoutContext("无数据");
                    return;
                }
                List<CamImageInfoItem> imageInfoItems = new ArrayList<>();
                // One CamImageInfoItem per handle, in the order the camera returned them.
                for (int handle : handles) {
                    imageInfoItems.add(new CamImageInfoItem(handle));
                }
                new CamImageListDialog(CameraUSBActivity.this, camera, imageInfoItems)
                        .setAnimationStyle(R.style.dialog_slide_in_from_bottom)
                        .setWidth(-1)
                        .setHeight(-1)
                        .show();
            }
        });
    }

    @Override
    public void onImageInfoRetrieved(int handle, ObjectInfo info, byte[] rawData) {
        appendLog("onImageInfoRetrieved", "handle:" + handle + "|label:" + info);
    }

    @Override
    public void onImageRetrieved(final int handle, final byte[] rawData) {
        appendLog("onImageInfoRetrieved", "handle:" + handle + "|label:" + rawData);
    }

    @Override
    public void onLiveViewData(LiveViewData liveViewData) {
        appendLog("onLiveViewData", "data:" + JsonUtils.toJson(liveViewData));
    }

    @Override
    public void onLiveViewStarted() {
        appendLog("onLiveViewStarted", null);
    }

    @Override
    public void onLiveViewStopped() {
        appendLog("onLiveViewStopped", null);
    }

    @Override
    public void onNoCameraFound() {
        appendLog("onNoCameraFound", null);
    }

    @Override
    public void onObjectAdded(final int handle, final int format) {
        // The format is logged through PtpConstants.objectFormatToString for a readable name
        // instead of the raw code.
        appendLog("onObjectAdded", "handle:" + handle + "|format:" + PtpConstants.objectFormatToString(format));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Each new object is fetched at once from the main thread; the bytes come back
                // through onImageRetrieved, which only logs them.
                Camera current = camera;
                if (current == null) {
                    return;
                }
                appendLog("retrieveImage", "id:" + handle);
                current.retrieveImage(CameraUSBActivity.this, handle);
            }
        });
    }

    @Override
    public void onPropertyChanged(int property, int value) {
        appendLog("onPropertyChanged", "property:" + property + "|value:" + value);
    }

    @Override
    public void onPropertyDescChanged(int property, int[] values) {
        appendLog("onPropertyDescChanged", "property:" + property + "|values:" + JsonUtils.toJson(values));
    }

    @Override
    public void onPropertyStateChanged(int property, boolean isEnabled) {
        appendLog("onPropertyStateChanged", "property:" + property + "|enabled:" + isEnabled);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onStorageFound(final int id, final String label) {
        appendLog("onStorageFound", "handle:" + id + "|label:" + label);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                appendLog("handles.add", "id：" + id);
                // Each storage becomes two entries with the same id and the label suffixes (jpg)
                // and (raw); 14337 and -20221 are the format codes later sent by the tap handler.
                // For a storage labelled SD1 the list shows SD1(jpg) then SD1(raw).
                storageItems.add(new CamStoragesItem(id, label + "(jpg)", 14337));
                storageItems.add(new CamStoragesItem(id, label + "(raw)", -20221));
            }
        });
    }
}
