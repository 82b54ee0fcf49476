/*
 * Tracks one player state string per list item, moved among four constants by the pause, destroy,
 * resume and reset methods.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class VideoListBaseItem implements Serializable {
    /**
     * Starts at IDEA, and reset puts it back there, so a reused item begins in the same state as a
     * new one.
     */
    public String player_status = IDEA;

    public static final String IDEA = "IDEA"; // 闲置，
    public static final String STATUS_PAUSE = "STATUS_PAUSE"; // 暂停
    public static final String STATUS_RESUME = "STATUS_RESUME"; // 播放
    public static final String STATUS_DESTORY = "STATUS_DESTORY"; // 销毁

    /**
     * Each lifecycle method simply overwrites player_status without checking the current state, so
     * calling onResume after onDestory sets it to STATUS_RESUME again.
     */
    public void onPause() {
        player_status = STATUS_PAUSE;
    }

    public void onDestory() {
        player_status = STATUS_DESTORY;
    }

    public void onResume() {
        player_status = STATUS_RESUME;
    }

    public void reset() {
        player_status = IDEA;
    }
}
