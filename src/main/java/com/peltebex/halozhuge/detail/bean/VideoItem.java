/*
 * A video entry whose url and cover start from fixed preset values; only the title differs between
 * instances.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class VideoItem implements Serializable {
    public String url = "http://9890.vod.myqcloud.com/9890_4e292f9a3dd011e6b4078980237cc3d3.f20.mp4";
    public String cover = "https://media-cdn.example/wedding/FvW6QhAh3wmB4Jo6Ss2xn6MlE_kJ.png-300x300";
    public String title;

    /**
     * Sets only the title, so callers that need other media must overwrite url and cover after
     * construction.
     */
    public VideoItem(String title) {
        this.title = title;
    }
}
