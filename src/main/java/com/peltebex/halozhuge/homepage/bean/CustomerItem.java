package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

/**
 * Customer row. Flags such as proposal_tag, today_is_read and is_admin are strings "0"/"1", so
 * compare them as text.
 */
public class CustomerItem extends BaseSelectBean implements Serializable {
    /**
     * key :
     * value :
     * label : 婚礼城市
     */
    public List<ItemBean> items;
    public String proposal_tag;//0 首次提交  1非首次提交

    public String today_is_read;// 0 未读   1已读

    public String user_name;// 用户姓名
    public String user_avatar;// 用户头像

    public String phone; //电话
    public String status_title;
    public String title;

    public String customer_name; //客户姓名
    public String id;
    public String is_admin; // 分享 0 不可以分享 1 可以分享


    /*排序类型 last_created_at:客户 意向 截止日(或已成交的成交日期)
    reserved_at:按预定日期排序
    created_at: 按航单创建日期排序
    sale_status_change_at:按航单状态变成销售状态的时间排序*/
    public String sort_datetime; // 排序用

    /*客户日期使用方法
    reserved_at:拿时间戳转日期，显示到页面为 婚礼日期：XXXX.XX.XX, 需要加一个	婚礼日期文字叠加上。
    last_created_at:拿时间戳转日期，显示到页面为 截止日期：XXXX.XX.XX, 需要加一个	截止日期+文本自己叠加上(开头文文文字表达根据因为各种状态要不一样)
    created_at: 拿时间戳转日期，显示到页面为 航单日期：XXXX.XX.XX, 需要加一个	航单日期+文本自己叠加上。
    sale_status_change_at:语义不清，排版上可以和last_created_at合成一个语义来写
    sale_status_change_at类型的让后台那边合成航单日期或者客户意向日期。(用本地时间来区别就好了)*/
    public String sort_datetime_status; // 排序用
    public String sort_datetime_title;

    /**
     * sale_status holds "0", "1" or "2" as text, not an int.
     */
    public String sale_status; //0、1、2


    /**
     * Static nested, so it can be created and serialized without an enclosing CustomerItem.
     */
    public static class ItemBean implements Serializable {
        /**
         * key :
         * value :
         * label : 婚礼城市
         */
        public String label;
        public String value;
        public boolean isOneLine = false;
        // 一些情况下是不考虑标签的，只用value就行了
    }
}
