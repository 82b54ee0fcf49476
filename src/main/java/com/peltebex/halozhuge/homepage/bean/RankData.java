/*
 * Serializable rank payload: a total count, an update time string, and the ranked items.
 */
package com.peltebex.halozhuge.homepage.bean;

import java.io.Serializable;
import java.util.List;

public class RankData implements Serializable {

    public int total;
    public String updated_at;
    public List<RankItem> list;

}
