/*
 * A material category that extends BaseSelectBean, with a title, a subtitle, an int progress_over
 * and its own material entries.
 */
package com.peltebex.halozhuge.dorsania.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.ArrayList;
import java.util.List;

public class MarriageMaterialItem extends BaseSelectBean {
    public String step;
    public String title;
    public String subtitle;
    public int progress_over;
    /**
     * Starts as an empty ArrayList, so a newly built category has no entries rather than null.
     */
    public List<MarriageMaterialChildItem> list = new ArrayList<>();

}
