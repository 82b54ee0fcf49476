// Stand-in for yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), not served: only the members the app calls.
package com.yanzhenjie.recyclerview.swipe;

/** Fills the menus of the rows of one view type. */
public interface SwipeMenuCreator {
    void onCreateMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType);
}
