/*
 * total is an int that is 0 when unset and is separate from the list's size. Nothing here keeps
 * the two equal.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class VideoDisplayData implements Serializable {
    public int total;
    public List<VideoDisplayItem> list;
}
