package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/**
 * Common fields of a card template: its id and title.
 */
public class BaseCardBean implements Serializable {

    public String id;
    public String title;
}
