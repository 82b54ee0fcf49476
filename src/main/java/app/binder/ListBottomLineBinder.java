/*
 * Binds a ListBottomLineItem to a bottom-line row by giving the row's inner LinearLayout a
 * background. onCreateViewHolder inflates item_list_bottom_line, and the holder looks up ll_main
 * and records its inflated background once. After that, onBindViewHolder only swaps that layout's
 * background: a solid color taken from the item, or the recorded one.
 */
package app.binder;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.homepage.binder.ListBottomLineItem;

import me.drakeet.multitype.ItemViewBinder;

public class ListBottomLineBinder extends ItemViewBinder<ListBottomLineItem, ListBottomLineBinder.ListBottomLineHolder> {
    @Override
    public void onBindViewHolder(@NonNull ListBottomLineHolder holder, @NonNull ListBottomLineItem item) {
        // With a null color the row's original background is restored, so a recycled row does
        // not keep the color it last had.
        if (item.color != null) {
            // item.color is used as an ARGB int, so 0xFFFF0000 gives opaque red. A new drawable is
            // made on every bind.
            ListBottomLineHolder.getMainLayout(holder).setBackground(new ColorDrawable(item.color));
        } else {
            ListBottomLineHolder.getMainLayout(holder).setBackground(holder.defaultBackground);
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
        /**
         * Captured right after inflation, before any bind can replace it. It is the only record of
         * the layout's own background, so the null-color branch depends on it.
         */
        private final Drawable defaultBackground;

        public ListBottomLineHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.ll_main);
            defaultBackground = mainLayout.getBackground();
        }

        public static LinearLayout getMainLayout(ListBottomLineHolder holder) {
            return holder.mainLayout;
        }
    }
}
