/*
 * One labeled row with a type string, a text value and a list of image strings.
 */
package com.peltebex.halozhuge.execute.bean;

import java.io.Serializable;
import java.util.List;

public class HotelVisitLogDetailItem implements Serializable {
    public String label;
    public String type;//类型 1 图片
    public String value;
    public List<String> image;
}
