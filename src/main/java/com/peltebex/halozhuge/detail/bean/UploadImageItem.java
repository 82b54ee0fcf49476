/*
 * An image path with its integer width and height, the same shape as the first three fields of
 * ProposalPreviewItem.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class UploadImageItem implements Serializable {
    public String path;
    public int width;
    public int height;
}
