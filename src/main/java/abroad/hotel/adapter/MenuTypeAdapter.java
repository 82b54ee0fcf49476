/*
 * Binds the heading row that separates menu types in the banquet menu list. It inflates a layout
 * with a single heading text view and sets the item's title on each bind. The Callback passed to
 * the constructor is stored in listener, and no click handler is attached to the row.
 */
package abroad.hotel.adapter;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.HotelBanquetVenueMenuTypeItem;

import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

/**
 * 出境-场地详情-宴会菜单-类型标题
 */

public class MenuTypeAdapter extends ItemViewBinder<HotelBanquetVenueMenuTypeItem, MenuTypeAdapter.MenuTypeViewHolder> {

    public Callback listener;

    public MenuTypeAdapter(Callback listener) {
        this.listener = listener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull MenuTypeViewHolder holder, @NonNull HotelBanquetVenueMenuTypeItem item) {
        MenuTypeViewHolder.getMenuTypeView(holder).setText(item.title);
    }

    @NonNull
    @Override
    public MenuTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_abroad_hotel_banquet_venue_detail_menu_type, parent, false);
        return new MenuTypeViewHolder(root);
    }

    /**
     * Keeps the single heading TextView, found once at creation so that binding only sets its
     * text.
     */
    public static class MenuTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView menuTypeView;

        public MenuTypeViewHolder(View view) {
            super(view);
            menuTypeView = view.findViewById(R.id.tv_menu_type);
        }

        public static TextView getMenuTypeView(MenuTypeViewHolder holder) {
            return holder.menuTypeView;
        }
    }

}
