/*
 * Runs on a background thread started by ShareImageUtils.saveBitmapsInBackground. It empties the
 * share temp directory, writes each bitmap there as a JPEG and then asks the media scanner to
 * index all the written paths. A ScanCompletedListener holding this task receives the scan results
 * and decides whether to share or only log the save.
 */
package app.share.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;

import java.util.Collections;
import java.util.List;

public class SaveBitmapsTask implements Runnable {
    public final Context context;
    public final List<Bitmap> bitmaps;
    public final boolean shouldShare;
    public final String text;

    public SaveBitmapsTask(Context context, List<Bitmap> bitmaps, boolean shouldShare, String text) {
        this.context = context;
        this.bitmaps = bitmaps;
        this.shouldShare = shouldShare;
        this.text = text;
    }

    @Override
    public void run() {
        ShareImageUtils.clearShareTemp(context);
        String sharePath = ShareImageUtils.getSharePath(context);
        String[] paths = new String[bitmaps.size()];
        String[] types = new String[bitmaps.size()];

        // This reverses the caller's list in place, so saving runs from the last bitmap to the
        // first; ShareRunnable later reverses the collected URIs again.
        Collections.reverse(bitmaps);
        for (int i = 0; i < bitmaps.size(); i++) {
            // saveBitmap2Gallery recycles each bitmap after writing it, so the bitmaps in the list
            // cannot be drawn after this task runs.
            paths[i] = ShareImageUtils.saveBitmap2Gallery(sharePath, bitmaps.get(i));
            types[i] = "image/*";
        }
        MediaScannerConnection.scanFile(context, paths, types, new ScanCompletedListener(this, paths));
    }
}
