package app.binder;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;

import me.drakeet.multitype.ItemViewBinder;

/**
 * Binds a bottom line row whose background can be tinted per item.
 */
public class ListBottomLineBinder extends ItemViewBinder<ListBottomLineItem, ListBottomLineBinder.ListBottomLineHolder> {
    @Override
    public void onBindViewHolder(@NonNull ListBottomLineHolder holder, @NonNull ListBottomLineItem item) {
        // With a null color the background is left untouched, so a recycled row keeps whatever
        // color it last had.
        if (item.color != null) {
            ListBottomLineHolder.getMainLayout(holder).setBackgroundColor(item.color);
        }
    }

    @NonNull
    @Override
    public ListBottomLineHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_list_bottom_line, parent, false);
        return new ListBottomLineHolder(root);
    }

    public static class ListBottomLineHolder extends RecyclerView.ViewHolder {
        public LinearLayout mainLayout;

        public ListBottomLineHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
        }

        public static LinearLayout getMainLayout(ListBottomLineHolder holder) {
            return holder.mainLayout;
        }
    }
}
