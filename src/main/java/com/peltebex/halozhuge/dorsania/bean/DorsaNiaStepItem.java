/*
 * A step group that extends BaseSelectBean, with a title, a subtitle, an int progress_over and its
 * own child entries.
 */
package com.peltebex.halozhuge.dorsania.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.ArrayList;
import java.util.List;

public class DorsaNiaStepItem extends BaseSelectBean {
    public String step;
    public String title;
    public String subtitle;
    public int progress_over;
    /**
     * Starts as an empty ArrayList, so a newly built group has no children rather than null.
     */
    public List<DorsaNiaStepChildItem> list = new ArrayList<>();

}
