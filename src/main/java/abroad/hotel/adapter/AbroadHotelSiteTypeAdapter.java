/*
 * Binds category tabs in a strip where one tab is selected and its neighbours are drawn to meet
 * it. Each item carries is_selected, is_pre and is_next flags, set by whatever code builds the
 * list. onBindViewHolder turns those flags into an indicator, a text colour and a background. A
 * tap passes the item to listener, which is read when the click fires rather than when the row is
 * bound.
 */
package abroad.hotel.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.app.R;
import com.peltebex.halozhuge.execute.abroad.bean.AbroadHotelSiteTypeItem;
import me.drakeet.multitype.ItemViewBinder;
import library.util.Callback;
import ui.click.DebouncedClickListener;

public class AbroadHotelSiteTypeAdapter extends ItemViewBinder<AbroadHotelSiteTypeItem, AbroadHotelSiteTypeAdapter.SiteTypeViewHolder> {

    /**
     * Receives the tapped tab; while it is null, taps are ignored.
     */
    public Callback<AbroadHotelSiteTypeItem> listener;

    /**
     * Static accessor returning the listener as a raw Callback.
     */
    public static Callback getListener(AbroadHotelSiteTypeAdapter adapter) {
        return adapter.listener;
    }

    @Override
    public void onBindViewHolder(@NonNull SiteTypeViewHolder holder, @NonNull AbroadHotelSiteTypeItem item) {
        SiteTypeViewHolder.getMainTextView(holder).setText(item.title);
        // A selected tab shows the indicator with dark text on plain white, and setting a colour
        // replaces any rounded drawable left over from an earlier bind.
        if (item.is_selected) {
            SiteTypeViewHolder.getSelectedView(holder).setVisibility(View.VISIBLE);
            SiteTypeViewHolder.getMainTextView(holder).setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), R.color.white));
            SiteTypeViewHolder.getMainTextView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a373C42));
        } else {
            // INVISIBLE keeps the indicator's space, so the row's layout is the same whether or
            // not the tab is selected.
            SiteTypeViewHolder.getSelectedView(holder).setVisibility(View.INVISIBLE);
            SiteTypeViewHolder.getMainTextView(holder).setTextColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.a939CA8));
            // Neighbours of the selected tab get rounded corners on the side facing it
            if (item.is_pre) {
                SiteTypeViewHolder.getMainTextView(holder).setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0010);
            } else if (item.is_next) {
                SiteTypeViewHolder.getMainTextView(holder).setBackgroundResource(com.peltebex.halozhuge.R.drawable.btn_f4f5f7_bg_c10_0100);
            } else {
                // A tab with no flag gets a flat colour, which also clears a rounded drawable left
                // on a recycled holder.
                SiteTypeViewHolder.getMainTextView(holder).setBackgroundColor(ContextCompat.getColor(holder.itemView.getContext(), com.peltebex.halozhuge.R.color.F4F5F7));
            }
        }
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    listener.onResult(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public SiteTypeViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Passing false leaves attaching the tab to RecyclerView, while parent supplies the layout
        // params.
        View root = inflater.inflate(com.peltebex.halozhuge.R.layout.item_abroad_hotel_hall_type, parent, false);
        return new SiteTypeViewHolder(root);
    }

    /**
     * Caches the tab's text and indicator views once at inflation.
     */
    public static class SiteTypeViewHolder extends RecyclerView.ViewHolder {

        public TextView mainTextView;
        public View selectedView;

        public SiteTypeViewHolder(View root) {
            super(root);
            selectedView = root.findViewById(com.peltebex.halozhuge.R.id.view_selected);
            mainTextView = root.findViewById(com.peltebex.halozhuge.R.id.tv_main);
        }

        public static TextView getMainTextView(SiteTypeViewHolder holder) {
            return holder.mainTextView;
        }

        public static View getSelectedView(SiteTypeViewHolder holder) {
            return holder.selectedView;
        }
    }

    /**
     * Returns this for chaining.
     */
    public AbroadHotelSiteTypeAdapter setListener(Callback<AbroadHotelSiteTypeItem> listener) {
        this.listener = listener;
        return this;
    }
}
