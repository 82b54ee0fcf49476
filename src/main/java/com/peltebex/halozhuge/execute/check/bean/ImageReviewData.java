/*
 * Holds a point string beside a list of ImageReviewItem entries.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class ImageReviewData implements Serializable {

    public String point;
    public List<ImageReviewItem> list;
}
