/*
 * First UI-thread step after init. It shows the partition count, or a no-partition message when
 * getPartitions returns null.
 */
package com.peltebex.halozhuge.usbotg;

public class ShowPartitionCount implements Runnable {
    public final DeviceLoader loader;

    public ShowPartitionCount(DeviceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.setStatus(loader.device.getPartitions() != null ? "设备1分区数量：" + loader.device.getPartitions().size() : "找不到分区");
    }
}
