package com.peltebex.halozhuge.detail.bean;

import com.peltebex.halozhuge.homepage.bean.ProposalChoiceItem;

import java.io.Serializable;
import java.util.List;

//客户机会详情
public class CustomerChanceDetailData implements Serializable {

    public String id;
    /**
     * A string flag, so compare as text, not as a boolean.
     */
    public String is_owner;//是否有操作权限
    public String confirm_contact_datetime;//人工或自动确定联系时间 yyyy-mm-dd
    public String wechat_no;//微信号
    public String wechat_qrcode;//微信二维码
    public String phone;//手机号
    /**
     * A string, so compare with "0", "-1" or "1"; the wechat_* status fields share these values.
     */
    public String contract_status;//0 无复选框 -1 禁用 1启用可编辑
    public String wechat_images_status;//0 无复选框 -1 禁用 1启用可编辑
    /**
     * Several phones may be listed, one per salesperson.
     */
    public List<String> sale_phone;//合同当前业务员
    public String sale_status;//销售状态
    /**
     * A single comma-separated string; split it before showing names one by one.
     */
    public String service_name;//管理人员字符串用逗号分割
    /**
     * A string that can hold both "1" and "2" because several periods can be chosen.
     */
    public String time_period;//时段 可多选 1午间 2晚间
    public String hotel_name;//酒店
    public String hall_name;//厅
    public String intention_date;//意向日期
    public String planner;//策划师
    public String wedding_date;//婚礼时间
    /**
     * Raw values; customer_attr_str is the comma-separated text to display.
     */
    public String customer_attr;//客户属性 对应customer_attr_str
    public String customer_name;//客户姓名
    public String amount;//客户金额
    public String sort_datetime_title;//前端不用关心字段
    public String sort_datetime_status;//前端不用关心字段
    public String persons_min;//最低宴请人数
    public String title;//标题
    /**
     * Numeric id kept beside the source object, which carries the channel name.
     */
    public int source_id;//渠道id
    public String handover_status;//移交状态
    public SourceBean source;//渠道名称
    public ChannelBean channel;//来源名称
    public String customer_attr_str;//客户属性 字符串用逗号分割
    public String time_period_str;//时间段字符串
    public String is_allow_submit_intention_price;//是否允许提交意向报价
    /**
     * Numeric id kept beside the channel object, which carries the source name.
     */
    public int channel_id;//来源id
    public String follow_user_name;//前端不用关心字段
    public String remark;//销售备注
    public String accept_time;//接收时间
    public String created_at;//创建时间
    public List<ProposalChoiceItem> intention_city;//意向城市
    public List<ProposalChoiceItem> intention_hall;//意向酒店
    public String wechat_confirm_image_status;//0 无复选框 -1 禁用 1启用可编辑
    public String insurance_code;//购买保险公司名称
    public List<ChanceImageItem> wechat_images;//wechat_images  微聊图片
    public List<String> order_role;//订单权限

    public static class SourceBean implements Serializable {

        public int id;//id
        public String name;//渠道名称

    }

    public static class ChannelBean implements Serializable {

        public int id;//id
        public String name;//来源名称

    }

    public static class ChanceImageItem implements Serializable {

        public String path;//路径
        /**
         * Width and height are strings; parse them before computing an aspect ratio.
         */
        public String width;//宽
        public String height;//高

    }

}
