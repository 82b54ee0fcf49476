/*
 * Binds POI items into rows that show the title, a location line and a selection marker. The
 * location line drops the area name when it matches the snippet. Taps are passed through a
 * debounced listener to the registered listener.
 */
package ui.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;
import com.peltebex.invitation_card.activity.setting.bean.PoiStatusItem;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 高德POI地址列表
 */
public class PoiListAdapter extends ItemViewBinder<PoiStatusItem, PoiListAdapter.PoiViewHolder> {
    public OnPoiClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull PoiViewHolder holder, @NonNull PoiStatusItem item) {
        holder.nameView.setText(item.poi_item.getTitle());
        // Avoids repeating the area name. With city "C", area "A" and snippet "A" the line is
        // "CA", while snippet "S" gives "CAS". The area name must not be null, because equals is
        // called on it.
        if (item.poi_item.getAdName().equals(item.poi_item.getSnippet())) {
            holder.locationView.setText(item.poi_item.getCityName() + item.poi_item.getSnippet());
        } else {
            holder.locationView.setText(item.poi_item.getCityName() + item.poi_item.getAdName() + item.poi_item.getSnippet());
        }

        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (listener != null) {
                    // The field is read at tap time, so a listener set after binding still
                    // receives taps.
                    listener.onItemClick(item);
                }
            }
        });

        // Set on every bind so that a recycled row does not keep a previous item's selection
        // marker.
        holder.selectView.setVisibility(item.is_select ? View.VISIBLE : View.GONE);
    }

    @NonNull
    @Override
    public PoiViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        // Uses the same row layout as AddressListAdapter, and this adapter also looks up tv_select
        // in it.
        View view = inflater.inflate(R.layout.item_card_setting_address, parent, false);
        return new PoiViewHolder(view);
    }

    public void setOnItemClickListener(OnPoiClickListener listener) {
        this.listener = listener;
    }

    public static class PoiViewHolder extends RecyclerView.ViewHolder {
        public HLTextView nameView, locationView, selectView;

        public PoiViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            locationView = itemView.findViewById(R.id.tv_location);
            selectView = itemView.findViewById(R.id.tv_select);
        }
    }

    public interface OnPoiClickListener {
        void onItemClick(PoiStatusItem item);
    }
}
