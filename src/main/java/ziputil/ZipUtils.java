/*
 * Extracts a zip archive into a directory, one entry at a time, streaming each file through a
 * shared buffer. Entries whose resolved path would land outside the target directory are skipped
 * silently. Any IOException stops the extraction and returns false, and files already written stay
 * in place.
 */
package ziputil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 解压 zip 文件到目录。
 */
public class ZipUtils {

    /**
     * 把 zipPath 解压到 destDir（不存在就建）。charset 为条目名的编码，null 为 UTF-8。
     * 条目名含 ".." 跳出目标目录的不解压。成功返回 true。
     */
    public static boolean unzip(String zipPath, String destDir, Charset charset) {
        File dest = new File(destDir);
        // A destination that does not exist and cannot be created fails before the archive is
        // opened.
        if (!dest.exists() && !dest.mkdirs()) {
            return false;
        }
        ZipInputStream zin = null;
        try {
            // The trailing separator makes the prefix check below reject siblings such as
            // "/data/out2" when the target is "/data/out".
            String destCanonical = dest.getCanonicalPath() + File.separator;
            // Without a charset, ZipInputStream decodes entry names as UTF-8.
            zin = charset == null ? new ZipInputStream(new FileInputStream(zipPath))
                    : new ZipInputStream(new FileInputStream(zipPath), charset);
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zin.getNextEntry()) != null) {
                File out = new File(dest, entry.getName());
                // Canonical paths resolve "..", so an entry named "../x" resolves outside the
                // target and is skipped.
                if (!out.getCanonicalPath().startsWith(destCanonical)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                File parent = out.getParentFile();
                if (parent != null && !parent.exists()) {
                    // Parent directories are created here because an archive may list a file
                    // without a separate entry for its folder.
                    parent.mkdirs();
                }
                OutputStream os = new BufferedOutputStream(new FileOutputStream(out));
                try {
                    int n;
                    // read returns -1 at the end of the current entry, not of the whole archive,
                    // so each file gets only its own bytes.
                    while ((n = zin.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                } finally {
                    os.close();
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zin != null) {
                try {
                    zin.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
