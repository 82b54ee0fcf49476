/*
 * Base RecyclerView holder that calls initView once from its constructor and bindData for each
 * item.
 */
package ui.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseViewHolder<T>  extends RecyclerView.ViewHolder{
    public BaseViewHolder(View itemView) {
        super(itemView);
        // This runs before subclass field initialisers, so initView cannot rely on them.
        initView(itemView);
    }


    public abstract void initView(View itemView);

    public abstract void bindData(T item);
}
