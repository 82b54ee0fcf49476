/*
 * Serializable holder whose only field is a list of CrmListDataNumItem entries.
 */
package com.peltebex.halozhuge.execute.crm.bean;

import java.io.Serializable;
import java.util.List;

public class CrmListDataNumData implements Serializable{
    public List<CrmListDataNumItem> list;
}
