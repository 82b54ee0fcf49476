/*
 * UI-thread step that shows a file-fetching status before the mp4 search starts.
 */
package com.peltebex.halozhuge.usbotg;

public class ShowFetchingFiles implements Runnable {
    public final DeviceLoader loader;

    public ShowFetchingFiles(DeviceLoader loader) {
        this.loader = loader;
    }

    @Override
    public void run() {
        loader.activity.setStatus("正在获取文件");
    }
}
