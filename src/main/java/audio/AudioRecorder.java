/*
 * Holds at most one MediaRecorder and one MediaPlayer for a record-then-play flow. startRecord
 * resets both, chooses a new timestamped file and makes it the play source; stopRecord releases
 * the recorder but keeps the file and the source. preparePlayer builds the player lazily from
 * source and reuses it until setDataSource or reset releases it, so getDuration and play share one
 * prepared instance.
 */
package audio;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;

/**
 * 打卡步骤里的录音：录到应用缓存目录的 m4a 文件，可取当前音量，录好或给定的音频（本地路径或网址）可播放、取时长。
 */
public class AudioRecorder {

    private MediaRecorder recorder;
    private MediaPlayer player;
    /** 最近一次录音的文件 */
    private String filePath;
    /** 播放的来源：setDataSource 给的，或最近一次录音 */
    private String source;

    /** 开始录音（先停掉正在进行的录音与播放） */
    public void startRecord(Context context) {
        // Resetting first stops and releases any previous recorder. It also drops the old player,
        // still tied to the previous source, before source changes.
        reset();
        File dir = new File(context.getCacheDir(), "record");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // The millisecond timestamp gives each take a new file; earlier takes stay in the cache
        // folder.
        filePath = new File(dir, "record_" + System.currentTimeMillis() + ".m4a").getAbsolutePath();
        // source is set before recording succeeds, so after a failed start it names a file that
        // may be empty or absent. preparePlayer then catches the failure and returns null.
        source = filePath;
        recorder = new MediaRecorder();
        try {
            // MediaRecorder expects this order of calls: source, format, encoder, the settings and
            // file, then prepare and start. A call out of order throws, and the catch below
            // handles it.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setAudioSamplingRate(44100);
            recorder.setAudioEncodingBitRate(96000);
            recorder.setOutputFile(filePath);
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            // On failure the recorder is released and set to null, so getAmplitude returns 0 and
            // stopRecord does nothing.
            releaseRecorder();
        }
    }

    public void start(Context context) {
        startRecord(context);
    }

    /** 停止录音，文件保留 */
    public void stopRecord() {
        if (recorder != null) {
            try {
                recorder.stop();
            } catch (RuntimeException e) {
                // 录音太短时 stop 会抛异常，文件无效
                e.printStackTrace();
            }
            // The recorder is released even when stop threw, so the microphone is freed; filePath
            // still names the file.
            releaseRecorder();
        }
    }

    public void stop() {
        stopRecord();
    }

    /** 当前录音的最大振幅（0～32767），未在录音时为 0 */
    public int getAmplitude() {
        if (recorder == null) {
            return 0;
        }
        try {
            // getMaxAmplitude returns the peak since its previous call, so polling gives the level
            // of each interval; the first call returns 0.
            return recorder.getMaxAmplitude();
        } catch (RuntimeException e) {
            return 0;
        }
    }

    public String getFilePath() {
        return filePath;
    }

    public String getRecordedPath() {
        return filePath;
    }

    /** 设定要播放的音频（本地路径或网址） */
    public void setDataSource(String path) {
        source = path;
        // Dropping the player makes the next getDuration or play prepare from the new path.
        releasePlayer();
    }

    public void load(String path) {
        setDataSource(path);
    }

    /** 音频时长（毫秒），取不到时为 0 */
    public long getDuration() {
        MediaPlayer mp = preparePlayer();
        // prepare is synchronous, so for a web address this blocks the calling thread until the
        // stream is ready or fails.
        return mp != null ? mp.getDuration() : 0;
    }

    /** 从头播放当前音频 */
    public void play() {
        MediaPlayer mp = preparePlayer();
        if (mp != null) {
            // Seeking to 0 makes a cached player that has finished or paused start again from the
            // beginning.
            mp.seekTo(0);
            mp.start();
        }
    }

    public MediaPlayer getMediaPlayer() {
        return player;
    }

    public MediaPlayer getPlayer() {
        return player;
    }

    /** 停止录音与播放 */
    public void reset() {
        stopRecord();
        releasePlayer();
    }

    public void release() {
        reset();
    }

    private MediaPlayer preparePlayer() {
        if (player != null) {
            return player;
        }
        if (source == null) {
            return null;
        }
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(source);
            mp.prepare();
            // The player is stored only after prepare succeeds, so it is never unprepared. On
            // failure the new instance is released, and the next call tries again.
            player = mp;
            return mp;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            mp.release();
            return null;
        }
    }

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    private void releasePlayer() {
        if (player != null) {
            try {
                // isPlaying can throw IllegalStateException in some player states. The exception
                // is ignored so release still runs.
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}
