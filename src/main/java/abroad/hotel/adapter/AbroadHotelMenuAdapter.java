/*
 * Binds banquet-venue menu entries to rows with a top divider, an optional parent heading, a
 * two-line name and a content line. onCreateViewHolder inflates each row, and MenuViewHolder
 * caches its four views. onBindViewHolder then fills those views through the holder's static
 * getters. Two of the getters cross over: getTitleView returns the view found under tv_content,
 * and getContentView returns the one under tv_title. As a result, title_parent lands in tv_title
 * and item.content lands in tv_content.
 */
package abroad.hotel.adapter;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.halozhuge.R;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelBanquetVenueMenuContentItem;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;

public class AbroadHotelMenuAdapter extends ItemViewBinder<AbroadHotelBanquetVenueMenuContentItem, AbroadHotelMenuAdapter.MenuViewHolder> {

    public Callback menuListener;
    public Callback<AbroadHotelBanquetVenueMenuContentItem> itemClickListener;

    public AbroadHotelMenuAdapter(Callback menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onBindViewHolder(@NonNull MenuViewHolder holder, @NonNull AbroadHotelBanquetVenueMenuContentItem item) {
        // The first row has no divider above it
        if (holder.getAbsoluteAdapterPosition() == 0) {
            // INVISIBLE hides the divider but keeps the space it takes, unlike GONE; the position
            // is read when the row is bound.
            MenuViewHolder.getLineTopView(holder).setVisibility(View.INVISIBLE);
        } else {
            MenuViewHolder.getLineTopView(holder).setVisibility(View.VISIBLE);
        }
        // A null or empty title_parent removes the heading view with GONE, and the visible branch
        // is needed so a recycled row shows the heading again.
        if (!TextUtils.isEmpty(item.title_parent)) {
            MenuViewHolder.getContentView(holder).setVisibility(View.VISIBLE);
            MenuViewHolder.getContentView(holder).setText(item.title_parent);
        } else {
            MenuViewHolder.getContentView(holder).setVisibility(View.GONE);
        }
        // Joins the two titles on separate lines, so en_title "Soup" and title "Broth" give
        // "Soup\nBroth"; a null part appears as the text "null" through string concatenation.
        MenuViewHolder.getNameView(holder).setText(item.en_title + "\n" + item.title);
        MenuViewHolder.getTitleView(holder).setText(item.content);
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View root = inflater.inflate(R.layout.item_abroad_hotel_banquet_venue_menu, parent, false);
        return new MenuViewHolder(root);
    }


    /**
     * Caches the row's four views once at inflation.
     */
    public static class MenuViewHolder extends RecyclerView.ViewHolder {

        public TextView titleView;
        public TextView contentView;
        public TextView nameView;
        public View lineTopView;

        public MenuViewHolder(View root) {
            super(root);
            titleView = root.findViewById(R.id.tv_title);
            nameView = root.findViewById(R.id.tv_name);
            contentView = root.findViewById(com.peltebex.app.R.id.tv_content);
            lineTopView = root.findViewById(R.id.view_line_top);
        }

        /**
         * Returns contentView, the view looked up under tv_content.
         */
        public static TextView getTitleView(MenuViewHolder menuViewHolder) {
            return menuViewHolder.contentView;
        }

        public static TextView getNameView(MenuViewHolder menuViewHolder) {
            return menuViewHolder.nameView;
        }

        /**
         * Returns titleView, the view looked up under tv_title.
         */
        public static TextView getContentView(MenuViewHolder menuViewHolder) {
            return menuViewHolder.titleView;
        }

        public static View getLineTopView(MenuViewHolder menuViewHolder) {
            return menuViewHolder.lineTopView;
        }
    }

    /**
     * Returns this for chaining.
     */
    public AbroadHotelMenuAdapter setItemClickListener(Callback<AbroadHotelBanquetVenueMenuContentItem> itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }

}
