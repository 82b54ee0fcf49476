/*
 * A titled rank table: field is a list of strings and list holds PersonRankChildItem rows. It has
 * the same shape as PersonRankGroupItem but does not extend BaseSelectBean.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class FinancialStatisticsTotalRankItem implements Serializable {
    public String title;
    public String subtitle;
    public List<String> field;
    public List<PersonRankChildItem> list;
}
