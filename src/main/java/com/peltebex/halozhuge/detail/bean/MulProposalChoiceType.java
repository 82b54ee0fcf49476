/*
 * Holds one multi-choice popup group: a title, the field name in type, a description and its
 * ProposalChoiceItem options. It extends BaseSelectBean, and isCanChoice starts true.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;

import java.io.Serializable;
import java.util.List;

//多选弹窗数据
public class MulProposalChoiceType extends BaseSelectBean implements Serializable {

    public String title;//标题
    public String type;//字段
    public String value;//描述
    public boolean isCanChoice = true;
    public List<ProposalChoiceItem> list;


}
