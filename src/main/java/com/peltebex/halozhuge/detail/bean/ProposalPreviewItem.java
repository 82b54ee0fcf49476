/*
 * One preview image of a proposal, with its path, integer pixel size, position and the hotel and
 * hall it belongs to.
 */
package com.peltebex.halozhuge.detail.bean;

import java.io.Serializable;

public class ProposalPreviewItem implements Serializable {
    public String path;
    public int width;
    public int height;
    public String position;
    public String hotel_id;
    public String hall_id;
    public String hall_name;
    /**
     * A string flag, like the other is_ fields, so it is compared as text.
     */
    public String is_last;
}
