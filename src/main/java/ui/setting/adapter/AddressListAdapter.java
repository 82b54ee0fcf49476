/*
 * Binds search tip items into rows that show the name and a location line. A row tap goes through
 * a debounced click listener to the registered listener, which receives the bound item.
 */
package ui.setting.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.help.Tip;
import com.peltebex.haloui.view.HLTextView;
import com.peltebex.invitation_card.R;

import ui.click.DebouncedClickListener;
import me.drakeet.multitype.ItemViewBinder;

/**
 * 高德地址列表
 */
@Deprecated
public class AddressListAdapter extends ItemViewBinder<Tip, AddressListAdapter.AddressViewHolder> {
    public OnAddressClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull AddressViewHolder holder, @NonNull Tip item) {
        holder.nameView.setText(item.getName());
        // District and address are joined with no separator, so district "X" and address "Y" show
        // as "XY".
        holder.locationView.setText(item.getDistrict() + item.getAddress());
        holder.itemView.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The field is read at tap time, so a listener set after binding still receives
                // taps, and taps are dropped while it is null.
                if (listener != null) {
                    listener.onItemClick(item);
                }
            }
        });
    }

    @NonNull
    @Override
    public AddressViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        View view = inflater.inflate(R.layout.item_card_setting_address, parent, false);
        return new AddressViewHolder(view);
    }

    public void setOnItemClickListener(OnAddressClickListener listener) {
        this.listener = listener;
    }

    public static class AddressViewHolder extends RecyclerView.ViewHolder {
        public HLTextView nameView, locationView;

        public AddressViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            locationView = itemView.findViewById(R.id.tv_location);
        }
    }

    public interface OnAddressClickListener {
        void onItemClick(Tip item);
    }
}
