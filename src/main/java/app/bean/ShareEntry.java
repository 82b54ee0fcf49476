/*
 * Pairs an int share type with its ShareData payload; both are public and set at construction.
 */
package app.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

public class ShareEntry {
    public int shareType;
    public ShareData shareData;

    public ShareEntry(int shareType, ShareData shareData) {
        this.shareType = shareType;
        this.shareData = shareData;
    }

}
