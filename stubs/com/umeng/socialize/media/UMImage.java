// Stand-in for the Umeng share SDK's UMImage (com.umeng.umsdk:share-core is not served): an image to share,
// given as a web address or a local file path.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage extends BaseMediaObject {

    public UMImage(Context context, String urlOrPath) {
        super(urlOrPath);
    }
}
