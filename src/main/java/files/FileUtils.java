/*
 * Static file helpers on string paths. They report the outcome as a boolean instead of throwing.
 * Deleting something that is not there counts as success, and copying creates the target's folder
 * first.
 */
package files;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File and folder helpers on paths.
 */
public class FileUtils {

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean isFileExists(String path) {
        return fileExists(path);
    }

    /** Creates the folder that will hold the file at path. */
    public static boolean ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        // True for a bare name with no parent folder, or when the folder is already there.
        return parent == null || parent.exists() || parent.mkdirs();
    }

    public static boolean createDirectory(String path) {
        File dir = new File(path);
        return dir.exists() || dir.mkdirs();
    }

    public static boolean deleteFile(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // A file that is already gone counts as deleted.
        return !file.exists() || file.delete();
    }

    /** Deletes the folder with everything in it. */
    public static boolean deleteDirectory(String path) {
        return path != null && deleteRecursive(new File(path));
    }

    private static boolean deleteRecursive(File file) {
        if (!file.exists()) {
            return true;
        }
        // listFiles gives null for a plain file, which is then deleted directly. The children's
        // results are ignored, but a folder that still holds anything cannot be deleted, so the
        // last delete reports the failure.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    public static boolean copyFile(String fromPath, String toPath) {
        // Its result is ignored. A folder that could not be made shows up as an IOException from
        // the output stream, which returns false.
        ensureParentDir(toPath);
        // The output stream replaces any existing target. Try-with-resources closes both streams
        // on every path.
        try (InputStream in = new FileInputStream(fromPath); OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
