/*
 * Holds one clock-in photo slot: title texts, size and type as strings, image and url values, an
 * upload flag and an attached LocalMedia.
 */
package com.peltebex.halozhuge.clockin.bean;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.Serializable;

public class ClockPhotoItem implements Serializable {
    public String title;
    public String subtitle;
    public String width;
    public String height;
    public String type;
    public String image;
    public String url;
    public String mTempPath;//照片本地地址
    public String allow_upload;

    public LocalMedia localMedia;
}
