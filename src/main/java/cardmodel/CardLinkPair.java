/*
 * Stores a location link in first and a map link in second.
 */
package cardmodel;

public class CardLinkPair {
    public String first;
    public String second;

    public CardLinkPair(String locationLink, String mapLink) {
        this.first = locationLink;
        this.second = mapLink;
    }
}
