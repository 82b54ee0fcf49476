// Stand-in for yanzhenjie SwipeRecyclerView 1.x (com.yanzhenjie.recyclerview.swipe), not served: only the members the app calls.
package com.yanzhenjie.recyclerview.swipe;

/** Which menu button of which row was tapped; can close the row's menu. */
public class SwipeMenuBridge {
    private final int direction;
    private final int position;
    private final int adapterPosition;
    private final SwipeMenuLayout layout;

    SwipeMenuBridge(int direction, int position, int adapterPosition, SwipeMenuLayout layout) {
        this.direction = direction;
        this.position = position;
        this.adapterPosition = adapterPosition;
        this.layout = layout;
    }

    /** SwipeMenuRecyclerView.RIGHT_DIRECTION or LEFT_DIRECTION. */
    public int getDirection() {
        return direction;
    }

    /** The button's index in its menu. */
    public int getPosition() {
        return position;
    }

    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void closeMenu() {
        layout.smoothScrollTo(0, 0);
    }
}
