/*
 * Lets the user pick .mp4 files from a USB mass storage device and pass them to an upload screen.
 * findDevices either initializes the first device or asks UsbManager for permission, and the reply
 * comes back through usbPermissionReceiver. initDevice starts a DeviceLoader thread, which fills
 * mp4Files and chunkSize and posts the list back. Checked items live in the static usbFileItems
 * list, which the upload click checks and USBUploadActivity reads when it opens.
 */
package com.peltebex.halozhuge.usbotg;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.baserooter.HaloBaseRecyclerActivity;
import com.peltebex.halozhuge.detail.dialog.CommonInputDialog;
import com.peltebex.halozhuge.detail.dialog.DetailDialogFactory;
import com.peltebex.halozhuge.manager.bean.GetBaiduPanTokenBean;
import com.peltebex.halozhuge.usbotg.bean.USBFileItem;
import com.peltebex.hldialog.HLBaseCustomDialog;

import app.api.request.BaiduPanTokenRequest;
import app.config4.ActivityNavigator;
import app.config4.AppConfig;
import app.toast.ToastUtil;
import app.usb.adapter.UsbFileAdapter;
import fs.creator.UsbFileSystemCreator;
import me.drakeet.multitype.MultiTypeAdapter;
import ui.click.DebouncedClickListener;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import me.jahnen.libaums.core.UsbMassStorageDevice;
import me.jahnen.libaums.core.fs.FileSystemFactory;
import me.jahnen.libaums.core.fs.UsbFile;

public class USBOTGTestActivity extends HaloBaseRecyclerActivity {
    /**
     * The PendingIntent in findDevices and the receiver's filter both use this string, so changing
     * only one of them stops the reply from arriving.
     */
    public static final String USB_PERMISSION_ACTION = "com.android.example.USB_PERMISSION";
    public TextView logView;
    public TextView getDeviceView, uploadView;
    /**
     * Result of the last scan; only index 0 is initialized or asked for permission.
     */
    public UsbMassStorageDevice[] devices;

    /**
     * DeviceLoader replaces this list on its worker thread. ShowMp4Count and ShowFileList then
     * read it on the UI thread.
     */
    public List<UsbFile> mp4Files = new LinkedList<>();
    public List<String> stringList;

    /**
     * Stays -1 until DeviceLoader reads the chunk size, and the upload click passes whatever it
     * holds at that moment.
     */
    public int chunkSize = -1;

    /**
     * Static, so USBUploadActivity can read the checked items without an intent extra. The
     * is_checked flags set on this screen travel with the same objects.
     */
    public static List<USBFileItem> usbFileItems = new ArrayList<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, USBOTGTestActivity.class);
        ActivityNavigator.startLoginCheckedActivity(context, intent, true);
    }

    public BroadcastReceiver usbPermissionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only the permission reply passes this test, because the constant must end with the
            // action. The attach and detach action strings do not match, so those broadcasts are
            // ignored.
            if (USB_PERMISSION_ACTION.endsWith(action)) {
                UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
                boolean ok = intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false);
                if (ok && usbDevice != null) {
                    // A granted reply initializes devices[0], not the device named in the extra. A
                    // denial, or a missing device extra, leaves the screen unchanged.
                    initDevice(devices[0]);
                }
            }
        }
    };

    @Override
    public void initContentView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_usb_otg_test);

    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void loadData() {
        super.loadData();
        findDevices();
    }

    @Override
    public void bindViews() {
        super.bindViews();
        setCenterTitle("请选择上传文件");
        logView = findViewById(R.id.tv_log);
        getDeviceView = findViewById(R.id.tv_get_device);
        uploadView = findViewById(R.id.tv_upload);
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadMore(false);

        getDeviceView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                findDevices();
            }
        });

        uploadView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // has records whether any item is checked. The loop acts on the first checked item
                // and then breaks, since the upload screen collects every checked item itself.
                boolean has = false;
                for (USBFileItem usbFileItem : usbFileItems) {
                    if (usbFileItem.is_checked) {
                        has = true;
                        // When enabled, the user enters a chance id and a token is fetched before
                        // the upload screen opens. Otherwise a test upload screen opens at once
                        // with fixed arguments.
                        if (AppConfig.isZhugeTrackingEnabled()) {
                            DetailDialogFactory.createCommonInputDialog(USBOTGTestActivity.this, "请输入机会id", "机会id", "", "请输入", "确认", 20, new CommonInputDialog.OnConfirmListener() {
                                @Override
                                public void onConfirm(String content, HLBaseCustomDialog dialog) {
                                    ((CommonInputDialog) dialog).hideKeyboard();
                                    showTransparentDialog();
                                    new BaiduPanTokenRequest().sendRequest(USBOTGTestActivity.this, new BaiduPanTokenRequest.Callback() {
                                        @Override
                                        public void onFailure() {
                                            dismissTransparentDialog();
                                            ToastUtil.showToastWithoutContext("网络不佳，请检查网络后重试～");
                                        }

                                        @Override
                                        public void onData(GetBaiduPanTokenBean data) {
                                            dismissTransparentDialog();
                                            // iRet "1" is success: the dialog closes and the
                                            // entered text becomes USBUploadActivity's saveDir.
                                            // Any other value shows the response's info text and
                                            // leaves the dialog open for another try.
                                            if ("1".equals(data.iRet)) {
                                                dialog.dismiss();
                                                USBUploadActivity.start(USBOTGTestActivity.this, content, data.data.access_token, chunkSize);
                                            } else {
                                                ToastUtil.showToastWithoutContext(data.info);
                                            }
                                        }
                                    });
                                }
                            }).show();
                        } else {
                            USBUploadTestActivity.launch(USBOTGTestActivity.this,"111","111",chunkSize);
                        }
                        break;
                    }
                }
                if (!has)
                    ToastUtil.showToastWithoutContext("请选择上传文件");
            }
        });

        topBarRightTitle.setText("全选");
        topBarRightTitle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Marks every listed item as checked. The upload click then sees them through the
                // same static list.
                if (usbFileItems != null) {
                    for (USBFileItem usbFileItem : usbFileItems) {
                        usbFileItem.is_checked = true;
                    }
                    notifyAdapter();
                }
            }
        });

        // Adds this creator to libaums' FileSystemFactory so that partitions found during device
        // init can be opened with it.
        FileSystemFactory.registerFileSystem(new UsbFileSystemCreator());
        IntentFilter filter = new IntentFilter(USB_PERMISSION_ACTION);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        // From API 33 the receiver is registered not exported, so broadcasts from other apps are
        // not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbPermissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(usbPermissionReceiver, filter);
        }
    }



    @Override
    public void onRefresh() {

    }

    @Override
    public void onAdapterReady(MultiTypeAdapter adapter) {
        adapter.register(USBFileItem.class, new UsbFileAdapter());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(usbPermissionReceiver);
    }

    public final void setStatus(String status) {
        logView.setText(status);
    }


    public void findDevices() {
        // A null result is treated as no device. An empty array only reports a count of zero.
        devices = UsbMassStorageDevice.getMassStorageDevices(this);
        if (devices == null) {
            setStatus("没有检测到设备");
            return;
        }
        setStatus("设备数量：" + devices.length);
        if (devices.length > 0) {
            Intent intent = getIntent();
            // EXTRA_DEVICE comes from the intent that launched this activity. When it is present
            // and permission is already held, init starts without a request.
            UsbDevice usbDevice = intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
            UsbManager usbManager = (UsbManager) getSystemService(Context.USB_SERVICE);
            if (usbDevice != null && usbManager.hasPermission(usbDevice)) {
                initDevice(devices[0]);
            } else {
                PendingIntent pendingIntent;
                Intent permissionIntent = new Intent(USB_PERMISSION_ACTION).setPackage(getPackageName());
                // From API 31 a PendingIntent must declare its mutability. It is mutable because
                // UsbManager adds the device and granted extras before sending it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    pendingIntent = PendingIntent.getBroadcast(
                            this, 0,
                            permissionIntent,
                            PendingIntent.FLAG_MUTABLE
                    );
                } else {
                    pendingIntent = PendingIntent.getBroadcast(this, 0, permissionIntent, 0);
                }
                // The reply arrives later at usbPermissionReceiver, which calls initDevice.
                usbManager.requestPermission(devices[0].getUsbDevice(), pendingIntent);
            }
        }
    }

    public final void initDevice(UsbMassStorageDevice usbMassStorageDevice) {
        setStatus("正在检测分区(如1-2分钟后仍未获取到分区，请重新插入设备后重试)");
        // Each call starts a new loader thread that writes the same activity fields.
        new Thread(new DeviceLoader(this, usbMassStorageDevice)).start();
    }
}
