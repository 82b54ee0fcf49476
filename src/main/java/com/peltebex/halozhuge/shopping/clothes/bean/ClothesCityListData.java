/*
 * Serializable holder for a list of ClothesCityListItem entries, null until assigned.
 */
package com.peltebex.halozhuge.shopping.clothes.bean;

import java.io.Serializable;
import java.util.List;

public class ClothesCityListData implements Serializable{

    public List<ClothesCityListItem> list;
}
