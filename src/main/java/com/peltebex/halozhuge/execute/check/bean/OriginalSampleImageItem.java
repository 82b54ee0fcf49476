/*
 * Pairs local_path with path. width and height are Strings here, not ints.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;

public class OriginalSampleImageItem implements Serializable {
    public String local_path;  //本地地址
    public String path;
    public String width;
    public String height;
}
