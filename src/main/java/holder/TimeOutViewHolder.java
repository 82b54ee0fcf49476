/*
 * Same as StateViewHolder, with no members of its own.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class TimeOutViewHolder extends StateViewHolder {

    public TimeOutViewHolder(View view) {
        super(view);
    }
}
