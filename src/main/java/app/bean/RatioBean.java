/*
 * Carries one float ratio, stored as given with no range check.
 */
package app.bean;

public class RatioBean {
    //比率
    public float ratio;

    public RatioBean(float ratio) {
        this.ratio = ratio;
    }
}
