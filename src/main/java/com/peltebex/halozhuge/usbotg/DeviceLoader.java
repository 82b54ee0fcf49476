/*
 * Sets up a USB mass storage device off the UI thread. It initializes the device, takes the first
 * partition's root directory and chunk size, and searches that root for .mp4 files. Each stage
 * posts a Runnable through runOnUiThread to report status. The activity's mp4Files and chunkSize
 * are written here and read later by those UI-thread steps.
 */
package com.peltebex.halozhuge.usbotg;

import java.io.IOException;

import me.jahnen.libaums.core.UsbMassStorageDevice;
import me.jahnen.libaums.core.fs.UsbFile;

import app.usb.files.FileSearchUtils;

public class DeviceLoader implements Runnable {
    public final USBOTGTestActivity activity;
    public final UsbMassStorageDevice device;

    public DeviceLoader(USBOTGTestActivity activity, UsbMassStorageDevice usbMassStorageDevice) {
        this.activity = activity;
        this.device = usbMassStorageDevice;
    }

    @Override
    public void run() {
        try {
            device.init();

            activity.runOnUiThread(new ShowPartitionCount(this));

            // With no partitions the thread stops after showing the count, and mp4Files keeps its
            // earlier contents.
            if (device.getPartitions().size() == 0) {
                return;
            }

            activity.runOnUiThread(new ShowFetchingRoot(this));

            activity.mp4Files.clear();
            UsbFile root = device.getPartitions().get(0).getFileSystem().getRootDirectory();
            // Only partition 0 is used, both for the search and for the chunk size.
            activity.chunkSize = device.getPartitions().get(0).getFileSystem().getChunkSize();

            activity.runOnUiThread(new ShowFetchingFiles(this));

            activity.mp4Files = FileSearchUtils.searchUsbFiles(root, ".mp4");

            activity.runOnUiThread(new ShowMp4Count(this));

            activity.runOnUiThread(new ShowFileList(this));
        } catch (IOException e) {
            e.printStackTrace();

            activity.runOnUiThread(new ShowInitError(this,e));
        }
    }
}
