package app.util;

import android.content.Context;
import android.content.res.Resources;

import androidx.core.content.ContextCompat;

import com.peltebex.halozhuge.PelteBexApplication;

/**
 * 资源加载的工具类
 */
public class ResourceUtil {

    // 获取 Strings.xml 文件中的字符串
    public static String getStringValue(int stringID) {
        // Needs PelteBexApplication's instance to exist; all three getters read through it.
        Resources resources = PelteBexApplication.getApplicationInstance().getResources();
        return resources.getString(stringID);
    }

    // 获取 Colors.xml 文件中的颜色值
    public static int getColorValue(int colorID) {
        Context context = PelteBexApplication.getApplicationInstance();
        return ContextCompat.getColor(context, colorID);
    }

    // 获取 dimens.xml 文件中的尺寸值
    public static int getDimenPixels(int dimensValue) {
        Resources resources = PelteBexApplication.getApplicationInstance().getResources();
        // The float is truncated toward zero, e.g. 10.75 px becomes 10.
        return (int) resources.getDimension(dimensValue);
    }
}
