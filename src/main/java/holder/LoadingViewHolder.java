/*
 * Inherits every field and all setup from StateViewHolder unchanged.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class LoadingViewHolder extends StateViewHolder {

    public LoadingViewHolder(View view) {
        super(view);
    }
}
