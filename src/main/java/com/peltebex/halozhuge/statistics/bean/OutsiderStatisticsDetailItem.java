/*
 * One dated row for a hotel with an average score, total amount, chance id and creation time. All
 * of these are strings, so the stored text is used as it was set.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class OutsiderStatisticsDetailItem implements Serializable {
    public String id;
    public String date;
    public String hotel_name;
    public String customer_avg_score; // 分数
    public String total_amount;// 总额
    public String chance_id;// 机会ID
    public String created_at;// 创建时间
}
