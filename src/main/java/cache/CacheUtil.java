/*
 * Measures and empties the app's internal cache directory, plus the external one while external
 * storage is mounted. getCacheSize sums file lengths recursively through folderSize and formats
 * the total with formatSize. clearCache deletes everything below each directory but keeps the
 * directories themselves.
 */
package cache;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * 应用缓存（内部与外部缓存目录）的大小与清理。
 */
public class CacheUtil {

    /** 缓存总大小，如 "12.3MB" */
    public static String getCacheSize(Context context) throws Exception {
        long size = folderSize(context.getCacheDir());
        // A null external directory counts as 0.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += folderSize(context.getExternalCacheDir());
        }
        return formatSize(size);
    }

    /** 清空内部与外部缓存目录的内容 */
    public static void clearCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long folderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // A directory is emptied before its own delete, because delete fails on a
                // non-empty folder; failed deletes are ignored.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String formatSize(long size) {
        double kb = size / 1024d;
        // Anything under 1024 bytes shows as 0KB, and 1536 bytes gives 1.50KB. Locale.US keeps a
        // dot as the decimal separator on every device.
        if (kb < 1) {
            return "0KB";
        }
        double mb = kb / 1024d;
        if (mb < 1) {
            return String.format(Locale.US, "%.2fKB", kb);
        }
        double gb = mb / 1024d;
        if (gb < 1) {
            return String.format(Locale.US, "%.2fMB", mb);
        }
        return String.format(Locale.US, "%.2fGB", gb);
    }
}
