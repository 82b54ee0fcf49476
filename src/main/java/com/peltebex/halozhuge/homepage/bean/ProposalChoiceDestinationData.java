/*
 * Defines the destination block: a type, title and value, a list of destination items, a selected
 * flag that starts false, and an isCanChoice flag.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.util.List;

public class ProposalChoiceDestinationData extends BaseHaloBean {

    public String type;
    public String title;
    public String value;
    public List<ProposalChoiceDestinationItem> list;
    public boolean is_selected=false;
    public boolean isCanChoice;

}
