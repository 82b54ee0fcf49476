package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/** A banquet hall of a hotel. */
public class BaseHallBean implements Serializable {

    public String id;
    public String name;
    public String hotel_id;
    public String hotel_name;
}
