/*
 * One menu section: parent title, its own title and English title, text content, and a list of
 * line entries.
 */
package com.peltebex.halozhuge.execute.abroad.bean;

import java.io.Serializable;
import java.util.List;

public class AbroadHotelBanquetVenueMenuContentItem implements Serializable {
    public String title_parent;

    public String title;
    public String en_title;
    public String content;

    public List<AbroadHotelBanquetVenueMenuContentListItem> list;
}
