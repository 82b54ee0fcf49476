// Stand-in for GSYVideoPlayer (com.shuyu.gsyvideoplayer), not served: a plain MediaPlayer-based player with the members the app calls.
package com.shuyu.gsyvideoplayer;

import android.content.Context;

import com.shuyu.gsyvideoplayer.video.base.GSYBaseVideoPlayer;

import java.util.ArrayList;
import java.util.List;

/** Knows the players that play, so they can be paused, resumed or released together. */
public class GSYVideoManager {
    private static final GSYVideoManager INSTANCE = new GSYVideoManager();
    private final List<GSYBaseVideoPlayer> players = new ArrayList<>();
    private int bufferedPercentage;

    public static GSYVideoManager instance() {
        return INSTANCE;
    }

    /** How much of the current video is buffered, 0 to 100. */
    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void setBufferedPercentage(int percent) {
        bufferedPercentage = percent;
    }

    public void addPlayer(GSYBaseVideoPlayer player) {
        if (!players.contains(player)) {
            players.add(player);
        }
    }

    public void removePlayer(GSYBaseVideoPlayer player) {
        players.remove(player);
    }

    public static void releaseAllVideos() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(INSTANCE.players)) {
            player.release();
        }
        INSTANCE.players.clear();
    }

    public static void onPause() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(INSTANCE.players)) {
            player.onVideoPause();
        }
    }

    public static void onResume() {
        for (GSYBaseVideoPlayer player : new ArrayList<>(INSTANCE.players)) {
            player.onVideoResume();
        }
    }

    /** Leaves fullscreen if a player of this activity is in it; true when it did. */
    public static boolean backFromWindowFull(Context context) {
        for (GSYBaseVideoPlayer player : new ArrayList<>(INSTANCE.players)) {
            if (player.isIfCurrentIsFullscreen() && player.getContext() == context) {
                player.backFromFull(context);
                return true;
            }
        }
        return false;
    }
}
