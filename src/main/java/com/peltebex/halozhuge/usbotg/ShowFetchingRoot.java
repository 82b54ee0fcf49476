/*
 * UI-thread step that shows a root-directory status before partition 0 is read.
 */
package com.peltebex.halozhuge.usbotg;

public class ShowFetchingRoot implements Runnable {
    public final DeviceLoader loader;

    public ShowFetchingRoot(DeviceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.setStatus("正在获取根目录");
    }
}
