/*
 * Callback that receives the index of the item the user selected.
 */
package app.customer.fragment;

/**
 * 索引选中监听器
 */
public interface OnIndexSelectedListener {

    void onIndexSelected(int index);
}
