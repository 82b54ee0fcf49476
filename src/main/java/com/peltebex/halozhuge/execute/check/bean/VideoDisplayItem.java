/*
 * Six nullable strings. width and height are text, not ints, unlike in VideoDisplayDetailData.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;

public class VideoDisplayItem implements Serializable {
    public String id;

    public String title;

    public String image;

    public String width;

    public String height;

    public String publish_time;
}
