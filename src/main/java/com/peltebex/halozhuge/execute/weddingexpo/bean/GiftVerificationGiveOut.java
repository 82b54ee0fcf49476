/*
 * Give-out summary holding a titled list of type groups plus two stock counts kept as strings.
 */
package com.peltebex.halozhuge.execute.weddingexpo.bean;

import java.io.Serializable;
import java.util.List;

public class GiftVerificationGiveOut implements Serializable {
    public String title;
    public List<GiftVerificationTypeItem> list;
    public String big_stock_num;
    public String mini_stock_num;
}
