/*
 * Payload that holds a list of NegativeTypeItem groups.
 */
package com.peltebex.halozhuge.clockinen.bean;

import java.io.Serializable;
import java.util.List;

public class NegativeData implements Serializable{
    public List<NegativeTypeItem> list;
}
