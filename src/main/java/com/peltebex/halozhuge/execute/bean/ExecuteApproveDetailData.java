/*
 * Holds an execution review awaiting approval: score fields, file-type and role flags, button and
 * tip texts, the full file list and the chosen subset, delivery options, a review confirmation and
 * the order. Flags are strings holding 1 or 0, as the field comments give them.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.progress.bean.WorkMealRegisterData;

import java.io.Serializable;
import java.util.List;

/**
 * 执行评价审核详情
 */
public class ExecuteApproveDetailData implements Serializable {
    public String num;
    public String point;
    public String score;//得分
    public String tips;
    public String file_type;//执行文件模块type
    public String work_file_type;//执行文件模块type/1婚礼执行/2婚礼管家/3婚礼设计
    public String is_planner;//是否是策划师订单（是：1，否；0）
    public String is_market_publish;//是否策划师代发第四方（1 是，0不是）
    public String is_notice_market_group;//是否可以发点评通知营销群 0：不可以 1可以
    public String supplier_type;//供应商类型
    public String pass_button;//同意文案
    public String dismiss_button;//驳回文案
    public String tip_text;//头部提示文案
    public String status_title;//审核状态
    public String has_reject;
    public String is_show_notice_market_group;
    public String is_show_delivery_list;
    public List<ExecuteApproveDetailItem> files;//执行文件
    /**
     * Kept as its own list beside files; both lists use ExecuteApproveDetailItem.
     */
    public List<ExecuteApproveDetailItem> select_files;//已选执行文件
    public List<RejectTimeForDeliveryChooseBean.DeliveryListItem> delivery_list;//是否选择挂载策划项目
    public ReviewConfirmData review_confirm;
    public WorkMealRegisterData.OrderBean order;
}
