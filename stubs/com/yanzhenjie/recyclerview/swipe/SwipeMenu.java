// Stand-in for yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), not served: only the members the app calls.
package com.yanzhenjie.recyclerview.swipe;

import java.util.ArrayList;
import java.util.List;

/** The buttons on one side of a row. */
public class SwipeMenu {
    final List<SwipeMenuItem> items = new ArrayList<>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
