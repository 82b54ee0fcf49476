/*
 * A plain StateViewHolder subclass; the parent constructor does all setup.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class LoadingTranViewHolder extends StateViewHolder {

    public LoadingTranViewHolder(View view) {
        super(view);
    }
}
