/*
 * One rank row with a name, number, image, avatar and tag, all as strings.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;

public class PersonRankChildItem implements Serializable {

   public String name;
   public String num;
   public String image;
   public String avatar;
   public String tag;
}
