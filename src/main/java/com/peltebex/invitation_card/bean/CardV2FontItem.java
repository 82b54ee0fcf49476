package com.peltebex.invitation_card.bean;

import java.io.Serializable;

/** A font an invitation uses: its family name and where to download it. */
public class CardV2FontItem implements Serializable {

    public String font;
    public String src;
}
