/*
 * A titled rank table that extends BaseSelectBean, with a list of field strings and
 * PersonRankChildItem rows.
 */
package com.peltebex.halozhuge.statistics.bean;

import com.peltebex.halozhuge.baserooter.bean.BaseSelectBean;

import java.util.List;

public class PersonRankGroupItem extends BaseSelectBean {
   public String title;
   public List<String> field;
   public List<PersonRankChildItem> list;
}
