/*
 * Carries one boolean flag, set at construction and freely mutable afterwards.
 */
package app.bean;

public class FlagBean {
    //标识
    public boolean flag;

    public FlagBean(boolean flag) {
        this.flag = flag;
    }
}
