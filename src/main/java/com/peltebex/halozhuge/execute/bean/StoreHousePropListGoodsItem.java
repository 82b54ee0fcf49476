/*
 * Describes a storehouse group by id and name, with two separate PropBean lists, prop and list,
 * plus the paging flags is_pre and is_next. Other beans reuse PropBean, such as the purchase
 * record data. It carries both goods fields and user or region fields, so one type serves goods
 * rows as well as record rows.
 */
package com.peltebex.halozhuge.execute.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.io.Serializable;
import java.util.List;

public class StoreHousePropListGoodsItem extends BaseSelectBean {
    public String id;
    public String name;
    public List<PropBean> prop;
    public List<PropBean> list;
    /**
     * Both flags start as false, so a new item reports no previous or next page until they are
     * set.
     */
    public boolean is_pre= false;     //是否有上一页
    public boolean is_next= false;     //是否有下一页

    public static class UserItem implements Serializable {
        public String uuid;
        public String avatar;
        public String name;
        public String alias_name;
    }

    public static class PropBean extends BaseSelectBean {
        public String id;  //物品id
        public String common_category_id;  // 物品品项id
        public String category;  // 所属仓库类型
        public String product_name;  // 名称
        public String name;  // 名称
        public String cover;  // 物品图片
        public String price;  // 参考单价
        /**
         * There are two stock fields: stock as an int and stock_num as a string. They are
         * separate, and nothing here keeps them equal.
         */
        public int stock;  //	当前库存量
        public String stock_num;  //	当前库存量
        public String is_enable;  //	是否启用 1启用，2停用
        public String unit;  // 单位名称
        public String tags;
        public String scp_code;
        public String avatar;  //头像
        public String user_name;  //名称
        public UserItem user;  //发起人
        public RegionItem region;  //大区
        public String num;
        public String total_price;
        public String format_created_at;  //格式化的时间
    }
}
