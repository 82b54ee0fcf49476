package com.peltebex.halozhuge.homepage.bean;

import chart.ValueItem;

/**
 * Adapts a label, amount and order to chart.ValueItem; the public fields can still be changed
 * after construction.
 */
public class LabeledValue implements ValueItem {

    public String label;
    public int amount;
    public int order;

    public LabeledValue(String label, int amount, int order) {
        this.label = label;
        this.amount = amount;
        this.order = order;
    }

    @Override
    public int getAmount() {
        return amount;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getOrder() {
        return order;
    }

}
