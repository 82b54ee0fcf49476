/*
 * Adds nothing to StateViewHolder, whose constructor finds or creates its views.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class EmptyViewHolder extends StateViewHolder {

    public EmptyViewHolder(View view) {
        super(view);
    }
}
