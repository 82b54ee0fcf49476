package baidu.upload;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import me.jahnen.libaums.core.fs.UsbFile;
import me.jahnen.libaums.core.fs.UsbFileInputStream;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file of a USB drive to the user's Baidu Netdisk folder saveDir with the netdisk
 * access token: the file is copied off the drive in 4 MB parts (read chunkSize bytes at a time),
 * then the upload is announced (precreate), each part is sent, and the file is created from the
 * parts. Runs on its own thread; the listener is called from that thread.
 */
public class UsbBaiduUploader {

    /** Callbacks of one upload. */
    public interface UsbUploadListener {
        /** A network or read failure; the caller may start again. */
        void onError();

        /** After each part sent: index of the part just sent and the number of parts. */
        void onProgress(int usbUploaded, int totalUSB);

        /** The netdisk refused the upload; this file is given up. */
        void onStopped();

        /** The file has been copied off the drive and the parts are being sent. */
        void onChunked();

        void onSuccess();
    }

    private static final int PART_SIZE = 4 * 1024 * 1024;
    private static final String FILE_URL = "https://pan.baidu.com/rest/2.0/xpan/file";
    private static final String UPLOAD_URL = "https://d.pcs.baidu.com/rest/2.0/pcs/superfile2";

    private final OkHttpClient client = new OkHttpClient();
    private volatile boolean cancelled;

    public UsbBaiduUploader start(Context context, UsbFile usbFile, String saveDir, String token, int chunkSize, UsbUploadListener listener) {
        final File workDir = new File(context.getCacheDir(), "usb_upload");
        new Thread(() -> run(workDir, usbFile, saveDir, token, chunkSize, listener), "usb-baidu-upload").start();
        return this;
    }

    /** Stops the upload at the next step; no callback follows. */
    public void cancel() {
        cancelled = true;
    }

    private void run(File workDir, UsbFile usbFile, String saveDir, String token, int chunkSize, UsbUploadListener listener) {
        List<File> parts = new ArrayList<>();
        try {
            List<String> md5s = new ArrayList<>();
            copyParts(workDir, usbFile, chunkSize > 0 ? chunkSize : 64 * 1024, parts, md5s);
            if (cancelled) {
                return;
            }
            listener.onChunked();
            String path = (saveDir.endsWith("/") ? saveDir : saveDir + "/") + usbFile.getName();
            String blockList = new JSONArray(md5s).toString();
            String size = String.valueOf(usbFile.getLength());
            JSONObject pre = post(FILE_URL + "?method=precreate&access_token=" + token, new FormBody.Builder()
                    .add("path", path).add("size", size).add("isdir", "0").add("autoinit", "1")
                    .add("rtype", "3").add("block_list", blockList).build());
            if (pre.optInt("errno", -1) != 0) {
                listener.onStopped();
                return;
            }
            String uploadId = pre.optString("uploadid");
            for (int i = 0; i < parts.size(); i++) {
                if (cancelled) {
                    return;
                }
                RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                        .addFormDataPart("file", parts.get(i).getName(),
                                RequestBody.create(parts.get(i), MediaType.parse("application/octet-stream")))
                        .build();
                JSONObject part = post(UPLOAD_URL + "?method=upload&type=tmpfile&access_token=" + token
                        + "&path=" + java.net.URLEncoder.encode(path, "UTF-8") + "&uploadid=" + uploadId + "&partseq=" + i, body);
                if (part.has("error_code")) {
                    listener.onStopped();
                    return;
                }
                listener.onProgress(i, parts.size());
            }
            JSONObject created = post(FILE_URL + "?method=create&access_token=" + token, new FormBody.Builder()
                    .add("path", path).add("size", size).add("isdir", "0").add("rtype", "3")
                    .add("uploadid", uploadId).add("block_list", blockList).build());
            if (created.optInt("errno", -1) != 0) {
                listener.onStopped();
                return;
            }
            listener.onSuccess();
        } catch (Exception e) {
            if (!cancelled) {
                listener.onError();
            }
        } finally {
            for (File part : parts) {
                part.delete();
            }
        }
    }

    /** Copies the file into 4 MB part files and notes each part's MD5 (hex). */
    private void copyParts(File workDir, UsbFile usbFile, int readSize, List<File> parts, List<String> md5s) throws Exception {
        if (!workDir.exists() && !workDir.mkdirs()) {
            throw new IOException("cannot create " + workDir);
        }
        byte[] buffer = new byte[readSize];
        InputStream in = new UsbFileInputStream(usbFile);
        try {
            long remaining = usbFile.getLength();
            int index = 0;
            do {
                File part = new File(workDir, usbFile.getName() + "-part-" + index++);
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                long partLeft = Math.min(PART_SIZE, remaining);
                FileOutputStream out = new FileOutputStream(part);
                try {
                    while (partLeft > 0 && !cancelled) {
                        int n = in.read(buffer, 0, (int) Math.min(buffer.length, partLeft));
                        if (n < 0) {
                            throw new IOException("unexpected end of " + usbFile.getName());
                        }
                        out.write(buffer, 0, n);
                        md5.update(buffer, 0, n);
                        partLeft -= n;
                        remaining -= n;
                    }
                } finally {
                    out.close();
                }
                parts.add(part);
                StringBuilder hex = new StringBuilder();
                for (byte b : md5.digest()) {
                    hex.append(String.format("%02x", b));
                }
                md5s.add(hex.toString());
            } while (remaining > 0 && !cancelled);
        } finally {
            in.close();
        }
    }

    private JSONObject post(String url, RequestBody body) throws Exception {
        Response response = client.newCall(new Request.Builder().url(url).post(body).build()).execute();
        try {
            if (response.body() == null) {
                throw new IOException("empty response");
            }
            return new JSONObject(response.body().string());
        } finally {
            response.close();
        }
    }
}
