/*
 * Ties an ImageReviewItemOrder to two separate ImageReviewItemFile lists, files and filesUn, plus
 * tips and is_showed strings.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class ImageReviewItem implements Serializable {

    public String file_type;
    public String is_showed;
    public ImageReviewItemOrder order;
    public String tips;

    public List<ImageReviewItemFile> files;
    public List<ImageReviewItemFile> filesUn;

}
