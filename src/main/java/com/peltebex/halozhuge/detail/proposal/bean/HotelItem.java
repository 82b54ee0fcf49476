/*
 * Data holder pairing an id with a single hotel hall proposal id.
 */
package com.peltebex.halozhuge.detail.proposal.bean;

import java.io.Serializable;

public class HotelItem implements Serializable{

    public String id;
    public String single_hotel_hall_proposal_id;


}
