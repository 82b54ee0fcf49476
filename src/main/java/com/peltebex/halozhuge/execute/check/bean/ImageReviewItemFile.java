/*
 * One file entry extending BaseSelectBean. width and height are ints that are 0 when unset, while
 * the other fields, including three separate paths, are nullable strings.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;

public class ImageReviewItemFile extends BaseSelectBean implements Serializable {

    public int height;
    public int width;
    public String file_name;
    public String reject_path;
    public String id;
    public String org_path;
    public String path;
    public String submit_review_remark;
    public String status;
    public String is_showed;
    public String work_id ;

}
