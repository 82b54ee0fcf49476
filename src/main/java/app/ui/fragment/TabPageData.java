/*
 * Holds one tab row's fragments and their titles, matched by index.
 */
package app.ui.fragment;

import androidx.fragment.app.Fragment;

import java.util.List;

public class TabPageData {
    /**
     * 条目高度，-1时不修改
     */
    public int selectedIndex = -1;
    public List<Fragment> fragments;
    public List<String> titles;
}
