/*
 * Groups a title with two lists of wedding place items, one per item type. The two-argument
 * constructor leaves placesV2 null, so readers must check it before use; lists are stored by
 * reference, not copied.
 */
package app.bean;

import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItem;
import com.peltebex.halozhuge.homepage.bean.ProposalWeddingPlaceItemTypeV2;

import java.util.List;

public class WeddingPlaceList {
    public String title;
    public List<ProposalWeddingPlaceItem> places;
    public List<ProposalWeddingPlaceItemTypeV2> placesV2;

    public WeddingPlaceList(String title, List<ProposalWeddingPlaceItem> places) {
        this.title = title;
        this.places = places;
    }

    public WeddingPlaceList(String title, List<ProposalWeddingPlaceItem> places, List<ProposalWeddingPlaceItemTypeV2> placesV2) {
        this.title = title;
        this.places = places;
        this.placesV2 = placesV2;
    }
}
