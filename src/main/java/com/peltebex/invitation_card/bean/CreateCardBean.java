package com.peltebex.invitation_card.bean;

import com.peltebex.hlokhttp.BaseHaloBean;

/**
 * Reply of the create-card request: the new card's id and its edit page.
 */
public class CreateCardBean extends BaseHaloBean {

    public CreateCardData data;

    public static class CreateCardData {
        public String id;
        public String edit_url;
    }
}
