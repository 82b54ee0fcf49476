/*
 * Response wrapper whose data holds a total count and one page of card entries.
 */
package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

import java.io.Serializable;
import java.util.List;

public class MyCardBean extends BaseHaloBean {

   public MyCardBeanData data;

   public class MyCardBeanData implements Serializable{

      public int total;
      public List<MyCardBeanDataList> list;

   }
}
