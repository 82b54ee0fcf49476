/*
 * Attached to an ImageReviewItem as order: an AttrBean info list plus strings such as chance_id,
 * urgent and timeout.
 */
package com.peltebex.halozhuge.execute.check.bean;

import java.io.Serializable;
import java.util.List;

public class ImageReviewItemOrder implements Serializable {

    public List<AttrBean> info;
    public String auth_tag;

    public String timeout;
    public String chance_id;

    public String urgent;
    public String date;

}
