/*
 * Runs on the UI thread after every scanned image has a URI. It reverses the listener's collected
 * URIs and passes them to FilterManager.shareUris with the task's text, auto-fill enabled and
 * posting left to the user.
 */
package app.share.image;

import android.app.Activity;

import java.util.Collections;

import app.share2.FilterManager;
import wechat.ShareOptions;

public class ShareRunnable implements Runnable {
    public final ScanCompletedListener listener;

    public ShareRunnable(ScanCompletedListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Reverses the listener's list in place, so running this twice would flip the order back.
        Collections.reverse(listener.uris);
        ShareOptions config = new ShareOptions();
        config.setText(listener.task.text);
        config.setAutoFill(true);
        config.setAutoPost(false);
        config.setShowLoading(true);
        FilterManager.shareUris((Activity) listener.task.context, listener.uris, config);
    }
}
