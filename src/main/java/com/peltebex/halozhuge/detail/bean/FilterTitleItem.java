/*
 * Describes one filter group: its title, the server field it filters, and its options, held in
 * either a ProposalChoiceItem list or a PopChooseNormalItem list. is_selected starts false.
 */
package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;
import com.peltebex.halozhuge.homepage.helper.PopChooseNormalItem;

import java.io.Serializable;
import java.util.List;

//筛选条件
public class FilterTitleItem implements Serializable {

    public String title;//标题文字
    public String field;//服务端字段
    public List<ProposalChoiceItem> list;//选项
    public List<PopChooseNormalItem> list_single;//选项
    public boolean is_selected = false;//是否被选中

}
