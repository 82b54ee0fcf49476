/*
 * Bundles a list of OrderHandbookPlanContentItem entries with a plan title; the one-argument
 * constructor leaves planTitle null, so readers must handle a missing title.
 */
package app.bean;

import com.peltebex.halozhuge.detail.bean.OrderHandbookPlanContentItem;

import java.util.List;

public class PlanContentList {
    public List<OrderHandbookPlanContentItem> items;
    public String planTitle;

    public PlanContentList(List<OrderHandbookPlanContentItem> items) {
        this.items = items;
    }

    public PlanContentList(List<OrderHandbookPlanContentItem> items, String planTitle) {
        this.items = items;
        this.planTitle = planTitle;
    }
}
