/*
 * Defines a titled choice type, such as a budget group, holding the ProposalChoiceItem options
 * beneath it along with a type, a value and an isCanChoice flag.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class ProposalChoiceType extends BaseSelectBean implements Serializable {

    /**
     * title : 预算
     * value : 2
     */

    public String title;

    public String type;
    public String value;
    public boolean isCanChoice;


    public List<ProposalChoiceItem> list;
}
