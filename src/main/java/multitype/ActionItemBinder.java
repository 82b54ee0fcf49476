package multitype;

import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;

/**
 * 可对item操作的ItemBinder
 */
public abstract class ActionItemBinder<T, VH extends RecyclerView.ViewHolder> extends ItemViewBinder<T, VH> {

    public ItemActionListener<T> actionListener;
    /** The same listener under the name most subclasses read it by. */
    public ItemActionListener<T> listener;

    /**
     * Returns this binder so it can be set up in one chained expression. The field stays null
     * until this is called.
     */
    public ActionItemBinder setActionListener(ItemActionListener<T> actionListener) {
        this.actionListener = actionListener;
        this.listener = actionListener;
        return this;
    }

}
