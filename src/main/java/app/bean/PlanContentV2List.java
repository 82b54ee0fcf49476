/*
 * Wraps a list of OrderHandbookPlanContentItemV2 entries; the list reference is stored as given,
 * not copied.
 */
package app.bean;

import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItemV2;

import java.util.List;

public class PlanContentV2List {
    public List<OrderHandbookPlanContentItemV2> items;

    public PlanContentV2List(List<OrderHandbookPlanContentItemV2> items) {
        this.items = items;
    }
}
