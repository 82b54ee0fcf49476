/*
 * Holds two string ids; the no-argument constructor sets both to "-1" instead of null.
 */
package app.bean;

public class IdPairBean {
    public String firstId;
    public String secondId;

    public IdPairBean() {
        this.firstId = "-1";
        this.secondId = "-1";
    }

    public IdPairBean(String firstId, String secondId) {
        this.firstId = firstId;
        this.secondId = secondId;
    }
}
