package download;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;

import java.util.Map;

/**
 * Downloads a batch of files (url → local path) with FileDownloader and tells one listener when
 * the whole batch is done: onSuccess when every file arrived, onFailure at the first error.
 * stop() drops the running batch; its later callbacks are ignored.
 */
public class BatchFileDownloader {

    public interface DownloadListener2 {
        void onStart();

        void onSuccess();

        void onEmpty();

        void onFailure();
    }

    private BatchListener current;

    public void download(Map<String, String> downloads, DownloadListener2 listener) {
        stop();
        if (downloads == null || downloads.isEmpty()) {
            if (listener != null) {
                listener.onEmpty();
            }
            return;
        }
        BatchListener batch = new BatchListener(downloads.size(), listener);
        current = batch;
        if (listener != null) {
            listener.onStart();
        }
        for (Map.Entry<String, String> entry : downloads.entrySet()) {
            FileDownloader.getImpl().create(entry.getKey()).setPath(entry.getValue()).setListener(batch).start();
        }
    }

    public void stop() {
        if (current != null) {
            current.stopped = true;
            FileDownloader.getImpl().pause(current);
            current = null;
        }
    }

    /** Starts the downloads with nobody to tell when they end. */
    public static void startDownloads(Map<String, String> downloads) {
        if (downloads == null) {
            return;
        }
        BatchListener quiet = new BatchListener(downloads.size(), null);
        for (Map.Entry<String, String> entry : downloads.entrySet()) {
            FileDownloader.getImpl().create(entry.getKey()).setPath(entry.getValue()).setListener(quiet).start();
        }
    }

    private static class BatchListener extends FileDownloadListener {
        private final int total;
        private final DownloadListener2 listener;
        private int done;
        private boolean failed;
        boolean stopped;

        BatchListener(int total, DownloadListener2 listener) {
            this.total = total;
            this.listener = listener;
        }

        private void finished() {
            done++;
            if (done == total && !failed && !stopped && listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            finished();
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            if (!failed && !stopped && listener != null) {
                failed = true;
                listener.onFailure();
            }
            failed = true;
        }

        /** The same file is already being fetched by another task; it counts as one of the batch. */
        @Override
        protected void warn(BaseDownloadTask task) {
            finished();
        }
    }
}
