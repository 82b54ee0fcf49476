/*
 * Subclasses ItemTouchHelper without changing its behavior: the constructor and startDrag pass
 * straight to the parent, so this gives a named type to hold or extend.
 */
package com.peltebex.halozhuge.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

public class DragItemTouchHelper extends ItemTouchHelper {

    public DragItemTouchHelper(@NonNull Callback callback) {
        super(callback);
    }

    @Override
    public void startDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        super.startDrag(viewHolder);
    }
}
