/*
 * Only passes the view on to StateViewHolder's lookup and fill-in.
 */
package holder;

import android.view.View;

/**
 * StateLayout 的状态页视图。
 */
public class ErrorViewHolder extends StateViewHolder {

    public ErrorViewHolder(View view) {
        super(view);
    }
}
