/*
 * Holds an integer x and y position, both set at construction.
 */
package app.bean;

public class PointBean {
    public int positionX;
    public int positionY;

    public PointBean(int positionX, int positionY) {
        this.positionX = positionX;
        this.positionY = positionY;
    }
}
