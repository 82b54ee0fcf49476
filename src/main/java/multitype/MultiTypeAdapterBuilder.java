/*
 * Wires a MultiTypeAdapter to its item list and RecyclerView through chained calls. The
 * constructor hands the items to the adapter, register adds class-to-binder pairs, and
 * setLayoutManager configures the view. attach then installs the adapter.
 */
package multitype;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import me.drakeet.multitype.Items;

public class MultiTypeAdapterBuilder<T> {

    public RecyclerView recyclerView;
    public MultiTypeAdapter adapter;
    public Items items;

    public MultiTypeAdapterBuilder(RecyclerView recyclerView, MultiTypeAdapter multiTypeAdapter, Items items) {
        this.recyclerView = recyclerView;
        this.adapter = multiTypeAdapter;
        this.items = items;
        multiTypeAdapter.setItems(items);
    }

    public static MultiTypeAdapterBuilder create(RecyclerView recyclerView, MultiTypeAdapter multiTypeAdapter, Items items) {
        return new MultiTypeAdapterBuilder<>(recyclerView, multiTypeAdapter, items);
    }

    /**
     * Register an data-view type.
     *
     * @param clazz  does the clazz use to get the its correct ItemViewBinder.
     * @param binder the binder which will work for this clazz.
     */
    public MultiTypeAdapterBuilder register(@NonNull final Class<? extends T> clazz, @NonNull final ItemViewBinder<T, ?> binder) {
        // Registers on the shared adapter and returns this, so registrations chain before attach.
        adapter.register(clazz, binder);
        return this;
    }

    public void attach() {
        // Call this last, after the binders are registered, so that every type is known when the
        // list first binds.
        recyclerView.setAdapter(adapter);
    }

    public MultiTypeAdapterBuilder setLayoutManager(RecyclerView.LayoutManager layout) {
        recyclerView.setLayoutManager(layout);
        return this;
    }
}
