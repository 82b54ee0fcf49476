/*
 * Extends BaseSelectBean with id and name. VideoDisplayDetailData reuses it for its cate list.
 */
package com.peltebex.halozhuge.execute.check.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;

public class VideoDisplayTagItem extends BaseSelectBean implements Serializable {
    public String id;
    public String name;
}
