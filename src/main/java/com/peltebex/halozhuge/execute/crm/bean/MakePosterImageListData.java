/*
 * Serializable payload pairing one url string with a list of MakePosterImageListItem entries.
 */
package com.peltebex.halozhuge.execute.crm.bean;

import java.io.Serializable;
import java.util.List;

public class MakePosterImageListData implements Serializable{

    public String url;
    public List<MakePosterImageListItem> list;
}
