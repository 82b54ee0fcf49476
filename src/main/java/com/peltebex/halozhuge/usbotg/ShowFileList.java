/*
 * Runs on the UI thread after the mp4 search. It rebuilds the adapter items and the static
 * usbFileItems list from activity.mp4Files, making one USBFileItem per file.
 */
package com.peltebex.halozhuge.usbotg;

import com.peltebex.halozhuge.usbotg.bean.USBFileItem;

import me.jahnen.libaums.core.fs.UsbFile;

public class ShowFileList implements Runnable {
    public final DeviceLoader loader;

    public ShowFileList(DeviceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.resetItems();
        loader.activity.setCenterTitle("请选择上传文件");
        // Clearing first means the upload screen, which reads this static list, sees only the
        // latest scan.
        USBOTGTestActivity.usbFileItems.clear();
        for (UsbFile usbFile : loader.activity.mp4Files) {
            USBFileItem usbFileItem = new USBFileItem(usbFile.getName()).setUsbFile(usbFile);
            USBOTGTestActivity.usbFileItems.add(usbFileItem);
            loader.activity.appendItem(usbFileItem);
        }
        loader.activity.notifyAdapter();
    }
}
