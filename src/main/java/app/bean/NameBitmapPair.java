/*
 * Pairs a string key with a Bitmap, both stored as given.
 */
package app.bean;

import android.graphics.Bitmap;

public class NameBitmapPair {
    public String key;
    public Bitmap bitmap;

    public NameBitmapPair(String key, Bitmap bitmap) {
        this.key = key;
        this.bitmap = bitmap;
    }
}
