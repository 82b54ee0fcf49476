/*
 * Shows the mp4 count and partition 0's chunk size, which is read again from the device here.
 */
package com.peltebex.halozhuge.usbotg;

public class ShowMp4Count implements Runnable {
    public final DeviceLoader loader;

    public ShowMp4Count(DeviceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.setStatus("mp4文件数量:" + loader.activity.mp4Files.size() + "|chunk size" + loader.device.getPartitions().get(0).getFileSystem().getChunkSize());
    }
}
