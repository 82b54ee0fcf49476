package com.peltebex.halozhuge.camusb.ptp;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Finds a camera on USB (a still-image class interface), asks for permission, opens a PTP session
 * and tells the listener; while connected it watches the camera's events for new photos.
 */
public class PtpService {

    private static final String ACTION_USB_PERMISSION = "com.peltebex.halozhuge.camusb.ptp.USB_PERMISSION";

    /** The one service of the app. */
    public static final class Singleton {
        private static PtpService instance;

        private Singleton() {
        }

        public static synchronized PtpService getInstance(Context context) {
            if (instance == null) {
                instance = new PtpService(context.getApplicationContext());
            }
            return instance;
        }
    }

    private final Context context;
    private Camera.CameraListener listener;
    private Camera camera;
    private Thread eventThread;
    private BroadcastReceiver permissionReceiver;

    private PtpService(Context context) {
        this.context = context;
    }

    public void setCameraListener(Camera.CameraListener listener) {
        this.listener = listener;
    }

    /**
     * Connects to the camera given by the intent (when the page was opened by plugging it in) or
     * to the first one attached; reports onNoCameraFound when there is none.
     */
    public void initialize(Context activityContext, Intent intent) {
        if (camera != null) {
            if (listener != null) {
                listener.onCameraStarted(camera);
            }
            return;
        }
        UsbManager manager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDevice device = intent == null ? null : (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
        if (device == null && manager != null) {
            for (UsbDevice d : manager.getDeviceList().values()) {
                if (findPtpInterface(d) != null) {
                    device = d;
                    break;
                }
            }
        }
        if (manager == null || device == null || findPtpInterface(device) == null) {
            if (listener != null) {
                listener.onNoCameraFound();
            }
            return;
        }
        if (manager.hasPermission(device)) {
            connect(manager, device);
        } else {
            requestPermission(manager, device);
        }
    }

    private void requestPermission(final UsbManager manager, UsbDevice device) {
        unregisterPermissionReceiver();
        permissionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                unregisterPermissionReceiver();
                UsbDevice granted = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false) && granted != null) {
                    connect(manager, granted);
                } else if (listener != null) {
                    listener.onError("未获得相机的USB访问权限");
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(permissionReceiver, filter);
        }
        Intent intent = new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName());
        int flags = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? PendingIntent.FLAG_MUTABLE : 0;
        manager.requestPermission(device, PendingIntent.getBroadcast(context, 0, intent, flags));
    }

    private void unregisterPermissionReceiver() {
        if (permissionReceiver != null) {
            context.unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
    }

    private static UsbInterface findPtpInterface(UsbDevice device) {
        for (int i = 0; i < device.getInterfaceCount(); i++) {
            UsbInterface intf = device.getInterface(i);
            if (intf.getInterfaceClass() == UsbConstants.USB_CLASS_STILL_IMAGE) {
                return intf;
            }
        }
        return null;
    }

    private void connect(UsbManager manager, UsbDevice device) {
        UsbInterface intf = findPtpInterface(device);
        UsbEndpoint in = null;
        UsbEndpoint out = null;
        UsbEndpoint interrupt = null;
        for (int i = 0; intf != null && i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_BULK) {
                if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                    in = ep;
                } else {
                    out = ep;
                }
            } else if (ep.getType() == UsbConstants.USB_ENDPOINT_XFER_INT) {
                interrupt = ep;
            }
        }
        UsbDeviceConnection connection = in == null || out == null ? null : manager.openDevice(device);
        if (connection == null || !connection.claimInterface(intf, true)) {
            if (connection != null) {
                connection.close();
            }
            if (listener != null) {
                listener.onError("无法连接相机");
            }
            return;
        }
        camera = new Camera(connection, out, in, new ForwardingListener());
        camera.start();
        if (interrupt != null) {
            watchEvents(connection, interrupt, camera);
        }
    }

    /** Reads the camera's event endpoint; a new object is reported through the camera. */
    private void watchEvents(final UsbDeviceConnection connection, final UsbEndpoint endpoint, final Camera cam) {
        eventThread = new Thread(() -> {
            byte[] buffer = new byte[Math.max(64, endpoint.getMaxPacketSize())];
            while (!Thread.currentThread().isInterrupted() && camera == cam) {
                int n = connection.bulkTransfer(endpoint, buffer, buffer.length, 1000);
                if (n >= 16) {
                    ByteBuffer b = ByteBuffer.wrap(buffer).order(ByteOrder.LITTLE_ENDIAN);
                    b.getInt();
                    int type = b.getShort() & 0xFFFF;
                    int code = b.getShort() & 0xFFFF;
                    b.getInt();
                    if (type == PtpConstants.TYPE_EVENT && code == PtpConstants.EVENT_OBJECT_ADDED) {
                        cam.objectAdded(b.getInt());
                    }
                }
            }
        }, "ptp-events");
        eventThread.start();
    }

    /** Closes the session and lets the camera go. */
    public void shutdown() {
        unregisterPermissionReceiver();
        if (eventThread != null) {
            eventThread.interrupt();
            eventThread = null;
        }
        if (camera != null) {
            Camera cam = camera;
            camera = null;
            cam.stop();
        }
    }

    /** Passes the camera's reports to whichever page listens now. */
    private final class ForwardingListener implements Camera.CameraListener {
        @Override
        public void onCameraStarted(Camera c) {
            if (listener != null) listener.onCameraStarted(c);
        }

        @Override
        public void onCameraStopped(Camera c) {
            if (listener != null) listener.onCameraStopped(c);
        }

        @Override
        public void onNoCameraFound() {
            if (listener != null) listener.onNoCameraFound();
        }

        @Override
        public void onError(String message) {
            if (listener != null) listener.onError(message);
        }

        @Override
        public void onPropertyChanged(int property, int value) {
            if (listener != null) listener.onPropertyChanged(property, value);
        }

        @Override
        public void onPropertyStateChanged(int property, boolean enabled) {
            if (listener != null) listener.onPropertyStateChanged(property, enabled);
        }

        @Override
        public void onPropertyDescChanged(int property, int[] values) {
            if (listener != null) listener.onPropertyDescChanged(property, values);
        }

        @Override
        public void onLiveViewStarted() {
            if (listener != null) listener.onLiveViewStarted();
        }

        @Override
        public void onLiveViewData(com.peltebex.halozhuge.camusb.ptp.model.LiveViewData data) {
            if (listener != null) listener.onLiveViewData(data);
        }

        @Override
        public void onLiveViewStopped() {
            if (listener != null) listener.onLiveViewStopped();
        }

        @Override
        public void onCapturedPictureReceived(int objectHandle, String filename, android.graphics.Bitmap thumbnail, android.graphics.Bitmap bitmap) {
            if (listener != null) listener.onCapturedPictureReceived(objectHandle, filename, thumbnail, bitmap);
        }

        @Override
        public void onBulbStarted() {
            if (listener != null) listener.onBulbStarted();
        }

        @Override
        public void onBulbExposureTime(int seconds) {
            if (listener != null) listener.onBulbExposureTime(seconds);
        }

        @Override
        public void onBulbStopped() {
            if (listener != null) listener.onBulbStopped();
        }

        @Override
        public void onFocusStarted() {
            if (listener != null) listener.onFocusStarted();
        }

        @Override
        public void onFocusEnded(boolean hasFocused) {
            if (listener != null) listener.onFocusEnded(hasFocused);
        }

        @Override
        public void onFocusPointsChanged() {
            if (listener != null) listener.onFocusPointsChanged();
        }

        @Override
        public void onObjectAdded(int handle, int format) {
            if (listener != null) listener.onObjectAdded(handle, format);
        }
    }
}
