/*
 * Receipt payload: the order header, payment-account cards, approval and payment status codes as
 * strings, the paid section and the amount-due section. A status of is_pay 1 is read together with
 * approve_status, so both fields are needed to decide what the receipt shows.
 */
package com.peltebex.halozhuge.customer.bean;

import com.peltebex.halozhuge.baserooter.bean.ShareData;

import java.io.Serializable;
import java.util.List;

/**
 * 描述 收据data
 */
public class ReceiptData implements Serializable {
    public ShareData share;//分享
    public CustomerDetailHeadItem travel_order;//订单
    public List<PayAccountArrItem> pay_account_arr;//收款信息横向列表
    public String approve_status;///approve_status = -1-审批中 1-审批完成  ，1 未付 2 以付，以付要判断审批状态
    public String is_pay;//0 未付 1 以付 2商品付完（无可见)
    public PaidListBean paid_list;//已付
    public ShouldPayListBean should_pay_list;//应付

    /**
     * Paid section: a title plus a list of payment rows, each with a title, a subtitle, an amount
     * and a colour name.
     */
    public static class PaidListBean implements Serializable {
        public String title;//已支付
        public List<ListBean> list;

        public static class ListBean implements Serializable {
            public String title;//本次付款
            public String subtitle;//2021-11-12
            public String amount;//10,
            public String color;//red/black
        }
    }

    /**
     * Amount-due section with the same row fields as the paid section.
     */
    public static class ShouldPayListBean implements Serializable {
        public String title;//应付款
        /**
         * Unlike PaidListBean.list, this is a single object, not a list, so the payload must hold
         * exactly one total row here.
         */
        public ListBean list;

        public static class ListBean implements Serializable {
            public String title;//合计：
            public String subtitle;
            public String amount;
            public String color;//red/black
        }
    }
}
