/*
 * Single callback interface whose onPairSelected passes two string inputs together.
 */
package app.callback;

/**
 * 双字段通用回调
 */
public interface TwoFieldListener {

    void onPairSelected(String input1, String input2);
}
