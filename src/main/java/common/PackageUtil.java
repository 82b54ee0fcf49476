/*
 * Reads this app's version name from the package manager.
 */
package common;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 本应用的安装包信息。
 */
public class PackageUtil {

    /** 版本名，如 "3.2.1"；取不到时为 "" */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest declares none, so that case and a missing
            // package both come back as an empty string.
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
