/*
 * Payload shared by the question list, script list and share-enable responses; is_create and
 * enable are checked against "1".
 */
package com.peltebex.halozhuge.detail.qanda;

import java.io.Serializable;
import java.util.List;

public class QandAData implements Serializable{

    public String is_create;

    public String enable;

    public long end_time;

    public List<QandAShareItem> share;
    public List<QandATypeTitleItem> travel_order_question;
    public List<QandATypeTitleChildItem> list;
    public String has_pdf;
}
