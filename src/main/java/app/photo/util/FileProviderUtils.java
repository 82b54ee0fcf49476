/*
 * Builds an authority string by appending ".provider" to the app's package name.
 */
package app.photo.util;

import android.content.Context;

public class FileProviderUtils {
    public static String getFileProviderAuthority(Context context) {
        return context.getPackageName() + ".provider";
    }
}
