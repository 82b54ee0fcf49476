/*
 * Wraps one FileDownloader task that is built in the constructor but started only by start(),
 * which fixes the target path up front. Every callback from the library is forwarded to whichever
 * of the two listener kinds was given. The two public constructors differ only in the listener
 * interface, so the private one takes both and leaves the other null, and pause() stops the same
 * task.
 */
package download;

import android.content.Context;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.io.File;

import hash.HashUtils;

/**
 * Downloads one file into the app's download folder with FileDownloader. The file is named from
 * a hash of the key plus the url's extension, so the same key downloads to the same file. The
 * listener gets the progress in percent, the folder and file name when done, or the error.
 */
public class DownloadTask {

    public interface DownloadListener {
        void onComplete(String folder, String fileName);

        void onFailed(Throwable e);

        void onProgress(int progress);
    }

    /**
     * Same callbacks as DownloadListener, with onCompleted in place of onComplete.
     */
    public interface DownloadListener2 {
        void onCompleted(String folder, String fileName);

        void onFailed(Throwable e);

        void onProgress(int progress);
    }

    private final BaseDownloadTask task;

    public DownloadTask(Context context, String url, String key, final DownloadListener listener) {
        this(context, url, key, listener, null);
    }

    public DownloadTask(Context context, String url, String key, final DownloadListener2 listener) {
        this(context, url, key, null, listener);
    }

    private DownloadTask(Context context, String url, String key, final DownloadListener listener1,
                         final DownloadListener2 listener2) {
        File dir = context.getExternalFilesDir("download");
        // getExternalFilesDir returns null when shared storage is unavailable, and the app's
        // internal files folder is used then.
        if (dir == null) {
            dir = new File(context.getFilesDir(), "download");
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        final String folder = dir.getAbsolutePath();
        // Example: a key whose hash is H and the url .../clip.mp4?t=1 give H.mp4, so a second
        // download with that key writes to the same path.
        final String fileName = HashUtils.hash(key) + extension(url);
        FileDownloader.setup(context.getApplicationContext());
        task = FileDownloader.getImpl().create(url)
                .setPath(folder + File.separator + fileName)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void progress(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                        // Multiplied as a long because 30,000,000 bytes times 100 would pass the
                        // int limit. An unknown total (0 or less) reports 0 percent.
                        int percent = totalBytes > 0 ? (int) (soFarBytes * 100L / totalBytes) : 0;
                        if (listener1 != null) {
                            listener1.onProgress(percent);
                        }
                        if (listener2 != null) {
                            listener2.onProgress(percent);
                        }
                    }

                    @Override
                    protected void completed(BaseDownloadTask t) {
                        if (listener1 != null) {
                            listener1.onComplete(folder, fileName);
                        }
                        if (listener2 != null) {
                            listener2.onCompleted(folder, fileName);
                        }
                    }

                    @Override
                    protected void paused(BaseDownloadTask t, int soFarBytes, int totalBytes) {
                    }

                    @Override
                    protected void error(BaseDownloadTask t, Throwable e) {
                        if (listener1 != null) {
                            listener1.onFailed(e);
                        }
                        if (listener2 != null) {
                            listener2.onFailed(e);
                        }
                    }

                    @Override
                    protected void warn(BaseDownloadTask t) {
                    }
                });
    }

    private static String extension(String url) {
        if (url == null) {
            return "";
        }
        String path = url;
        int query = path.indexOf('?');
        // The query string is cut off first so that a dot inside it is not taken as the extension.
        if (query >= 0) {
            path = path.substring(0, query);
        }
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The last dot must come after the last slash and leave at most 6 characters including the
        // dot: a/file.jpeg gives .jpeg, while a.b/file and file.backup (7 characters) give
        // nothing.
        return dot > slash && path.length() - dot <= 6 ? path.substring(dot) : "";
    }

    public DownloadTask start() {
        // Returns this so that construction and start can be chained.
        task.start();
        return this;
    }

    public void pause() {
        task.pause();
    }
}
