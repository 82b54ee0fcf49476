/*
 * Only forwards the view to the StateViewHolder constructor, adding no members.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class NoNetworkViewHolder extends StateViewHolder {

    public NoNetworkViewHolder(View view) {
        super(view);
    }
}
