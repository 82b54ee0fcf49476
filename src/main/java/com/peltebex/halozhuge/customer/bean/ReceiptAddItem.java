package com.peltebex.halozhuge.customer.bean;

import java.io.Serializable;

/**
 * 描述 增补合同item
 */
public class ReceiptAddItem implements Serializable {
    /**
     * Type codes are strings like QA; compare with equals.
     */
    public String type;//合同类型（ QA-增补话题 、QB-增补清单等需求、QE-视频制作）
    //flow_id  type = QB 是对应的选项ID，否则为空
    //customer_role type = QA 或 QE时，1是新郎，2是新娘，其他则为空
    public String flow_id;//flow_id  type = QB 是对应的选项ID，否则为空
    public String disclaimer_file_url;//pdf
    public String customer_role;
    public String sign_url;//默认图片
    public String status;//1
    /**
     * Amount is a string, so parse before arithmetic or comparison.
     */
    public String amount;//300
    public String id;//合同id
    public String title;//商品名称
    public String subtitle;//0.00
    public String user;//1
}
