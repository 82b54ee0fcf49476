/*
 * Callbacks for an image load: one when it starts and one with the bitmap.
 */
package app.image2;

import android.graphics.Bitmap;

public interface ImageLoadListener {
    void onBitmapReady(Bitmap bitmap);
    void onLoadStarted();
}
