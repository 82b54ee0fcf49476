package com.peltebex.halozhuge.homepage.bean;

import com.flyco.tablayout.listener.CustomTabEntity;

/**
 * Adapts a label, amount and order to the tab entry (CustomTabEntity): title, selected and unselected icon; the public fields can still be changed
 * after construction.
 */
public class LabeledValue implements CustomTabEntity {

    public String label;
    public int amount;
    public int order;

    public LabeledValue(String label, int amount, int order) {
        this.label = label;
        this.amount = amount;
        this.order = order;
    }

    @Override
    public int getTabSelectedIcon() {
        return amount;
    }

    @Override
    public String getTabTitle() {
        return label;
    }

    @Override
    public int getTabUnselectedIcon() {
        return order;
    }

}
