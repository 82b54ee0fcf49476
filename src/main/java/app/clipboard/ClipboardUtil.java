/*
 * Copies plain text to the system clipboard. It returns false when there is no context or no
 * clipboard service, and true once the clip is set.
 */
package app.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts a text on the system clipboard.
 */
public class ClipboardUtil {

    public static boolean copyText(Context context, String label, String text) {
        if (context == null) {
            return false;
        }
        ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (manager == null) {
            return false;
        }
        // A null label or text is replaced by an empty string, so the clip is always created.
        manager.setPrimaryClip(ClipData.newPlainText(label == null ? "" : label, text == null ? "" : text));
        return true;
    }

    /**
     * Uses an empty label.
     */
    public static boolean copyText(Context context, String text) {
        return copyText(context, "", text);
    }
}
