/*
 * Holds one subtitle line: its words and start and end times as longs.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;

public class SubtitleItem implements Serializable {
    public long start_time;
    public long end_time;
    public String words;


    /**
     * The no-arg constructor leaves both times at 0 and words null.
     */
    public SubtitleItem(){
    }
    /**
     * The argument order is words first, then start time, then end time.
     */
    public SubtitleItem(String words, long startTime,long endTime) {
        this.start_time = startTime;
        this.end_time = endTime;
        this.words = words;
    }
}
