/*
 * A points page with one GradePointDetailData summary, a list of GradePointListItem entries and an
 * int total that is set apart from the list size.
 */
package com.peltebex.halozhuge.statistics.bean;

import java.io.Serializable;
import java.util.List;

public class GradePointListData implements Serializable {
    public GradePointDetailData detail;
    public List<GradePointListItem> list;
    public int total;
}
