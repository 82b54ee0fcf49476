/*
 * Opens a file at a path in another app that can view it. The path overload works out a MIME type
 * from the file's extension and passes it to the File overload. The File overload shares the file
 * through the app's FileProvider as a content URI and starts an ACTION_VIEW activity. Every
 * failure comes back as false instead of an exception: a null path, a missing file, or no app that
 * can open it.
 */
package download;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Opens a downloaded file in another app that can show it (chosen by the file's MIME type). The
 * file is shared through the app's FileProvider ("<package>.fileprovider").
 */
public class FileOpener {

    public static boolean open(Context context, String path) {
        return openFile(context, path);
    }

    public static boolean openFile(Context context, String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        String ext = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mime = ext == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext.toLowerCase());
        return openFile(context, file, mime == null ? "*/*" : mime);
    }

    public static boolean openFile(Context context, File file, String mimeType) {
        if (context == null || file == null || !file.exists()) {
            return false;
        }
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        // The read grant lets the receiving app open the content URI. NEW_TASK is needed because
        // context may not be an Activity.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }
}
