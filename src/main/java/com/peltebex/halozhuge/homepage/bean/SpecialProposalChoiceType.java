/*
 * Serializable, selectable choice group: type, value and title strings, an isCanChoice flag that
 * starts false, and its choice items.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class SpecialProposalChoiceType extends BaseSelectBean implements Serializable {
    public String type;
    public String value;
    public String title;
    public boolean isCanChoice;
    public List<ProposalChoiceItem> list;
}
