/*
 * Forwards a debounced click on an appointment row to the owning adapter's detail callback,
 * passing the item captured at construction time.
 */
package app.clothes.adapter;

import android.view.View;

import com.peltebex.halozhuge.shopping.clothes.bean.ClothesAppointListItem;

import ui.click.DebouncedClickListener;

public class AppointItemClickListener extends DebouncedClickListener {
    private final ClothesAppointAdapter2 adapter;
    private final ClothesAppointListItem item;
    public AppointItemClickListener(ClothesAppointAdapter2 adapter, ClothesAppointListItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onDebouncedClick(View v) {
        // The adapter field is read at click time, so a callback set after this listener was
        // created still receives the click, and a null callback makes the click do nothing.
        if (adapter.detailClickListener != null) {
            adapter.detailClickListener.onResult(item);
        }
    }
}
