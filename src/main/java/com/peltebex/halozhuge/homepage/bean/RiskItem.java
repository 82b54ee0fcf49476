/*
 * Serializable risk record extending BaseSelectBean; it nests the user as a
 * FinancialStatisticsData.UserItem beside a separate user UUID string, plus source, creation time
 * and remark.
 */
package com.peltebex.halozhuge.homepage.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;
import com.peltebex.halozhuge.statistics.bean.FinancialStatisticsData;

import java.io.Serializable;

public class RiskItem extends BaseSelectBean implements Serializable{
    public FinancialStatisticsData.UserItem user;
    public String user_uuid;
    public String source;
    public String created_at;
    public String risk_remark;
    public String id;
}
