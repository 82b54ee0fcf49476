/*
 * Walks a local File tree or a libaums UsbFile tree breadth-first with a queue, collecting files
 * whose names end in a given suffix. It also copies a single UsbFile into a local directory. Each
 * search seeds the queue with the top directory's entries and appends a directory's children to
 * the tail. It removes the head after each step, so entries nearer the top are reached first. The
 * USB searches read subdirectories through listUsbFilesSafe, so an unreadable folder is logged and
 * skipped instead of ending the search.
 */
package app.usb.files;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import log.Logger;

import me.jahnen.libaums.core.fs.UsbFile;
import me.jahnen.libaums.core.fs.UsbFileInputStream;

public class FileSearchUtils {

    /**
     * 搜索目录下所有文件,非递归
     */
    public static List<String> searchFiles(File dir, String suffix) {
        List<String> fileList = new ArrayList<>();
        // listFiles returns null when dir is not a readable directory; that case and an empty
        // folder both give an empty result.
        File[] dirFiles = dir.listFiles();
        if (dirFiles != null && dirFiles.length > 0) {
            LinkedList<File> list = new LinkedList<>(Arrays.asList(dirFiles));
            while (list.size() > 0) {
                File file = list.getFirst();
                if (file.exists()) {//需要判断是否存在
                    Logger.log("FileSearchHelper", file.getAbsolutePath());
                    if (file.isDirectory()) {
                        File[] children = file.listFiles();
                        if (children != null) {
                            list.addAll(Arrays.asList(children));
                        }
                    } else {
                        if (!TextUtils.isEmpty(suffix)) {//空表示获取所有类型
                            // Matching is case-sensitive on the full path: with suffix ".mp3",
                            // "a.mp3" is collected and "a.MP3" is not.
                            if (file.getAbsolutePath().endsWith(suffix)) {
                                fileList.add(file.getAbsolutePath());
                            }
                        } else {
                            fileList.add(file.getAbsolutePath());
                        }
                    }
                }
                // The head is removed only after its children were appended, so the loop ends once
                // every reachable entry has been visited.
                list.removeFirst();
            }
        }
        return fileList;
    }

    /**
     * 读取失败时返回null
     */
    public static UsbFile[] listUsbFilesSafe(UsbFile dir) {
        try {
            // Null tells the callers to skip this directory rather than abort the search.
            return dir.listFiles();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 适用于libaums
     */
    public static List<UsbFile> searchUsbFiles(UsbFile dir, String suffix) {
        List<UsbFile> fileList = new ArrayList<>();
        try {
            // An IOException from listing the top directory is caught below, and the list built so
            // far is returned.
            if (dir != null && dir.listFiles().length > 0) {
                LinkedList<UsbFile> list = new LinkedList<>(Arrays.asList(dir.listFiles()));
                while (list.size() > 0) {
                    {
                        UsbFile file = list.getFirst();
                        Logger.log("FileSearchHelper", file.getName() + ":" + file.isDirectory());
                        if (file.isDirectory()) {
                            UsbFile[] usbFiles = listUsbFilesSafe(file);
                            if (usbFiles != null) {
                                list.addAll(Arrays.asList(usbFiles));
                                Logger.log("FileSearchHelper", usbFiles.length + "|" + list.size());
                            } else
                                Logger.log("FileSearchHelper", file.getName() + "读取错误，已跳过");
                        } else {
                            Logger.log("FileSearchHelper", suffix);
                            // Names starting with "._" are skipped whatever the suffix.
                            if (!file.getName().startsWith("._")) {
                                if (!TextUtils.isEmpty(suffix)) {//空表示获取所有类型
                                    // Accepts the suffix as given or fully uppercased: ".mp3"
                                    // matches "a.mp3" and "A.MP3" but not "a.Mp3".
                                    if (file.getName().endsWith(suffix) || file.getName().endsWith(suffix.toUpperCase())) {
                                        fileList.add(file);
                                    }
                                } else {
                                    fileList.add(file);
                                }
                            }
                        }
                    }
                    list.removeFirst();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileList;
    }

    public static List<UsbFile> searchUsbFilesByExtensions(UsbFile dir, String... suffix) {
        List<UsbFile> fileList = new ArrayList<>();
        try {
            if (dir != null && dir.listFiles().length > 0) {
                LinkedList<UsbFile> list = new LinkedList<>(Arrays.asList(dir.listFiles()));
                while (list.size() > 0) {
                    {
                        UsbFile file = list.getFirst();
                        Logger.log("FileSearchHelper", file.getName() + ":" + file.isDirectory());
                        if (file.isDirectory()) {
                            UsbFile[] usbFiles = listUsbFilesSafe(file);
                            if (usbFiles != null) {
                                list.addAll(Arrays.asList(usbFiles));
                                Logger.log("FileSearchHelper", usbFiles.length + "|" + list.size());
                            } else
                                Logger.log("FileSearchHelper", file.getName() + "读取错误，已跳过");
                        } else {
                            Logger.log("FileSearchHelper", suffix.length);
                            if (!file.getName().startsWith("._")) {
                                if (suffix.length != 0) {//空表示获取所有类型
                                    for (String sub : suffix) {
                                        if (file.getName().endsWith(sub) || file.getName().endsWith(sub.toUpperCase())) {
                                            fileList.add(file);
                                            // One matching extension is enough; break keeps a file
                                            // from being added twice, as "x.tar.gz" would be for
                                            // both ".gz" and ".tar.gz".
                                            break;
                                        }
                                    }
                                } else {
                                    fileList.add(file);
                                }
                            }
                        }
                    }
                    list.removeFirst();
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileList;
    }


    /**
     * 拷贝文件至本地
     */
    public static String copyToLocal(UsbFile usbFile, File cacheDir, int blocksize) throws Exception {
        UsbFileInputStream inputStream = null;
        FileOutputStream fos;
        // A zero-length file is rejected with a RuntimeException before any stream is opened.
        if (usbFile.getLength() == 0) {
            throw new RuntimeException("文件不符合拆分要求");
        }

        inputStream = new UsbFileInputStream(usbFile);
        try {
            String fileName = usbFile.getName();
            // The copy keeps the USB file's name inside cacheDir; FileOutputStream truncates an
            // existing file of that name.
            File desFile = new File(cacheDir, fileName);
            fos = new FileOutputStream(desFile);
            try {
                // blocksize sets how many bytes each read moves; each write passes only len bytes,
                // so a short last read is copied exactly.
                byte[] buf = new byte[blocksize];
                int len;
                while (-1 != (len = inputStream.read(buf))) {
                    fos.write(buf, 0, len);
                }
            } finally {
                // The inner finally closes the local file even if a read or write throws, and the
                // outer one closes the USB stream, so both are released before any exception
                // leaves.
                fos.close();
            }

            return desFile.getAbsolutePath();
        } finally {
            inputStream.close();
        }
    }

}
