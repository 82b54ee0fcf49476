/*
 * Binds a shopping-cart group header row. The header shows the group's title followed by the
 * number of entries in its list, in parentheses.
 */
package app.clothes.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import me.drakeet.multitype.ItemViewBinder;
import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.shopping.clothes.bean.ShoppingCartTypeItem;

public class CartTypeHeaderAdapter extends ItemViewBinder<ShoppingCartTypeItem, CartTypeHeaderAdapter.CartTypeViewHolder> {

    @NonNull
    @Override
    public CartTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        View rootView = layoutInflater.inflate(R.layout.item_clothes_theme_shopping_car, viewGroup, false);
        return new CartTypeViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull CartTypeViewHolder viewHolder, @NonNull ShoppingCartTypeItem bean) {
        // The count comes from list.size(), so list must be non-null. For example, title "Dresses"
        // with three entries shows "Dresses(3)".
        viewHolder.getTitleText().setText(bean.title + "(" + bean.list.size() + ")");
    }


    public static class CartTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;

        public CartTypeViewHolder(@NonNull View v) {
            super(v);
            // The title view is looked up once per holder, so each bind only sets text on the
            // cached view.
            titleText = v.findViewById(R.id.tv_title);
        }

        public TextView getTitleText() {
            return titleText;
        }
    }
}
