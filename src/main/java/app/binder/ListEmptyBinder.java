/*
 * Binds a ListEmptyItem to a blank spacer row whose main view takes its height and background
 * color from the item. onCreateViewHolder inflates item_list_empty, and the holder finds the view
 * with id main once.
 */
package app.binder;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.bean.ListEmptyItem;

import me.drakeet.multitype.ItemViewBinder;

public class ListEmptyBinder extends ItemViewBinder<ListEmptyItem, ListEmptyBinder.ListEmptyHolder> {
    @Override
    public void onBindViewHolder(@NonNull ListEmptyHolder holder, @NonNull ListEmptyItem item) {
        // The height is written into the view's existing layout params in place. It is read as
        // pixels, or as a layout constant such as -1 for match parent.
        ListEmptyHolder.getMainView(holder).getLayoutParams().height = item.height;
        // Color.parseColor accepts strings such as "#RRGGBB", "#AARRGGBB" or a supported color
        // name. Any string it cannot parse makes it throw IllegalArgumentException.
        ListEmptyHolder.getMainView(holder).setBackgroundColor(Color.parseColor(item.color));
    }

    @NonNull
    @Override
    public ListEmptyHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_list_empty, parent, false);
        return new ListEmptyHolder(root);
    }

    public static class ListEmptyHolder extends RecyclerView.ViewHolder {
        public View mainView;

        public ListEmptyHolder(@NonNull View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.main);
        }

        public static View getMainView(ListEmptyHolder holder) {
            return holder.mainView;
        }
    }
}
