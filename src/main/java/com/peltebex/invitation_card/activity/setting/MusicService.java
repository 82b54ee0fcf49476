/*
 * Plays one music preview at a time for bound clients through a single, lazily created
 * MediaPlayer. Clients call MusicBinder.playUrl: a new url is loaded with prepareAsync and starts
 * in onPrepared, while the url already loaded toggles pause instead. release2 frees the player
 * from the client side, and releasePlayer does so when the service is destroyed; both leave
 * mediaPlayer null so the next playUrl builds a fresh one.
 */
package com.peltebex.invitation_card.activity.setting;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import log.Logger;

public class MusicService extends Service implements MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener {
    public MediaPlayer mediaPlayer;

    public boolean loop = false;
    /**
     * Url last given to the player; playUrl compares against it to choose toggling over reloading.
     */
    public String currentUrl;


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind gets a new binder, but all of them share this service's single player.
        return new MusicBinder();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // prepareAsync returns at once, so playback starts only here, once preparation finishes.
        if (mp != null) {
            mp.start();
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Logger.log("huanchong", "加载出错");
        // Returning false tells MediaPlayer the error was not handled.
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        Logger.log("huanchong", percent + "%");
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        super.onDestroy();
    }

    public class MusicBinder extends Binder {
        public void playUrl(String url) {
            // Listeners are registered only when the player is created; later urls reuse the same
            // player.
            if (mediaPlayer == null) {
                try {
                    mediaPlayer = new MediaPlayer();

                    mediaPlayer.setLooping(false);
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setOnPreparedListener(MusicService.this);
                    mediaPlayer.setOnErrorListener(MusicService.this);
                    mediaPlayer.setOnBufferingUpdateListener(MusicService.this);
                    mediaPlayer.prepareAsync();

                    currentUrl = url;
                } catch (Exception e) {
                    android.util.Log.d("hint", "can't get to the song");
                    e.printStackTrace();
                }
            } else {
                // Same url again flips pause and play, e.g. tapping the playing track pauses it
                // and tapping again resumes.
                if (!TextUtils.isEmpty(currentUrl) && currentUrl.equals(url)) {
                    togglePlayback(false);
                } else {
                    try {
                        // Stops only when playing, then reset returns the player to idle so a new
                        // data source can be set.
                        if (mediaPlayer.isPlaying()) {
                            mediaPlayer.stop();
                        }
                        mediaPlayer.reset();
                        mediaPlayer.setDataSource(url);
                        mediaPlayer.prepareAsync();

                        currentUrl = url;
                    } catch (Exception e) {
                        android.util.Log.d("hint", "can't get to the song");
                        e.printStackTrace();
                    }
                }
            }

        }

        public void release2() {
            // Frees the player so the next playUrl builds a new one. Unlike releasePlayer,
            // only an exception from stop is caught here.
            if (mediaPlayer != null) {
                try {
                    mediaPlayer.stop();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
                mediaPlayer.reset();
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }

        public void togglePlayback(boolean pause) {
            if (mediaPlayer != null) {
                if (pause) {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    }
                } else {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                    } else {
                        mediaPlayer.start();
                    }
                }
            }
        }

    }

    /**
     * The finally block releases the player even when stop or reset throws, e.g. stop on a player
     * that never finished preparing.
     */
    public final void releasePlayer() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
                mediaPlayer.reset();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        }
    }
}
