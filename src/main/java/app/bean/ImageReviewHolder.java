/*
 * Wraps one ImageReviewItemFile in a public field, set at construction.
 */
package app.bean;

import com.peltebex.halozhuge.execute.check.bean.ImageReviewItemFile;

public class ImageReviewHolder {

    public ImageReviewItemFile file;

    public ImageReviewHolder(ImageReviewItemFile file) {
        this.file = file;
    }

}
