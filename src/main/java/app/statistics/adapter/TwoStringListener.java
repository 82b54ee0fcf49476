/*
 * Callback interface that hands over two strings: a key and an id.
 */
package app.statistics.adapter;

public interface TwoStringListener {
    void onPairSelected(String key, String id);
}
