/*
 * Holds two public strings whose meaning depends on which constructor built the object.
 */
package cardmodel;

public class CardOptionHolder {
    public String first;
    public String second;


    /**
     * Here first holds the link, and second stays null.
     */
    public CardOptionHolder(String link) {
        this.first = link;
    }
    public CardOptionHolder(String option, String link) {
        this.first = option;
        this.second = link;
    }
}
