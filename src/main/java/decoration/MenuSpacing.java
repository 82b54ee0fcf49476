package decoration;

/**
 * Spacing of a one-card-at-a-time carousel: the gap between cards and the part of the
 * neighbouring cards left visible at each edge. A card is as wide as the list minus both.
 */
public class MenuSpacing {

    public final int itemSpacing;
    public final int edgeSpacing;

    public MenuSpacing(int itemSpacing, int edgeSpacing) {
        this.itemSpacing = itemSpacing;
        this.edgeSpacing = edgeSpacing;
    }

    /** Width of one card in a list of the given width. */
    public int itemWidth(int parentWidth) {
        return Math.max(0, parentWidth - 2 * (itemSpacing + edgeSpacing));
    }
}
