/*
 * Callback receiving the position of a newly selected indicator.
 */
package indicator;

public interface IndicatorListener {
    // Observer interface
    void onIndicatorSelected(int position);
}
