/*
 * Selectable audio or video entry: a path plus a network-or-local flag.
 */
package com.peltebex.halozhuge.baserooter.bean;

public class AudioVideoItem extends BaseSelectBean {

    public String path;
    //本地视频还是网络视频
    public boolean isFromNet;

}
