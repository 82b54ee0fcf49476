/*
 * Sets up FileDownloader with the application context, so the library keeps no reference to an
 * activity.
 */
package common;

import android.content.Context;

import com.liulishuo.filedownloader.FileDownloader;

/**
 * 升级模块用到的下载库的初始化（下载新版本安装包用）。
 */
public class SdkInit {

    public static void init(Context context) {
        FileDownloader.setup(context.getApplicationContext());
    }
}
