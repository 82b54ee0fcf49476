/*
 * Describes one destination option. Its list holds choice types, which in turn hold choice items,
 * so the destination tree is three levels deep.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class ProposalChoiceDestinationItem extends BaseHaloBean {

    public String type;
    public String title;
    public String value;
    public List<ProposalChoiceType> list;
    public boolean is_selected=false;
    public boolean isCanChoice;

}
